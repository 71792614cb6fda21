/*
 * Runs the whole path from the game to the ranking screen in one Robolectric test. It launches the
 * game's launcher activity and prints its view tree, then posts two other players' scores through
 * THttpClient. The game then reports a score and opens the leaderboard, and the test completes the
 * Twitter sign-in by fetching the authorization page over HTTP and handing the callback URL to the
 * sign-in WebView's client. Finally it prints each row of the ranking list. The main looper is
 * paused while network work runs on other threads, so every hand-off waits in until, which idles
 * the looper between checks.
 */
package net.elsadex.MaxIraIra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.mivavio.t_rank.OAuthActivity;
import jp.co.mivavio.t_rank.R;
import jp.co.mivavio.t_rank.TRankActivity;
import jp.co.mivavio.t_rank_io.THttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: does the host's part. Robolectric starts the game as Android's launcher would; as
 * the engine, this reports a score and opens the leaderboard; as the player, it signs in on the
 * Twitter stand-in's page; then it prints the rows of the ranking screen. Two friends have played
 * too. Run with the stand-ins up: mvn test -Pstart
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        // The intent comes from the package manager, so the activity started is the one the
        // manifest marks as the launcher, just as a home screen would start it.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
            .getLaunchIntentForPackage("net.elsadex.MaxIraIra");
        // setup() runs create, start, resume and visible, so the decor view printed next is the
        // laid-out screen.
        Activity game = Robolectric.buildActivity(MaxIraIra.class, launch).setup().get();
        System.out.println("== " + game.getClass().getName() + " is on screen:");
        print(game.getWindow().getDecorView(), "  ");

        // These scores go straight to the ranking server before the game sends its own, so the
        // ranking has other players to order against the user.
        friendPlayed(1001, 1500);
        friendPlayed(1002, 800);
        System.out.println("== the engine reports 1234 and opens the leaderboard");
        MaxIraIra.rankingReportScoreTRank(1234f, "maxiraira_score");
        // The score report finishes off the main thread; the wait ends once the app's default
        // preferences file holds any entry. If nothing shows up, until returns quietly after its
        // last round.
        until(() -> !game.getSharedPreferences("net.elsadex.MaxIraIra_preferences", 0).getAll().isEmpty());
        // No Twitter user is linked yet, so this starts the sign-in activity, which the next step
        // reads from the game's shadow.
        MaxIraIra.leaderBoardTRank();

        // Robolectric does not start activities by itself; the intent the game fired is taken from
        // its shadow and built here.
        Intent signIn = shadowOf(game).getNextStartedActivity();
        OAuthActivity oauth = Robolectric.buildActivity(OAuthActivity.class, signIn).setup().get();
        // The sign-in WebView is taken to be the first child of the content frame.
        WebView page = (WebView) ((ViewGroup) oauth.findViewById(android.R.id.content)).getChildAt(0);
        // The page URL is loaded only after asynchronous work, so the test waits until the shadow
        // has recorded one.
        until(() -> shadowOf(page).getLastLoadedUrl() != null);
        System.out.println("== the player signs in as @trank_player on " + shadowOf(page).getLastLoadedUrl());
        // A browser would follow the redirect itself. Here the callback URL returned by follow is
        // passed to the WebViewClient as if the page had navigated there. The wait after it ends
        // when that handling finishes the sign-in activity.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, follow(shadowOf(page).getLastLoadedUrl(), "trank_player"));
        until(oauth::isFinishing);

        // When it finishes, the sign-in activity starts the ranking screen; that intent is taken
        // from its shadow.
        TRankActivity ranking = Robolectric.buildActivity(TRankActivity.class, shadowOf(oauth).getNextStartedActivity()).setup().get();
        // The ranking list lives in the child fragment manager of the fragment tagged "tab1"; the
        // first fragment there is the one whose list is read.
        List<Fragment> shown = ranking.getSupportFragmentManager().findFragmentByTag("tab1").getChildFragmentManager().getFragments();
        ListView list = (ListView) shown.get(0).getView().findViewById(R.id.listView);
        // The adapter is set only once the ranking has been fetched, so a null adapter means the
        // data is not there yet.
        until(() -> list.getAdapter() != null);
        System.out.println("== the ranking screen:");
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row for each position, so
            // printing recycles no rows.
            View row = rows.getView(i, null, list);
            System.out.println("  " + text(row, R.id.rank) + ". " + text(row, R.id.name) + " "
                + text(row, R.id.screenName) + "  " + text(row, R.id.score));
        }
    }

    /** Another player's score on the ranking server. */
    private static void friendPlayed(long userId, double score) throws Exception {
        // These fields mirror what the score endpoint takes; order "1" is what the tests send for
        // a board ranked high to low.
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_id", "maxiraira");
        params.put("board_id", "maxiraira_score");
        params.put("order", "1");
        params.put("user_id", String.valueOf(userId));
        params.put("score", String.valueOf(score));
        // getString throws IOException on any answer outside 2xx, so if the server is down the run
        // stops here.
        new THttpClient(RuntimeEnvironment.getApplication())
            .getString(THttpClient.Method.POST, "https://api.api-host.example/send_score/", params);
    }

    /** As the browser: opens the authorization page and follows the user's link to the callback. */
    private static String follow(String authorizationUrl, String screenName) throws Exception {
        String html;
        // Reads the whole authorization page as UTF-8 text.
        try (InputStream in = new URL(authorizationUrl).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Captures the href of the anchor whose text is "@" followed by the screen name. The name
        // is used as regex text as it stands, so it must hold no regex metacharacters.
        Matcher link = Pattern.compile("href=\"([^\"]+)\">@" + screenName + "<").matcher(html);
        link.find();
        // The href comes HTML-escaped, so &amp; is turned back into & before the link is
        // requested.
        HttpURLConnection approval = (HttpURLConnection) new URL(link.group(1).replace("&amp;", "&")).openConnection();
        // Redirects are not followed, so the callback URL can be read from the Location header
        // instead of being fetched.
        approval.setInstanceFollowRedirects(false);
        // Sends the request; only the status line and headers are used, never the body.
        approval.getResponseCode();
        return approval.getHeaderField("Location");
    }

    /**
     * Polls at most 1000 rounds, idling the paused main looper and then sleeping 20 ms, which is
     * about 20 seconds in all. A condition that is already true returns before any idling. When
     * the rounds run out it returns without failing, and the next step fails on its own.
     */
    private static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Prints visible views only, each level indented two more spaces. An invisible or gone group
     * hides its whole subtree, and a TextView also shows its text in quotes.
     */
    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
