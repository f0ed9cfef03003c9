/*
 * Robolectric tests of the screens after a search, driven by the service's raw reply instead of
 * the form. Each test fetches the JSON through solutions and starts TrainListActivity with it in
 * the response extra. It then taps through to TrainDetail, StopsActivity and DelayActivity,
 * checking both the views and the extras passed between screens. The Venice to Naples reply is
 * fetched before every test, and most tests use its two solutions.
 */
package it.getconnected.locomotimes;

import static it.getconnected.locomotimes.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The solutions list, a solution's detail, its stops and a train's real-time status. */
@RunWith(RobolectricTestRunner.class)
public class SolutionScreensTest {

    /** Friday: 9711 then 9511 with a 5 minute change at Bologna, and 9711 then 9905. */
    String venice;

    @Before
    public void service() throws Exception {
        startTrainService();
        // The dateTime argument has the DDMMYYYYHHMM form that the form's request uses.
        venice = solutions("Venezia Santa Lucia", "Napoli ( Tutte Le Stazioni )", "150120270700", ALL_CODES);
    }

    static TrainListActivity list(String response) {
        // TrainListActivity takes the whole reply from the response extra.
        return start(TrainListActivity.class, new Intent().putExtra("response", response));
    }

    /** The detail screen that a tap on card index of the solutions list opens. */
    static TrainDetail detail(String response, int index) {
        TrainListActivity list = list(response);
        item((RecyclerView) list.findViewById(R.id.rv_train_list), index).performClick();
        // The detail is started from the intent the tap produced, so it sees exactly the extras
        // the list passes.
        return start(TrainDetail.class, nextStarted(list));
    }

    static View child(TrainDetail detail, int layout, int index) {
        // Returns the child view at index inside one container of the detail screen, or null when
        // index is past the end.
        return ((ViewGroup) detail.findViewById(layout)).getChildAt(index);
    }

    @Test
    public void listShowsACardASolutionAndOpensItsDetail() throws Exception {
        TrainListActivity list = list(venice);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_train_list);
        // One card for each element of the reply's Items array.
        assertEquals(2, rv.getAdapter().getItemCount());

        View shortChange = item(rv, 0);
        assertEquals("Venezia Santa Lucia", text(shortChange, R.id.departure_station));
        assertEquals("07:25", text(shortChange, R.id.departure_time));
        assertEquals("Napoli Centrale", text(shortChange, R.id.arrival_station));
        assertEquals("12:25", text(shortChange, R.id.arrival_time));
        // The duration runs from the first departure to the last arrival: 07:25 to 12:25 gives 5h
        // 00m.
        assertEquals("5h 00m", text(shortChange, R.id.duration));
        // The types of the legs are joined with a plus sign, in leg order.
        assertEquals("FA + FR", text(shortChange, R.id.train_types));
        TextView types = (TextView) shortChange.findViewById(R.id.train_types);
        assertNotNull(types.getCompoundDrawables()[0]);
        assertNotNull(types.getCompoundDrawables()[2]);
        View longChange = item(rv, 1);
        assertEquals("FA + IT", text(longChange, R.id.train_types));
        // The left drawable appears only on the card with the five minute change.
        assertNull(((TextView) longChange.findViewById(R.id.train_types)).getCompoundDrawables()[0]);

