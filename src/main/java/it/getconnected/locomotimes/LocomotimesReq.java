/*
 * Retrofit endpoint: GET Locomotimes_2_5.ashx, passing the city as query parameter q, returning
 * the raw body.
 */
package it.getconnected.locomotimes;

import com.squareup.okhttp.ResponseBody;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Query;

public interface LocomotimesReq {

    @GET("Locomotimes_2_5.ashx")
    Call<ResponseBody> getTrain(@Query("q") String city);

}
