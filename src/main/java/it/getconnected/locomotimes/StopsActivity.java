/*
 * Shows a train's stops. It parses the JSON array passed in the "TrainStops" extra into Station
 * objects and appends them to the list backing RVAdapterStation.
 */
package it.getconnected.locomotimes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StopsActivity extends AppCompatActivity {

    List<Station> stations = new ArrayList<>();

    RecyclerView rv;
    RecyclerView.LayoutManager mLayoutManager;
    /**
     * Built when the fields are initialised, over the same stations list. Adding to that list and
     * notifying the adapter is therefore enough to show new rows.
     */
    final RVAdapterStation rvAdapterStation = new RVAdapterStation(stations);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stops);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.mipmap.ic_launcher);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        setTitle("  Locomotimes");

        Intent i = getIntent();

        rv = (RecyclerView) findViewById(R.id.rv_stations);
        rv.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this);

        rv.setLayoutManager(mLayoutManager);
        rv.setAdapter(rvAdapterStation);

        // Runs after the earlier setTitle call, so the bar ends up titled "Fermate".
        setTitle("Fermate");

        JSONArray stationsJSON = null;
        try {
            stationsJSON = new JSONArray(i.getStringExtra("TrainStops"));

        // Each element must be an object with "Station" and "Time" strings. notifyItemInserted(z)
        // matches because each row is appended at index z.
        for(int z = 0; z < stationsJSON.length(); z++){
            JSONObject s = stationsJSON.getJSONObject(z);

            Station newStation = new Station(s.getString("Station"), s.getString("Time"));

            stations.add(newStation);
            rvAdapterStation.notifyItemInserted(z);

        }
        } catch (JSONException e) {
            // A parse error stops the loop, but the stops already added stay on screen.
            e.printStackTrace();
        }

    }

}
