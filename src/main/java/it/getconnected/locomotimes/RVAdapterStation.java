/*
 * Lists the stops of a train, one card per Station, showing its name and time. The adapter keeps
 * the caller's list by reference. This lets StopsActivity add stations to that list and notify the
 * adapter as it parses them.
 */
package it.getconnected.locomotimes;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class RVAdapterStation extends RecyclerView.Adapter<RVAdapterStation.StationsViewHolder>{

    List<Station> stations;

    RVAdapterStation(List<Station> stations){
        this.stations = stations;
    }

    @Override
    public StationsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_station, viewGroup, false);
        StationsViewHolder tvh = new StationsViewHolder(v);
        return tvh;
    }

    @Override
    public void onBindViewHolder(final StationsViewHolder trainViewHolder, int i) {

        // Both fields are read straight from the list at bind time; nothing is cached in the
        // holder.
        trainViewHolder.stationName.setText(stations.get(i).getName());
        trainViewHolder.stationTime.setText(stations.get(i).getTime());
    }

    @Override
    public int getItemCount() {
        return stations.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class StationsViewHolder extends RecyclerView.ViewHolder {

        TextView stationName, stationTime;
        CardView train_sol;
        int currentTrainPosition;

        public StationsViewHolder(View itemView) {
            super (itemView);
            // The views are looked up once per holder here and reused on every bind.
            train_sol = (CardView) itemView.findViewById(R.id.cv_station);
            stationName = (TextView) itemView.findViewById(R.id.name_station);
            stationTime = (TextView) itemView.findViewById(R.id.time_station);

        }
    }
}
