/*
 * Holds the schema of three text-column tables (user, download_details, notification) and hands
 * out a writable handle to that database through a private SQLiteOpenHelper subclass. Construction
 * only builds the helper: the file is created or upgraded on the first open(), and close()
 * releases it. Two extras sit alongside: a static external-storage check and a method that reads a
 * raw resource as UTF-8 text.
 */
package com.elvefen.counsel.dbhelper;

import android.content.Context;
import android.content.res.Resources;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class DBHelper {
	public static final String TAG = "DBHelper";
	public static String DATABASE_NAME = "ciplacounsel.sqlite";
	public static final int DATABASE_VERSION = 4;
	public static String USER = "user";
	public static String DOWNLOAD_DETAILS = "download_details";
	public static String NOTIFICATION = "notification";

	// Database table
	public static final String USER_TABLE = "create table if not exists "
			+ USER
			+ " (id integer primary key autoincrement, uid text, isdownload text, path text, nid text, type text, title text, duration text,  author text);";

	/**
	 * The nid column carries no unique constraint, so several rows may share one nid.
	 */
	public static final String DOWNLOAD_DETAILS_TABLE = "create table if not exists "
			+ DOWNLOAD_DETAILS
			+ " (id integer primary key autoincrement, uid text, isdownload text, nid text, total_length text, downloaded text);";

	public static final String NOTIFICATION_TABLE = "create table if not exists "
			+ NOTIFICATION
			+ " (id integer primary key autoincrement, title text, type text);";

	private DatabaseHelper dbHelper;
	private Context context;

	public DBHelper(Context ctx) {
		this.context = ctx;
		dbHelper = new DatabaseHelper(context);
	}

	/**
	 * The first call creates the file through onCreate, or runs onUpgrade when the stored version
	 * is lower than DATABASE_VERSION. It throws SQLException if the file cannot be opened.
	 */
	public SQLiteDatabase open() throws android.database.SQLException {
		return dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	private class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// All three statements share one try, so a failure skips the ones after it. The
			// exception is only printed, so the open still completes.
			try{
				db.execSQL(USER_TABLE);
				db.execSQL(DOWNLOAD_DETAILS_TABLE);
				db.execSQL(NOTIFICATION_TABLE);
			} catch(SQLException e){
				e.printStackTrace();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any upgrade drops all three tables and recreates them empty; no rows are carried
			// over.
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS " + USER);
			db.execSQL("DROP TABLE IF EXISTS " + DOWNLOAD_DETAILS);
			db.execSQL("DROP TABLE IF EXISTS " + NOTIFICATION);
			onCreate(db);
		}
	}

	public static boolean isSdPresent() {
		String state = Environment.getExternalStorageState();
		boolean res = false;
		// Only a read-write mount yields true. A read-only mount takes the empty branch and, like
		// any other state, returns false.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			res = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
		}
		return res;
	}

	public String getFileContent(Resources res, int raw) throws IOException {
		InputStream is = res.openRawResource(raw);
		int size = is.available();
		byte[] buffer = new byte[size];
		is.read(buffer);
		is.close();
		return new String(buffer, "UTF-8");
	}
}
