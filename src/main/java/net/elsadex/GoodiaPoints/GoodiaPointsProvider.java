/*
 * Exposes one stored point total through a content URI. Query returns the value column of the row
 * whose key column is 'goodiapoints'. Update decodes the incoming string, parses it as an integer,
 * clamps it to 0..9999 and writes it to that same row. Both calls ignore the caller's selection,
 * arguments and sort order, and act only when the URI matches the one registered path; otherwise
 * query returns null and update returns 0. The database helper is built in onCreate, so it must
 * exist before either call, while insert, delete and getType do nothing.
 */
package net.elsadex.GoodiaPoints;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

/**
 * ContentProvider
 */
public class GoodiaPointsProvider extends ContentProvider {
	private final static String authority = "net.elsadex.MaxIraIra" + ".GoodiaPoints.provider";
	private final static String uri = "content://" + authority + "/goodiapoints";
	/**
	 * Clients pass this URI, made from the authority and the goodiapoints path, to reach this
	 * provider; it is the only URI the matcher accepts.
	 */
	public final static Uri CONTENT_URI = Uri.parse(uri);

	public static final String SELECTION = null;
	public static final String[] SELECTION_ARGS = null;
	public static final String SORT_ORDER = null;

	private static int GOODIAPOINT_ID = 1;
	private static final String appName = "MaxIraIra";

	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		uriMatcher.addURI(authority, "goodiapoints", GOODIAPOINT_ID);
	}

	private String TAG = "GoodiaPointsProvider";
	private GoodiaPointsSQLite db = null;

	@Override
	public boolean onCreate() {
		Log.v(TAG, "onCreate");
		db = new GoodiaPointsSQLite(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Log.v(TAG, "query()");
		Cursor cursor = null;
		if (uriMatcher.match(uri) == GOODIAPOINT_ID) {
			// Fixes the row by its key column instead of using the caller's selection, so every
			// query returns at most the single seeded row.
			String where = GoodiaPointsSQLite.KEY_ID_GOODIAPOINTS + "='" + GoodiaPointsSQLite.KEY_GOODIAPOINTS + "'";
			cursor = db.getWritableDatabase().query(GoodiaPointsSQLite.TABLE_GOODIAPOINTS, GoodiaPointsSQLite.PROJECTION_GOODIAPOINTS, where, null, null, null, null);
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		Log.v(TAG, "update()");
		int cont = 0;

		// 渡された値の復号
		String changeValue = GoodiaPointsCrypto.decode(appName, values.getAsString(GoodiaPointsSQLite.PROJECTION_GOODIAPOINTS[0]));

		// 整数へ変換
		int value = Integer.parseInt(changeValue);

		// 上限チェック
		value = limitedGoodiaPoints(value);

		// 登録用型で値を挿入。
		ContentValues cv = new ContentValues();
		// The clamped number goes back as a decimal string, so a decoded "12000" is written as
		// "9999".
		cv.put(GoodiaPointsSQLite.PROJECTION_GOODIAPOINTS[0], value + "");

		// Decoding and parsing above run before this check, so a non-numeric value throws
		// NumberFormatException even when the URI does not match.
		if (uriMatcher.match(uri) == GOODIAPOINT_ID) {
			String where = GoodiaPointsSQLite.KEY_ID_GOODIAPOINTS + "='" + GoodiaPointsSQLite.KEY_GOODIAPOINTS + "'";
			cont = db.getWritableDatabase().update(GoodiaPointsSQLite.TABLE_GOODIAPOINTS, cv, where, null);
		}
		return cont;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		Log.v(TAG, "delete()");
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		Log.v(TAG, "getType()");
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Log.v(TAG, "insert()");
		return null;
	}

	/**
	 * Clamps to the inclusive range 0..9999: 12000 becomes 9999, -5 becomes 0 and 250 stays 250.
	 */
	private int limitedGoodiaPoints(int point) {
		if (point >= 9999) {
			point = 9999;
		} else if (point <= 0) {
			point = 0;
		}
		return point;
	}
}
