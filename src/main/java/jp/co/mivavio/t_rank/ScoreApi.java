/*
 * Builds friend leaderboards and submits scores for a board. getScore asks the server for the
 * scores of the user's friends and the user, turns those ids into profiles with twitter4j
 * lookupUsers, and merges in the score saved on the device through createScore. It then sorts the
 * list by the board's order and keeps it in a static per-board cache. sendScore posts one score
 * with an MD5 hash from createDigest. Every instance shares the cache, and getCache reads it
 * without a network call.
 */
package jp.co.mivavio.t_rank;

import android.content.Context;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.co.mivavio.t_rank.model.GetScoreResponse;
import jp.co.mivavio.t_rank.model.Score;
import jp.co.mivavio.t_rank.model.TRBoard;
import jp.co.mivavio.t_rank.model.TRBoardNumber;
import jp.co.mivavio.t_rank.model.TRBoardTime;
import jp.co.mivavio.t_rank.util.TLog;
import jp.co.mivavio.t_rank_io.THttpClient;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.ResponseList;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.User;

/**
 * サーバと通信してランキング取得・スコア送信を行うクラス
 *
 */
class ScoreApi extends BaseApi {

    /**
     * Maps a board id to its last fetched list. It is static, so every ScoreApi instance and
     * getCache share it, and later reads change and re-sort the stored list in place.
     */
    private static Map<String, ScoreList> mCache = Collections.synchronizedMap(new HashMap<String, ScoreList>());
    /**
     * Maximum age in milliseconds of a cached list before getScore fetches again; it is compared
     * with the list's getTime.
     */
    private static int kScoreUpdateInterval;


    /**
     * Replaces the map rather than clearing it, so a list a caller already holds is left as it
     * was.
     */
    static void resetCache() {
        mCache = Collections.synchronizedMap(new HashMap<String, ScoreList>());
    }

    /**
     * Sorts the cached list in place by the board's order and returns that same list, or null when
     * the board was never fetched.
     */
    static List<Score> getCache(TRBoard tBoard) {
        ScoreList scoreList = mCache.get(tBoard.getBoardId());
        if (scoreList != null && scoreList.scores != null) {
            sort(tBoard, scoreList.scores);
            return scoreList.scores;
        }
        return null;
    }


    public ScoreApi(Context ctx) {
        super(ctx);
    }

    public List<Score> getScore(TRBoard board) throws ClientProtocolException, IOException, JSONException, TwitterException {

        Preferences preferences = new Preferences(mCtx);
        String boardId = board.getBoardId();
        ScoreList scoreList = mCache.get(boardId);
        List<Score> scores = null;

        // Fast path: a cached list younger than kScoreUpdateInterval is reused, and only the
        // user's own entry is refreshed from the score saved on the device.
        if (scoreList != null &&
                (System.currentTimeMillis() - scoreList.getTime < kScoreUpdateInterval)) {
            double localScore = preferences.loadScore(boardId);
            Score score = new Score();
            score.setUserId(new Preferences(mCtx).loadTwitterUserId());
            // The probe Score carries only the user id, so the match depends on how Score.equals
            // compares entries.
            int index = scoreList.scores.indexOf(score);
            if (index >= 0) {// APIでキャッシュしたものと自分の最新スコアを比較
                score = scoreList.scores.get(index);
                // The local score replaces the cached one only if it is better for the board order
                // and is not the Double.MIN_VALUE marker for no saved score; with HighToLow,
                // cached 80 and local 95 gives 95.
                if ((board.getOrder() == TRBoard.Order.LowToHigh && localScore < score.getScore() ||
                    (board.getOrder() == TRBoard.Order.HighToLow && localScore > score.getScore())) &&
                        localScore != Double.MIN_VALUE) {
                    score.setScore(localScore);
                }
            } else {// リスト内になかったら一応追加
                long userId = new Preferences(mCtx).loadTwitterUserId();
                // Passing Double.MIN_VALUE as the server score makes createScore use the saved
                // local score, or return null and add nothing when none is saved.
                for (User tUser : getTwitter().lookupUsers(new long[]{userId})) {
                    score = createScore(tUser, board, userId,
                            preferences.loadScore(boardId), Double.MIN_VALUE);
                    if (score != null) {
                        scoreList.scores.add(score);
                    }
                }
            }
            sort(board, scoreList.scores);

            scores = scoreList.scores;
        } else {

            Twitter tw = getTwitter();

            // スコアを取得
            scoreList = new ScoreList();

            scoreList.scores = new ArrayList<Score>();
            // Slow path: the friend ids and the user's own id go to the server, which answers with
            // a map from user id to score.
            HashSet<Long> friendIds = getFriendIds();
            GetScoreResponse response = getScoreFromServer(friendIds, boardId);
            // scoremapからScoreリストを作成
            Map<Long, Double> scoreMap = response.getScoreMap();

            Long userId = new Preferences(mCtx).loadTwitterUserId();
            // getUserIds always adds the user's own id, so the user is looked up even without a
            // server score.
            long[] ids = getUserIds(scoreMap, userId);

            if (ids.length != 0) {
                ResponseList<User> tUsers = tw.lookupUsers(ids);
                double localScore = preferences.loadScore(boardId);
                Score score;
                double tmpScore;
                for (User tUser : tUsers) {
                    // Only the user's own id can be missing from scoreMap here; it gets the
                    // Double.MIN_VALUE marker so createScore falls back to the local score.
                    if (scoreMap.containsKey(tUser.getId())) {
                        tmpScore = scoreMap.get(tUser.getId());
                    } else {
                        tmpScore = Double.MIN_VALUE;
                    }
                    score = createScore(tUser, board, userId, localScore, tmpScore);
                    if (score != null) {
                        scoreList.scores.add(score);
                    }
                }
                sort(board, scoreList.scores);
                // An empty list keeps getTime at 0, so on the next call its age is the whole clock
                // value and it is fetched again; it is still cached, so getCache returns it.
                if (scoreList.scores.size() != 0) {
                    scoreList.getTime = System.currentTimeMillis();
                }
                mCache.put(board.getBoardId(), scoreList);
                scores = scoreList.scores;
            } else {
                scores = scoreList.scores;
            }
        }

        return scores;
    }

