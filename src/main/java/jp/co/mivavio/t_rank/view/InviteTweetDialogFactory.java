/*
 * Shows a dialog in which the user edits and sends an invite tweet to one user. The text box
 * starts with defaultText and the cursor at its end. On send, text over 140 characters only raises
 * an error; otherwise a non-cancelable progress dialog blocks the screen while a background thread
 * calls InviteApi.sendInvite. Callback methods are called on that background thread, so callers
 * must move any UI work to the main thread.
 */
package jp.co.mivavio.t_rank.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import java.util.concurrent.Executors;

import jp.co.mivavio.t_rank.InviteApi;
import jp.co.mivavio.t_rank.R;
import jp.co.mivavio.t_rank.util.TLog;

/**
 * ツイートダイアログ.
 *
 */
public class InviteTweetDialogFactory {
	/**
	 * コンストラクタ.
	 */
	private InviteTweetDialogFactory() {
	}

	/**
	 * ツイートダイアログ表示.
	 * @param ctx コンテキスト
	 * @param defaultText デフォルトメッセージ
	 * @param id 招待先ユーザーID
	 * @param screenName 招待先スクリーンネーム
	 * @param callback コールバック
	 */
	public static void show(final Context ctx, String defaultText, final long id, final String screenName, final Callback callback){
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle("友達に紹介する");

		View v = LayoutInflater.from(ctx).inflate(R.layout.tr_dialog_tweet, null);
		final EditText editText = (EditText)v.findViewById(R.id.editText);
		editText.setText(defaultText);
		editText.setSelection(defaultText.length());
		builder.setView(v);

		builder.setPositiveButton("送信",
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String tweet = editText.getText().toString();
					TLog.d("tweet: " + tweet);

					// length counts UTF-16 chars: 140 passes, 141 is rejected and nothing is sent.
					if (tweet.length() > 140){
						AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
						builder.setMessage("ツイートは140文字以内にしてください");
						builder.show();
					} else {
						final ProgressDialog progressDialog = new ProgressDialog(ctx);
						progressDialog.setMessage("少々お待ちください");
						progressDialog.setCancelable(false);
						progressDialog.show();
						Executors.newCachedThreadPool().execute(new Runnable(){
							@Override
							public void run() {
								try {
									new InviteApi(ctx).sendInvite(editText.getText().toString(), id, screenName);
									// Dismissed before each callback so the progress dialog never
									// outlives the request; any exception from sendInvite ends up
									// in onFailure.
									progressDialog.dismiss();
									callback.onSuccess();

								}catch (Exception e){
									progressDialog.dismiss();
									callback.onFailure();
								}
							}});
					}
				}
			}
		);
		builder.setNegativeButton("キャンセル", null);

		builder.show();
	}
	
	/**
	 * コールバックインターフェース.
	 *
	 */
	public static interface Callback {
		public void onSuccess();
		public void onFailure();
	}
}
