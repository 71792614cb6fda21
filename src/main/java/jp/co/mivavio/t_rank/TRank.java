/*
 * Holds the library's settings and state in static fields that onCreate fills, and serves as the
 * entry point for opening screens, sending scores and reading cached rankings. onCreate checks its
 * arguments, stores them, builds the bitmap cache and loads the saved invite status. When a
 * Twitter user id is stored, it then resends pending scores and fetches rankings for each board.
 * Each screen-opening method reads the stored user id, with -1 meaning not linked. An unlinked
 * user goes to OAuthActivity with a follow-up target; a linked user goes straight to
 * TRankActivity. Most other members need onCreate to have run first, since the fields stay null or
 * default until then.
 */
package jp.co.mivavio.t_rank;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import jp.co.mivavio.t_rank.model.Score;
import jp.co.mivavio.t_rank.model.TRBoard;

public class TRank {
    /**
     * Tracks whether the user has been invited; Unknown serves both as the start value and as the
     * fallback for unrecognised text.
     */
    public static enum InvitedStatus {
        Unknown, Invited, NotInvited;

        /**
         * Matches the exact constant name, so "invited" in lower case gives Unknown. A null
         * strEnum throws NullPointerException on the first equals call.
         */
        public static InvitedStatus getEnum(String strEnum) {
            InvitedStatus enumStatus = Unknown;
            for (InvitedStatus status : InvitedStatus.values()) {
                if (strEnum.equals(status.name())) {
                    enumStatus = status;
                    break;
                }
            }
            return enumStatus;
        }
    }

    public static interface AsyncResponseCallback {
        public abstract void onResult(boolean success, Throwable error);
    }

    public static interface InvitedStatusChangedCallback {
        public abstract void onChanged(InvitedStatus status);
    }

    /**
     * The static fields below are shared by every caller and stay null, false or Unknown until
     * onCreate assigns them.
     */
    private static String mAppId;
    private static String mApiKey;
    private static String mTwitterKey;
    private static String mTwitterSecret;
    private static TRBoard[] mBoards;
    private static String mInviteMessage;
    private static InvitedStatusChangedCallback mCallback;
    /**
     * Starts as Unknown and is overwritten from preferences in onCreate, then changed only through
     * setInvitedStatus.
     */
    private static InvitedStatus mInvitedStatus = InvitedStatus.Unknown;
    private static boolean mTestMode;
    private static LruCache<String, Bitmap> mMemoryCache;

