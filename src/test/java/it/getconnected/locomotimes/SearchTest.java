/*
 * Robolectric tests of the search itself. A valid form sends one request through the proxy to the
 * train service process. It then opens the solutions list, stores the search and its stations in
 * shared preferences, and logs an event under the Answers tag. Invalid stations, no solution, an
 * error status and a refused connection each end with no new screen and the loading panel hidden.
 * Tests that move the proxy elsewhere rely on service() pointing it back before the next test.
 */
package it.getconnected.locomotimes;

import static it.getconnected.locomotimes.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.squareup.okhttp.ConnectionPool;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Searching trains, and the search event that reaches Answers. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void service() throws Exception {
        // Also resets the proxy that noSolutionOrNoServiceShowsTheOopsAlert moves to other ports.
        startTrainService();
    }

    @Test
    public void searchOpensSolutionsSavesTheSearchAndLogsIt() throws Exception {
        // search returns only once the list screen exists, so the preferences written by the
        // search can be read right after.
        TrainListActivity list = search(TORINO, MILANO, "15/01/2027", "06:00");

        RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_train_list);
        assertEquals(3, rv.getAdapter().getItemCount());
        View first = item(rv, 0);
        assertEquals("Torino Porta Nuova", text(first, R.id.departure_station));
        assertEquals("06:05", text(first, R.id.departure_time));
        assertEquals("Milano Porta Garibaldi", text(first, R.id.arrival_station));
        assertEquals("RV", text(first, R.id.train_types));

        SharedPreferences prefs = list.getSharedPreferences("LOCOMOTIMESPREFERENCES", Context.MODE_PRIVATE);
        // DATA holds one JSON object. Its RecentSearch array has this search at index 0.
        JSONObject saved = new JSONObject(prefs.getString("DATA", null)).getJSONArray("RecentSearch").getJSONObject(0);
        assertEquals(TORINO, saved.getString("From"));
        assertEquals(MILANO, saved.getString("To"));
        assertEquals("15/01/2027", saved.getString("Date"));
        assertEquals("06:00", saved.getString("Time"));
        // The saved TrainType is the full code list, not the label shown on the form.
        assertEquals(ALL_CODES, saved.getString("TrainType"));
        // Items holds the three solutions, the same count as the list shows.
        assertEquals(3, saved.getJSONArray("Items").length());
        // DATA_STATION_ALL joins the stations with #, newest first. The arrival is saved after the
        // departure, so it comes first.
        assertEquals(MILANO + "#" + TORINO, prefs.getString("DATA_STATION_ALL", null));
        assertEquals(TORINO, prefs.getString("DATA_STATION_FROM", null));
        assertEquals(MILANO, prefs.getString("DATA_STATION_TO", null));

        // The logged event uses the visible type label, unlike the saved code list.
        assertEquals("User Search {Partenza=" + TORINO + ", Arrivo=" + MILANO
                        + ", Data=15/01/2027, Ora=06:00, Tipo treno=Tutti i Treni}",
                ShadowLog.getLogsForTag("Answers").get(0).msg);
    }

    @Test
    public void highSpeedOnlySendsItsCodesAndNarrowsTheSolutions() throws Exception {
        MainActivityTabbed main = form(TORINO, MILANO, "15/01/2027", "06:00");
        ((TextView) main.findViewById(R.id.train_type)).setText("Solo Alta Velocità");
        // Setting the label text directly, without the dialog, is enough, because the request
        // takes the type from the field's text.
        main.findViewById(R.id.search).performClick();
        TrainListActivity list = start(TrainListActivity.class, awaitStarted(main));

        RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_train_list);
        // Two solutions instead of the three that the same search returns for all trains.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("FR", text(item(rv, 0), R.id.train_types));
        assertEquals("IT", text(item(rv, 1), R.id.train_types));
        String saved = list.getSharedPreferences("LOCOMOTIMESPREFERENCES", Context.MODE_PRIVATE).getString("DATA", null);
        // The high-speed code list is what gets stored, so reopening this search later uses the
        // same filter.
        assertEquals(AV_CODES, new JSONObject(saved).getJSONArray("RecentSearch").getJSONObject(0).getString("TrainType"));
    }

    @Test
    public void unknownOrEmptyStationsTurnRedAndNothingIsSent() throws Exception {
        // Milano alone is not an accepted station, and the arrival is empty, so both fields fail
        // the check.
        MainActivityTabbed main = form("Milano", "", "15/01/2027", "06:00");
        main.findViewById(R.id.search).performClick();
        // The pause gives a background request time to produce effects if one had been sent, so
        // the negative checks below can catch it.
        Thread.sleep(200);
        idle();

        int error = main.getResources().getColor(R.color.colorTextError);
        assertEquals(error, ((TextView) main.findViewById(R.id.autoCompleteFrom)).getCurrentTextColor());
        assertEquals(error, ((TextView) main.findViewById(R.id.autoCompleteTo)).getCurrentTextColor());
        String shown = allText(main.getWindow().getDecorView());
        // Both problems appear in one message, each on its own line. The text must match the app's
        // wording exactly.
        assertTrue(shown, shown.contains("CONTROLLARE STAZIONE DI PARTENZA \nCONTROLLARE STAZION DI ARRIVO"));
        // Nothing else may happen: no loading panel, no logged event, no new screen and no dialog.
        assertEquals(View.GONE, main.findViewById(R.id.loading_panel).getVisibility());
        assertTrue(ShadowLog.getLogsForTag("Answers").isEmpty());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void noSolutionOrNoServiceShowsTheOopsAlert() throws Exception {
        MainActivityTabbed main = form("Napoli Afragola", "Genova Piazza Principe", "15/01/2027", "06:00");
        main.findViewById(R.id.search).performClick();
        // The service has no solution for this pair, so an alert appears instead of the list.
        String alert = awaitDialog();
        assertTrue(alert, alert.contains("Oops.."));
        assertTrue(alert, alert.contains("Non ho trovato treni"));
        assertTrue(alert, alert.contains("Nessuna soluzione da Napoli Afragola a Genova Piazza Principe"));
        assertEquals(View.GONE, main.findViewById(R.id.loading_panel).getVisibility());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Left before the reply came: nothing shows on the closed screen.
        ActivityController<MainActivityTabbed> left = formController("Napoli Afragola", "Genova Piazza Principe", "15/01/2027", "06:00");
        View loading = left.get().findViewById(R.id.loading_panel);
        left.get().findViewById(R.id.search).performClick();
        // The activity is destroyed while its request is still running. The reset below clears the
        // earlier alert, so only a dialog shown after destroy would be seen.
        left.pause().stop().destroy();
        ShadowDialog.reset();
        // The panel view was kept from before destroy. It turning GONE shows that the reply was
        // handled.
        await(() -> loading.getVisibility() == View.GONE);
        assertNull(ShadowDialog.getLatestDialog());

        // A service that answers with an error status.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        failing.start();
        // Dropping pooled connections makes the next request open a new connection to the new
        // proxy port.
        ConnectionPool.getDefault().evictAll();
        proxy(String.valueOf(failing.getAddress().getPort()));
        main = form(TORINO, MILANO, "15/01/2027", "06:00");
        main.findViewById(R.id.search).performClick();
        alert = awaitDialog();
        failing.stop(0);
        // An error status gets the same no-connection text as a refused connection.
        assertTrue(alert, alert.contains("Sembra che non ci sia connessione internet"));
        assertEquals(View.GONE, main.findViewById(R.id.loading_panel).getVisibility());

        // Kept-alive connections to the stand-in would still answer.
        ConnectionPool.getDefault().evictAll();
        // freePort returns a port that was just closed, so nothing listens there and the
        // connection is refused.
        proxy(String.valueOf(freePort()));
        main = form(TORINO, MILANO, "15/01/2027", "06:00");
        // Without this reset, awaitDialog would return the 503 alert straight away.
        ShadowDialog.reset();
        main.findViewById(R.id.search).performClick();
        alert = awaitDialog();
        assertTrue(alert, alert.contains("Oops.."));
        assertTrue(alert, alert.contains("Sembra che non ci sia connessione internet"));
        assertEquals(View.GONE, main.findViewById(R.id.loading_panel).getVisibility());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
