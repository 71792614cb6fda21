/*
 * Asks the player for a store review with a yes/no dialog and, on yes, opens this app's store page
 * found by its package name. The dialog is built on the UI thread, so showRateDialog may be called
 * from any thread, such as the game engine's.
 */
package net.elsadex.Social;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * レビューのお願い: the store page of this app.
 */
public class RateApp {

    public static void showRateDialog(final Activity activity) {
        // AlertDialog must be built and shown on the UI thread, so the work is posted there.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(activity)
                    .setTitle("レビューのお願い")
                    .setMessage("MaxIraIraを評価していただけませんか？")
                    .setPositiveButton("はい", new DialogInterface.OnClickListener() {
                        // Tapping yes dismisses the dialog and then opens the store page; no
                        // closes it and does nothing else.
                        public void onClick(DialogInterface dialog, int which) {
                            rate(activity);
                        }
                    })
                    .setNegativeButton("いいえ", null)
                    .show();
            }
        });
    }

    public static void rate(Activity activity) {
        // The market: URI is handled by an installed store app; if none can handle it,
        // startActivity throws ActivityNotFoundException.
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
