/*
 * Sets up the banner area when the activity is created and relays pause and destroy to a provider
 * helper. The banner view is obtained from the nend helper and added to the caller's main
 * FrameLayout.
 */
package net.elsadex.Advertising;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import net.elsadex.Advertising.Providers.AdStirHelper;
import net.elsadex.Advertising.Providers.NendHelper;

public class BannerManager {

	private static final String TAG = "BannerManager";
	
	/**
	 * バナー広告のライフサイクル - アクティビティの初期化
	 */
	public static void doOncreate( Activity activity, FrameLayout m_mainlayout) {
		Log.v(TAG, "doOnCreate()");
        
        // A RelativeLayout labelled bannerLayout and wrap-content params with bottom and
        // horizontal-centre rules are prepared here.
        RelativeLayout mRelativeLayout = new RelativeLayout(activity);
        mRelativeLayout.setContentDescription( "bannerLayout" );
        
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addRule(RelativeLayout.CENTER_HORIZONTAL);

        LinearLayout mBannerView;
        
        // nend
        mBannerView = NendHelper.getNendBannerAd(activity);
        // Added straight to the FrameLayout, so the banner draws over children added earlier.
        m_mainlayout.addView(mBannerView);
        
		
	}

    // ライフサイクル
    /**
     * 一時停止時の処理 - アクティビティの一時停止 (アクティビティへのアクセスが一時停止状態に推移)
     * 
     * @param activity
     */
    public static  void doOnPause( Activity activity ) {
        AdStirHelper.doOnPause(activity);
    }
    
    // ライフサイクル
    /**
     * 終了時の処理 - アクティビティの終了 (アクティビティへのアクセスが使用不可の状態に推移)
     * 
     * @param activity
     */
    public static void doOnDestroy( Activity activity ) {
        AdStirHelper.doOnDestroy(activity);
    }
	
	
}
