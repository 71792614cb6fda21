/*
 * Variant of TRankCocos whose single ready call both stores the Application, Context and Twitter
 * keys and sets up TRank. The inherited forwarding methods work after that call alone. Its status
 * callback only logs and does not notify native code.
 */
package jp.co.mivavio.t_rank.cocos;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import jp.co.mivavio.t_rank.TRank;
import jp.co.mivavio.t_rank.model.TRBoard;

public class TRankUnity extends TRankCocos{

  public static void ready(Application app, Context ctx, String appId, String appKey, String twitterKey, String twitterSecret, TRBoard[] boards, String inviteMessage, boolean testMode) {
    mApp = app;
    mCtx = ctx;
    mTwitterKey = twitterKey;
    mTwitterSecret = twitterSecret;

    TRank.onCreate(mApp, appId, appKey, mTwitterKey, mTwitterSecret, boards, inviteMessage, testMode, new TRank.InvitedStatusChangedCallback() {
      @Override
      public void onChanged(TRank.InvitedStatus status) {
        Log.d("unity","callback");
      };
    });
  }
}
