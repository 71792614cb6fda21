// Stand-in for the nend SDK's helper (the SDK is not part of this project): the banner is an empty
// layout.
package net.elsadex.Advertising.Providers;

import android.app.Activity;
import android.widget.LinearLayout;

public class NendHelper {
    public static void doOnCreate(Activity activity) {
    }

    public static LinearLayout getNendBannerAd(Activity activity) {
        return new LinearLayout(activity);
    }
}
