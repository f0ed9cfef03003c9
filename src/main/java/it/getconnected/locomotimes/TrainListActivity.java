/*
 * Turns the search response from the "response" extra into a list of TrainObj summaries shown in a
 * RecyclerView. onCreate connects the RecyclerView to an adapter built on trainObjList, then
 * parses the "Items" array. It appends one TrainObj per item and notifies the adapter after each
 * one. Each object keeps the item's full JSON text in allJSONResponse, the same name as the extra
 * TrainDetail reads.
 */
package it.getconnected.locomotimes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainListActivity extends AppCompatActivity {
    TextView PROVE;
    RecyclerView rv;
    String responseString;
    Context context;
    List<TrainObj> trainObjList = new ArrayList<>();
    RecyclerView.LayoutManager mLayoutManager;
    /**
     * The adapter is built on this same list, so items added in onCreate appear once
     * notifyDataSetChanged is called.
     */
    final RVAdapterSol rvAdapterSol = new RVAdapterSol(trainObjList);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_list);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.mipmap.ic_launcher);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        setTitle("  Locomotimes");

        Intent intent = getIntent();
        responseString = intent.getStringExtra("response");
        context = getApplicationContext();

        PROVE = (TextView) findViewById(R.id.PROVE);
        rv = (RecyclerView)findViewById(R.id.rv_train_list);

        // setHasFixedSize tells the RecyclerView that its own size does not change with the
        // adapter's contents, so updates need no relayout of the view itself.
        rv.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(mLayoutManager);
        rv.setAdapter(rvAdapterSol);

        // One try covers all items: a missing key or a wrong type in any item stops the loop
        // there, and the items added before it remain.
        try {
            JSONObject response = new JSONObject(responseString);
            JSONArray trains = response.getJSONArray("Items");

                for (int i=0;i<trains.length();i++){
                    TrainObj newTrain = new TrainObj();
                    JSONObject thisTrain = trains.getJSONObject(i);

                    newTrain.setAllJSONResponse(thisTrain.toString());
                    newTrain.setCompany(thisTrain.getString("Company"));
                    newTrain.setDepartureTime(thisTrain.getString("DepartureTime"));
                    newTrain.setDepartureStation(thisTrain.getString("DepartureStation"));
                    newTrain.setArrivalTime(thisTrain.getString("ArrivalTime"));
                    newTrain.setArrivalStation(thisTrain.getString("ArrivalStation"));
                    newTrain.setDuration(thisTrain.getString("Duration"));
                    newTrain.setArrivalTime(thisTrain.getString("ArrivalTime"));
                    newTrain.setShortChangeInterval(thisTrain.getBoolean("ShortChangeInterval"));

                    JSONArray traintypesJSON = thisTrain.getJSONArray("TrainTypes");
                    String tt;
                    // Train types are joined with " + " and upper-cased, so ["x","y"] becomes "X +
                    // Y". An empty array makes get(0) throw, which ends the whole parse.
                    tt=traintypesJSON.get(0).toString();
                    for(int k=1; k<traintypesJSON.length(); k++){
                        tt+=" + "+traintypesJSON.getString(k);
                    }
                    tt=tt.toUpperCase();
                    newTrain.setTrainTypes(tt);

                    trainObjList.add(newTrain);
                    rvAdapterSol.notifyDataSetChanged();
                }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
