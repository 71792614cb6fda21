/*
 * Follows a player from an unsent local score through Twitter sign-in to the ranking screen. On an
 * unlinked device, presentRanking starts OAuthActivity, whose WebView loads the authorization
 * page. Stand.approve plays the user's part and returns the callback URL, which the WebView client
 * intercepts to finish the sign-in. The test then checks the saved user, the resent score, the
 * fetched invited status and the next activity started.
 */
package jp.co.mivavio.t_rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import jp.co.mivavio.t_rank.model.TRBoard;
import jp.co.mivavio.t_rank.model.TRBoardNumber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TwitterLinkTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void signInSavesTheUserResendsScoresFetchesStatusAndOpensTheRanking() throws Exception {
        String appId = Stand.newAppId();
        TRBoard board = new TRBoardNumber("stage1", "Stage 1", TRBoard.Order.HighToLow, "pt", 0);
        List<TRank.InvitedStatus> changes = new ArrayList<TRank.InvitedStatus>();
        // changes::add records each invited status handed to the listener, so the final check sees
        // the exact sequence of changes.
        TRank.onCreate(app, appId, "key", "ck", "cs", new TRBoard[] {board}, "invite", false, changes::add);
        // played before signing in: kept on the device, unsent
        TRank.sendScore(app, 77, 0);
        Await.until("the local score", () -> new Preferences(app).loadScore("stage1") == 77);
        // someone has invited the player already
        Stand.invite(app, appId, 1001, "friend01", 1000, "trank_player");

        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Without a saved Twitter token, presentRanking returns 3 and starts OAuthActivity instead
        // of the ranking.
        assertEquals(3, TRank.presentRanking(game));
        Intent oauth = shadowOf(game).getNextStartedActivity();
        assertEquals(OAuthActivity.class.getName(), oauth.getComponent().getClassName());
        ActivityController<OAuthActivity> controller = Robolectric.buildActivity(OAuthActivity.class, oauth).setup();
        OAuthActivity activity = controller.get();
        // The activity's WebView is the first child of its content view.
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        Await.until("the authorization page", () -> shadowOf(webView).getLastLoadedUrl() != null);

        String callback = Stand.approve(shadowOf(webView).getLastLoadedUrl(), "trank_player");
        assertTrue(callback.startsWith("trank://twitter?"));
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, callback));
        Await.until("the sign-in", activity::isFinishing);

        Preferences pref = new Preferences(app);
        assertEquals(Stand.PLAYER, pref.loadTwitterUserId());
        assertEquals("trank_player", pref.loadTwitterScreenName());
        // The 77 kept before signing in reached the server under user 1000 once the token was
        // saved.
        assertEquals(77.0, Stand.serverScores(app, appId, "stage1", "1000").get(Stand.PLAYER), 0);
        assertEquals(TRank.InvitedStatus.Invited, pref.loadInvitedStatus());
        // Exactly one change was reported, and it comes from the invite recorded before sign-in.
        assertEquals(List.of(TRank.InvitedStatus.Invited), changes);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TRankActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(TRank.twitterAuthorized(app));
    }
}
