/*
 * Robolectric tests of the search form's helpers and of the screens reached from the menu and the
 * RECENTI tab. Before each test, service() makes sure the train service process runs and is the
 * HTTP proxy. Each test builds MainActivityTabbed through TestSupport.form or formController,
 * clicks views, and runs the main looper with idle or awaitStarted. It then checks field texts,
 * the request string, the lists shown, or the intents started. twoSearches stores two searches and
 * their stations in shared preferences, and the same test later reads them back.
 */
package it.getconnected.locomotimes;

import static it.getconnected.locomotimes.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The form's pickers, swap and recent stations, the RECENTI tab, the about screen. */
@RunWith(RobolectricTestRunner.class)
public class FormHelpersTest {

    @Before
    public void service() throws Exception {
        // Runs before every test. The process starts only once per JVM, but the proxy properties
        // are set again each time, which undoes a proxy change made by an earlier test.
        startTrainService();
    }

    /**
     * Casts the view to TextView, so an id that names another kind of view throws
     * ClassCastException.
     */
    static String field(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Two searches: all trains from Turin to Milan, then high-speed only from Milan on to Verona.
     * Milan is saved again by the second, so the recent stations keep it once.
     */
    static void twoSearches() throws Exception {
        // search returns only after the solutions list has been started, so the two requests never
        // overlap.
        search(TORINO, MILANO, "15/01/2027", "06:00");
        MainActivityTabbed main = form(MILANO, "Verona Porta Nuova", "15/01/2027", "06:00");
        ((TextView) main.findViewById(R.id.train_type)).setText("Solo Alta Velocità");
        main.findViewById(R.id.search).performClick();
        // Only waits for the next screen to be requested. The screen is not built, because callers
        // need only the saved search.
        awaitStarted(main);
    }

    @Test
    public void pickersWriteDateTimeAndTypeIntoTheRequest() throws Exception {
        MainActivityTabbed main = form("Milano Centrale", "Roma Termini", "15/01/2027", "06:00");
        // The click shows the dialog only after idle runs the main looper. After that,
        // getLatestAlertDialog returns the date picker.
        main.findViewById(R.id.date).performClick();
        idle();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        // updateDate takes a zero-based month, so 0 is the first month. onDateSet adds one before
        // formatting, which gives 01 in the field.
        datePicker.updateDate(2027, 0, 16);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        main.findViewById(R.id.time).performClick();
        idle();
        TimePickerDialog timePicker = (TimePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        timePicker.updateTime(14, 0);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        main.findViewById(R.id.train_type).performClick();
        idle();
        // Item 1 of the train type list is the high-speed label, as the assertion below shows.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        assertEquals("16/01/2027", field(main, R.id.date));
        assertEquals("14:00", field(main, R.id.time));
        assertEquals("Solo Alta Velocità", field(main, R.id.train_type));
        // Only the fragment whose from field is set holds the search form, so the other tab's
        // fragment is skipped.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (((MainActivityTabbed.PlaceholderFragment) fragment).from != null) {
                // The request is from_to_DDMMYYYYHHMM_codes. The slashes and colon of the fields
                // are dropped, and the visible type label is replaced by its code list.
                assertEquals("Milano Centrale_Roma Termini_160120271400_" + AV_CODES,
                        ((MainActivityTabbed.PlaceholderFragment) fragment).makeStringRequest());
            }
        }

        // Only the weekend train leaves Milan after two on Saturday.
        main.findViewById(R.id.search).performClick();
        TrainListActivity list = start(TrainListActivity.class, awaitStarted(main));
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_train_list);
        // One solution instead of the three found earlier in the day, which shows that the new
        // time reached the service.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("15:00", text(item(rv, 0), R.id.departure_time));
    }

    @Test
    public void swapExchangesDepartureAndArrival() {
        MainActivityTabbed main = form("Milano Centrale", "Roma Termini", "15/01/2027", "06:00");
        // No idle is needed here, because the texts are already swapped when performClick returns.
        main.findViewById(R.id.swapButton).performClick();
        assertEquals("Roma Termini", field(main, R.id.autoCompleteFrom));
        assertEquals("Milano Centrale", field(main, R.id.autoCompleteTo));
    }

    @Test
    public void recentStationFillsTheFieldItWasOpenedFor() throws Exception {
        twoSearches();
        // The single word Roma is not accepted as a station, so the search is refused and the
        // arrival field takes the error colour.
        MainActivityTabbed main = form("Milano Centrale", "Roma", "15/01/2027", "06:00");
        main.findViewById(R.id.search).performClick();
        TextView to = (TextView) main.findViewById(R.id.autoCompleteTo);
        assertEquals(main.getResources().getColor(R.color.colorTextError), to.getCurrentTextColor());
        // Opens the recent-station picker for the arrival field. The intent is kept so the
        // picker's result can be delivered back as the answer to that same request.
        main.findViewById(R.id.recent_station_to).performClick();
        Intent pick = nextStarted(main);
        RecentStationActivity recent = start(RecentStationActivity.class, pick);

        RecyclerView rv = (RecyclerView) recent.findViewById(R.id.rv_station_list_recent);
        // Three rows, not four: Milan was saved by both searches but is listed once. Rows run
        // newest first.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("Verona Porta Nuova", text(item(rv, 0), R.id.recent_station_single));
        assertEquals(MILANO, text(item(rv, 1), R.id.recent_station_single));
        assertEquals(TORINO, text(item(rv, 2), R.id.recent_station_single));
        // Picks the oldest row, Turin. The result must land in the arrival field it was opened for
        // and leave the departure field untouched.
        item(rv, 2).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(recent).getResultCode());

        // receiveResult hands the picker's result intent to main as the reply to the pick request.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(recent).getResultIntent());
        assertEquals(TORINO, to.getText().toString());
        // Filling the field switches its colour from the error colour to the yellow one.
        assertEquals(main.getResources().getColor(R.color.colorTextYellow), to.getCurrentTextColor());
        assertEquals("Milano Centrale", field(main, R.id.autoCompleteFrom));
    }

    @Test
    public void recentTabListsSearchesNewestFirstAndReopensThem() throws Exception {
        twoSearches();
        // The controller is kept so that the activity can be paused and resumed later in this
        // test.
        ActivityController<MainActivityTabbed> controller = formController(MILANO, "Verona Porta Nuova", "15/01/2027", "06:00");
        MainActivityTabbed main = controller.get();
        RecyclerView rv = (RecyclerView) main.findViewById(R.id.rv_train_list_recent);
        // One card for each search made by twoSearches.
        assertEquals(2, rv.getAdapter().getItemCount());

        View newest = item(rv, 0), oldest = item(rv, 1);
        // The card shows a shorter label than the MILANO name that was saved and sent. The
        // assertion pins the shown form.
        assertEquals("Milano (TLS)", text(newest, R.id.departure_station));
        assertEquals("Verona Porta Nuova", text(newest, R.id.arrival_station));
        // Time and date share one view, with the time first and a line break between them.
        assertEquals("06:00\n15/01/2027", text(newest, R.id.departure_time));
        assertEquals("Solo Alta Velocità", text(newest, R.id.train_types));
        assertEquals("Torino (TLS)", text(oldest, R.id.departure_station));
        // The saved code list is shown back as its label.
        assertEquals("Tutti i Treni", text(oldest, R.id.train_types));

        // The card itself and its arrow both reopen a saved search. The list counts of three and
        // one match the train type each search used.
        oldest.performClick();
        TrainListActivity list = start(TrainListActivity.class, nextStarted(main));
        assertEquals(3, ((RecyclerView) list.findViewById(R.id.rv_train_list)).getAdapter().getItemCount());
        newest.findViewById(R.id.image_arrow_detail).performClick();
        list = start(TrainListActivity.class, nextStarted(main));
        RecyclerView solutions = (RecyclerView) list.findViewById(R.id.rv_train_list);
        assertEquals(1, solutions.getAdapter().getItemCount());
        assertEquals("FB", text(item(solutions, 0), R.id.train_types));

        // A search made from this screen is listed first once the screen is back.
        main.findViewById(R.id.search).performClick();
        awaitStarted(main);
        // After the restart, the tab lists three searches with the new one first, and the form
        // keeps its date.
        controller.pause().stop().restart().start().resume();
        assertEquals("15/01/2027", field(main, R.id.date));
        rv = (RecyclerView) main.findViewById(R.id.rv_train_list_recent);
        assertEquals(3, rv.getAdapter().getItemCount());
        // The form was built fresh, so its search used the default type and its card reads Tutti i
        // Treni.
        assertEquals("Tutti i Treni", text(item(rv, 0), R.id.train_types));
    }

    @Test
    public void aboutItemOpensTheAboutScreen() {
        MainActivityTabbed main = start(MainActivityTabbed.class, null);
        // clickMenuItem runs the options menu handler as if the about item had been chosen.
        shadowOf(main).clickMenuItem(R.id.about);
        AboutActivity about = start(AboutActivity.class, nextStarted(main));
        // allText collects every TextView under the decor view, so the about string is found
        // wherever it is placed on screen.
        String shown = allText(about.getWindow().getDecorView());
        assertTrue(shown.contains(about.getString(R.string.about_text)));
    }
}
