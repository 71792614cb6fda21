package jp.co.mivavio.t_rank.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import jp.co.mivavio.t_rank.AdApi;

/**
 * 広告表示用のWebView.
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class AdWebView extends WebView{
	/**
	 * コンストラクタ.
	 * @param context コンテキスト
	 */
	private AdWebView(Context context) {
		super(context);
	}

	/**
	 * コンストラクタ.
	 * @param context コンテキスト
	 * @param attrs アトリビュート
	 */
	private AdWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * コンストラクタ.
	 * @param context コンテキスト
	 * @param attrs アトリビュート
	 * @param defStyle スタイル
	 */
	private AdWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * インスタンスを取得する.
	 * @param ctx コンテキスト
	 * @return インスタンス
	 */
	public static AdWebView getInstance(Context ctx){
		// The constructors are private, so this factory is the only way to create the view, and
		// every instance comes out configured and already loading.
		AdWebView adWebView = new AdWebView(ctx);

		// The ad page needs JavaScript enabled to run.
		adWebView.getSettings().setJavaScriptEnabled(true);
		// キャッシュを優先して使用
		adWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// Loading starts here, before the caller has attached the view to any layout.
		adWebView.loadUrl(new AdApi(ctx).getAdUrl());
		return adWebView;
	}
}
