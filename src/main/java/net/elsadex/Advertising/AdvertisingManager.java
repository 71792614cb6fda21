/*
 * A static facade that the host activity calls from each lifecycle callback; each method logs and
 * then forwards to the banner, scene and splash managers and to the per-provider helpers. No state
 * is kept here beyond the log tag. The helpers get different callbacks: the Flurry helper only
 * start and stop, the iMobile helper resume, pause and destroy, the LiveAid helper resume and
 * pause. doOnCreate is where the banner is put into the supplied layout, so it comes before the
 * other calls.
 */
package net.elsadex.Advertising;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import net.elsadex.Advertising.Providers.AMoAdHelper;
import net.elsadex.Advertising.Providers.TalteRelHelper;
import net.elsadex.Advertising.Providers.FelloHelper;
import net.elsadex.Advertising.Providers.FlurryHelper;
import net.elsadex.Advertising.Providers.HouseAdHelper;
import net.elsadex.Advertising.Providers.IMobileHelper;
import net.elsadex.Advertising.Providers.LiveAidHelper;
import net.elsadex.Advertising.Providers.NendHelper;
import net.elsadex.Advertising.Providers.TapJoyHelper;

public class AdvertisingManager {

    /**
     * Shared verbose-log tag for every lifecycle entry below.
     */
    private static String TAG = "GoodiaAdvertising";
	
	// ライフサイクル
    /**
     * アクティビティの初期化
     * 
     * @param activity
     * @param mainlayout
     */
    public static void doOnCreate(Activity activity, FrameLayout mainlayout) {
        Log.v(TAG, "doOnCreate()");
        
        // バナー
        BannerManager.doOncreate(activity, mainlayout);
        
        // The scene and splash managers get the same activity, and the scene manager also gets the
        // layout, during creation.
        SceneManager.doOnCreate(activity, mainlayout);
        SplashAdManager.doOnCreate(activity);
        
        // アモアド
        AMoAdHelper.doOnCreate(activity);
        // The house-ad helper is set up alongside the amoad helper.
        HouseAdHelper.doOnCreate(activity);
        
        // フェロー
        FelloHelper.doOnCreate(activity);
        
        // iMobile
        IMobileHelper.doOnCreate(activity);
        
        // nend
        NendHelper.doOnCreate(activity);
        
        // tapjoy
        TapJoyHelper.doOnCreate(activity);
        
        // TalteRel
        TalteRelHelper.doOnCreate(activity);
        
        // LiveAid
        LiveAidHelper.doOnCreate(activity);
        
	}

    // ライフサイクル
    /**
     * アクティビティの起動 (アクティビティへのアクセスが開始状態に推移)
     * 
     * @param activity
     */
    public static void doOnStart(Activity activity) {
        // Start only reaches the Flurry helper; its matching stop is in doOnStop.
        Log.v(TAG, "doOnStart()");
        // flurry
        FlurryHelper.doOnStart(activity);
    }

    // ライフサイクル
    /**
     * アクティビティの再開 (アクティビティへのアクセスが再開状態に推移)
     */
    public static void doOnResume(Activity activity) {
        Log.v(TAG, "doOnResume()");
        
        // Only the Fello helper gets the activity on resume; the iMobile and LiveAid helpers are
        // called without it.
        FelloHelper.doOnResume(activity);
        
        // iMobile
        IMobileHelper.doOnResume();
        
        LiveAidHelper.doOnResume();
    }

    // ライフサイクル
    /**
     * アクティビティの一時停止 (アクティビティへのアクセスが一時停止状態に推移)
     * 
     * @param activity
     */
    public static void doOnPause(Activity activity) {
        Log.v(TAG, "doOnPause()");
        
        // Banner pausing is handled by BannerManager, not by a provider helper here.
        BannerManager.doOnPause(activity);
        
        // iMobile
        IMobileHelper.doOnPause();
        
        LiveAidHelper.doOnPause();
    }

    // ライフサイクル
    /**
     * アクティビティの停止 (アクティビティへのアクセスが停止状態に推移)
     * 
     * @param activity
     */
    public static void doOnStop(Activity activity) {
        // Pairs with the Flurry call in doOnStart.
        Log.v(TAG, "doOnStop()");
        // flurry
        FlurryHelper.doOnStop(activity);
        
    }

    // ライフサイクル
    /**
     * アクティビティの終了 (アクティビティへのアクセスが使用不可の状態に推移)
     * 
     * @param activity
     */
    public static void doOnDestroy(Activity activity) {
        Log.v(TAG, "doOnDestroy()");
        
        // Banner teardown, then the iMobile helper; other helpers get no destroy call.
        BannerManager.doOnDestroy(activity);
        
        // iMobile
        IMobileHelper.doOnDestroy();
        
    }

    // ライフサイクル
    /**
     * アクティビティのリスタート (アクティビティへのアクセスが停止状態から再開状態に推移)
     * 
     * @param activity
     */
    public static void doOnRestart(Activity activity) {
        // Logs only; nothing is forwarded on restart.
        Log.v(TAG, "doOnRestart()");
        
    }

    //シーン管理
    /**
     * 戻るボタンクリック時の処理 - バックキーで画面遷移する場合に呼ばせる
     * 
     * @param activity
     */
    public static void doOnBackPressed(Activity activity) {
        Log.v(TAG, "doOnBackPressed()");
        // The back key is relayed only to the splash-ad manager.
        SplashAdManager.doOnBackPressed(activity);
        
    }

}
