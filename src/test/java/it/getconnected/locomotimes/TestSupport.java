/*
 * Helpers shared by the Robolectric tests. They start the train service process, route plain HTTP
 * through it with the JVM proxy properties, and fetch raw replies. They also build activities, run
 * the main looper until something happens, and read text from views. Replies arrive from
 * background work, so the await helpers poll with short sleeps and run the looper between polls to
 * deliver what was posted. The port is kept in a system property, so the process starts only once
 * and later calls just set the proxy again.
 */
package it.getconnected.locomotimes;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Starts the train service stand-in once per JVM and drives the app's screens. */
final class TestSupport {

    /**
     * The code lists sent for the two train type labels. Expected request strings and saved values
     * are compared against them verbatim.
     */
    static final String ALL_CODES = "esav-esavfast-es-fast-escity-ec-en-ic-icplus-icn-r-e-cis-fa-fb-fr-u-rv-bus-it";
    static final String AV_CODES = "esav-esavfast-fa-fb-fr-it";
    /**
     * Station names spelled exactly as the form and the service use them, spaces included.
     */
    static final String TORINO = "Torino ( Tutte Le Stazioni )";
    static final String MILANO = "Milano ( Tutte Le Stazioni )";

    /** Starts stubs/TrainService.java if needed and points the JVM proxy at it. */
    static void startTrainService() throws Exception {
        String port = System.getProperty("trainservice.port");
        // Null only on the first call in this JVM. Later calls reuse the running process.
        if (port == null) {
            port = String.valueOf(freePort());
            Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                    "stubs/TrainService.java", port).inheritIO().start();
            // The shutdown hook stops the process when the JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            // Tries to connect every 100 ms and rethrows the last connection error after about 30
            // seconds of failures.
            for (int i = 0; ; i++) {
                try (Socket ignored = new Socket("127.0.0.1", Integer.parseInt(port))) {
                    break;
                } catch (IOException e) {
                    if (i > 300) throw e;
                    Thread.sleep(100);
                }
            }
            // Stored only after the port answers, so if startup fails the next call starts a new
            // process.
            System.setProperty("trainservice.port", port);
        }
        // Always called, so the proxy points back at the service even when a test moved it.
        proxy(port);
    }

    static void proxy(String port) {
        // Only the http.* properties are set, so only plain HTTP URLs use this port. This lets the
        // made-up host names in request URLs reach the service.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
    }

    static int freePort() throws Exception {
        // Port 0 asks the system for a free port. The socket closes on return, so the port is free
        // but not reserved.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** What the stand-in answers for q = FROM_TO_DDMMYYYYHHMM_CODES, fetched through the proxy. */
    static String solutions(String from, String to, String dateTime, String codes) throws Exception {
        // encode writes spaces as + signs, which are then replaced by %20. For example, the space,
        // bracket and space after Torino become %20%28%20.
        return get("http://trains.example/Locomotimes_2_5.ashx?q="
                + URLEncoder.encode(from + "_" + to + "_" + dateTime + "_" + codes, "UTF-8").replace("+", "%20"));
    }

    static String get(String url) throws Exception {
        // HttpURLConnection throws IOException here for an error status, so a failed fetch fails
        // the test.
        InputStream in = new URL(url).openConnection().getInputStream();
        // The \A delimiter matches only at the start of the input, so next() returns the whole
        // body. An empty body gives an empty string.
        try (Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        }
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible. idle then runs
        // whatever the activity posted meanwhile.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        // Runs every task due on the main looper. Results posted from background threads reach the
        // activity only when this runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done says so; fails after 10 s. */
    static void await(Callable<Boolean> done) throws Exception {
        // Up to 500 checks 20 ms apart, about 10 seconds in all, with the looper run between
        // checks. done is checked once more after the loop, so success on the last pass still
        // counts.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            idle();
        }
        if (!done.call()) fail("timed out");
    }

    /** Runs the main looper until the activity starts another one. */
    static Intent awaitStarted(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the one-element array keeps it
        // once found, and later polls don't call it again.
        await(() -> next[0] != null || (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs the main looper until a dialog shows, and returns its text. */
    static String awaitDialog() throws Exception {
        await(() -> ShadowDialog.getLatestDialog() != null);
        // The dialog's text is every TextView in its window.
        return allText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** The launcher activity with its search form filled in. */
    static MainActivityTabbed form(String from, String to, String date, String time) {
        return formController(from, to, date, time).get();
    }

    static ActivityController<MainActivityTabbed> formController(String from, String to, String date, String time) {
        // Each call builds a fresh launcher activity with no intent.
        ActivityController<MainActivityTabbed> controller = Robolectric.buildActivity(MainActivityTabbed.class).setup();
        idle();
        MainActivityTabbed main = controller.get();
        ((TextView) main.findViewById(R.id.autoCompleteFrom)).setText(from);
        ((TextView) main.findViewById(R.id.autoCompleteTo)).setText(to);
        ((TextView) main.findViewById(R.id.date)).setText(date);
        ((TextView) main.findViewById(R.id.time)).setText(time);
        // The values are set straight on the views after start-up work has run, replacing the
        // defaults shown at launch.
        return controller;
    }

    /** Searches from the launcher activity and opens the solutions list it starts. */
    static TrainListActivity search(String from, String to, String date, String time) throws Exception {
        MainActivityTabbed main = form(from, to, date, time);
        // The click only starts the request. awaitStarted runs the looper until the reply starts
        // the next screen.
        main.findViewById(R.id.search).performClick();
        return start(TrainListActivity.class, awaitStarted(main));
    }

    static Intent nextStarted(Activity activity) {
        // Removes the next started intent and fails the test when there is none, so each call uses
        // up one intent.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no activity started", next);
        return next;
    }

    /** The item view at position, after a layout pass. */
    static View item(RecyclerView rv, int position) {
        // RecyclerView creates view holders only during layout, so it is measured and laid out at
        // 1080 by 5000 px first. A position beyond that area has no holder, and the next line then
        // throws NullPointerException.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Every text shown below root, one a line. */
    static String allText(View root) {
        StringBuilder texts = new StringBuilder();
        // A TextView's text is added before its children are visited, so lines come in depth-first
        // view order. Hidden views are included as well.
        if (root instanceof TextView) texts.append(((TextView) root).getText()).append('\n');
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.append(allText(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
