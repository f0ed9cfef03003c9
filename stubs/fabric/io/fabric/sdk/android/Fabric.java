// Stand-in for the Fabric SDK, which no reachable registry serves: only the member the app calls.
// It starts nothing and sends nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    /**
     * An empty body in this stub, unlike the real Fabric, which starts each kit it is given.
     */
    public static void with(Context context, Object... kits) {
    }
}
