/*
 * Checks the invite API layer against the ranking server with the player linked as trank_player
 * under a new app id. It reads the invited status, pages through the friend list, and records an
 * invite. Each test starts from an emptied TRank cache and a new app id, so data from earlier
 * tests cannot show up.
 */
package jp.co.mivavio.t_rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import jp.co.mivavio.t_rank.model.InviteUser;
import jp.co.mivavio.t_rank.model.TRBoard;
import jp.co.mivavio.t_rank.model.TRBoardNumber;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InviteDataTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test, so every test gets its own app id and its own
     * invites on the server.
     */
    private final String appId = Stand.newAppId();

    @Before
    public void linked() throws Exception {
        // The cache is emptied before onCreate, so nothing fetched under an earlier app id is
        // served.
        TRank.resetCache();
        TRank.onCreate(app, appId, "key", "ck", "cs",
            new TRBoard[] {new TRBoardNumber("b", "B", TRBoard.Order.HighToLow, "pt", 0)}, "invite", false, status -> { });
        // The APIs ask as the linked user, so the link must exist before any call.
        Stand.link(app, "trank_player");
    }

    @Test
    public void statusIsInvitedOnceSomeoneInvitedTheUser() throws Exception {
        assertEquals(TRank.InvitedStatus.NotInvited, new StatusApi(app).checkUserStatus());
        // Records an invite from friend01 to trank_player, which is what flips the player's
        // status.
        Stand.invite(app, appId, 1001, "friend01", 1000, "trank_player");
        assertEquals(TRank.InvitedStatus.Invited, new StatusApi(app).checkUserStatus());
    }

    @Test
    public void friendsComeTwentyAPageMarkedAsInvitedAndAnInviteIsRecorded() throws Exception {
        // The player invites friend03, which shows as the third friend row below.
        Stand.invite(app, appId, 1000, "trank_player", 1003, "friend03");
        InviteApi api = new InviteApi(app);
        InviteApi.InviteUsers users = api.getFirstInviteList();
        // The first page holds 20 of the player's 25 friends, and hasNext says more remain.
        assertEquals(20, users.size());
        assertTrue(users.hasNext);
        InviteUser third = users.get(2);
        assertEquals("friend03", third.getScreenName());
        assertEquals("Friend 03", third.getName());
        assertTrue(third.isInvited());
        assertFalse(users.get(4).isInvited());

        // Each call returns the list gathered so far. The second page brings it to 25, and a call
        // past the end fetches nothing, returns the same 25 and clears hasNext.
        assertEquals(25, api.getInviteUser().size());
        InviteApi.InviteUsers last = api.getInviteUser();
        assertEquals(25, last.size());
        assertFalse(last.hasNext);

        // The invite is recorded on the server; emptying the cache forces a fresh fetch, so the
        // mark on friend05 comes from the server and not from the local list.
        api.sendInvite("@friend05 invite", 1005, "friend05");
        TRank.resetCache();
        assertTrue(new InviteApi(app).getFirstInviteList().get(4).isInvited());
    }
}
