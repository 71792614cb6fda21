// Stand-in for the Flurry analytics helper (the SDK is not part of this project): events go to
// the FlurryAgent stand-in.
package net.elsadex.Advertising.Providers;

import android.app.Activity;

import com.flurry.android.FlurryAgent;

public class FlurryHelper {
    public static void doOnStart(Activity activity) {
    }

    public static void doOnStop(Activity activity) {
    }

    public static void reportFlurryWithGameCount(int count) {
        FlurryAgent.logEvent("GAME_COUNT:" + count);
    }

    public static void reportFlurryWithEvent(String eventName) {
        FlurryAgent.logEvent(eventName);
    }
}
