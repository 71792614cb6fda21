// Stand-in for the TalteRel SDK's helper (the SDK is not part of this project): nothing to show.
package net.elsadex.Advertising.Providers;

import android.app.Activity;

public class TalteRelHelper {
    public static void doOnCreate(Activity activity) {
    }

    public static void showAd(Activity activity) {
    }
}