    public static void onCreate(Application app, String applicationId,
            String appApiKey, String consumerKey, String consumerSecret,
            TRBoard[] boards,
            String inviteMessage, boolean testMode,
            InvitedStatusChangedCallback callback) {

        Log.d("TRank", "onCreate");

        // All checks run before any field is assigned, so a throw leaves earlier static state as
        // it was.
        if (TextUtils.isEmpty(applicationId)) {
            throw new RuntimeException("アプリIDが空文字またはnullです");
        }
        if (TextUtils.isEmpty(appApiKey)) {
            throw new RuntimeException("APP Keyが空文字またはnullです");
        }
        if (TextUtils.isEmpty(consumerKey)) {
            throw new RuntimeException("TwitterのConsumer Keyが空文字またはnullです");
        }
        if (TextUtils.isEmpty(consumerSecret)) {
            throw new RuntimeException("TwitterのConsumer Secretが空文字またはnullです");
        }
        // At least one board is needed; an empty array throws. A null array throws
        // NullPointerException here.
        if (boards.length < 1) {
            throw new RuntimeException("スコアボードは1つ以上必要です");
        }
        if (boards.length > 5) {
            throw new RuntimeException("スコアボードは5つまでしか登録できません");
        }

        mAppId = applicationId;
        mApiKey = appApiKey;
        mTwitterKey = consumerKey;
        mTwitterSecret = consumerSecret;
        mBoards = boards;
        mInviteMessage = inviteMessage;
        mTestMode = testMode;
        mCallback = callback;

        // The cache is built before the early return below, so getMemoryCache is non-null after
        // onCreate even for an unlinked user.
        initMemoryCache(app);

        // ステータス読み込み
        Preferences pref = new Preferences(app);
        mInvitedStatus = pref.loadInvitedStatus();
        long id = pref.loadTwitterUserId();
        // With no linked account there is no one to send or fetch scores for, so startup stops
        // here.
        if (id == -1) {
            return;
        }
        for (int i = 0, max = mBoards.length; i < max; i++) {
            double lastScore = pref.loadScore(boards[i].getBoardId());
            try {
                // Double.MIN_VALUE is treated here as having no stored score for the board, so the
                // resend is skipped for it.
                if (lastScore != Double.MIN_VALUE) {
                    ScoreManager.sendScoreIfNotSent(app, mBoards[i]);
                }
                // The ranking is fetched for every board whether or not a score was resent; the
                // callback only logs the outcome.
                ScoreManager.getScoreAsync(app, i, new AsyncResponseCallback() {
                    @Override
                    public void onResult(boolean success, Throwable error) {
                        if (success) {
                            Log.d("TRank", "got ranking");
                        }
                        else {
                            Log.d("TRank", "fail to got ranking");
                        }
                    }
                });
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void initMemoryCache(Application app) {
        ActivityManager am = (ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE);
        int memClass = am.getMemoryClass();
        // Uses one eighth of the per-app heap limit, counted in bytes. For example, a memClass of
        // 64 MB gives 1024*1024*64/8 = 8,388,608. Each entry counts its bitmap's bytes.
        final int cacheSize = 1024 * 1024 * memClass / 8;
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    public static boolean isTestMode() {
        return mTestMode;
    }

    public static String getAppId() {
        return mAppId;
    }

    public static String getApiKey() {
        return mApiKey;
    }

    public static TRBoard[] getBoards() {
        return mBoards;
    }

    /**
     * Linear search that returns the index of the first board whose id equals boardId, or -1 when
     * none matches. Public overloads taking a board id use the -1 to fall back or bail out.
     */
    private static int getBoardPosition(String boardId) {
        TRBoard[] boards = TRank.getBoards();
        for (int i = 0; i < boards.length; i++) {
            TRBoard board = boards[i];
            if (board.getBoardId().equals(boardId)) {
                return i;
            }
        }
        return -1;
    }

    public static String getInviteMessage() {
        return mInviteMessage;
    }

    /**
     * No range check: an index outside 0 to length-1 throws ArrayIndexOutOfBoundsException, and
     * calling before onCreate throws NullPointerException.
     */
    public static TRBoard getBoard(int boardPosition) {
        return mBoards[boardPosition];
    }

    public static LruCache<String, Bitmap> getMemoryCache() {
        return mMemoryCache;
    }

    /**
     * Does nothing when an account is already linked. Unlike presentRanking, no follow-up screen
     * is passed to OAuthActivity.
     */
    public static void twitterAuthorization(Context ctx) {
        Preferences pref = new Preferences(ctx);
        long userId = pref.loadTwitterUserId();
        if (userId == -1) {
            // 未連携
            Intent intent = new Intent(ctx, OAuthActivity.class);
            intent.putExtra(OAuthActivity.CONSUMER_KEY, mTwitterKey);
            intent.putExtra(OAuthActivity.CONSUMER_SECRET, mTwitterSecret);
            ctx.startActivity(intent);
        }
    }

    public static boolean twitterAuthorized(Context ctx) {
        Preferences pref = new Preferences(ctx);
        long userId = pref.loadTwitterUserId();
        return (userId != -1);
    }

    /**
     * Defaults to showing the invite tab.
     */
    public static int presentRanking(Context ctx) {
        boolean withInvite = true;
        return presentRanking(ctx, withInvite);
    }

    /**
     * Returns 3 when the user must authorize first. In that case OAuthActivity gets
     * NextActivity.RANKING so the ranking can follow. Returns 0 when the ranking screen opens
     * directly.
     */
    public static int presentRanking(Context ctx, boolean withInvite) {
        int status;
        Preferences pref = new Preferences(ctx);
        long userId = pref.loadTwitterUserId();
        if (userId == -1) {
            // 未連携
            Intent intent = new Intent(ctx, OAuthActivity.class);
            intent.putExtra(OAuthActivity.CONSUMER_KEY, mTwitterKey);
            intent.putExtra(OAuthActivity.CONSUMER_SECRET, mTwitterSecret);
            intent.putExtra(OAuthActivity.NEXT_ACTIVITY, OAuthActivity.NextActivity.RANKING);
            intent.putExtra(OAuthActivity.WITH_INVITE, withInvite);
            ctx.startActivity(intent);
            status = 3;
        }
        else {
            // 連携済み
            Intent intent = new Intent(ctx, TRankActivity.class);
            intent.putExtra(TRankActivity.WITH_INVITE, withInvite);
            ctx.startActivity(intent);
            status = 0;
        }
        return status;
    }

    /**
     * An unknown board id does not fail; it falls back to the ranking screen with no board
     * position chosen.
     */
    public static int presentRanking(Context ctx, String boardId) {
        int boardPosition = getBoardPosition(boardId);
        if (boardPosition < 0) {
            return presentRanking(ctx);
        }
        else {
            return presentRanking(ctx, boardPosition);
        }
    }

    public static int presentRanking(Context ctx, int boardPosition) {
        boolean withInvite = true;
        return presentRanking(ctx, boardPosition, withInvite);
    }

    public static int presentRanking(Context ctx, String boardId, boolean withInvite) {
        int boardPosition = getBoardPosition(boardId);
        if (boardPosition < 0) {
            return presentRanking(ctx, withInvite);
        }
        else {
            return presentRanking(ctx, boardPosition, withInvite);
        }
    }

    /**
     * The board position is passed on without a range check; TRankActivity hands it to
     * BoardParentFragment as is.
     */
    public static int presentRanking(Context ctx, int boardPosition, boolean withInvite) {
        int status;
        Preferences pref = new Preferences(ctx);
        long userId = pref.loadTwitterUserId();
        if (userId == -1) {
            // 未連携
            Intent intent = new Intent(ctx, OAuthActivity.class);
            intent.putExtra(OAuthActivity.CONSUMER_KEY, mTwitterKey);
            intent.putExtra(OAuthActivity.CONSUMER_SECRET, mTwitterSecret);
            intent.putExtra(OAuthActivity.NEXT_ACTIVITY, OAuthActivity.NextActivity.RANKING);
            intent.putExtra(OAuthActivity.BOARD_POSITION, boardPosition);
            intent.putExtra(OAuthActivity.WITH_INVITE, withInvite);
            ctx.startActivity(intent);
            status = 3;
        }
        else {
            // 連携済み
            Intent intent = new Intent(ctx, TRankActivity.class);
            intent.putExtra(TRankActivity.BOARD_POSITION, boardPosition);
            intent.putExtra(TRankActivity.WITH_INVITE, withInvite);
            ctx.startActivity(intent);
            status = 0;
        }
        return status;
    }

    /**
     * Returns 3 and sends NextActivity.INVITE when unlinked. Returns 0 and opens the activity on
     * its invite tab when linked.
     */
    public static int presentInvite(Context ctx) {
        int status;
        Preferences pref = new Preferences(ctx);
        long userId = pref.loadTwitterUserId();
        if (userId == -1) {
            status = 3;
            // 未連携
            Intent intent = new Intent(ctx, OAuthActivity.class);
            intent.putExtra(OAuthActivity.CONSUMER_KEY, mTwitterKey);
            intent.putExtra(OAuthActivity.CONSUMER_SECRET, mTwitterSecret);
            intent.putExtra(OAuthActivity.NEXT_ACTIVITY, OAuthActivity.NextActivity.INVITE);
            ctx.startActivity(intent);
        }
        else {
            // 連携済み
            status = 0;
            Intent intent = new Intent(ctx, TRankActivity.class);
            intent.putExtra(TRankActivity.INVITE, true);
            ctx.startActivity(intent);
        }
        return status;
    }

    /**
     * Null is ignored. The callback fires only on an actual change and before the field is
     * updated. If onCreate received a null callback, only the field is updated.
     */
    static void setInvitedStatus(InvitedStatus invitedStatus) {
        if (invitedStatus == null) {
            return;
        }

        if (mInvitedStatus != invitedStatus && mCallback != null) {

            mCallback.onChanged(invitedStatus);
        }
        mInvitedStatus = invitedStatus;
    }

    public static InvitedStatus getInvitedStatus() {
        return mInvitedStatus;
    }

    public static String getConsumerKey() {
        return mTwitterKey;
    }

    public static String getConsumerSecret() {
        return mTwitterSecret;
    }

    /**
     * Fire-and-forget form: passes a null callback to the async method.
     */
    public static void sendScore(Context ctx, double score, int boardPosition) {
        sendScoreAsync(ctx, score, boardPosition, null);
    }

    public static void sendScore(Context ctx, double score, String boardId) {
        sendScoreAsync(ctx, score, boardId, null);
    }

    public static void sendScoreAsync(Context ctx, double score, int boardPosition,
            AsyncResponseCallback callback) {
        ScoreManager.sendScoreAsync(ctx, score, boardPosition, callback);
    }

    /**
     * An unknown board id only logs and returns, so the callback is never called in that case.
     */
    public static void sendScoreAsync(Context ctx, double score, String boardId,
            AsyncResponseCallback callback) {

        int boardPosition = getBoardPosition(boardId);
        if (boardPosition < 0) {
            Log.d("T-Rank", "invalid board id");
            return;
        }

        ScoreManager.sendScoreAsync(ctx, score, boardPosition, callback);
    }

    /**
     * Returns null when the board has no cached ranking. Otherwise it looks for the entry equal to
     * a Score holding only the stored user id, as judged by Score.equals, and cuts the list after
     * it. For example, a match at index 4 returns the first 5 entries; with no match the whole
     * list is returned.
     */
    public static List<Score> getScore(Context ctx, int boardPosition) {
        List<Score> list = ScoreApi.getCache(mBoards[boardPosition]);
        if (list == null) {
            return null;
        }

        Score score = new Score();
        score.setUserId(new Preferences(ctx).loadTwitterUserId());
        int pos = list.indexOf(score);
        if (pos >= 0) {
            list = list.subList(0, pos + 1);
        }

        return list;
    }

    /**
     * Same as the position overload, but an unknown board id logs and returns null before the
     * cache is read.
     */
    public static List<Score> getScore(Context ctx, String boardId) {
        int boardPosition = getBoardPosition(boardId);
        if (boardPosition < 0) {
            Log.d("T-Rank", "invalid board id");
            return null;
        }

        List<Score> list = ScoreApi.getCache(mBoards[boardPosition]);
        if (list == null) {
            return null;
        }

        Score score = new Score();
        score.setUserId(new Preferences(ctx).loadTwitterUserId());
        int pos = list.indexOf(score);
        if (pos >= 0) {
            list = list.subList(0, pos + 1);
        }

        return list;
    }

    /**
     * Clears the three API-level caches only; the bitmap cache, the stored preferences and the
     * invite status are left untouched.
     */
    public static void resetCache() {
        BaseApi.resetFriendIds();
        InviteApi.resetCache();
        ScoreApi.resetCache();
    }
}
