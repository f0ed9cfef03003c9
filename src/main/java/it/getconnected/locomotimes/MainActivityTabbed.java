/*
 * Runs a two-page tabbed screen: the first page is a trip search form, and the second lists
 * earlier successful searches. The form checks both stations against the resource list
 * `station_array`. It turns the form into one underscore-joined request string and sends it
 * asynchronously through Retrofit. A JSON reply with non-empty "Items" is enriched with the form
 * values, appended to a "RecentSearch" array in SharedPreferences, and its raw text is passed to
 * TrainListActivity. The same preferences file also keeps the last from/to stations and a
 * '#'-separated list of recent stations. onRestart and getItemPosition together make only the
 * recent page rebuild, so it rereads that array.
 */
package it.getconnected.locomotimes;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.squareup.okhttp.ResponseBody;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Hosts the toolbar, the tab strip and the pager that holds the two PlaceholderFragment pages.
 */
public class MainActivityTabbed extends AppCompatActivity {

    /**
     * The {@link android.support.v4.view.PagerAdapter} that will provide
     * fragments for each of the sections. We use a
     * {@link FragmentPagerAdapter} derivative, which will keep every
     * loaded fragment in memory. If this becomes too memory intensive, it
     * may be best to switch to a
     * {@link android.support.v4.app.FragmentStatePagerAdapter}.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;
    /**
     * Application context set in onCreate, used to build the About intent; it is null until
     * onCreate has run.
     */
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is started before the layout is inflated, so failures during view setup
        // are reported too.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_main_activity_tabbed);
        context = getApplicationContext();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Create the adapter that will return a fragment for each of the
        // sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        // The pager must have its adapter before the tabs are bound to it below, because the tabs
        // take their count and titles from it.
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Tab titles come from SectionsPagerAdapter.getPageTitle, one tab per page reported by
        // getCount.
        tabLayout.setupWithViewPager(mViewPager);

