// Stand-in for the ad layer's splash and exit ads (the ad SDKs are not part of this project):
// nothing to show.
package net.elsadex.Advertising;

import android.app.Activity;

public class SplashAdManager {
    public static void doOnCreate(Activity activity) {
    }

    public static void doOnBackPressed(Activity activity) {
    }

    public static void showExitAd(Activity activity) {
    }

    public static void showOptionalAdRank(Activity activity) {
    }

    public static void showOptionalAd(Activity activity, int currentScore) {
    }

    public static void showIMobileOptionalAd(Activity activity) {
    }

    public static void showIMobileExitAd(Activity activity) {
    }
}
