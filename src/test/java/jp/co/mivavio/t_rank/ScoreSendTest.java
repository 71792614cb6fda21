/*
 * Drives TRank's score path end to end against the ranking server that Stand reaches. A score
 * played before the device is linked stays on the device unsent. A score no better than the kept
 * best is neither sent nor kept. The next onCreate sends the kept unsent score. Each helper blocks
 * with Await until the send callback fires, so the steps run in order and every server read sees
 * the finished sends.
 */
package jp.co.mivavio.t_rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.mivavio.t_rank.model.TRBoard;
import jp.co.mivavio.t_rank.model.TRBoardNumber;
import jp.co.mivavio.t_rank.model.TRBoardTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScoreSendTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A fresh id for each test instance, so onServer returns null until this test has sent a
     * score.
     */
    private final String appId = Stand.newAppId();
    private final TRBoard[] boards = {
        new TRBoardNumber("high", "High", TRBoard.Order.HighToLow, "pt", 0),
        new TRBoardTime("low", "Low", TRBoard.Order.LowToHigh, TRBoardTime.Type.HundredthOfSecond)
    };

    private void start() {
        TRank.onCreate(app, appId, "key", "ck", "cs", boards, "invite", false, status -> { });
    }

    /**
     * Asks only for user 1000; null means the server holds no score for the player on that board.
     */
    private Double onServer(String boardId) throws Exception {
        return Stand.serverScores(app, appId, boardId, "1000").get(Stand.PLAYER);
    }

    private void send(double score, int position) throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        TRank.sendScoreAsync(app, score, position, (success, error) -> done.set(true));
        Await.until("score " + score, done::get);
    }

    private void send(double score, String boardId) throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        TRank.sendScoreAsync(app, score, boardId, (success, error) -> done.set(true));
        Await.until("score " + score, done::get);
    }

    @Test
    public void betterScoresReachTheServerAndAnUnsentOneIsSentOnStart() throws Exception {
        start();
        // Position 0 picks boards[0], the high board; with no link yet, 50 is kept locally and
        // left unsent.
        send(50, 0);
        Stand.link(app, "trank_player");
        // Linking trank_player gives user id PLAYER, yet 40 is below the kept 50 on a HighToLow
        // board, so nothing goes out and the unsent 50 stays unsent until the next start.
        send(40, 0);
        assertNull("a worse score is not sent", onServer("high"));

        start();
        Await.until("the unsent score", () -> Double.valueOf(50).equals(onServer("high")));
        assertEquals(50, new Preferences(app).loadScore("high"), 0);

        send(60, 0);
        assertEquals(60, onServer("high"), 0);
        send(30.25, "low");
        send(31, "low");
        assertEquals(30.25, onServer("low"), 0);
        assertEquals(30.25, new Preferences(app).loadScore("low"), 0);

        AtomicBoolean called = new AtomicBoolean();
        // For an unknown board id the callback is not invoked within the 300 ms wait, and the high
        // board's 60 stays as it was.
        TRank.sendScoreAsync(app, 99, "unknown", (success, error) -> called.set(true));
        Thread.sleep(300);
        Await.until("nothing", () -> true);
        assertFalse(called.get());
        assertEquals(60, onServer("high"), 0);
    }
}
