/*
 * Shows the stations stored in shared preferences as a list of cards the user can tap. The "type"
 * extra from the starting intent goes to RVAdapterRecentStation. On a tap, the adapter returns
 * that type with the chosen name as this activity's result and finishes the activity.
 */
package it.getconnected.locomotimes;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class RecentStationActivity extends AppCompatActivity {

    String dataPrefStation = "DATA_STATION_ALL";
    private static final String  myPref = "LOCOMOTIMESPREFERENCES";
    String allRecentStation;
    SharedPreferences sharedPreferences;

    String type;

    Context context;
    Intent intent;

    RecyclerView rv;
    RecyclerView.LayoutManager mLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_station);
        this.context = getApplicationContext();
        intent = getIntent();
        type = intent.getStringExtra("type");

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.mipmap.ic_launcher);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        setTitle("  Locomotimes");

        sharedPreferences = context.getSharedPreferences(myPref, Context.MODE_PRIVATE);

        // When nothing is saved, the default "#" splits into an empty array, so no cards are
        // shown. Java's split drops trailing empty strings but keeps leading ones: "Roma#Milano#"
        // gives two names, while "#Roma" gives an empty first entry.
        allRecentStation = sharedPreferences.getString(dataPrefStation, "#");

        Log.i("ALLRECENTSTATION-LIST", allRecentStation);

        // recent stations are stored as a single '#'-separated string
        List<String> stationList = Arrays.asList(allRecentStation.split("#"));

        // Passing this activity lets the adapter set the result and finish it on a tap. The
        // fixed-size list from Arrays.asList works here because the adapter only reads from it.
        RVAdapterRecentStation RVAdapter = new RVAdapterRecentStation(stationList, type, this);

        rv = (RecyclerView) findViewById(R.id.rv_station_list_recent);
        rv.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this.context);

        rv.setLayoutManager(mLayoutManager);
        rv.setAdapter(RVAdapter);

    }
}
