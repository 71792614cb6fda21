/*
 * Runs the Twitter OAuth sign-in inside a WebView and, when it succeeds, stores the credentials
 * and refreshes related data before moving on to the next screen. onCreate reads the consumer key
 * and secret from the Intent, builds the twitter4j client held in mTwitter and starts PreTask,
 * which fetches a request token and loads its authorization page. When the page redirects to the
 * callback URL, mWebViewClient takes the verifier and starts PostTask, which exchanges it on the
 * same mTwitter for an access token. PostTask then saves the token, resends stored scores and
 * fetches the invited status. The activity result stays RESULT_CANCELED unless that exchange
 * succeeds.
 */
package jp.co.mivavio.t_rank;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.mivavio.t_rank.model.TRBoard;
import jp.co.mivavio.t_rank.util.TLog;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class OAuthActivity extends FragmentActivity
{
	/**
	 * Passed to Twitter when the request token is fetched; shouldOverrideUrlLoading treats any
	 * load starting with this prefix as the end of sign-in.
	 */
	private static final String CALLBACK_URL = "trank://twitter";
	private static final String OAUTH_VERIFIER = "oauth_verifier";
	public static final String CONSUMER_KEY = "consumer_key";
	public static final String CONSUMER_SECRET = "consumer_secret";
	/**
	 * Intent extra holding a NextActivity value; PostTask reads it only when a token was obtained,
	 * and a missing extra defaults to 0.
	 */
	public static final String NEXT_ACTIVITY = "nextActivity";
	public static final String BOARD_POSITION = "boardPosition";
	public static final String WITH_INVITE = "withInvite";

	/**
	 * Values for the NEXT_ACTIVITY extra; any other value, including the default 0, only closes
	 * this activity.
	 */
	public interface NextActivity
	{
		int RANKING = 1;
		int INVITE = 2;
	}

	private WebView mWebView;
	private Twitter mTwitter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before any content is set, so these calls come before
		// super.onCreate and setContentView; they back setProgress and
		// setProgressBarIndeterminateVisibility below.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);

		// 認証結果
		setResult(RESULT_CANCELED);

		// WebView 作成
		mWebView = new WebView(this);
		// セキュリティ設定
		WebSettings settings = mWebView.getSettings();
		settings.setSavePassword(false);
		// ブラウザ設定
		mWebView.setWebChromeClient(mWebChromeClient);
		// This client intercepts the callback redirect, so the verifier reaches PostTask instead
		// of being loaded as a page.
		mWebView.setWebViewClient(mWebViewClient);
		// Activity に関連づけ
		setContentView(mWebView);

		// パラメータチェック
		Intent intent = getIntent();
		String consumerKey = intent.getStringExtra(CONSUMER_KEY);
		String consumerSecret = intent.getStringExtra(CONSUMER_SECRET);
		// Either value missing ends the activity, and the result remains the RESULT_CANCELED set
		// above.
		if (consumerKey == null || consumerSecret == null)
		{
			// 無い場合は終了
			finish();
			return;
		}

		// ツイッタークライアント作成
		mTwitter = new TwitterFactory()
		    .getInstance();
		// consumer key/secret セット
		mTwitter.setOAuthConsumer(consumerKey, consumerSecret);

		// 認証ページ取得開始
		PreTask task = new PreTask();
		// The request-token call runs in doInBackground off the main thread, and the page is
		// loaded in onPostExecute.
		task.execute();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = false;
		switch (item.getItemId())
		{
		// ActionBar戻るボタン
			case android.R.id.home :
				// The action bar home button ends sign-in without a token, leaving
				// RESULT_CANCELED.
				finish();
				result = true;
				break;

			default :
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	/**
	 * WebView読み込み設定
	 */
	private WebChromeClient mWebChromeClient = new WebChromeClient()
	{
		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			// Window progress runs from 0 to 10000 while WebView reports 0 to 100, so the value is
			// scaled by 100; for example, 45 becomes 4500.
			super.onProgressChanged(view, newProgress);
			// 読込状況設定
			setProgress(newProgress * 100);
		}
	};

	/**
	 * WebView状態設定
	 */
	private WebViewClient mWebViewClient = new WebViewClient()
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			boolean result = true;
			// The callback load is consumed by returning true; if the URL has no oauth_verifier
			// parameter, null is passed and PostTask skips the exchange.
			if (url != null && url.startsWith(CALLBACK_URL))
			{
				// 認証完了
				String verifier = Uri.parse(url)
				    .getQueryParameter(OAUTH_VERIFIER);
				PostTask task = new PostTask();
				task.execute(verifier);
			}
			else
			{
				// それ以外の遷移
				result = super.shouldOverrideUrlLoading(view, url);
			}
			// For other URLs the default WebViewClient result lets the WebView load the page
			// itself.
			return result;
		}
	};

	/**
	 * 認証ページ取得タスク
	 */
	public class PreTask extends AsyncTask<Void, Void, String>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// 読込中表示
			setProgressBarIndeterminateVisibility(true);
		}

		@Override
		protected String doInBackground(Void... params)
		{
			String result = null;
			try
			{
				// twitter4j keeps this request token inside mTwitter, and PostTask's
				// getOAuthAccessToken relies on it, so PreTask must finish before the verifier
				// arrives.
				RequestToken token = mTwitter.getOAuthRequestToken(CALLBACK_URL);
				if (token != null)
				{
					result = token.getAuthorizationURL();
				}
			}
			catch (TwitterException e)
			{
				// On failure the result stays null, and onPostExecute closes the activity.
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			// 読込中表示を消す
			setProgressBarIndeterminateVisibility(false);
			if (result != null)
			{
				// WebView に認証ページを設定
				mWebView.loadUrl(result);
			}
			else
			{
				// 失敗した場合はこのActivityを閉じる
				finish();
			}
		}
	}

	/**
	 * アクセストークン取得タスク
	 */
	public class PostTask extends AsyncTask<String, Void, AccessToken>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// 読込中表示
			setProgressBarIndeterminateVisibility(true);
		}

		@Override
		protected AccessToken doInBackground(String... params)
		{
			AccessToken token = null;
			// params[0] is the verifier from the callback URL; when it is null, token stays null
			// and none of the saving below runs.
			if (params != null && params[0] != null)
			{
				try
				{
					token = mTwitter.getOAuthAccessToken(params[0]);
				}
				catch (TwitterException e)
				{
					e.printStackTrace();
				}
			}
			// Everything in this block runs in doInBackground, off the main thread; the
			// credentials are saved before the scores are resent and the status is fetched.
			if (token != null)
			{
				Preferences preferences = new Preferences(OAuthActivity.this);
				long userId = token.getUserId();
				String screenName = token.getScreenName();
				String accessToken = token.getToken();
				String tokenSecret = token.getTokenSecret();
				TLog.d("twitter auth success; user id: " + userId + ", screen name: " + screenName);
				preferences.saveTwitterData(accessToken, tokenSecret, userId, screenName);
				// エントリー済みデータがあれば再送信する
				TRBoard[] boards = TRank.getBoards();
				for (int i = 0, length = boards.length; i < length; i++)
				{
					double localScore = preferences.loadScore(boards[i].getBoardId());
					// loadScore returns Double.MIN_VALUE when no entry exists or its hash check
					// fails, so only boards with a valid stored score are resent.
					if (localScore != Double.MIN_VALUE)
					{
						try
						{
							// 一旦送信: sent as it is, since ScoreManager.sendScore holds back a score
							// that is no better than the stored one, and this is the stored one
							new ScoreApi(OAuthActivity.this).sendScore(localScore, boards[i].getOrder(), boards[i].getBoardId());
							// The score is marked as sent only after sendScore returns; any
							// exception skips the rest of this board's work and moves on to the
							// next board.
							preferences.saveScore(boards[i].getBoardId(), localScore, true);
							// スコアを再取得
							ScoreManager.getScore(OAuthActivity.this, i);
						}
						catch (Exception e)
						{
						}
					}
				}
				// 招待後ステータスの取得
				try
				{
					// A failure in the status check is swallowed, and the login still counts as a
					// success below.
					TRank.InvitedStatus status = new StatusApi(OAuthActivity.this).checkUserStatus();
					// ユーザーステータスデータ保存
					preferences.saveInvitedStatus(status);
					// メモリに保持
					TRank.setInvitedStatus(status);
				}
				catch (Exception e)
				{
				}
				TRank.resetCache();
				// RESULT_OK is set only on this path, after a token was obtained.
				setResult(RESULT_OK);
			}
			TLog.d("e");
			return token;
		}

		@Override
		protected void onPostExecute(AccessToken result)
		{
			super.onPostExecute(result);
			Log.d("OAuthActivity", "onPost");
			// 読込中表示を消す
			setProgressBarIndeterminateVisibility(false);
			// Activity終了後の処理を行う: only after a login, since without one the next screen
			// would open this one again
			switch (result == null ? 0 : getIntent().getIntExtra(NEXT_ACTIVITY, 0))
			{
				case NextActivity.RANKING :
					Log.d("OAuthActivity", "next Ranking");
					// The default of -1 means the extra is absent, which selects the
					// presentRanking overload without a board position.
					int position = getIntent().getIntExtra(BOARD_POSITION, -1);
					boolean withInvite = getIntent().getBooleanExtra(WITH_INVITE, true);
					if (position == -1)
					{
						TRank.presentRanking(OAuthActivity.this, withInvite);
					}
					else
					{
						TRank.presentRanking(OAuthActivity.this, position, withInvite);
					}
					break;
				case NextActivity.INVITE :
					TRank.presentInvite(OAuthActivity.this);
					break;
				default :
					break;
			}
			// The activity closes on every path, whether or not another screen was opened.
			finish();
		}
	}

}