        // getSupportActionBar is non-null here because the toolbar was installed as the action bar
        // above.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.mipmap.ic_launcher);
        getSupportActionBar().setDisplayUseLogoEnabled(true);


    }


    /**
     * Coming back to this screen, for example from the solutions of a search, lists the searches
     * saved meanwhile on the RECENTI tab.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // getItemPosition answers POSITION_NONE only for the recent page, so this call makes the
        // pager rebuild that page's view while the form keeps its typed values.
        mSectionsPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main_activity_tabbed, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if ( id == R.id.about){

            // The intent is built from the application context, but it is started by this
            // activity, so it opens in the current task.
            Intent intent = new Intent(context, AboutActivity.class);
            startActivity(intent);

        }

        // Every item, including About, still goes to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * A fragment showing either the search form (section 1) or the list of
     * recent searches.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * Preference key holding a JSON object whose "RecentSearch" array gets one entry per
         * successful search, appended at the end.
         */
        private static final String dataPref = "DATA";
        /**
         * This key and the next hold the stations of the last successful search, which are
         * restored into the form when it is built.
         */
        private static final String dataPrefStationFrom = "DATA_STATION_FROM";
        private static final String dataPrefStationTo = "DATA_STATION_TO";
        /**
         * Preference key for a '#'-separated station list kept most-recent-first by
         * checkAndDelete.
         */
        private static final String dataPrefStationAll = "DATA_STATION_ALL";
        /**
         * Preference file name shared by both pages, so the recent page reads what the form page
         * writes.
         */
        private static final String myPref = "LOCOMOTIMESPREFERENCES";

        /**
         * Date and time of form creation; the month is stored 1-based, unlike Calendar.MONTH.
         */
        int currDay, currMonth, currYear, currHour, currMin;

        Resources res;

        /**
         * The text of these views is the only state for date, time and train type;
         * makeStringRequest and the save step read it back.
         */
        TextView date, time, trainType;
        AutoCompleteTextView from, to;

        Button search;
        //Progess bar

        RelativeLayout progressBar;

        TextView resultTW;

        Context context;

        /**
         * Working copy of the '#' station list, rebuilt on each successful search.
         */
        String allRecentStation;

        ImageButton swapButton, recentStationFrom, recentStationTo;

        Calendar calendar;

        SharedPreferences sharedPreferences;

        /**
         * Reassigned by each onCreateView call and used as the anchor of the validation Snackbar.
         */
        View rootView;





        /**
         * Request code passed to RecentStationActivity and matched in onActivityResult.
         */
        private static final int PICK_STATION_REQUEST = 7;

        /**
         * Error text built by checkField; it holds only the messages from the latest call.
         */
        String errorMsg = "";


        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            // The section number goes into the arguments rather than a field, so it survives when
            // the FragmentManager recreates the fragment.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            // getContext is the host activity, which the alert dialogs built from this field need.
            context = getContext();
            res = getResources();
            // The list and adapter are created for both pages but filled only on the recent page.
            List<RecentObj> recentObjList = new ArrayList<RecentObj>();
            RVAdapterRecent rvAdapterRecent = new RVAdapterRecent(recentObjList);

            // newInstance receives position + 1, so section 1 is the form and any other number
            // gives the recent list.
            if (getArguments().getInt(ARG_SECTION_NUMBER) == 1) {
                rootView = inflater.inflate(R.layout.fragment_main_activity_tabbed, container, false);

                // get date
                calendar = Calendar.getInstance();

                //Autpocomplete station list
                String[] station = getResources().getStringArray(R.array.station_array);
                // One adapter feeds both station fields, drawing suggestions from the same array
                // that checkField validates against.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, station);

                currDay = calendar.get(Calendar.DAY_OF_MONTH);
                // Calendar.MONTH counts from 0, so the third month reads 2 and is stored as 3.
                currMonth = calendar.get(Calendar.MONTH) + 1;
                currYear = calendar.get(Calendar.YEAR);
                currHour = calendar.get(Calendar.HOUR_OF_DAY);
                currMin = calendar.get(Calendar.MINUTE);


                from = (AutoCompleteTextView) rootView.findViewById(R.id.autoCompleteFrom);
                to = (AutoCompleteTextView) rootView.findViewById(R.id.autoCompleteTo);
                date = (TextView) rootView.findViewById(R.id.date);
                time = (TextView) rootView.findViewById(R.id.time);
                trainType = (TextView) rootView.findViewById(R.id.train_type);
                search = (Button) rootView.findViewById(R.id.search);
                progressBar = (RelativeLayout) rootView.findViewById(R.id.loading_panel);

                swapButton = (ImageButton) rootView.findViewById(R.id.swapButton);
                recentStationFrom = (ImageButton) rootView.findViewById(R.id.recent_station_from);
                recentStationTo = (ImageButton) rootView.findViewById(R.id.recent_station_to);

                // Same file as the recent page reads; the last from/to stations and the recent
                // lists live there.
                sharedPreferences = context.getSharedPreferences(myPref, Context.MODE_PRIVATE);

                date.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // do some validation

                        checkField("all");


                        DialogFragment newFragment = new SelectDateFragment();
                        // The picker is a platform DialogFragment, so it needs the activity's
                        // platform fragment manager, not the support one.
                        newFragment.show(getActivity().getFragmentManager(), "DatePicker");
                    }
                });

                // %02d pads only to two digits, so day 5 and month 3 show as "05/03/" followed by
                // the four-digit year.
                date.setText(String.format("%02d/%02d/%02d", currDay, currMonth, currYear));

                time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        checkField("all");


                        DialogFragment newFragment = new SelectTimeFragment();
                        newFragment.show(getActivity().getFragmentManager(), "TimePicker");
                    }
                });

                // Hour 9 and minute 7 display as "09:07", which makeStringRequest turns into
                // "0907".
                time.setText(String.format("%02d:%02d", currHour, currMin));

                trainType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        checkField("all");


                        DialogFragment newFragment = new SelectTrainFragment();
                        newFragment.show(getActivity().getFragmentManager(), "checkbox");
                    }
                });


                from.setAdapter(adapter);
                // Restores the last successful stations; before any search the default is an empty
                // field.
                from.setText(sharedPreferences.getString(dataPrefStationFrom, ""));

                to.setAdapter(adapter);
                to.setText(sharedPreferences.getString(dataPrefStationTo, ""));



                from.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking a field puts back the normal colours in place of the error
                        // colours checkField may have set.
                        from.setTextColor(res.getColor(R.color.colorTextYellow));
                        from.setHintTextColor(res.getColor(R.color.colorTextYellowHint));
                    }

                });

                to.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        to.setTextColor(res.getColor(R.color.colorTextYellow));
                        to.setHintTextColor(res.getColor(R.color.colorTextYellowHint));

                    }

                });

                from.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            from.setTextColor(res.getColor(R.color.colorTextYellow));
                            from.setHintTextColor(res.getColor(R.color.colorTextYellowHint));
                        } else {


                            // Losing focus validates only this field, so the other field keeps its
                            // colours.
                            checkField("from");


                        }
                    }
                });

                to.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            to.setTextColor(res.getColor(R.color.colorTextYellow));
                            to.setHintTextColor(res.getColor(R.color.colorTextYellowHint));
                        } else {
                            checkField("to");

                        }

                    }
                });

                from.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        boolean handled = false;
                        if (actionId == EditorInfo.IME_ACTION_NEXT) {
                            // Next moves focus to the arrival field and puts the cursor at the end
                            // of its text; returning true consumes the action.
                            to.requestFocus();
                            int pos = to.getText().length();
                            to.setSelection(pos);
                            handled = true;
                        }
                        return handled;
                    }
                });

                to.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        boolean handled = false;
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(to.getWindowToken(), 0);
                            // Clearing focus fires the focus listener above, which validates the
                            // arrival field.
                            to.clearFocus();
                            handled = true;
                        }
                        return handled;
                    }
                });

                search.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                          // Both stations must validate; otherwise the else branch shows errorMsg
                          // in a Snackbar and no request is sent.
                          if(checkField("all")) {

                                progressBar.setVisibility(View.VISIBLE);
                                // makeStringRequest also logs the search with FabricUtils before
                                // returning the request string.
                                String request = makeStringRequest();


                                // A new Retrofit instance is built for every search click.
                                Retrofit retrofit1 = new Retrofit.Builder()
                                        .baseUrl("http://trains.example")
                                        .build();
                                LocomotimesReq locoReq = retrofit1.create(LocomotimesReq.class);

                                Call<ResponseBody> resp = locoReq.getTrain(request);

                                // enqueue runs the call off the main thread, and Retrofit delivers
                                // these callbacks on Android's main thread, which is why they can
                                // change views.
                                resp.enqueue(new Callback<ResponseBody>() {
                                    @Override
                                    public void onResponse(Response<ResponseBody> response, Retrofit retrofit) {
                                        // A non-success status leaves the body null, so it is
                                        // shown as a failed request.
                                        if (!response.isSuccess()) {
                                            // onFailure never reads its argument, so an error
                                            // status shows the same no-connection alert as a
                                            // network error.
                                            onFailure(new IOException(response.message()));
                                            return;
                                        }
                                        try {
                                            // string() reads the whole body; a read error throws
                                            // IOException and reaches onFailure through the outer
                                            // catch.
                                            String r = response.body().string();
                                            try {
                                                // Text that is not a JSON object throws
                                                // JSONException here and ends in onFailure.
                                                JSONObject toPref = new JSONObject(r);

                                                    // A result counts as found only if "Items" is
                                                    // present and non-empty and the first response code
                                                    // is not "ERR". A missing "ResponseCodes" array
                                                    // throws JSONException, which goes to the catch
                                                    // below and is shown as a failed request.
                                                    if (!toPref.isNull("Items") && toPref.getJSONArray("Items").length() != 0 &&
                                                            !toPref.getJSONArray("ResponseCodes").getJSONObject(0).getString("ResponseCode").equals("ERR")) {

                                                    //Save jsonobject in shared preferences.
                                                    toPref.put("Date", date.getText().toString());
                                                    // Date and time are saved as displayed, with '/' and
                                                    // ':', so the recent list can show them unchanged.
                                                    toPref.put("Time", time.getText().toString());
                                                    toPref.put("From", from.getText().toString());
                                                    toPref.put("To", to.getText().toString());

                                                    String tt;
                                                    // Like makeStringRequest, this compares the exact
                                                    // label; only that label chooses the shorter code
                                                    // list, and the code list, not the label, is saved.
                                                    if(trainType.getText().toString().equals("Solo Alta Velocità")){
                                                        tt = "esav-esavfast-fa-fb-fr-it";
                                                    } else {
                                                        tt = "esav-esavfast-es-fast-escity-ec-en-ic-icplus-icn-r-e-cis-fa-fb-fr-u-rv-bus-it";
                                                    }
                                                    toPref.put("TrainType", tt);


                                                    // With nothing saved yet, the search starts an empty
                                                    // "RecentSearch" array.
                                                    String stringAllRecent = sharedPreferences.getString(dataPref, "{\"RecentSearch\":[]}");
                                                    JSONObject jsonAllRecent = new JSONObject(stringAllRecent);
                                                    JSONArray recent = jsonAllRecent.getJSONArray("RecentSearch");

                                                    // New entries go at the end; the recent page
                                                    // reverses the order so the newest shows first.
                                                    recent.put(toPref);

                                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                                    editor.putString(dataPref, jsonAllRecent.toString());


                                                    // The default "#" splits into no elements, so the
                                                    // first call below yields the bare departure name.
                                                    allRecentStation = sharedPreferences.getString(dataPrefStationAll, "#");
                                                    allRecentStation = checkAndDelete(allRecentStation, from.getText().toString());
                                                    // The arrival is moved to the front after the
                                                    // departure, so stored "X#A" with departure A and
                                                    // arrival B becomes "A#X" and then "B#A#X".
                                                    allRecentStation = checkAndDelete(allRecentStation, to.getText().toString());
                                                    editor.putString(dataPrefStationAll, allRecentStation);
                                                    editor.putString(dataPrefStationFrom, from.getText().toString());
                                                    editor.putString(dataPrefStationTo, to.getText().toString());

                                                    // commit writes all five values synchronously before
                                                    // the next screen starts.
                                                    editor.commit();




                                                    Intent intent = new Intent(context, TrainListActivity.class);
                                                        // The next screen gets the raw response text, not
                                                        // the object enriched with date, time, stations and
                                                        // train type.
                                                        intent.putExtra("response", r);


                                                    progressBar.setVisibility(View.GONE);
                                                    Activity activity = getActivity();
                                                    // If the fragment was detached while the request
                                                    // ran, getActivity is null: the search is saved but
                                                    // no screen is opened.
                                                    if(activity != null) {
                                                        activity.startActivity(intent);
                                                    }

                                                } else {
                                                    // As in onFailure, the alert is shown only while
                                                    // the fragment is still attached to an activity.
                                                    if (getActivity() != null) {
                                                        //alert
                                                        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                                                        alertDialog.setTitle("Oops..");
                                                        // When "Items" is missing or empty, the condition
                                                        // never read "ResponseCodes", so a missing array
                                                        // first throws here and ends in onFailure.
                                                        alertDialog.setMessage(Html.fromHtml("Non ho trovato treni <br/><br/>" + toPref.getJSONArray("ResponseCodes").getJSONObject(0).getString("Message") + "<b>"));
                                                        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                            }
                                                        });
                                                        alertDialog.show();
                                                    }
                                                    // Hidden whether or not the alert could be shown.
                                                    progressBar.setVisibility(View.GONE);
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                // A JSON error is reported to the user as the
                                                // no-connection alert.
                                                onFailure(e);
                                            }



                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            onFailure(e);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable t) {
                                        // Hidden before the attachment check, so the panel goes
                                        // away even when no alert can be shown.
                                        progressBar.setVisibility(View.GONE);
                                        Activity activity = getActivity();
                                        if(activity != null) {

                                            //alert
                                            AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                                            alertDialog.setTitle("Oops..");
                                            alertDialog.setMessage(Html.fromHtml("Sembra che non ci sia connessione internet"));
                                            alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            alertDialog.show();
                                        }
                                    }
                                });


                            }else{
                                // Shows every message from the last checkField call, one per line;
                                // the action has no listener.
                                Snackbar.make(rootView, errorMsg, Snackbar.LENGTH_LONG)
                                        .setAction("Action", null).show();
                            }
                    }
                });

                // Default label; since it is not the high-speed label, the longer code list is
                // sent unless the label text changes.
                trainType.setText("Tutti i Treni");

                    // Swapping the texts does not validate; clearFocus fires the focus listener,
                    // which validates only a field that had focus.
                    swapButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String tempFrom = from.getText().toString();
                            String tempTo = to.getText().toString();
                            from.setText(tempTo);
                            to.setText(tempFrom);
                            from.clearFocus();
                            to.clearFocus();
                        }
                    });

                recentStationFrom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, RecentStationActivity.class);
                        intent.putExtra("type", "from");
                        // Started from the fragment, so the result comes back to this fragment's
                        // onActivityResult with the same request code.
                        startActivityForResult(intent, PICK_STATION_REQUEST);
                    }
                });

                recentStationTo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, RecentStationActivity.class);
                        intent.putExtra("type", "to");
                        startActivityForResult(intent, PICK_STATION_REQUEST);
                    }
                });



            } else {

                // Recent-searches page; it reads preferences only here, which is why the adapter's
                // rebuild is needed to show new entries.
                rootView = inflater.inflate(R.layout.fragment_main_activity_tabbed_recent, container, false);

                //Recycler view Results

                RecyclerView rv = (RecyclerView) rootView.findViewById(R.id.rv_train_list_recent);
                // Item changes do not resize the RecyclerView itself, which lets it skip a full
                // layout pass on each change.
                rv.setHasFixedSize(true);

                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
                rv.setLayoutManager(mLayoutManager);

                rv.setAdapter(rvAdapterRecent);

                sharedPreferences = context.getSharedPreferences(myPref, Context.MODE_PRIVATE);

                // With nothing saved yet, the loop below runs zero times and the list stays empty.
                String stringAllRecent = sharedPreferences.getString(dataPref, "{\"RecentSearch\":[]}");

                try {

                    JSONObject jsonAllRecent = new JSONObject(stringAllRecent);

                    JSONArray recent = jsonAllRecent.getJSONArray("RecentSearch");

                    for(int i = 0; i < recent.length(); i++){
                        RecentObj newRecent = new RecentObj();

                        JSONObject thisRecent = recent.getJSONObject(i);

                        // Keeps the entry's full JSON text next to the parsed fields below.
                        newRecent.setAllRecent(thisRecent.toString());
                        // A missing key throws JSONException, which ends the loop; the entries
                        // already added stay in the list.
                        newRecent.setFrom(thisRecent.getString("From"));
                        newRecent.setTo(thisRecent.getString("To"));
                        newRecent.setDate(thisRecent.getString("Date"));
                        newRecent.setTime(thisRecent.getString("Time"));
                        newRecent.setTrainType(thisRecent.getString("TrainType"));

                        // Inserting at index 0 reverses the stored order: saved S1, S2, S3 are
                        // shown as S3, S2, S1, newest first.
                        recentObjList.add(0,newRecent);
                        // The adapter is notified after each inserted item, not once after the
                        // loop.
                        rvAdapterRecent.notifyDataSetChanged();

                    }


                } catch (JSONException e) {
                    // On a parse error, the page shows only the entries added before it.
                    e.printStackTrace();
                }

            }
            return rootView;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // A result other than RESULT_OK, such as a cancel, leaves both fields unchanged.
            if (requestCode == PICK_STATION_REQUEST && resultCode == Activity.RESULT_OK) {
                String type = data.getStringExtra("type");
                String station = data.getStringExtra("name");
                // Any "type" other than "from" fills the arrival field.
                if(type.equals("from")){
                    from.setText(station);

                    // A picked station gets the normal colours, replacing any error colours.
                    from.setTextColor(res.getColor(R.color.colorTextYellow));
                    from.setHintTextColor(res.getColor(R.color.colorTextYellowHint));
                } else {
                    to.setText(station);
                    to.setTextColor(res.getColor(R.color.colorTextYellow));
                    to.setHintTextColor(res.getColor(R.color.colorTextYellowHint));
                }

                // Clearing focus fires the focus listeners, so a field that had focus is validated
                // again.
                from.clearFocus();
                to.clearFocus();
            }
        }



        /**
         * type selects "from", "to" or "all"; any other value checks nothing and returns true. A
         * station passes only if its text equals an array entry exactly, so case or a trailing
         * space makes it fail.
         */
        private boolean checkField(String type) {
            boolean check = true;

            // The station array is read from resources again on every call.
            String[] stations = res.getStringArray(R.array.station_array);


            // Arrays.asList gives a view for contains, which compares with equals.
            List<String> stationList = Arrays.asList(stations);

            errorMsg = "";


            //From station
            if ((type.equals("from") || type.equals("all"))) {
                if (!(stationList.contains(from.getText().toString())) || from.getText().toString().equals("")) {
                    from.setTextColor(res.getColor(R.color.colorTextError));
                    from.setHintTextColor(res.getColor(R.color.colorTextErrorHint));
                    // With "all" and both stations wrong, errorMsg gets two lines, departure
                    // first.
                    errorMsg += "CONTROLLARE STAZIONE DI PARTENZA \n";
                    check = false;
                }
            }

            //To station
            if (type.equals("to") || type.equals("all")) {
                if (!(stationList.contains(to.getText().toString())) || to.getText().toString().equals("")) {
                    to.setTextColor(res.getColor(R.color.colorTextError));
                    to.setHintTextColor(res.getColor(R.color.colorTextErrorHint));
                    errorMsg += "CONTROLLARE STAZION DI ARRIVO \n";
                    check = false;
                }
            }



            // false if any checked field failed; the colours of passing fields are left as they
            // were.
            return check;
        }

        /**
         * Departure A, arrival B, date "05/03/yyyy" and time "09:07" give "A_B_0503yyyy0907_"
         * followed by the train-type code list.
         */
        public String makeStringRequest(){
            String tt;
            String fromR = from.getText().toString();
            String toR = to.getText().toString();
            String dateR = date.getText().toString().replace("/", "");
            String timeR = time.getText().toString().replace(":", "");
            String typeR = trainType.getText().toString();

            // The log gets the date and time as displayed, with their separators.
            FabricUtils.LogUserSearch(fromR, toR, "" + date.getText(), "" + time.getText(), typeR);

            if(typeR.equals("Solo Alta Velocità")){
                tt = "esav-esavfast-fa-fb-fr-it";
            } else {
                tt = "esav-esavfast-es-fast-escity-ec-en-ic-icplus-icn-r-e-cis-fa-fb-fr-u-rv-bus-it";
            }

            // Date and time are joined with no separator between them; only the other parts are
            // separated by '_'.
            String result = fromR + "_" + toR + "_" + dateR + timeR + "_" + tt;

            return result;
        }

        public String checkAndDelete(String list, String station){
            // Arrays.asList is fixed-size and would reject remove, so the pieces are copied into a
            // LinkedList first.
            List<String> stations =
                    new LinkedList<String>(Arrays.asList(list.split("#")));
            // Removes only the first equal entry, so the station appears once and is then put at
            // the front.
            stations.remove(station);
            if(stations.isEmpty()){
                stations.add(station);
            } else {
                // Adding at index 0 would also work on an empty list; both branches leave the
                // station first.
                stations.add(0,station);
            }

            // Rejoins with '#'; a list holding only the new station returns just its name.
            String result = stations.get(0);
            for (int i = 1; i < stations.size(); i++) {
                result = result + "#" + stations.get(i);
            }

            return result;
        }
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            // Passing the support FragmentManager lets the adapter keep each page's fragment
            // attached to it.
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            // Return a PlaceholderFragment (defined as a static inner class above).
            return PlaceholderFragment.newInstance(position + 1);
        }

        @Override
        public int getCount() {
            // Show 2 total pages.
            return 2;
        }

        /**
         * The recent searches are read when their page's view is built, so notifyDataSetChanged
         * builds that page again and keeps the search form.
         */
        @Override
        public int getItemPosition(Object object) {
            // The cast holds because getItem creates only PlaceholderFragment pages. POSITION_NONE
            // makes FragmentPagerAdapter detach and reattach the same fragment, so onCreateView
            // runs again.
            return ((PlaceholderFragment) object).getArguments().getInt(PlaceholderFragment.ARG_SECTION_NUMBER) == 1
                    ? POSITION_UNCHANGED : POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions outside 0 and 1 give a null title, but getCount keeps the pager within
            // that range.
            String s = null;
            switch (position) {
                case 0:
                    s =  "RICERCA";
                    break;
                case 1:
                    s = "RECENTI";
                    break;
            }
            return s;


        }
    }
}
