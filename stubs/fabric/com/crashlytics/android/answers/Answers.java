// Stand-in for Fabric's Answers analytics, which no reachable registry serves: only the members
// the app calls. Each custom event and its attributes go to android.util.Log; nothing is sent.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    /**
     * Only writes the event to the local log, unlike the real Answers, which sends it to Fabric.
     */
    public void logCustom(CustomEvent event) {
        Log.i("Answers", event.toString());
    }
}
