/*
 * Sends debug messages to the Android log under an empty tag while ENABLE_LOG is true.
 */
package jp.co.mivavio.t_rank.util;

import android.util.Log;

/**
 * ロガー.
 *
 */
public class TLog {
	private static final boolean ENABLE_LOG = true;

	/**
	 * ログメッセージ.
	 * @param message メッセージ
	 */
	public static void d(String message){
		if (ENABLE_LOG)
			Log.d("", message);
	}
}