    /**
     * Sends the ids as one comma-separated value with the user's own id last: friends 11 and 22
     * and user 33 give 11,22,33 or 22,11,33, because HashSet order is not fixed. A reply that is
     * not JSON surfaces as JSONException.
     */
    private GetScoreResponse getScoreFromServer(HashSet<Long> friendIds, String boardId) throws JSONException, ClientProtocolException, IOException {
        Map<String, String> params = createBaseParams();
        StringBuilder sb = new StringBuilder();
        for (long id : friendIds) {
            sb.append(id).append(",");
        }
        sb.append(new Preferences(mCtx).loadTwitterUserId());
        params.put(BaseParamsKey.TWITTER_USER_ID, sb.toString());
        params.put(ParamsKey.BOARD_ID, boardId);
        THttpClient tc = new THttpClient(mCtx);
        String res = tc.getString(THttpClient.Method.POST, createGetScoreEndpoint(), params);
        TLog.d(res);
        return new GetScoreResponse(new JSONObject(res));
    }

    /**
     * Returns null only for the current user when there is neither a local nor a server score. For
     * the current user the better of the two wins: with LowToHigh, local 12.3 and server 15.0 give
     * 12.3. Other users keep the server score. A board that is not a TRBoardNumber must be a
     * TRBoardTime, or the cast throws ClassCastException.
     */
    private Score createScore(User tUser, TRBoard board, long userId, double localScore, double tmpScore) {

        Score score = new Score();
        long baseUserId = tUser.getId();
        if (userId == baseUserId) {
            if (localScore == Double.MIN_VALUE) {
                if (tmpScore == Double.MIN_VALUE) {
                    return null;
                } else {
                    score.setScore(tmpScore);
                }
            } else {// デバイスのスコアを使うか、サーバーのスコアを使うか比較
                if (tmpScore == Double.MIN_VALUE ||
                        (board.getOrder() == TRBoard.Order.LowToHigh && localScore < tmpScore) ||
                        (board.getOrder() == TRBoard.Order.HighToLow && localScore > tmpScore)
                        ) {// 今回のローカルスコアと比較
                    score.setScore(localScore);
                } else {
                    score.setScore(tmpScore);
                }
            }
        } else {
            score.setScore(tmpScore);
        }

        score.setName(tUser.getName());
        score.setScreenName("@" + tUser.getScreenName());
        score.setIcon(tUser.getProfileImageURL());
        score.setUserId(baseUserId);

        if (board instanceof TRBoardNumber) {
            TRBoardNumber tboardScore = (TRBoardNumber) board;
            score.setDemicialPlace(tboardScore.getDemicialPlace());
            score.setUnit(tboardScore.getUnitName());
        } else {
            TRBoardTime tboardTime = (TRBoardTime) board;
            score.setTimeType(tboardTime.getType());
        }
        return score;
    }

