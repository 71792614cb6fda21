// Stand-in for the ranking platform's helper (the platform's SDK is not part of this project):
// nothing to show, scores are only logged.
package net.elsadex.Social;

import android.app.Activity;
import android.util.Log;

public class RankPlatHelper {
    public static void rankingShowLeaderBoard(Activity activity, int boardNumber) {
        Log.d("RankPlatHelper", "leaderboard " + boardNumber);
    }

    public static void rankingReportScore(Activity activity, long score, int boardNumber) {
        Log.d("RankPlatHelper", "score " + score + " board " + boardNumber);
    }
}
