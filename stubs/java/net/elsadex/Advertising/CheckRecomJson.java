// Stand-in for the ad layer's recommended-app configuration (fetched from the ad server, not part
// of this project): no recommendation, unless a test sets one.
package net.elsadex.Advertising;

import android.content.Context;

public class CheckRecomJson {
    private static String title;
    private static String url;
    private static String scheme;

    public CheckRecomJson(Context context) {
    }

    public boolean checkFlg() {
        return title != null;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getScheme() {
        return scheme;
    }

    /** For tests only: the app to recommend, or a null title for none. */
    public static void set(String recomTitle, String recomUrl, String recomScheme) {
        title = recomTitle;
        url = recomUrl;
        scheme = recomScheme;
    }
}
