/*
 * Checks what TRank.onCreate rejects and restores, and how an unlinked device keeps scores,
 * without sending anything to the ranking server. Invalid settings throw, and an invited status
 * saved before start is read back. Without a Twitter link, each board keeps only its best score
 * under that board's order, with the send flag false.
 */
package jp.co.mivavio.t_rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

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
public class TRankStartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void start(String appId, String apiKey, TRBoard[] boards) {
        // The status listener is null here, and the fixed app id "app" is enough because no score
        // reaches the server.
        TRank.onCreate(app, appId, apiKey, "ck", "cs", boards, "invite", false, null);
    }

    private static TRBoard[] boards(int count) {
        TRBoard[] boards = new TRBoard[count];
        for (int i = 0; i < count; i++) {
            boards[i] = new TRBoardNumber("b" + i, "Board " + i, TRBoard.Order.HighToLow, "pt", 0);
        }
        return boards;
    }

    @Test
    public void onCreateRefusesMissingSettingsAndBoardCounts() {
        // An empty app id, a null API key, zero boards and six boards each throw, while one board
        // and five boards are accepted.
        assertThrows(RuntimeException.class, () -> start("", "key", boards(1)));
        assertThrows(RuntimeException.class, () -> start("app", null, boards(1)));
        assertThrows(RuntimeException.class, () -> start("app", "key", new TRBoard[0]));
        assertThrows(RuntimeException.class, () -> start("app", "key", boards(6)));
        start("app", "key", boards(5));
        assertEquals(5, TRank.getBoards().length);
    }

    @Test
    public void onCreateLoadsTheSavedInvitedStatus() {
        new Preferences(app).saveInvitedStatus(TRank.InvitedStatus.Invited);
        start("app", "key", boards(1));
        assertEquals(TRank.InvitedStatus.Invited, TRank.getInvitedStatus());
        // Nothing has been linked in this test, so the invited status is restored without any
        // Twitter authorization.
        assertFalse(TRank.twitterAuthorized(app));
    }

    @Test
    public void unlinkedDeviceKeepsItsBestScorePerBoardOrderUnsent() throws Exception {
        TRBoard[] boards = {
            new TRBoardNumber("high", "High", TRBoard.Order.HighToLow, "pt", 0),
            new TRBoardTime("low", "Low", TRBoard.Order.LowToHigh, TRBoardTime.Type.Second)
        };
        start("app", "key", boards);
        send(50, "high");
        // 40 is below the kept 50 on the HighToLow board, and 20 is above the kept 12.5 on the
        // LowToHigh board, so both are dropped.
        send(40, "high");
        send(12.5, "low");
        send(20, "low");
        Preferences pref = new Preferences(app);
        assertEquals(50, pref.loadScore("high"), 0);
        assertFalse(pref.loadScoreModel("high").send);
        assertEquals(12.5, pref.loadScore("low"), 0);

        // an edited stored score reads as none
        String stored = android.preference.PreferenceManager.getDefaultSharedPreferences(app)
            .getString("jp.co.mivavio.t_rank.score" + "high", "");
        // The stored string begins with the score's digits, so swapping the leading 50 for 90
        // changes the value and leaves the rest as saved; loadScore then returns Double.MIN_VALUE
        // instead of 90.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString("jp.co.mivavio.t_rank.score" + "high", stored.replaceFirst("^50", "90")).commit();
        assertEquals(Double.MIN_VALUE, pref.loadScore("high"), 0);
    }

    private void send(double score, String boardId) throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        // Waits until success is true, so an unlinked send must still report success for this
        // helper to return.
        TRank.sendScoreAsync(app, score, boardId, (success, error) -> done.set(success));
        Await.until("score " + score, done::get);
    }
}
