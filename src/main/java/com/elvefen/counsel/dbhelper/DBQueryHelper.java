/*
 * Reads and writes rows of the user, download_details and notification tables defined in DBHelper,
 * using a database handle taken from the application object in open(). open() must run first:
 * until then the handle is null, every write silently does nothing, and every read returns an
 * empty list, an unset model or an empty path. Each write runs in its own transaction, which
 * commits only if no SQLException occurs. Reads copy cursor rows into model objects.
 */
package com.elvefen.counsel.dbhelper;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.elvefen.counsel.ApplicationElvefenCounsel;
import com.elvefen.counsel.models.DownloadedDetailsModel;
import com.elvefen.counsel.models.MediaDetailsModel;
import com.elvefen.counsel.models.NotificationModel;

import java.util.ArrayList;

import org.json.JSONException;

public class DBQueryHelper {
	private DatabaseHelper dbHelper;
	private SQLiteDatabase db;
	private final Context context;

	public DBQueryHelper(Context ctx) {
		this.context = ctx;
	}

	private class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DBHelper.DATABASE_NAME, null, DBHelper.DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public void open() throws SQLException {
		// The application object must be an ApplicationElvefenCounsel, otherwise this cast throws
		// ClassCastException.
		ApplicationElvefenCounsel app = (ApplicationElvefenCounsel) context.getApplicationContext();
		db = app.getDB();
	}

	public void close() {
	}

