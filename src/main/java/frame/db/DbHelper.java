/*
 * Static access to one shared SQLite database built from the app's "meet.db" open helper at
 * version 1. The database is reopened lazily whenever the cached handle is null or closed.
 */
package frame.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import cn.pelderix.meetoftuhao.utils.MyApplication;

public class DbHelper {

	private static SQLiteDatabase database;
	
	public static SQLiteOpenHelper createOpenHelper() {
		// Each call creates a new open helper, so the write attempt and the read fallback use
		// separate helpers.
		return new cn.pelderix.meetoftuhao.db.DbHelper(MyApplication.getInstance2(), "meet.db", null, 1);
	}

	public static SQLiteDatabase getDatabase() {
		// falls back to a readable database when it cannot be opened for writing
		if(database == null  || !database.isOpen()) {
			try {
				database = DbHelper.createOpenHelper().getWritableDatabase();
			} catch (SQLiteException ex) {
				database = DbHelper.createOpenHelper().getReadableDatabase();
			}		
			return database;
		} else {
			return database;
		}		
	}
	
	/**
	 * Does nothing when the cursor is null or already closed.
	 */
	public static void closeCursor(Cursor c) {
		if (c != null && !c.isClosed()) {
			c.close();
		}
	}
}
