/*
 * Creates and opens the SQLite file behind the point provider. On first creation it builds a table
 * with _id, key and value columns and inserts one row with key 'goodiapoints' and value 0. The
 * provider only reads and updates that row by key and never inserts, so this seed row is what lets
 * its queries and updates find anything. The public constants give the table name, the value
 * column used as the projection, and the key column with the key it must hold.
 */
package net.elsadex.GoodiaPoints;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

/**
 * SQLiteテーブル定義
 */
public class GoodiaPointsSQLite extends SQLiteOpenHelper {

	// データベース名
	private static final String DATABASE_NAME = "goodiapoints.db";

	// SQLiteのバージョン
	private static final int DATABASE_VERSION = 1;

	// データベースのテーブル名
	public static final String TABLE_GOODIAPOINTS = "goodiapoints";
	public static final String[] PROJECTION_GOODIAPOINTS = {"value"};
	public static final String KEY_ID_GOODIAPOINTS = "key";
	public static final String KEY_GOODIAPOINTS = "goodiapoints";

	private static final String CREATE_TABLE_GOODIAPOINTS = "CREATE TABLE " + TABLE_GOODIAPOINTS + " (" + "_id INT PRIMARY KEY, " + KEY_ID_GOODIAPOINTS + " TEXT, " + "value INT)";

	/**
	 * Writes the text '0' into an INT column, which SQLite's type affinity stores as the integer
	 * 0; _id is not supplied.
	 */
	private static final String INTIALIZE_GOODIAPOINTS = "INSERT INTO " + TABLE_GOODIAPOINTS + " (" + " key,value) VALUES ('goodiapoints','0') ";

	private static final String TAG = "CONTENT_PROVIDER";

	// interfaceとして機能
	public static final class GoodiaPointsColums implements BaseColumns {
		/**
		 * キー
		 * @type TEXT
		 */
		public static final String COL_KEY = "key";
		/**
		 * 値
		 * @type INT
		 */
		public static final String COL_VALUE = "value";

		/**
		 * The private constructor stops this holder of column-name constants from being
		 * instantiated.
		 */
		private GoodiaPointsColums() {
		}
	}

	/**
	 * コンストラクタ
	 *
	 * @param context
	 */
	public GoodiaPointsSQLite(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		Log.d(TAG, "GoodiaPointsSQLite()");
	}

	/* (非 Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase) */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(TAG, "onCreate()");
		db.execSQL(CREATE_TABLE_GOODIAPOINTS);
		db.execSQL(INTIALIZE_GOODIAPOINTS);

	}

	/* (非 Javadoc)
	 * データベース更新処理
	 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int) */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only logs, so raising DATABASE_VERSION runs this without changing the table or its row.
		Log.d(TAG, "onUpgrade():" + oldVersion + ":" + newVersion);
	}
}
