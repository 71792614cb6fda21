/*
 * Keeps Twitter credentials, per-board scores and the invited status in the app's default
 * SharedPreferences, writing each change with a synchronous commit. Each score is stored by
 * ScoreModel as a "score,hash,send" string. The hash is a digest of the API key, the board id and
 * the score to five decimals. On load the digest is recomputed, and any mismatch or parse error
 * turns the entry into Double.MIN_VALUE with send set to true.
 */
package jp.co.mivavio.t_rank;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import twitter4j.auth.AccessToken;

public class Preferences
{
	private interface Keys
	{
		String SCORE = "jp.co.mivavio.t_rank.score";

		interface Twitter
		{
			String TOKEN = "jp.co.mivavio.t_rank.twitter.token";
			String TOKEN_SECRET = "jp.co.mivavio.t_rank.twitter.token_secret";
			String USER_ID = "jp.co.mivavio.t_rank.twitter.user_id";
			String SCREEN_NAME = "jp.co.mivavio.t_rank.twitter.screen_name";
		}

		String INVITED_STATUS = "jp.co.mivavio.t_rank.invited_status";
	}

	private Context mCtx;

	/**
	 * Kept private so no instance can be made without a Context.
	 */
	@SuppressWarnings("unused")
	private Preferences()
	{
	}

	public Preferences(Context context)
	{
		mCtx = context;
	}

	public void saveTwitterData(String token, String tokenSecret, long userId, String screenName)
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mCtx);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(Keys.Twitter.TOKEN, token);
		editor.putString(Keys.Twitter.TOKEN_SECRET, tokenSecret);
		editor.putLong(Keys.Twitter.USER_ID, userId);
		editor.putString(Keys.Twitter.SCREEN_NAME, screenName);
		editor.commit();
	}

	public long loadTwitterUserId()
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mCtx);
		// Returns -1 when no user has been saved.
		long userId = sp.getLong(Keys.Twitter.USER_ID, -1);
		return userId;
	}

	public AccessToken loadTwitterAccessToken()
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mCtx);
		// Missing values fall back to empty strings rather than null.
		String token = sp.getString(Keys.Twitter.TOKEN, "");
		String tokenSecret = sp.getString(Keys.Twitter.TOKEN_SECRET, "");
		AccessToken accessToken = new AccessToken(token, tokenSecret);
		return accessToken;
	}

	public String loadTwitterScreenName()
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mCtx);
		String screenName = sp.getString(Keys.Twitter.SCREEN_NAME, "");
		return screenName;
	}

	void saveScore(String boardId, double score, boolean isSent)
	{
		ScoreModel model = new ScoreModel(score, isSent, boardId);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mCtx);
		// The key is the SCORE prefix followed by the board id, so each board has its own entry;
		// board "b1" uses "jp.co.mivavio.t_rank.scoreb1".
		sp.edit().putString(Keys.SCORE + boardId, model.serialize()).commit();
	}

	double loadScore(String boardId)
	{
		ScoreModel model = loadScoreModel(boardId);
		// Double.MIN_VALUE when the entry is missing, malformed or fails the hash check.
		return model.score;
	}

	ScoreModel loadScoreModel(String boardId)
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mCtx);
		String scoreString = sp.getString(Keys.SCORE + boardId, "");
		ScoreModel model = new ScoreModel(scoreString, boardId);
		return model;
	}

	void saveInvitedStatus(TRank.InvitedStatus status)
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mCtx);
		sp.edit().putString(Keys.INVITED_STATUS, status.name()).commit();
	}

	TRank.InvitedStatus loadInvitedStatus()
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mCtx);
		// "Unknown" is the string handed to getEnum when no status was ever saved.
		TRank.InvitedStatus status = TRank.InvitedStatus.getEnum(sp.getString(Keys.INVITED_STATUS, "Unknown"));
		return status;
	}

	class ScoreModel
	{
		double score;
		String hash;
		boolean send;

		public ScoreModel(double score, boolean send, String boardId)
		{
			try
			{
				this.score = score;
				// If the digest algorithm is unavailable, the catch leaves the fields at Java
				// defaults: score 0.0, hash null, send false.
				this.hash = ScoreApi.createDigest(String.format("%s-%s-%.5f", TRank.getApiKey(), boardId, score));
				this.send = send;
			}
			catch (NoSuchAlgorithmException e)
			{
			}
		}

		/**
		 * score,hash,send
		 */
		public ScoreModel(String raw, String boardId)
		{
			try
			{
				// null & empty check
				if (TextUtils.isEmpty(raw))
					throw new IOException();

				// 解析
				String[] arg = raw.split(",");
				// The digest is recomputed from the stored score, so a changed score without a
				// matching hash fails the check below. A string with fewer than three parts throws
				// when an index is read, and the catch resets the fields.
				String hash = ScoreApi.createDigest(String.format("%s-%s-%.5f", TRank.getApiKey(), boardId, Double.parseDouble(arg[0])));
				// 改ざんチェック
				if (!hash.equals(arg[1]))
					throw new IOException();
				// OK
				this.score = Double.parseDouble(arg[0]);
				this.hash = hash;
				// Boolean.valueOf yields false for any text other than "true", ignoring case.
				this.send = Boolean.valueOf(arg[2]);
			}
			catch (Exception e)
			{
				// 失敗時
				this.score = Double.MIN_VALUE;
				this.hash = "";
				// Failed entries count as already sent, so they are not marked as waiting to be
				// sent.
				this.send = true;
			}
		}

		/**
		 * to raw string
		 */
		String serialize()
		{
			// score + "" uses Double.toString, for example 12.5 becomes "12.5", which is the text
			// the parsing constructor reads back.
			return String.format("%s,%s,%s", score + "", hash, send);
		}
	}
}
