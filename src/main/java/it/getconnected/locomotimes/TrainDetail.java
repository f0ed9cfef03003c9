/*
 * Builds the detail screen for one travel solution from the JSON text in the "allJSONResponse"
 * extra. onCreate first fills a TrainObj through myBinderTrain. It then adds, in order, a card for
 * the whole trip, a stops button, a change label and one card per leg, price cards per ticket
 * class, and a booking button. Trip and leg cards open DelayActivity with a train number, and the
 * stops button opens StopsActivity with the stops as text. posTrainChange is state that walks
 * TrainNumbers and TrainTypes in step with the legs, and decorateTextView styles the section
 * labels.
 */
package it.getconnected.locomotimes;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainDetail extends AppCompatActivity {
    /**
     * Containers from the activity layout: the whole-trip card goes in mainDetail, the change
     * label and leg cards in changesDetail, and the price label and cards in priceDetail.
     */
    LinearLayout mainDetail,changesDetail, priceDetail;
    /**
     * Replaced in onCreate by the result of myBinderTrain; every later step in onCreate reads from
     * it.
     */
    TrainObj trainObj = new TrainObj();
    Button stationButton;
    Button buyButton;
    /**
     * Application context, used to build the intents started from the click listeners.
     */
    Context context;
    CardView cardTrain;
    /**
     * Index into TrainNumbers and TrainTypes for the current leg; it starts at 0 and goes up by
     * one for each pair of TrainChanges entries.
     */
    int posTrainChange=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_detail);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.mipmap.ic_launcher);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        setTitle("  Locomotimes");
        context = getApplicationContext();

        Intent i = getIntent();

        String trainResponse = i.getStringExtra("allJSONResponse");
        //Train BINDER
        trainObj = myBinderTrain(trainResponse, trainObj);

        mainDetail = (LinearLayout) findViewById(R.id.main_detail);
        //INSERISCO TRENO MAIN
        CardView cardTrain = (CardView) getLayoutInflater().inflate(R.layout.card_train , mainDetail, false);

        //SETTO TXT
        final TextView departureStation = (TextView) cardTrain.findViewById(R.id.departure_station);
        final TextView arrivalStation = (TextView) cardTrain.findViewById(R.id.arrival_station);
        final TextView departureTime = (TextView) cardTrain.findViewById(R.id.departure_time);
        final TextView arrivalTime = (TextView) cardTrain.findViewById(R.id.arrival_time);
        final TextView duration = (TextView) cardTrain.findViewById(R.id.duration);
        final TextView trainType= (TextView) cardTrain.findViewById(R.id.train_types);
        final LinearLayout layout= (LinearLayout) cardTrain.findViewById(R.id.train_types_layout);

        arrivalStation.setText(trainObj.getArrivalStation());
        departureStation.setText(trainObj.getDepartureStation());
        departureTime.setText(trainObj.getDepartureTime());
        arrivalTime.setText(trainObj.getArrivalTime());
        duration.setText(trainObj.getDuration());
        int idBG;
        final ImageButton delay = (ImageButton)cardTrain.findViewById(R.id.image_arrow_detail);

        // Only a solution with exactly one train number gets a type icon and a tap through to
        // DelayActivity here; with several trains the arrow is hidden and each leg card below
        // opens DelayActivity instead.
        if(trainObj.getTrainNumbers().length()==1) {
            try {
                // getIdentifier looks up a drawable named after the first train type and returns 0
                // when none matches; a resource id of 0 leaves the top drawable empty.
                idBG = getResources().getIdentifier(trainObj.getTrainTypesJSON().get(0).toString(), "drawable", getPackageName());
                trainType.setCompoundDrawablesWithIntrinsicBounds(0, idBG, 0, 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The card and its arrow button both open DelayActivity with the first, and only,
            // train number.
            cardTrain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DelayActivity.class);
                    try {
                        intent.putExtra("TrainNumber", trainObj.getTrainNumbers().get(0).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    startActivity(intent);
                }
            });
            delay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DelayActivity.class);
                    try {
                        intent.putExtra("TrainNumber", trainObj.getTrainNumbers().get(0).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    startActivity(intent);
                }
            });
        }
        else{
            delay.setVisibility(View.GONE);
        }
        //GESTIONE BUTTON STATION LAYOUT
        mainDetail.addView(cardTrain);
        stationButton = (Button)findViewById(R.id.stations_button);
        // Zero stops shows a fixed label with no arrow and no listener; one stop uses the singular
        // wording and more than one uses the plural.
        if(trainObj.getTrainStops().length()==0)
            stationButton.setText("Treno diretto");
        else{
            stationButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_right, 0);
            if(trainObj.getTrainStops().length()==1)
                stationButton.setText(trainObj.getTrainStops().length()+" fermata");
            if(trainObj.getTrainStops().length()>1)
                stationButton.setText(trainObj.getTrainStops().length()+" fermate intermedie");
            stationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, StopsActivity.class);
                    // The stops array is passed as its JSON text, so StopsActivity receives a
                    // String extra rather than the array.
                    intent.putExtra("TrainStops",trainObj.getTrainStops().toString());
                    startActivity(intent);
                }
            });
        }


        //CHANGES LAYOUT
        changesDetail = (LinearLayout)findViewById(R.id.changes_detail);
        //SE HO CAMBI INSERISCO TXT LABEL
        if(!(trainObj.getTrainChanges().length()==0)) {
            TextView labelC = new TextView(context);
            // TrainChanges holds two entries per leg, a start and an end, so legs = length/2 and
            // changes = legs - 1. For example, 6 entries give 3 legs and 2 changes, and the
            // singular wording is used only when the result is 1.
            int numChange = (trainObj.getTrainChanges().length()/2)-1;
            if(numChange==1)
                labelC.setText("La soluzione presenta "+numChange+" cambio");
            else
                labelC.setText("La soluzione presenta "+numChange+" cambi");
            // A short change interval adds a warning line, with a warning icon on both sides of
            // the label.
            if(trainObj.isShortChangeInterval()==true)
            {
                labelC.append("\nAttenzione cambi veloci");
                labelC.setCompoundDrawablesWithIntrinsicBounds(R.drawable.warning, 0,R.drawable.warning , 0);
            }
            labelC=decorateTextView(labelC);
            changesDetail.addView(labelC);
        }
        // Steps two entries at a time, so q is the leg's start entry and q+1 its end. With an odd
        // length, getJSONObject(q+1) throws inside the try and that card is added with its texts
        // unset.
        for(int q=0;q<trainObj.getTrainChanges().length();q+=2) {
            //INSERISCO TRENI CON CAMBIO
            CardView cardChange  = (CardView) getLayoutInflater().inflate(R.layout.card_train , changesDetail, false);
            TextView departureStationC = (TextView) cardChange.findViewById(R.id.departure_station);
            final TextView arrivalStationC = (TextView) cardChange.findViewById(R.id.arrival_station);
            TextView departureTimeC = (TextView) cardChange.findViewById(R.id.departure_time);
            final TextView arrivalTimeC = (TextView) cardChange.findViewById(R.id.arrival_time);
            final TextView trainTypeC = (TextView) cardChange.findViewById(R.id.train_types);
            // The layout's duration field is reused here to show the leg's train number.
            final TextView trainNumberC= (TextView) cardChange.findViewById(R.id.duration);
            final ImageButton delayC = (ImageButton)cardChange.findViewById(R.id.image_arrow_detail);
            String trainN=null;

            try {
                JSONObject startPart = trainObj.getTrainChanges().getJSONObject(q);
                JSONObject endPart = trainObj.getTrainChanges().getJSONObject(q+1);

                departureStationC.setText(startPart.getString("Station"));
                departureTimeC.setText(startPart.getString("Time"));
                arrivalStationC.setText(endPart.getString("Station"));
                arrivalTimeC.setText(endPart.getString("Time"));
                // posTrainChange picks this leg's type and number, so TrainTypes and TrainNumbers
                // are read with one entry per leg, in the same order as the pairs.
                idBG = getResources().getIdentifier(trainObj.getTrainTypesJSON().get(posTrainChange).toString(), "drawable", getPackageName());
                trainTypeC.setCompoundDrawablesWithIntrinsicBounds(0, idBG, 0, 0);
                trainN = trainObj.getTrainNumbers().get(posTrainChange).toString();
                trainNumberC.setText(trainN);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //setto variabile carica il numero di treno di CambioTreno
            final String finalTrainN = trainN;
            //cliccando arrow freccia va a DelayActivity
            delayC.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DelayActivity.class);
                    intent.putExtra("TrainNumber",finalTrainN);
                    startActivity(intent);
                }
            });
            cardChange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DelayActivity.class);
                    intent.putExtra("TrainNumber", finalTrainN);
                    startActivity(intent);
                }
            });
            // Advanced after every leg, even when the try failed, so later legs still read their
            // own index.
            posTrainChange+=1;
            changesDetail.addView(cardChange);
        }



        //PRICES LAYOUT
        //SE HO TARIFFE INSERISCO LABEL
        priceDetail = (LinearLayout)findViewById(R.id.prices_detail);
        // One label view is reused: it heads the price cards and, when a price is missing, becomes
        // the section's only content.
        TextView labelP = new TextView(context);
        labelP.setText("Tariffe");
        labelP=decorateTextView(labelP);
        boolean priceND=false;
        // Classes are listed only when TrainClasses is non-empty; otherwise no label is added and
        // the price section stays empty.
        if(!(trainObj.getTrainClasses().length()==0)){
            priceDetail.addView(labelP);
                //RIEMPIO DI TARIFFE PER OGNI CLASSE
                for(int q=0;q<trainObj.getTrainClasses().length();q+=1) {
                    CardView cardPrice = (CardView) getLayoutInflater().inflate(R.layout.card_price, mainDetail, false);
                    final TextView name = (TextView) cardPrice.findViewById(R.id.class_name);
                    final TextView price = (TextView) cardPrice.findViewById(R.id.class_price);

                    try {
                        JSONObject classJson = trainObj.getTrainClasses().getJSONObject(q);
                        name.setText(classJson.getString("Name"));
                        price.setText(classJson.getString("TicketCost"));
                        // A single class whose cost is the string "Nd" flags the whole section,
                        // not just that card.
                        if(classJson.getString("TicketCost").equals("Nd"))
                            priceND=true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    priceDetail.addView(cardPrice);
                }
        }
        if(priceND==true){
            // removeAllViews also detaches labelP. That has to happen before addView can take it
            // again, since a view can have only one parent.
            priceDetail.removeAllViews();
            labelP.setText("Tariffe non disponibili");
            priceDetail.addView(labelP);
        }
        //INIT BUY BUTTON
        buyButton = (Button)findViewById(R.id.buy_button);
        //GESTISCO SE MI SERVE BOTTONE
        if(!(trainObj.getBookingUrl().equals("")))
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(trainObj.getBookingUrl()));
                    startActivity(intent);
                }
            });
        else
            buyButton.setVisibility(View.GONE);
    }

    /**
     * Copies the solution's JSON fields into trainObj and returns the same instance. getString,
     * getJSONArray and getBoolean throw on a missing key or a wrong type, and the first throw
     * skips all remaining setters.
     */
    private TrainObj myBinderTrain(String trainResponse, TrainObj trainObj) {
        try {
            JSONObject trainJSON = new JSONObject(trainResponse);
            trainObj.setCompany(trainJSON.getString("Company"));
            trainObj.setDepartureTime(trainJSON.getString("DepartureTime"));
            trainObj.setDepartureStation(trainJSON.getString("DepartureStation"));
            trainObj.setArrivalTime(trainJSON.getString("ArrivalTime"));
            trainObj.setArrivalStation(trainJSON.getString("ArrivalStation"));
            trainObj.setDuration(trainJSON.getString("Duration"));
            trainObj.setArrivalTime(trainJSON.getString("ArrivalTime"));
            trainObj.setBookingUrl(trainJSON.getString("BookingUrl"));
            trainObj.setTrainNumbers(trainJSON.getJSONArray("TrainNumbers"));
            trainObj.setShortChangeInterval(trainJSON.getBoolean("ShortChangeInterval"));
            trainObj.setTrainChanges(trainJSON.getJSONArray("TrainChanges"));
            trainObj.setTrainClasses(trainJSON.getJSONArray("TrainClasses"));
            trainObj.setTrainStops(trainJSON.getJSONArray("TrainStops"));
            trainObj.setShortChangeInterval(trainJSON.getBoolean("ShortChangeInterval"));
            trainObj.setTrainTypesJSON(trainJSON.getJSONArray("TrainTypes"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return trainObj;
    }
    //FUNZIONE PER DECORARE TEXTVIEW
    private TextView decorateTextView(TextView tw){
        // Padding is in pixels and text size in scaled pixels; the view is changed in place and
        // returned so the caller can reassign it.
        tw.setPadding(16,16,16,16);
        tw.setTextSize(17f);
        // getColor with a theme argument exists from API 23 (M); older releases have only the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tw.setTextColor(getResources().getColor(R.color.colorTextLabel, null));
        } else {
            tw.setTextColor(getResources().getColor(R.color.colorTextLabel));
        }
        // A null typeface with BOLD keeps the default font family in its bold style.
        tw.setTypeface(null, Typeface.BOLD);
        tw.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);

        return tw;
    }

}
