/*
 * Drives the invite tab of TRankActivity, opened through TRank.presentInvite. It covers friend
 * rows paged in as the list scrolls, the invite button's drawable, and the tweet dialog with its
 * 140-character limit. It also checks the invite and impression recorded on the server, and the
 * cases of no friends and a Twitter failure. Server state is checked through Stand as well as on
 * screen.
 */
package jp.co.mivavio.t_rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.mivavio.t_rank.model.TRBoard;
import jp.co.mivavio.t_rank.model.TRBoardNumber;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InviteScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final String appId = Stand.newAppId();
    private Activity game;

    @Before
    public void setUp() {
        TRank.resetCache();
        TRank.onCreate(app, appId, "key", "ck", "cs",
            new TRBoard[] {new TRBoardNumber("b", "B", TRBoard.Order.HighToLow, "pt", 0)}, "Let's play", false, status -> { });
        // A plain Activity stands in for the game; its startActivity calls are captured by its
        // shadow.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private InviteFragment open() {
        // presentInvite returns 0 when it starts the screen; "tab2" is the invite tab's fragment.
        assertEquals(0, TRank.presentInvite(game));
        Intent intent = shadowOf(game).getNextStartedActivity();
        TRankActivity activity = Robolectric.buildActivity(TRankActivity.class, intent).setup().get();
        return (InviteFragment) activity.getSupportFragmentManager().findFragmentByTag("tab2");
    }

    private static int image(View row) {
        // Tells which drawable resource the button shows, so invited and not-invited rows can be
        // told apart.
        return shadowOf(((ImageView) row.findViewById(R.id.inviteButton)).getDrawable()).getCreatedFromResId();
    }

    private boolean invited(long user) throws Exception {
        // True when the server's reply holds the user's id in brackets.
        return Stand.post(app, "check_invite/", "app_id", appId, "user_id", String.valueOf(user)).contains("[" + user + "]");
    }

    @Test
    public void friendsPageOnScrollAndAnInviteTweetTurnsTheButtonDone() throws Exception {
        Stand.link(app, "trank_player");
        Stand.invite(app, appId, 1000, "trank_player", 1003, "friend03");
        InviteFragment fragment = open();
        ListView list = (ListView) fragment.getView().findViewById(R.id.listView);
        Await.until("the first page", () -> list.getAdapter() != null);
        // 20 friends plus the loading footer row.
        assertEquals(20 + 1, list.getCount());
        View third = list.getAdapter().getView(2, null, list);
        assertEquals("@friend03", ((TextView) third.findViewById(R.id.screenName)).getText().toString());
        assertEquals(R.drawable.tr_invite_done_button, image(third));
        // a row that showed @friend05 and now shows the invited @friend03 opens no tweet
        View recycled = list.getAdapter().getView(2, list.getAdapter().getView(4, null, list), list);
        // The row was first bound to friend05 and then rebound to invited friend03. A click must
        // follow the current binding, so no tweet dialog may open.
        recycled.findViewById(R.id.inviteButton).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        List<Integer> told = new ArrayList<Integer>();
        ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // Records the list count at each data-set change, so the test can check how many
                // notices came and with what count.
                told.add(list.getAdapter().getCount());
            }
        });
        // a second callback at the end while the page loads fetches nothing more
        fragment.onScroll(list, 0, list.getCount(), list.getCount());
        fragment.onScroll(list, 0, list.getCount(), list.getCount());
        // 25 friends plus the footer, since the end of the list has not yet been confirmed.
        Await.until("the second page", () -> list.getCount() == 25 + 1);
        assertEquals("the list is told the new count", List.of(25 + 1), told);
        // A scroll to the end after the last page removes the footer and leaves exactly 25 rows.
        fragment.onScroll(list, 0, list.getCount(), list.getCount());
        Await.until("the footer to go", () -> list.getFooterViewsCount() == 0);
        assertEquals(25, list.getCount());

        View fifth = list.getAdapter().getView(4, null, list);
        assertEquals(R.drawable.tr_invite_button, image(fifth));
        // A not-invited row's button opens the tweet dialog, prefilled as "@screenName", the
        // invite message and a trailing space.
        fifth.findViewById(R.id.inviteButton).performClick();
        AlertDialog tweet = ShadowAlertDialog.getLatestAlertDialog();
        EditText text = (EditText) tweet.findViewById(R.id.editText);
        assertEquals("@friend05 Let's play ", text.getText().toString());
        // 141 characters, one past the limit.
        text.setText(new String(new char[141]).replace('\0', 'a'));
        tweet.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The rejection appears as a new dialog, so the wait ends when the latest dialog is no
        // longer the tweet dialog.
        Await.until("the notice", () -> ShadowAlertDialog.getLatestAlertDialog() != tweet);
        assertEquals("ツイートは140文字以内にしてください",
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A rejected tweet records no invite on the server.
        assertFalse(invited(1005));

        fifth.findViewById(R.id.inviteButton).performClick();
        // An accepted tweet records the invite and then swaps the button to the done drawable.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.until("the done button", () -> image(fifth) == R.drawable.tr_invite_done_button);
        assertTrue(invited(1005));
        // The server also counts exactly one impression for this app.
        Await.until("the impression", () -> Stand.impressions(app, appId) == 1);
    }

    @Test
    public void aUserWhoFollowsNobodyGetsAnEmptyListNotAFailure() throws Exception {
        Stand.link(app, "loner");
        InviteFragment fragment = open();
        ListView list = (ListView) fragment.getView().findViewById(R.id.listView);
        Await.until("the list", () -> list.getAdapter() != null);
        // A scroll at the end of an empty list ends paging: the footer goes, no rows remain, and
        // no toast appears.
        fragment.onScroll(list, 0, list.getCount(), list.getCount());
        Await.until("the footer to go", () -> list.getFooterViewsCount() == 0);
        assertEquals(0, list.getCount());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTwitterErrorShowsTheLimitToast() throws Exception {
        // Stores tokens the server rejects, so the friend request fails and the limit toast
        // appears.
        new Preferences(app).saveTwitterData("revoked", "revoked", Stand.PLAYER, "trank_player");
        open();
        Await.until("the toast", () -> "Twitter API制限です".equals(ShadowToast.getTextOfLatestToast()));
    }
}
