// Stand-in for the AdStir SDK's helper (the SDK is not part of this project): nothing to show.
package net.elsadex.Advertising.Providers;

import android.app.Activity;

public class AdStirHelper {
    public static void doOnPause(Activity activity) {
    }

    public static void doOnDestroy(Activity activity) {
    }
}
