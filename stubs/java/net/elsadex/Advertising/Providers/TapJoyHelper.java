// Stand-in for the Tapjoy SDK's helper (the SDK is not part of this project): nothing to show.
package net.elsadex.Advertising.Providers;

import android.app.Activity;

public class TapJoyHelper {
    public static void doOnCreate(Activity activity) {
    }
}