        JSONObject items = new JSONObject(venice);
        shortChange.performClick();
        // Both the card and its arrow open the detail. The allJSONResponse extra carries just that
        // solution's object from Items.
        assertEquals(TrainDetail.class.getName(), nextStarted(list).getComponent().getClassName());
        longChange.findViewById(R.id.image_arrow_detail).performClick();
        assertEquals(items.getJSONArray("Items").getJSONObject(1).toString(),
                nextStarted(list).getStringExtra("allJSONResponse"));
    }

    @Test
    public void detailShowsLegsFaresAndBuysTheTicket() {
        TrainDetail detail = detail(venice, 0);

        View main = child(detail, R.id.main_detail, 0);
        assertEquals("Venezia Santa Lucia", text(main, R.id.departure_station));
        assertEquals("Napoli Centrale", text(main, R.id.arrival_station));
        // Inside the detail, the main card hides its arrow.
        assertEquals(View.GONE, main.findViewById(R.id.image_arrow_detail).getVisibility());
        // The six intermediate stops are counted across both legs.
        assertEquals("6 fermate intermedie", ((TextView) detail.findViewById(R.id.stations_button)).getText().toString());

        // One header view, followed by one view for each leg.
        assertEquals(3, ((ViewGroup) detail.findViewById(R.id.changes_detail)).getChildCount());
        // The fast-change warning is added to the header for this solution, whose change takes
        // five minutes.
        assertEquals("La soluzione presenta 1 cambio\nAttenzione cambi veloci",
                ((TextView) child(detail, R.id.changes_detail, 0)).getText().toString());
        View first = child(detail, R.id.changes_detail, 1), second = child(detail, R.id.changes_detail, 2);
        // On a leg view, the duration slot shows the train number.
        assertEquals("9711", text(first, R.id.duration));
        assertEquals("Bologna Centrale", text(first, R.id.arrival_station));
        assertEquals("9511", text(second, R.id.duration));
        assertEquals("09:05", text(second, R.id.departure_time));

        String fares = allText(detail.findViewById(R.id.prices_detail));
        // allText gives one line for each TextView in view order, so the fares read as a header
        // followed by class and price pairs.
        assertEquals("Tariffe\n1a Classe\n157,50 €\n2a Classe\n109,25 €\n", fares);

        detail.findViewById(R.id.buy_button).performClick();
        Intent browser = nextStarted(detail);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The booking address joins the legs' train numbers with a dash and appends the date as
        // DDMMYYYY.
        assertEquals("http://trains.example/Prenota.ashx?treni=9711-9511&data=15012027", browser.getDataString());
    }

    @Test
    public void stopsButtonListsEachStopWithItsTime() {
        TrainDetail detail = detail(venice, 0);
        detail.findViewById(R.id.stations_button).performClick();
        StopsActivity stops = start(StopsActivity.class, nextStarted(detail));

        RecyclerView rv = (RecyclerView) stops.findViewById(R.id.rv_stations);
        // The stops screen lists the same six stops counted on the button, in travel order.
        assertEquals(6, rv.getAdapter().getItemCount());
        assertEquals("Venezia Mestre", text(item(rv, 0), R.id.name_station));
        assertEquals("07:37", text(item(rv, 0), R.id.time_station));
        // The change station is one of the listed stops.
        assertEquals("Bologna Centrale", text(item(rv, 2), R.id.name_station));
        assertEquals("Roma Termini", text(item(rv, 5), R.id.name_station));
    }

    @Test
    public void realTimeStatusLoadsTheTrainsAddress() throws Exception {
        // High-speed only from Turin gives two direct solutions. The first has one stop and the
        // second has none.
        String direct = solutions(TORINO, MILANO, "150120270600", AV_CODES);
        TrainDetail detail = detail(direct, 0);
        // Tapping the main card opens the real-time status of its train.
        child(detail, R.id.main_detail, 0).performClick();
        DelayActivity delay = start(DelayActivity.class, nextStarted(detail));

        WebView web = (WebView) delay.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // The address ends with n= followed by the train number.
        assertEquals("http://realtime-service.example/Locomotimes_RealTimeStatus_2_5.ashx?n=9511", url);
        View panel = delay.findViewById(R.id.loading_panel);
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The WebView client's page callbacks drive the loading panel: it is shown when a page
        // starts and hidden when it finishes.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, panel.getVisibility());
        // The same address is fetched through the proxy to check that the page really shows that
        // train.
        String page = get(url);
        assertTrue(page, page.contains("Treno FR 9511") && page.contains("Torino Porta Nuova</td><td>06:50"));

        // Each leg of a change opens the status of its own train.
        detail = detail(venice, 0);
        child(detail, R.id.changes_detail, 1).performClick();
        assertEquals("9711", nextStarted(detail).getStringExtra("TrainNumber"));
        child(detail, R.id.changes_detail, 2).findViewById(R.id.image_arrow_detail).performClick();
        // Each leg view and its arrow pass their own train in the TrainNumber extra.
        assertEquals("9511", nextStarted(detail).getStringExtra("TrainNumber"));
    }

    @Test
    public void stopCountsChangesAndFaresPickTheirLabels() throws Exception {
        String turin = solutions(TORINO, MILANO, "150120270600", AV_CODES);
        TrainDetail oneStop = detail(turin, 0);
        // One stop gets the singular label.
        assertEquals("1 fermata", ((TextView) oneStop.findViewById(R.id.stations_button)).getText().toString());
        // With no change there is neither a header nor leg views.
        assertEquals(0, ((ViewGroup) oneStop.findViewById(R.id.changes_detail)).getChildCount());
        TrainDetail direct = detail(turin, 1);
        assertEquals("Treno diretto", ((TextView) direct.findViewById(R.id.stations_button)).getText().toString());
        direct.findViewById(R.id.stations_button).performClick();
        // With zero stops the button shows the direct-train label, and tapping it opens nothing.
        assertNull(shadowOf(direct).getNextStartedActivity());

        // A regional leg has no fares: nothing to book.
        String pisa = solutions("Milano Centrale", "Pisa Centrale", "150120270700", ALL_CODES);
        TrainDetail noFares = detail(pisa, 0);
        // One change, without the fast-change line.
        assertEquals("La soluzione presenta 1 cambio",
                ((TextView) child(noFares, R.id.changes_detail, 0)).getText().toString());
        assertEquals("Tariffe non disponibili\n", allText(noFares.findViewById(R.id.prices_detail)));
        // Without fares the buy button is hidden.
        assertEquals(View.GONE, noFares.findViewById(R.id.buy_button).getVisibility());
    }
}
