// Stand-in for the AMoAd SDK's helper (the SDK is not part of this project): nothing to show.
package net.elsadex.Advertising.Providers;

import android.app.Activity;

public class AMoAdHelper {
    public static void doOnCreate(Activity activity) {
    }

    public static void setAmoadButton(Activity activity, int tag, boolean isHide, float x, float y, float width, float height) {
    }

    public static void showAppliPromotion(Activity activity) {
    }
}
