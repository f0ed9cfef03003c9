// Stand-in for the Crashlytics kit, which no reachable registry serves: only what the app calls.
// It reports no crash.
package com.crashlytics.android;

/**
 * Empty in this stub, unlike the real Crashlytics kit, which reports the app's crashes.
 */
public class Crashlytics {
}
