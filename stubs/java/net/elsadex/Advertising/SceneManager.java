// Stand-in for the ad layer's scene manager (the ad SDKs are not part of this project): it shows
// no ads; scenes and the window size are only logged.
package net.elsadex.Advertising;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

public class SceneManager {
    public static void doOnCreate(Activity activity, FrameLayout mainlayout) {
    }

    public static void setWindowSize(Activity activity, float xSize, float ySize) {
        Log.d("SceneManager", "window " + xSize + "x" + ySize);
    }

    public static void setScene(Activity activity, int sceneType) {
        Log.d("SceneManager", "scene " + sceneType);
    }
}