    /**
     * HighToLow sorts in descending order; every other order sorts in ascending order.
     */
    private static void sort(TRBoard board, List<Score> scores) {
        if (board.getOrder() == TRBoard.Order.HighToLow) {
            Collections.sort(scores, new ScoreDescComparator());
        } else {
            Collections.sort(scores, new ScoreAscComparator());

        }
    }

    /**
     * Collects the server's user ids plus the given id into a long array; the set keeps the user's
     * own id from appearing twice.
     */
    private long[] getUserIds(Map<Long, Double> scoreMap, long userId) {
        HashSet<Long> set = new HashSet<Long>(scoreMap.keySet());

        if (!set.contains(userId)) {
            set.add(userId);
        }
        Object[] ary = set.toArray();
        long[] result = new long[ary.length];
        for (int i = 0, size = ary.length; i < size; i++) {
            result[i] = (Long) ary[i];
        }
        return result;
    }


    /**
     * Posts one score with a hash over the API key, board id and score. Locale.US keeps a dot as
     * the decimal separator and %.5f fixes five decimals, so board b1 with score 12.5 hashes
     * key-b1-12.50000, while the score parameter is sent as 12.5. The response is only logged.
     */
    void sendScore(double score, TRBoard.Order order, String boardId) throws IOException {
        TLog.d("sendScore :" + score);
        String hash = null;
        try {
            hash = createDigest(String.format(Locale.US, "%s-%s-%.5f", TRank.getApiKey(), boardId, score));
        } catch (NoSuchAlgorithmException e) {
        }
        Map<String, String> params = createBaseParams();
        params.put(BaseParamsKey.TWITTER_USER_ID, new Preferences(mCtx).loadTwitterUserId() + "");
        params.put(ParamsKey.SCORE, score + "");
        params.put(ParamsKey.HASH, hash);
        params.put(ParamsKey.ORDER, order.toString());
        params.put(ParamsKey.BOARD_ID, boardId);
        THttpClient tc = new THttpClient(mCtx);
        String res = tc.getString(THttpClient.Method.POST, createSendScoreEndpoint(), params);
        TLog.d(res);

    }

    private String createGetScoreEndpoint() {
        StringBuilder sb = getEndpointBase();
        sb.append(Path.GET_SCORE);
        return sb.toString();
    }

    private String createSendScoreEndpoint() {
        StringBuilder sb = getEndpointBase();
        sb.append(Path.SEND_SCORE);
        return sb.toString();
    }

    /**
     * MD5 of src, encoded with the platform default charset, written as lowercase hex. Bytes below
     * 0x10 get a leading zero, so 0x0a becomes 0a and the result is always 32 characters.
     */
    static String createDigest(String src) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");   //md5計算用の準備
        byte[] bytes = src.getBytes();   //文字列をバイト列に変換
        md.update(bytes);   //文字列からmdを計算
        byte[] digest = md.digest();   //mdをバイト表記
        String result = "";    //16進数で出力するため、String型の変数resultを用意
        for (int i = 0; i < digest.length; i++) {    
          if ((digest[i] & 0xff) < 0x10) { 
            result +="0"; 
          }     
          result += Integer.toString(digest[i] & 0xff, 16);    
        } 
        return result;  
    }

    /**
     * ランキング取得で使うキャッシュリスト
     * 
     */
    private class ScoreList {
        List<Score> scores;
        /**
         * Fetch time in milliseconds from currentTimeMillis; it stays 0 when the fetch returned no
         * scores.
         */
        long getTime;
    }

    private interface Path {
        static final String GET_SCORE = "get_score/";
        static final String SEND_SCORE = "send_score/";
    }

    private interface ParamsKey {
        static final String SCORE = "score";
        static final String HASH = "hash";
        static final String ORDER = "order";
        static final String BOARD_ID = "board_id";
    }

    static class ScoreAscComparator implements Comparator<Score> {

        public int compare(Score lhs, Score rhs) {
            return Double.compare(lhs.getScore(), rhs.getScore());
        }
    }

    /**
     * Argument order is swapped relative to ScoreAscComparator, so higher scores come first.
     */
    static class ScoreDescComparator implements Comparator<Score> {

        public int compare(Score lhs, Score rhs) {
            return Double.compare(rhs.getScore(), lhs.getScore());
        }
    }

}
