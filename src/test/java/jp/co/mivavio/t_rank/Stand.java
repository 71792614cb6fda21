package jp.co.mivavio.t_rank;

import android.content.Context;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.mivavio.t_rank.model.GetScoreResponse;
import jp.co.mivavio.t_rank_io.THttpClient;

import org.json.JSONObject;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/** The parts that a person and the other users play against the stand-ins. */
public final class Stand {
    /**
     * User id of the screen name "trank_player". The sign-in and score tests compare against it.
     */
    public static final long PLAYER = 1000;
    static final String SERVER = "https://api.api-host.example/";

    private Stand() {
    }

    /** An app id that no other test has used, so that the ranking server's data start empty. */
    public static String newAppId() {
        return "app-" + UUID.randomUUID();
    }

    /** The user's part on the authorization page: follows the user's link; gives the callback URL. */
    public static String approve(String authorizationUrl, String screenName) throws Exception {
        String page;
        try (InputStream in = new URL(authorizationUrl).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The screen name goes into the pattern unquoted, so it must hold no regex metacharacters.
        Matcher link = Pattern.compile("href=\"([^\"]+)\">@" + screenName + "<").matcher(page);
        if (!link.find()) {
            throw new AssertionError("no link for @" + screenName + " on " + page);
        }
        // The page escapes "&" as "&amp;" inside the href, so it is unescaped before the link is
        // requested.
        HttpURLConnection approval = (HttpURLConnection) new URL(link.group(1).replace("&amp;", "&")).openConnection();
        // Redirects stay off so the callback URL is read from Location instead of being followed.
        approval.setInstanceFollowRedirects(false);
        // This call sends the request. Its headers can only be read after it returns.
        approval.getResponseCode();
        return approval.getHeaderField("Location");
    }

    /** Signs the screen name in on the Twitter stand-in and saves the token as OAuthActivity does. */
    public static void link(Context ctx, String screenName) throws Exception {
        Twitter twitter = new TwitterFactory().getInstance();
        twitter.setOAuthConsumer("ck", "cs");
        RequestToken requestToken = twitter.getOAuthRequestToken("trank://twitter");
        String callback = approve(requestToken.getAuthorizationURL(), screenName);
        // Everything up to "oauth_verifier=" is dropped, so the verifier has to be the last query
        // parameter.
        String verifier = callback.replaceAll(".*oauth_verifier=", "");
        AccessToken token = twitter.getOAuthAccessToken(requestToken, verifier);
        new Preferences(ctx).saveTwitterData(token.getToken(), token.getTokenSecret(), token.getUserId(), token.getScreenName());
    }

    /** Another user's request to the ranking server. */
    public static String post(Context ctx, String path, String... keyValues) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        // Arguments alternate key and value. An odd count throws on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return new THttpClient(ctx).getString(THttpClient.Method.POST, SERVER + path, params);
    }

    /** Another user's score on the board, sent to the ranking server. */
    public static void score(Context ctx, String appId, String boardId, String order, long user, double score) throws Exception {
        post(ctx, "send_score/", "app_id", appId, "board_id", boardId, "order", order,
            "user_id", String.valueOf(user), "score", String.valueOf(score), "hash", "h");
    }

    /** An invite that one user sent another, as the ranking server records it. */
    public static void invite(Context ctx, String appId, long from, String fromName, long to, String toName) throws Exception {
        post(ctx, "send_invite/", "app_id", appId, "user_id", String.valueOf(from), "invite", String.valueOf(to),
            "screen_name", fromName, "invite_screen_name", toName);
    }

    /** How many impressions the ranking server has counted for the app. */
    public static int impressions(Context ctx, String appId) throws Exception {
        String answer = new THttpClient(ctx).getString(THttpClient.Method.GET, SERVER + "impression/?app_id=" + appId, null);
        return new JSONObject(answer).getJSONObject("data").getInt("count");
    }

    /** The scores that the ranking server holds for these users on the board. */
    public static Map<Long, Double> serverScores(Context ctx, String appId, String boardId, String userIds) throws Exception {
        return new GetScoreResponse(new JSONObject(post(ctx, "get_score/", "app_id", appId, "board_id", boardId, "user_id", userIds))).getScoreMap();
    }
}
