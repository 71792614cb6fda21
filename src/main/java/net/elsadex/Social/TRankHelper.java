/*
 * The game reaches T-Rank only through sendScore and leaderBoardTRank. Each of them first calls
 * start, which runs TRank.onCreate with the game's single score board. That set-up is skipped once
 * TRank already reports this app id, so the engine may call either method first.
 */
package net.elsadex.Social;

import android.app.Activity;
import android.util.Log;

import jp.co.mivavio.t_rank.TRank;
import jp.co.mivavio.t_rank.model.TRBoard;
import jp.co.mivavio.t_rank.model.TRBoardNumber;

/**
 * The game's door to T-Rank: starts it once with the game's settings, then sends scores and shows
 * the ranking (sign-in first when no Twitter user is linked).
 */
public class TRankHelper {

    private static final String TAG = "TRankHelper";

    private static final String APP_ID = "maxiraira";
    private static final String API_KEY = "maxiraira-api-key";
    private static final String CONSUMER_KEY = "maxiraira-consumer-key";
    private static final String CONSUMER_SECRET = "maxiraira-consumer-secret";
    private static final String INVITE_MESSAGE = "MaxIraIraで勝負しよう！";
    private static final boolean TEST_MODE = false;

    private static void start(Activity activity) {
        // The check uses the app id TRank holds, so repeat calls cost nothing, while TRank holding
        // another app id is set up again with this one.
        if (APP_ID.equals(TRank.getAppId())) {
            return;
        }
        // The only board; its array position 0 is the boardPosition that sendScore expects. "点" is
        // its unit and 0 its demicialPlace count.
        TRBoard[] boards = {
            new TRBoardNumber("maxiraira_score", "MaxIraIra", TRBoard.Order.HighToLow, "点", 0)
        };
        // The Application is passed rather than the activity.
        TRank.onCreate(activity.getApplication(), APP_ID, API_KEY, CONSUMER_KEY, CONSUMER_SECRET,
                boards, INVITE_MESSAGE, TEST_MODE, new TRank.InvitedStatusChangedCallback() {
                    @Override
                    public void onChanged(TRank.InvitedStatus status) {
                        Log.d(TAG, "invited status: " + status);
                    }
                });
    }

    public static void sendScore(Activity activity, double score, int boardPosition) {
        start(activity);
        // boardPosition indexes the boards array in start, so only 0 names a board here.
        TRank.sendScore(activity, score, boardPosition);
    }

    public static void leaderBoardTRank(Activity activity) {
        start(activity);
        // The returned int is dropped; the tests expect 0 when the ranking activity is started.
        TRank.presentRanking(activity);
    }
}
