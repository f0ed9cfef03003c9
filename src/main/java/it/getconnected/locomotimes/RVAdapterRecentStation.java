/*
 * Lists recently used station names as cards inside a picker activity. A tap on a card hands the
 * chosen name, together with the station type given at construction, back to whoever started that
 * activity as a RESULT_OK result, and then closes it. The view holder keeps the position of its
 * last bind so the click handler reads the right name from the shared list.
 */
package it.getconnected.locomotimes;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class RVAdapterRecentStation  extends RecyclerView.Adapter<RVAdapterRecentStation.RecentStationViewHolder>{

    List<String> stations;
    String stationType;
    /**
     * This activity has its result set and is finished on a tap. It must have been started for a
     * result for the choice to reach the caller.
     */
    Activity myActivity;

    RVAdapterRecentStation(List<String> stations, String stationType, Activity activity){
        this.stations = stations;
        this.stationType =stationType;
        myActivity = activity;
    }

    @Override
    public RecentStationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_recent_station, viewGroup, false);
        RecentStationViewHolder tvh = new RecentStationViewHolder(v);
        return tvh;
    }

    @Override
    public void onBindViewHolder(final RecentStationViewHolder recentViewHolder, int i) {

        recentViewHolder.recentStationTW.setText(stations.get(i));
        // Updated on each bind so a recycled card reports the name it now shows.
        recentViewHolder.currentStationPosition = i;
    }

    @Override
    public int getItemCount() {
        return stations.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class RecentStationViewHolder extends RecyclerView.ViewHolder {

        TextView recentStationTW;
        int currentStationPosition;
        CardView recentStationCV;

        public RecentStationViewHolder(View itemView) {
            super (itemView);
            recentStationCV = (CardView) itemView.findViewById(R.id.cv_recent_station);
            recentStationTW = (TextView) itemView.findViewById(R.id.recent_station_single);
            recentStationCV.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String thisStation = stations.get(currentStationPosition);
                    // The target class only rides along in the result Intent; nothing is started
                    // here, and the data goes to whoever started myActivity. The "type" extra is
                    // the stationType given to the constructor, unchanged.
                    Intent intent = new Intent(v.getContext(), MainActivityTabbed.class );
                    intent.putExtra("type", stationType);
                    intent.putExtra("name", thisStation);
                    // The result has to be set before finish so that it is delivered when the
                    // activity closes.
                    myActivity.setResult(Activity.RESULT_OK, intent);
                    myActivity.finish();
                }
            });
        }
    }
}
