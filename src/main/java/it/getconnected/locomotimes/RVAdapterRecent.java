/*
 * Shows saved recent searches as cards in a RecyclerView, each with the from and to stations, the
 * time and date, and a train-type label. The adapter reads the list it was given each time it
 * binds a row. Each view holder remembers the position it was last bound to, so its two click
 * handlers can fetch the matching RecentObj. A tap on either the card or the arrow button opens
 * TrainListActivity with that entry's stored response text under the "response" extra.
 */
package it.getconnected.locomotimes;

import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

public class RVAdapterRecent  extends RecyclerView.Adapter<RVAdapterRecent.RecentViewHolder>{

    /**
     * The list is held by reference, so changes the caller makes to it show up on the next bind,
     * and getItemCount reads its size each time.
     */
    List<RecentObj> recents;

    RVAdapterRecent(List<RecentObj> recents){
        this.recents = recents;
    }

    @Override
    public RecentViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Reuses the train-card layout. attachToRoot is false because RecyclerView adds the view
        // to the parent itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_train, viewGroup, false);
        RecentViewHolder tvh = new RecentViewHolder(v);
        return tvh;
    }

    @Override
    public void onBindViewHolder(final RecentViewHolder recentViewHolder, int i) {

        // Shortens the all-stations suffix so names fit on the card, e.g. "Milano ( Tutte Le
        // Stazioni )" becomes "Milano (TLS)". Names without the suffix are left unchanged.
        String ds = recents.get(i).getFrom().replace("( Tutte Le Stazioni )", "(TLS)");
        String as = recents.get(i).getTo().replace("( Tutte Le Stazioni )", "(TLS)");

        recentViewHolder.departureStation.setText(ds);
        recentViewHolder.arrivalStation.setText(as);
        recentViewHolder.departureTime.setText(recents.get(i).getTime()+"\n"+recents.get(i).getDate());
        String tt = "";
        // Only an exact match with this one code string gets the high-speed label. Any other
        // value, including the same codes in a different order, gets the all-trains label.
        if(recents.get(i).getTrainType().equals("esav-esavfast-fa-fb-fr-it")){
            tt = "Solo Alta Velocità";
        }else{
            tt = "Tutti i Treni";
        }
        recentViewHolder.trainTypes.setText(tt);
        // Saved on every bind so that a recycled holder's click handlers look up the entry it now
        // shows, not the one it held before.
        recentViewHolder.currentTrainPosition = i;
    }

    @Override
    public int getItemCount() {
        return recents.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class RecentViewHolder extends RecyclerView.ViewHolder {

        TextView departureStation, arrivalStation, departureTime, arrivalTime, duration, date, trainTypes;
        ImageButton detailButton;
        CardView train_sol;
        int currentTrainPosition;

        public RecentViewHolder(View itemView) {
            super (itemView);
            train_sol = (CardView) itemView.findViewById(R.id.cv_train_sol);
            departureStation = (TextView) itemView.findViewById(R.id.departure_station);
            arrivalStation = (TextView) itemView.findViewById(R.id.arrival_station);
            departureTime = (TextView) itemView.findViewById(R.id.departure_time);
            trainTypes = (TextView) itemView.findViewById(R.id.train_types);
            detailButton = (ImageButton) itemView.findViewById(R.id.image_arrow_detail);

            train_sol.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecentObj thisRecent = recents.get(currentTrainPosition);
                    Intent intent = new Intent(v.getContext(), TrainListActivity.class );
                    intent.putExtra("response", thisRecent.getAllRecent());
                    v.getContext().startActivity(intent);
                }
            });

            // Does the same as the card listener, so the whole card and the arrow are equivalent
            // tap targets.
            detailButton.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecentObj thisRecent = recents.get(currentTrainPosition);
                    Intent intent = new Intent(v.getContext(), TrainListActivity.class );
                    intent.putExtra("response", thisRecent.getAllRecent());
                    v.getContext().startActivity(intent);
                }
            });


        }
    }
}
