// Stand-in for the ad layer's ad configuration (fetched from the ad server, not part of this
// project): no news type and no wall ad, unless a test sets them.
package net.elsadex.Advertising;

public class CheckSplSpfJson {
    private static String newsType = "0";
    private static String wallType = null;

    public static String getNewsType() {
        return newsType;
    }

    public static String getWallType() {
        return wallType;
    }

    /** For tests only. */
    public static void set(String news, String wall) {
        newsType = news;
        wallType = wall;
    }
}
