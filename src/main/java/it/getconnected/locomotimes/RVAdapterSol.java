/*
 * Shows train solutions as cards with departure and arrival stations and times, the duration, the
 * train types, and a warning icon when a change between trains is short. Each view holder keeps
 * the position it was last bound to. A tap on the card or on its arrow button looks up that
 * TrainObj and opens TrainDetail, passing the solution's full JSON text under "allJSONResponse".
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

public class RVAdapterSol  extends RecyclerView.Adapter<RVAdapterSol.TrainsViewHolder>{

    /**
     * Held by reference, so the adapter shows whatever the caller's list contains at each bind.
     */
    List<TrainObj> trains;

    RVAdapterSol(List<TrainObj> trains){
        this.trains = trains;
    }

    @Override
    public TrainsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_train, viewGroup, false);
        TrainsViewHolder tvh = new TrainsViewHolder(v);
        return tvh;
    }

    @Override
    public void onBindViewHolder(final TrainsViewHolder trainViewHolder, int i) {
        TrainObj thisTrain = trains.get(i);

        trainViewHolder.departureStation.setText(thisTrain.getDepartureStation());
        trainViewHolder.duration.setText(thisTrain.getDuration());
        trainViewHolder.arrivalStation.setText(thisTrain.getArrivalStation());
        trainViewHolder.departureTime.setText(thisTrain.getDepartureTime());
        // The warning drawable is placed on both the left and the right of the train-type text.
        if(thisTrain.shortChangeInterval) {
            trainViewHolder.trainTypes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.warning, 0, R.drawable.warning, 0);
        }else{
            // The icons must be cleared here because holders are recycled. Without this, a card
            // reused for a train with no short change would keep the warning from its previous
            // item.
            trainViewHolder.trainTypes.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        trainViewHolder.trainTypes.setText(thisTrain.getTrainTypes());
        trainViewHolder.arrivalTime.setText(thisTrain.getArrivalTime());

        // Saved at every bind so the click handlers read the train this holder shows now.
        trainViewHolder.currentTrainPosition = i;
    }

    @Override
    public int getItemCount() {
        return trains.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class TrainsViewHolder extends RecyclerView.ViewHolder {

        TextView departureStation, arrivalStation, departureTime, arrivalTime, duration, date, trainTypes;
        ImageButton detailButton;
        CardView train_sol;
        int currentTrainPosition;

        public TrainsViewHolder(View itemView) {
            super (itemView);
            train_sol = (CardView) itemView.findViewById(R.id.cv_train_sol);
            departureStation = (TextView) itemView.findViewById(R.id.departure_station);
            arrivalStation = (TextView) itemView.findViewById(R.id.arrival_station);
            // Unlike the recent-search holder, this one also finds the duration and arrival-time
            // views, which onBindViewHolder fills.
            duration = (TextView) itemView.findViewById(R.id.duration);
            date = (TextView) itemView.findViewById(R.id.date);
            departureTime = (TextView) itemView.findViewById(R.id.departure_time);
            arrivalTime = (TextView) itemView.findViewById(R.id.arrival_time);
            trainTypes = (TextView) itemView.findViewById(R.id.train_types);
            detailButton = (ImageButton) itemView.findViewById(R.id.image_arrow_detail);
            train_sol.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrainObj thisTrain = trains.get(currentTrainPosition);
                    Intent intent = new Intent(v.getContext(), TrainDetail.class );
                    intent.putExtra("allJSONResponse", thisTrain.getAllJSONResponse());
                    v.getContext().startActivity(intent);
                }
            });
            // Does the same as the card click, so the arrow and the card open the same detail
            // screen.
            detailButton.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrainObj thisTrain = trains.get(currentTrainPosition);
                    Intent intent = new Intent(v.getContext(), TrainDetail.class );
                    intent.putExtra("allJSONResponse", thisTrain.getAllJSONResponse());
                    v.getContext().startActivity(intent);
                }
            });


        }
    }
}