	public void insertUser(String uid, String isdownload, String path, String nid, String type, String title, String duration, String auther) throws JSONException {
		if (db != null) {
			try {
				db.beginTransaction();
				// The nine placeholders map to the nine user columns in table order, id first.
				// Because id is bound to null, SQLite assigns a new row id, and the schema has no
				// other unique column. REPLACE therefore never applies, and each call adds a row
				// even when the nid repeats.
				String sql = "Insert or Replace into user VALUES (?,?,?,?,?,?,?,?,?);";
				SQLiteStatement insert = db.compileStatement(sql);
				insertUserData(insert, uid, isdownload, path, nid, type, title, duration, auther);
				// This line is reached only if the insert did not throw. On an SQLException it is
				// skipped, and endTransaction in the finally block rolls the insert back. A null
				// string argument makes bindString throw IllegalArgumentException, which is not
				// caught here but still passes through that finally block.
				db.setTransactionSuccessful();
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Bind positions must follow the user table's column order. Because every column is text,
	 * swapping two binds stores values in the wrong columns without any error.
	 */
	private void insertUserData(SQLiteStatement st, String uid, String isdownload, String path, String nid, String type, String title, String duration, String auther) {
		// for Auto Increment
		st.bindNull(1); // (1) for auto increment entry
		st.bindString(2, uid);
		st.bindString(3, isdownload);
		st.bindString(4, path);
		st.bindString(5, nid);
		st.bindString(6, type);
		st.bindString(7, title);
		st.bindString(8, duration);
		st.bindString(9, auther);
		st.execute();
	}

	public void insertDownloadedDetails(String uid, String isdownload, String nid, String total_length, String downloaded) throws JSONException {
		if (db != null) {
			try {
				db.beginTransaction();
				// This follows the same pattern as insertUser with six columns. A null id gets a
				// fresh row id, so two calls for one nid leave two rows, and updateDownloadDetails
				// later changes both.
				String sql = "Insert or Replace into download_details VALUES (?,?,?,?,?,?);";
				SQLiteStatement insert = db.compileStatement(sql);
				insertDownloadedDetailsData(insert, uid, isdownload, nid, total_length, downloaded);
				db.setTransactionSuccessful();
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}

	private void insertDownloadedDetailsData(SQLiteStatement st, String uid, String isdownload, String nid, String total_length, String downloaded) {
		// for Auto Increment
		st.bindNull(1); // (1) for auto increment entry
		st.bindString(2, uid);
		st.bindString(3, isdownload);
		st.bindString(4, nid);
		st.bindString(5, total_length);
		st.bindString(6, downloaded);
		st.execute();
	}

	public void updateDownloadDetails(String isdownload, String nid, String total_length, String downloaded) {
		if (db != null) {
			try {
				db.beginTransaction();
				String query = "UPDATE download_details SET isdownload = ?, total_length = ?, downloaded = ? WHERE nid = ?";
				// The array follows the placeholders, not the parameter list: isdownload,
				// total_length, downloaded, then nid. String.valueOf turns a null into the text
				// "null", so a null nid matches only rows whose nid is literally "null". No
				// matching row is not an error.
				db.execSQL(query, new Object[]{String.valueOf(isdownload), String.valueOf(total_length), String.valueOf(downloaded), String.valueOf(nid)});
				db.setTransactionSuccessful();
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}
	
	public void updateStatus(String isdownload, String nid) {
		if (db != null) {
			try {
				db.beginTransaction();
				String query = "UPDATE download_details SET isdownload = ? WHERE nid = ?";
				// Only the status changes; the sizes stored earlier stay as they were.
				db.execSQL(query, new Object[]{String.valueOf(isdownload), String.valueOf(nid)});
				db.setTransactionSuccessful();
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}

	public void deleteSpecificRow(String nid) {
		if (db != null) {
			try {
				db.beginTransaction();
				String query = "DELETE FROM download_details WHERE nid = ?";
				// Every download_details row with this nid is removed, while the user row for the
				// same nid is untouched.
				db.execSQL(query, new Object[]{String.valueOf(nid)});
				db.setTransactionSuccessful();
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}
	
	public DownloadedDetailsModel getDownloadDetails(String nid) {
		DownloadedDetailsModel download = new DownloadedDetailsModel();
		String selectQuery = "select * from download_details where nid = ?";
		if(db != null){
			Cursor cur = db.rawQuery(selectQuery, new String[]{String.valueOf(nid)});
			cur.moveToFirst();
			// Each matching row overwrites the same model, so with duplicate nids the last row
			// returned wins. With no match the loop never runs, and the freshly built model is
			// returned with its fields never set.
			while (!cur.isAfterLast()) {
				download.setIsDownload(cur.getString(cur.getColumnIndex("isdownload")));
				download.setNid(cur.getString(cur.getColumnIndex("nid")));
				download.setTotal_download(cur.getString(cur.getColumnIndex("total_length")));
				download.setDownloaded(cur.getString(cur.getColumnIndex("downloaded")));
				cur.moveToNext();
			}
			cur.close();
		}
		return download;
	}
	
	public ArrayList<DownloadedDetailsModel> getAllDownloadDetails() {
		ArrayList<DownloadedDetailsModel> array = new ArrayList<DownloadedDetailsModel>();
		String selectQuery = "select * from download_details";
		if(db != null){
			Cursor cur = db.rawQuery(selectQuery, null);
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				DownloadedDetailsModel download = new DownloadedDetailsModel();
				download.setIsDownload(cur.getString(cur.getColumnIndex("isdownload")));
				download.setNid(cur.getString(cur.getColumnIndex("nid")));
				download.setTotal_download(cur.getString(cur.getColumnIndex("total_length")));
				download.setDownloaded(cur.getString(cur.getColumnIndex("downloaded")));
				array.add(download);
				cur.moveToNext();
			}
			cur.close();
		}
		return array;
	}
	
	/**
	 * Only isdownload, path and nid are filled here. Type, title, duration and author stay unset,
	 * unlike in getAllDownloadData.
	 */
	public ArrayList<MediaDetailsModel> getUserDownloadData(String uid){
		ArrayList<MediaDetailsModel> array = new ArrayList<MediaDetailsModel>();
		String selectQuery = "select * from user where uid = ?";
		if(db != null){
			Cursor cur = db.rawQuery(selectQuery, new String[]{String.valueOf(uid)});
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				MediaDetailsModel download = new MediaDetailsModel();
				download.setIsDownload(cur.getString(cur.getColumnIndex("isdownload")));
				download.setPath(cur.getString(cur.getColumnIndex("path")));
				download.setNid(cur.getString(cur.getColumnIndex("nid")));
				array.add(download);
				cur.moveToNext();
			}
			cur.close();
		}
		return array;
	}

	public ArrayList<MediaDetailsModel> getAllDownloadData(){
		ArrayList<MediaDetailsModel> array = new ArrayList<MediaDetailsModel>();
		String selectQuery = "select * from user";
		if(db != null){
			Cursor cur = db.rawQuery(selectQuery, null);
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				MediaDetailsModel download = new MediaDetailsModel();
				download.setIsDownload(cur.getString(cur.getColumnIndex("isdownload")));
				download.setPath(cur.getString(cur.getColumnIndex("path")));
				download.setNid(cur.getString(cur.getColumnIndex("nid")));
				download.setType(cur.getString(cur.getColumnIndex("type")));
				download.setTitle(cur.getString(cur.getColumnIndex("title")));
				download.setDuration(cur.getString(cur.getColumnIndex("duration")));
				download.setAuthor(cur.getString(cur.getColumnIndex("author")));
				array.add(download);
				cur.moveToNext();
			}
			cur.close();
		}
		return array;
	}

	public String getLocalPath(String nid) {
		String path = "";
		String selectQuery = "select path from user where nid = ?";
		if (db != null) {
			Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(nid)});
			if (cursor != null && cursor.getCount() >= 1) {
				// From the initial position, moveToNext lands on the first row, and each later
				// match replaces path, so the last matching row decides. With no match the empty
				// string is returned.
				while (cursor.moveToNext()) {
					path = cursor.getString(cursor.getColumnIndex("path"));
				}
				cursor.close();
			}
		}
		return path;
	}
	
	public void insertNotifications(String title, String type) throws JSONException {
		if (db != null) {
			try {
				db.beginTransaction();
				// The three placeholders are id, title and type. The null id gives each call a new
				// row, so the same title can be stored more than once.
				String sql = "Insert or Replace into notification VALUES (?,?,?);";
				SQLiteStatement insert = db.compileStatement(sql);
				insertNotificationData(insert, title, type);
				db.setTransactionSuccessful();
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}

	private void insertNotificationData(SQLiteStatement st, String title, String type) {
		// for Auto Increment
		st.bindNull(1); // (1) for auto increment entry
		st.bindString(2, title);
		st.bindString(3, type);
		st.execute();
	}
	
	public ArrayList<NotificationModel> getAllNotifications(){
		ArrayList<NotificationModel> array = new ArrayList<NotificationModel>();
		String selectQuery = "select * from notification";
		if(db != null){
			Cursor cur = db.rawQuery(selectQuery, null);
			// The query has no ORDER BY, so rows come in whatever order SQLite returns them. Only
			// title and type are copied, not id.
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				NotificationModel notification = new NotificationModel();
				notification.setTitle(cur.getString(cur.getColumnIndex("title")));
				notification.setType(cur.getString(cur.getColumnIndex("type")));
				array.add(notification);
				cur.moveToNext();
			}
			cur.close();
		}
		return array;
	}
}
