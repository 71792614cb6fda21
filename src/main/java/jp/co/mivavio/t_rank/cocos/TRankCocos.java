/*
 * Static bridge that lets native game code reach TRank. onCreate must run first to store the
 * Application, Context and Twitter key pair in static fields. ready then calls TRank.onCreate with
 * them plus the boards and settings. Every other method forwards to TRank with the stored Context,
 * so calling one before onCreate passes a null Context. Changes in invite status reach native code
 * through nativeInvitedStatusChangedCallback.
 */
package jp.co.mivavio.t_rank.cocos;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.List;

import jp.co.mivavio.t_rank.TRank;
import jp.co.mivavio.t_rank.model.Score;
import jp.co.mivavio.t_rank.model.TRBoard;

public class TRankCocos {
  /**
   * Implemented in native code and takes no arguments, so only the fact of a change crosses over,
   * not the new status value.
   */
  private static native void nativeInvitedStatusChangedCallback();

  /**
   * TRankUnity fills these same fields from its own ready instead of onCreate.
   */
  protected static Context mCtx;
  protected static Application mApp;
  protected static String mTwitterKey;
  protected static String mTwitterSecret;

  public static void onCreate(Application app, Context ctx, String twitterKey, String twitterSecret) {
    mApp = app;
    mCtx = ctx;
    mTwitterKey = twitterKey;
    mTwitterSecret = twitterSecret;
  }

  public static void ready(String appId, String appKey, TRBoard[] boards, String inviteMessage, boolean testMode) {
    TRank.onCreate(mApp, appId, appKey, mTwitterKey, mTwitterSecret, boards, inviteMessage, testMode, new TRank.InvitedStatusChangedCallback() {
      @Override
      public void onChanged(TRank.InvitedStatus status) {
        Log.d("cocos","callback");
        nativeInvitedStatusChangedCallback();
      };
    });
  }

  public static void twitterAuthorization() {
    TRank.twitterAuthorization(mCtx);
  }

  public static int presentRanking() {
    return TRank.presentRanking(mCtx);
  }

  public static int presentRanking(boolean withInvite) {
    return TRank.presentRanking(mCtx, withInvite);
  }

  public static int presentRanking(int position) {
    return TRank.presentRanking(mCtx, position);
  }

  public static int presentRanking(int position, boolean withInvite) {
    return TRank.presentRanking(mCtx, position, withInvite);
  }

  public static int presentRanking(String boardId) {
    return TRank.presentRanking(mCtx, boardId);
  }

  public static int presentRanking(String boardId, boolean withInvite) {
    return TRank.presentRanking(mCtx, boardId, withInvite);
  }

  public static int presentInvite() {
    return TRank.presentInvite(mCtx);
  }

  public static void sendScore(double score, String boardId) {
    Log.d("cocos","send score:" + score);
    // Returns without waiting for the upload, passing null as the last argument, so the caller
    // gets no result.
    TRank.sendScoreAsync(mCtx, score, boardId, null);
  }

  public static void sendScore(double score, int boardPosition) {
    Log.d("cocos","send score:" + score);
    TRank.sendScoreAsync(mCtx, score, boardPosition, null);
  }

  public static Score[] getScore(int boardPosition) {
    Log.d("cocos","getScore");
    List<Score> scoreList = TRank.getScore(mCtx, boardPosition);
    // Starts empty so native callers get a zero-length array, not null, when TRank.getScore
    // returns null.
    Score[] scores = new Score[0];
    if (null != scoreList) {
      scores = scoreList.toArray(new Score[scoreList.size()]);
      Log.d("cocos","score count:" + scores.length);
    }
    return scores;
  }

  public static Score[] getScore(String boardId) {
    Log.d("cocos", "getScore");
    List<Score> scoreList = TRank.getScore(mCtx, boardId);
    Score[] scores = new Score[0];
    if (null != scoreList) {
      scores = scoreList.toArray(new Score[scoreList.size()]);
      Log.d("cocos","score count:" + scores.length);
    }
    return scores;
  }

  public static boolean twitterAuthorized() {
    return TRank.twitterAuthorized(mCtx);
  }
}
