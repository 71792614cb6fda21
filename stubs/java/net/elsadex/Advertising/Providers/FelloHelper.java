// Stand-in for the Fello SDK's helper (the SDK is not part of this project): nothing to show.
package net.elsadex.Advertising.Providers;

import android.app.Activity;

public class FelloHelper {
    public static void doOnCreate(Activity activity) {
    }

    public static void doOnResume(Activity activity) {
    }

    public static void showFelloLocalNotification(String onGameSeq, int messageDay, String message) {
    }

    public static void cancelFelloLocalNotification(String onGameSeq) {
    }
}
