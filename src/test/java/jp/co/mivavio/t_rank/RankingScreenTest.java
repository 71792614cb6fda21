/*
 * Drives the ranking tab of TRankActivity against the server: from the board list to a ranking and
 * back, row formatting with the user's own row in blue, icon loading, and the ad view with its
 * impression. It also covers back handling and recreation, a board opened directly with no tab
 * bar, time formats for each board type, the empty label and the failure toast. One test checks
 * eviction in the icon memory cache. The helpers read the child fragments of the "tab1" fragment,
 * and the last one added is the one on screen.
 */
package jp.co.mivavio.t_rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.mivavio.t_rank.adapter.RankingAdapter;
import jp.co.mivavio.t_rank.model.Score;
import jp.co.mivavio.t_rank.model.TRBoard;
import jp.co.mivavio.t_rank.model.TRBoardNumber;
import jp.co.mivavio.t_rank.model.TRBoardTime;
import jp.co.mivavio.t_rank.view.AdWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RankingScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final String appId = Stand.newAppId();
    private final TRBoard high = new TRBoardNumber("high", "High", TRBoard.Order.HighToLow, "pt", 1);
    private final TRBoard low = new TRBoardTime("low", "Low", TRBoard.Order.LowToHigh, TRBoardTime.Type.Second);
    private Activity game;

    @Before
    public void setUp() {
        TRank.resetCache();
        TRank.onCreate(app, appId, "key", "ck", "cs", new TRBoard[] {high, low}, "invite", false, status -> { });
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private TRankActivity open(int status) {
        // A status of 0 means the activity was started, so its intent can be taken from the game's
        // shadow.
        assertEquals(0, status);
        Intent intent = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(TRankActivity.class, intent).setup().get();
    }

    /** The fragments shown in the ranking tab, the top one last. */
    private static List<Fragment> shown(TRankActivity activity) {
        List<Fragment> shown = new ArrayList<Fragment>();
        for (Fragment child : activity.getSupportFragmentManager().findFragmentByTag("tab1")
                .getChildFragmentManager().getFragments()) {
            // The manager's list can hold null entries and fragments that are no longer added;
            // only added ones count as shown.
            if (child != null && child.isAdded()) {
                shown.add(child);
            }
        }
        return shown;
    }

    private static Fragment top(TRankActivity activity) {
        List<Fragment> shown = shown(activity);
        // Relies on the manager listing fragments in the order they were added.
        return shown.get(shown.size() - 1);
    }

    private static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<View>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView gives a freshly inflated row for each position.
            rows.add(adapter.getView(i, null, list));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void boardListOpensARankingOfFormattedRowsWithTheUsersOwnInBlue() throws Exception {
        Stand.link(app, "trank_player");
        Stand.score(app, appId, "high", "1", 1001, 80);
        Stand.score(app, appId, "high", "1", 1000, 60);
        // 3723.45 seconds is 1 h 2 min 3.45 s; the user's 75.5 seconds is 1 min 15.5 s.
        Stand.score(app, appId, "low", "0", 1001, 3723.45);
        Stand.score(app, appId, "low", "0", 1000, 75.5);
        TRankActivity activity = open(TRank.presentRanking(game));
        Await.until("the board list", () -> top(activity) instanceof BoardListFragment);
        ListView boards = (ListView) top(activity).getView().findViewById(R.id.listView);
        assertEquals("High", text(boards.getAdapter().getView(0, null, boards), R.id.text));
        assertEquals("Low", text(boards.getAdapter().getView(1, null, boards), R.id.text));

        // Position 1 is the "Low" board, as the row check above shows.
        boards.performItemClick(null, 1, 1);
        Await.until("the ranking", () -> top(activity) instanceof RankingFragment);
        View screen = top(activity).getView();
        ListView list = (ListView) screen.findViewById(R.id.listView);
        Await.until("the rows", () -> list.getAdapter() != null);
        assertEquals("Low", text(screen, R.id.title));
        List<View> rows = rows(list);
        // Two rows, with the user first, since 75.5 beats 3723.45 on a low-to-high board.
        assertEquals(2, rows.size());
        View mine = rows.get(0);
        assertEquals("1", text(mine, R.id.rank));
        assertEquals("T-Rank Player", text(mine, R.id.name));
        assertEquals("@trank_player", text(mine, R.id.screenName));
        // On a Second board, 75.5 shows as 0:01:15 and the fraction is dropped.
        assertEquals("0:01:15", text(mine, R.id.score));
        // Only the user's own row gets tr_blue; other rows stay opaque black.
        assertEquals(app.getResources().getColor(R.color.tr_blue), ((TextView) mine.findViewById(R.id.screenName)).getCurrentTextColor());
        assertEquals("@friend01", text(rows.get(1), R.id.screenName));
        assertEquals("1:02:03", text(rows.get(1), R.id.score));
        assertEquals(0xFF000000, ((TextView) rows.get(1).findViewById(R.id.screenName)).getCurrentTextColor());
        ImageView icon = (ImageView) rows.get(1).findViewById(R.id.icon);
        // Icons load asynchronously from each row's URL, so the row starts without a bitmap.
        Await.until("the icon", () -> icon.getDrawable() instanceof BitmapDrawable);

        // the ad view and the impression
        View ad = ((FrameLayout) screen.findViewById(R.id.adContainer)).getChildAt(0);
        assertTrue(ad instanceof AdWebView);
        // The ad view loads the server's get_android_ad/ page.
        assertEquals(Stand.SERVER + "get_android_ad/", shadowOf((AdWebView) ad).getLastLoadedUrl());
        Await.until("the impression", () -> Stand.impressions(app, appId) == 1);

        // Back from a ranking returns to the board list; close finishes the activity.
        screen.findViewById(R.id.backButton).performClick();
        Await.until("the board list again", () -> top(activity) instanceof BoardListFragment);
        screen.findViewById(R.id.closeButton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backLeavesAPickedRankingForTheListAndTurningTheDeviceKeepsOneList() throws Exception {
        Stand.link(app, "trank_player");
        assertEquals(0, TRank.presentRanking(game));
        ActivityController<TRankActivity> controller =
            Robolectric.buildActivity(TRankActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        Await.until("the board list", () -> top(controller.get()) instanceof BoardListFragment);
        ((ListView) top(controller.get()).getView().findViewById(R.id.listView)).performItemClick(null, 0, 0);
        Await.until("the ranking", () -> top(controller.get()) instanceof RankingFragment);
        ListView ranking = (ListView) top(controller.get()).getView().findViewById(R.id.listView);
        Await.until("the rows", () -> ranking.getAdapter() != null);
        // With a ranking on top, back returns to the board list instead of finishing the activity.
        controller.get().onBackPressed();
        assertFalse(controller.get().isFinishing());
        assertTrue(top(controller.get()) instanceof BoardListFragment);

        // recreate destroys and rebuilds the activity; the restored state must not add a second
        // board list on top of the first.
        controller.recreate();
        Await.until("the board list again", () -> top(controller.get()) instanceof BoardListFragment);
        assertEquals(1, shown(controller.get()).size());
    }

    @Test
    public void theIconCacheDropsTheOldestBitmapsOnceItsBytesAreFull() {
        LruCache<String, Bitmap> cache = TRank.getMemoryCache();
        Bitmap icon = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        // Each 256x256 ARGB_8888 bitmap is 262,144 bytes. The loop puts one more than maxSize
        // divided by that many bytes, so the total passes maxSize and the first key is evicted, as
        // long as the cache measures entries in bytes.
        for (int i = 0; i <= cache.maxSize() / icon.getByteCount(); i++) {
            cache.put("icon" + i, icon);
        }
        assertNull(cache.get("icon0"));
    }

    @Test
    public void aGivenBoardOpensAtOnceWithNumbersAndNoTabBarWithoutInvite() throws Exception {
        Stand.link(app, "trank_player");
        Stand.score(app, appId, "high", "1", 1002, 95);
        // The board is chosen by id, and false leaves out the invite tab, so the tab bar is
        // hidden.
        TRankActivity activity = open(TRank.presentRanking(game, "high", false));
        assertEquals(View.GONE, activity.findViewById(android.R.id.tabs).getVisibility());
        Await.until("the ranking", () -> top(activity) instanceof RankingFragment);
        ListView list = (ListView) top(activity).getView().findViewById(R.id.listView);
        Await.until("the rows", () -> list.getAdapter() != null);
        // 95 with 1 digit after the point, followed by the board's unit.
        assertEquals("95.0pt", text(rows(list).get(0), R.id.score));
        assertEquals("Friend 02", text(rows(list).get(0), R.id.name));
    }

    @Test
    public void timesShowInTheFieldsThatTheBoardTypeGives() {
        // Minute shows h:mm, Second shows h:mm:ss, and HundredthOfSecond adds .hh. A negative time
        // puts the sign before the whole value, so -1.5 gives "-0:00:01.50".
        Object[][] cases = {
            {TRBoardTime.Type.Minute, 3723.45, "1:02"},
            {TRBoardTime.Type.Second, 3723.45, "1:02:03"},
            {TRBoardTime.Type.HundredthOfSecond, 3723.45, "1:02:03.45"},
            {TRBoardTime.Type.HundredthOfSecond, -1.5, "-0:00:01.50"},
        };
        for (Object[] c : cases) {
            Score score = new Score();
            score.setScore((Double) c[1]);
            score.setTimeType((TRBoardTime.Type) c[0]);
            score.setIcon("http://127.0.0.1:8089/img/1001.png");
            TRBoard board = new TRBoardTime("t", "T", TRBoard.Order.LowToHigh, (TRBoardTime.Type) c[0]);
            // The adapter is used alone, with no server and no parent view, to test formatting
            // only.
            View row = new RankingAdapter(game, List.of(score), board).getView(0, null, null);
            assertEquals(c[2], text(row, R.id.score));
        }
    }

    @Test
    public void noScoresShowTheEmptyLabel() throws Exception {
        Stand.link(app, "trank_player");
        // Opens board 0 directly; the server has no scores for it.
        TRankActivity activity = open(TRank.presentRanking(game, 0));
        Await.until("the ranking", () -> top(activity) instanceof RankingFragment);
        View screen = top(activity).getView();
        Await.until("the empty label", () -> screen.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        // Once the empty label shows, the progress view is gone.
        assertEquals(View.GONE, screen.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void aFailedFetchShowsTheToast() throws Exception {
        // Tokens the server rejects make the ranking fetch fail, which brings up the failure
        // toast.
        new Preferences(app).saveTwitterData("revoked", "revoked", Stand.PLAYER, "trank_player");
        open(TRank.presentRanking(game, 0));
        Await.until("the toast", () -> "通信に失敗しました".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(ShadowToast.getLatestToast());
    }
}
