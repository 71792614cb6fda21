// Stand-in for the house ad SDK's helper (the SDK is not part of this project): nothing to show.
package net.elsadex.Advertising.Providers;

import android.app.Activity;

public class HouseAdHelper {
    public static void doOnCreate(Activity activity) {
    }
}
