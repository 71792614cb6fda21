/*
 * Opens URLs and shares tweet text, with or without a PNG, through the system chooser. Both tweet
 * methods end in launchTwitterWithImage, which picks the MIME type from whether an image name is
 * given.
 */
package net.elsadex.Social;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * ページを開く、ツイートを共有する
 * The image is the one that the engine saved under the app's files folder.
 */
public class ShareUtils {

    public static void launchUrl(Activity activity, String url) {
        // If no app can view the parsed URI, startActivity throws ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void launchTwitter(Activity activity, int score, long val, String imageName) {
        // For example, a score of 1234 gives "MaxIraIraで1234点！ #MaxIraIra".
        launchTwitterWithImage(activity, "MaxIraIraで" + score + "点！ #MaxIraIra", imageName);
    }

    public static void launchTwitterWithMessage(Activity activity, String message) {
        launchTwitterWithImage(activity, message, null);
    }

    public static void launchTwitterWithImage(Activity activity, String message, String imageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        // A null or empty name sends plain text only.
        if (TextUtils.isEmpty(imageName)) {
            intent.setType("text/plain");
        } else {
            intent.setType("image/png");
            // The image is read from the app's files folder; for example, "shot.png" means
            // files/shot.png, passed as a file URI.
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(activity.getFilesDir(), imageName)));
        }
        // A chooser with no title lets the player pick any app that takes ACTION_SEND, not only a
        // Twitter client.
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
