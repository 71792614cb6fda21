/*
 * Exercises the MaxIraIra activity and the static calls its game engine makes, under Robolectric.
 * It covers the news dialog shown at launch, the lifecycle calls forwarded to the advertising
 * layer, score reports and the leaderboard through TRank, and the intents started for sharing, the
 * store, other apps and web pages. Most calls are followed by one started() read, which keeps the
 * queue of started intents in step with the calls.
 */
package net.elsadex.MaxIraIra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Process;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.mivavio.t_rank.Await;
import jp.co.mivavio.t_rank.OAuthActivity;
import jp.co.mivavio.t_rank.Stand;
import jp.co.mivavio.t_rank.TRank;
import jp.co.mivavio.t_rank.TRankActivity;
import jp.co.mivavio.t_rank.model.TRBoard;

import net.elsadex.Advertising.CheckRecomJson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class MaxIraIraTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void noRecommendation() {
        // CheckRecomJson.set holds the recommendation statically, and a test switches the default
        // locale to Japanese, so both would carry into later tests without this reset.
        CheckRecomJson.set(null, null, null);
        Locale.setDefault(Locale.US);
    }

    private MaxIraIra launch() {
        // setup() runs the activity through create, start and resume, so each call counts as one
        // app launch.
        return Robolectric.buildActivity(MaxIraIra.class).setup().get();
    }

    private Intent started(MaxIraIra game) {
        // Takes the oldest started intent not yet read, or null when there is none.
        return shadowOf(game).getNextStartedActivity();
    }

    @Test
    public void startSetsUpAdsAndMusicAndShowsTheNewsFromTheSecondOnlineLaunch() {
        MaxIraIra game = launch();
        ViewGroup frame = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(frame.getChildAt(0) instanceof LinearLayout);
        assertEquals(AudioManager.STREAM_MUSIC, game.getVolumeControlStream());
        assertEquals(1, game.getSharedPreferences("NewsPopUp", Context.MODE_PRIVATE).getInt("LaunchCount", 0));

        // The recommendation is set only after the first launch, so the second launch, with
        // LaunchCount already 1, is the first one that can show it.
        CheckRecomJson.set("Puzzle is out", "market://details?id=com.example.puzzle", "com.example.puzzle");
        assertNull("the first launch only counts", ShadowAlertDialog.getLatestAlertDialog());
        game = launch();
        AlertDialog news = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Hot News!", shadowOf(news).getTitle().toString());
        news.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets anything the click posted run before the started intent is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent view = started(game);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("market://details?id=com.example.puzzle"), view.getData());

        Locale.setDefault(Locale.JAPAN);
        // With the Japanese default locale, the dialog title switches to the Japanese one.
        CheckRecomJson.set("新作「Puzzle」が出ました", "market://details?id=com.example.puzzle", "com.example.puzzle");
        launch();
        assertEquals("お知らせ", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // an installed app is not recommended, and offline nothing is shown
        ShadowAlertDialog.reset();
        PackageInfo puzzle = new PackageInfo();
        puzzle.packageName = "com.example.puzzle";
        // An installed package that matches the recommended one suppresses the dialog; once it is
        // removed, a null active network suppresses it too.
        shadowOf(app.getPackageManager()).installPackage(puzzle);
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(app.getPackageManager()).deletePackage("com.example.puzzle");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void lifecycleAndBackReachTheAdLayerAndDestroyEndsTheProcess() {
        ActivityController<MaxIraIra> controller = Robolectric.buildActivity(MaxIraIra.class).setup();
        // Back arrives through onKeyUp, which shows up in the log as doOnBackPressed().
        controller.get().onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The rotation must not kill the process or add log entries, and the log holds exactly the
        // seven calls below in this order.
        controller.configurationChange(landscape);
        assertFalse("turning the device keeps the game", ShadowProcess.wasKilled(Process.myPid()));
        controller.pause().stop().destroy();
        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoodiaAdvertising")) {
            calls.add(item.msg);
        }
        assertEquals(List.of("doOnCreate()", "doOnStart()", "doOnResume()", "doOnBackPressed()",
            "doOnPause()", "doOnStop()", "doOnDestroy()"), calls);
        // Destroying the activity kills its own process, as ShadowProcess records.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void scoresAndTheLeaderboardGoThroughTRankStartedOnce() throws Exception {
        MaxIraIra game = launch();
        // The first score report starts TRank by itself, with app id maxiraira and one HighToLow
        // board.
        MaxIraIra.rankingReportScoreTRank(120f, "ignored");
        assertEquals("maxiraira", TRank.getAppId());
        TRBoard[] boards = TRank.getBoards();
        assertEquals(1, boards.length);
        assertEquals(TRBoard.Order.HighToLow, boards[0].getOrder());
        // Unlinked, 120 is only kept in the default shared preferences, whose dump contains 120.0
        // followed by a comma.
        Await.until("the kept score", () -> app.getSharedPreferences(app.getPackageName() + "_preferences", 0)
            .getAll().toString().contains("120.0,"));

        MaxIraIra.leaderBoardTRank();
        // The same array instance shows that leaderBoardTRank did not run onCreate again.
        assertTrue("started once", boards == TRank.getBoards());
        Intent signIn = started(game);
        // Unlinked, the leaderboard opens OAuthActivity with NEXT_ACTIVITY set to 1 and the game's
        // consumer key as extras.
        assertEquals(OAuthActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals(1, signIn.getIntExtra(OAuthActivity.NEXT_ACTIVITY, 0));
        assertEquals("maxiraira-consumer-key", signIn.getStringExtra(OAuthActivity.CONSUMER_KEY));

        // Linking friend10 saves user id 1010, and 150 must then appear under that id on the
        // maxiraira_score board.
        Stand.link(app, "friend10");
        MaxIraIra.rankingReportScoreTRank(150f, "ignored");
        Await.until("the sent score", () -> Double.valueOf(150).equals(
            Stand.serverScores(app, "maxiraira", "maxiraira_score", "1010").get(1010L)));
        MaxIraIra.leaderBoardTRank();
        // With a saved token, the leaderboard opens TRankActivity directly.
        assertEquals(TRankActivity.class.getName(), started(game).getComponent().getClassName());
    }

    @Test
    public void enginesSharingStoreAndPageCallsStartTheirIntents() throws Exception {
        MaxIraIra game = launch();
        MaxIraIra.launchWebView("http://example.com/news");
        assertEquals(Uri.parse("http://example.com/news"), started(game).getData());

        MaxIraIra.launchTwitterWithMessage("hello");
        // The share goes out wrapped: the started intent carries the ACTION_SEND intent in
        // EXTRA_INTENT.
        Intent share = started(game).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("hello", share.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(share.hasExtra(Intent.EXTRA_STREAM));
        // The score 345 goes into the text, and the image name is resolved under the app's files
        // directory as the stream.
        MaxIraIra.launchTwitter(345, 0, "shot.png");
        share = started(game).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("345"));
        assertEquals(Uri.fromFile(new java.io.File(game.getFilesDir(), "shot.png")), share.getParcelableExtra(Intent.EXTRA_STREAM));

        Uri store = Uri.parse("market://details?id=net.elsadex.MaxIraIra");
        MaxIraIra.showReview();
        assertEquals(store, started(game).getData());
        // showReviewPopup is called off the main thread; joining the thread and then idling the
        // main looper lets the dialog appear before its button is clicked.
        Thread engine = new Thread(MaxIraIra::showReviewPopup);
        engine.start();
        engine.join();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(store, started(game).getData());

        assertTrue(MaxIraIra.isIntalledApplication("net.elsadex.MaxIraIra"));
        assertFalse(MaxIraIra.isIntalledApplication("com.example.none"));
        MaxIraIra.launchInstalledApplication("net.elsadex.MaxIraIra");
        assertNull("the game does not launch itself", started(game));
        ComponentName other = new ComponentName("com.example.other", "com.example.other.Main");
        // Registering a MAIN/LAUNCHER activity for another package gives
        // launchInstalledApplication a component to start.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(other);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(other, launcher);
        MaxIraIra.launchInstalledApplication("com.example.other");
        assertEquals(other, started(game).getComponent());

        MaxIraIra.launchAppStore("market://details?id=com.example.other");
        assertEquals(Uri.parse("market://details?id=com.example.other"), started(game).getData());
        MaxIraIra.launchYoutube("abc123");
        // launchYoutube builds the watch URL from the video id.
        assertEquals(Uri.parse("http://www.youtube.com/watch?v=abc123"), started(game).getData());
        MaxIraIra.launchForm("https://forms.example/", "MaxIraIra", "1.0");
        // launchForm joins the base URL, app name and version with slashes.
        assertEquals(Uri.parse("https://forms.example/MaxIraIra/1.0"), started(game).getData());
    }
}
