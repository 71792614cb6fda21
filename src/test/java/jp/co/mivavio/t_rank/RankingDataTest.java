/*
 * Checks how ScoreApi builds a board's ranking from the server's friend scores, profile data and
 * the best score saved on the device. It also checks how start-up through the TRankCocos and
 * TRankUnity bridges fills the per-board cache that TRank.getScore cuts at the user's row. The
 * fixture seeds scores for trank_player (1000) and friends 1001 to 1003 on two boards, plus one
 * player, 1026, who is not a friend.
 */
package jp.co.mivavio.t_rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;

import java.util.List;

import jp.co.mivavio.t_rank.cocos.TRankCocos;
import jp.co.mivavio.t_rank.cocos.TRankUnity;
import jp.co.mivavio.t_rank.model.Score;
import jp.co.mivavio.t_rank.model.TRBoard;
import jp.co.mivavio.t_rank.model.TRBoardNumber;
import jp.co.mivavio.t_rank.model.TRBoardTime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RankingDataTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final String appId = Stand.newAppId();
    /**
     * Higher is better, shown with 1 digit after the point and unit "pt".
     */
    private final TRBoard high = new TRBoardNumber("high", "High", TRBoard.Order.HighToLow, "pt", 1);
    /**
     * Lower is better, shown as a time in seconds.
     */
    private final TRBoard low = new TRBoardTime("low", "Low", TRBoard.Order.LowToHigh, TRBoardTime.Type.Second);

    @Before
    public void friendsHaveScores() throws Exception {
        TRank.resetCache();
        Stand.link(app, "trank_player");
        // Order "1" goes with the high-to-low board, and "0" with the low-to-high one below.
        Stand.score(app, appId, "high", "1", 1001, 80);
        Stand.score(app, appId, "high", "1", 1002, 95);
        Stand.score(app, appId, "high", "1", 1000, 60);
        Stand.score(app, appId, "high", "1", 1003, 10);
        Stand.score(app, appId, "high", "1", 1026, 99); // not a friend
        Stand.score(app, appId, "low", "0", 1001, 20);
        Stand.score(app, appId, "low", "0", 1000, 15);
    }

    @Test
    public void rankingMergesFriendsScoresNamesAndTheDevicesBest() throws Exception {
        TRank.onCreate(app, appId, "key", "ck", "cs", new TRBoard[] {high, low}, "invite", false, status -> { });
        // A best saved on the device replaces the user's server score only where it wins by the
        // board's order.
        Preferences pref = new Preferences(app);
        pref.saveScore("high", 90, true); // beats the server's 60
        pref.saveScore("low", 18, true);  // worse than the server's 15

        List<Score> ranking = new ScoreApi(app).getScore(high);
        // 1026 is left out, leaving 1002 (95), 1000 (90 from the device), 1001 (80) and 1003 (10):
        // four rows.
        assertEquals(4, ranking.size());
        Score top = ranking.get(0);
        assertEquals(1002, top.getUserId());
        assertEquals("Friend 02", top.getName());
        assertEquals("@friend02", top.getScreenName());
        // The icon URL is built from the server address and the user id.
        assertEquals("http://127.0.0.1:8089/img/1002.png", top.getIcon());
        assertEquals("pt", top.getUnit());
        // Unit and demicialPlace are copied from the board onto each row.
        assertEquals(1, top.getDemicialPlace());
        assertEquals(1000, ranking.get(1).getUserId());
        assertEquals(90, ranking.get(1).getScore(), 0);
        assertEquals(1001, ranking.get(2).getUserId());

        List<Score> times = new ScoreApi(app).getScore(low);
        // On the low-to-high board the user's 15 beats friend01's 20, and the device's 18 does not
        // replace it.
        assertEquals(1000, times.get(0).getUserId());
        assertEquals(15, times.get(0).getScore(), 0);
        assertEquals(TRBoardTime.Type.Second, times.get(0).getTimeType());
    }

    @Test
    public void startFillsTheCacheThatTheBridgesCutAtTheUsersRow() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        TRankCocos.onCreate(app, game, "ck", "cs");
        // Before ready, the bridge returns an empty array rather than null.
        assertEquals(0, TRankCocos.getScore(0).length);
        TRankCocos.ready(appId, "key", new TRBoard[] {high, low}, "invite", false);
        assertEquals(appId, TRank.getAppId());
        // ready fetches every board's ranking in the background, so the test waits until both
        // boards are cached.
        Await.until("the cached ranking", () -> ScoreApi.getCache(high) != null && ScoreApi.getCache(low) != null);

        assertEquals(4, ScoreApi.getCache(high).size());
        // The cut ends at the user's row: the user is third of four on the high board, so 3 rows
        // end with 1000. On the low board the user is first, so 1 row.
        List<Score> cut = TRank.getScore(game, 0);
        assertEquals(3, cut.size());
        assertEquals(1000, cut.get(2).getUserId());
        // Asking by board id gives the same cut as asking by position.
        assertEquals(3, TRankCocos.getScore("high").length);
        assertEquals(1, TRankCocos.getScore(1).length);
        // An unknown board id gives null here, where the bridge gives an empty array.
        assertNull(TRank.getScore(game, "unknown"));

        TRank.resetCache();
        // Emptying the cache makes the bridge return an empty array again.
        assertEquals(0, TRankCocos.getScore(0).length);
        String unityApp = Stand.newAppId();
        TRankUnity.ready(app, game, unityApp, "key", "ck", "cs", new TRBoard[] {high}, "invite", false);
        assertEquals(unityApp, TRank.getAppId());
        // Still true after the app id changes, since the Twitter link made in the fixture is still
        // saved.
        assertEquals(true, TRankUnity.twitterAuthorized());
    }
}
