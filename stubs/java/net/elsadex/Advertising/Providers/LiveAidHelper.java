// Stand-in for the LiveAid SDK's helper (the SDK is not part of this project): nothing to show.
package net.elsadex.Advertising.Providers;

import android.app.Activity;

public class LiveAidHelper {
    public static void doOnCreate(Activity activity) {
    }

    public static void doOnResume() {
    }

    public static void doOnPause() {
    }

    public static void showOnDemandAd(Activity activity) {
    }
}
