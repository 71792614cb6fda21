/*
 * Decides when a finished score is worth posting and runs ScoreApi calls off the main thread.
 * sendScore posts only a score that beats the one saved on the device. It then saves the score
 * with a flag telling whether the post succeeded, and sendScoreIfNotSent reads that flag to retry
 * later. The async variants each run on a new cached thread pool and report back on the main
 * thread through returnAsyncResponseCallback.
 */
package jp.co.mivavio.t_rank;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.Executors;

import jp.co.mivavio.t_rank.model.TRBoard;
import jp.co.mivavio.t_rank.util.TLog;

import org.json.JSONException;

import twitter4j.TwitterException;

public class ScoreManager {

    /**
     * LowToHigh needs a strictly lower score and HighToLow a strictly higher one: with LowToHigh
     * and a saved 30.0, a new 30.0 is neither sent nor saved. With no saved score
     * (Double.MIN_VALUE) the score always goes on.
     */
    static void sendScore(Context ctx, double score, TRBoard board) {
        Preferences preferences = new Preferences(ctx);
        // デバイスにセーブしてあるスコアと比較
        double localScore = preferences.loadScore(board.getBoardId());
        TLog.d(localScore + "");
        if (localScore != Double.MIN_VALUE &&
            board.getOrder() == TRBoard.Order.LowToHigh &&
            Double.compare(score, localScore) >= 0) {
            TLog.d("not send score");
        } else if (localScore != Double.MIN_VALUE &&
                board.getOrder() == TRBoard.Order.HighToLow &&
                Double.compare(score, localScore) <= 0) {
            TLog.d("not send score");
        } else {
            boolean send = false;
            // A user id of -1 means no Twitter login, so the score is only saved as unsent; an
            // IOException also leaves send false.
            if (preferences.loadTwitterUserId() != -1) {
                try {
                    new ScoreApi(ctx).sendScore(score, board.getOrder(), board.getBoardId());
                    send = true;
                } catch (IOException e) {
                }
            }
            new Preferences(ctx).saveScore(board.getBoardId(), score, send);
        }
    }

    /**
     * Runs on a background thread and retries a saved score whose sent flag is false, then saves
     * it again with the new result so that a success is not sent twice.
     */
    static void sendScoreIfNotSent(final Context ctx, final TRBoard board) {

        Executors.newCachedThreadPool().execute(new Runnable() {

            public void run() {
                // デバイスにセーブしてあるスコアが未送信なら送信
                Preferences.ScoreModel model = new Preferences(ctx).loadScoreModel(board.getBoardId());
                if (!model.send) {
                    TLog.d("sendScoreIfNotSent: " + model.score);
                    boolean send = false;
                    Preferences preferences = new Preferences(ctx);
                    if (preferences.loadTwitterUserId() != -1) {
                        try {
                            new ScoreApi(ctx).sendScore(model.score, board.getOrder(), board.getBoardId());
                            send = true;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    new Preferences(ctx).saveScore(board.getBoardId(), model.score, send);
                }
            }
        });

    }

    /**
     * The returned list is dropped here; the lasting effect is the refreshed ScoreApi cache.
     */
    static void getScore(Context ctx, int boardPosition) throws IOException, JSONException, TwitterException {

        TRBoard board = TRank.getBoard(boardPosition);
        new ScoreApi(ctx).getScore(board);

    }

    static void sendScoreAsync(final Context ctx, final double score, final int boardPosition,
            final TRank.AsyncResponseCallback callback) {

        final Handler handler = new Handler(Looper.getMainLooper());

        Executors.newCachedThreadPool().execute(new Runnable() {

            public void run() {
                // sendScore swallows IOException, so the callback reports success even when the
                // score was only saved as unsent.
                sendScore(ctx, score, TRank.getBoards()[boardPosition]);
                returnAsyncResponseCallback(handler, callback, null);
            }
        });

    }

    static void getScoreAsync(final Context ctx, final int boardPosition,
            final TRank.AsyncResponseCallback callback) {

        final Handler handler = new Handler(Looper.getMainLooper());
        Log.d("TRank", "get score async");
        Executors.newCachedThreadPool().execute(new Runnable() {

            public void run() {
                // Any exception from the fetch reaches the callback as the failure cause.
                try {
                    getScore(ctx, boardPosition);
                    returnAsyncResponseCallback(handler, callback, null);
                } catch (Exception e) {
                    returnAsyncResponseCallback(handler, callback, e);
                }
            }
        });
    }


    /**
     * Posts to the main-thread handler so the callback runs on the UI thread; success means e is
     * null, and a null callback is skipped.
     */
    private static void returnAsyncResponseCallback(final Handler handler,
        final TRank.AsyncResponseCallback callback, final Throwable e) {

        handler.post(new Runnable() {

            public void run() {
                if (callback != null) {
                    callback.onResult(e == null, e);
                }
            }
        });

    }
}
