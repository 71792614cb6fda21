// Stand-in for the Flurry analytics SDK: events are only logged.
package com.flurry.android;

import android.util.Log;

public class FlurryAgent {
    public static void logEvent(String eventName) {
        Log.d("FlurryAgent", eventName);
    }
}
