/*
 * SQLite helper that creates a single userinfo table keyed by user_id.
 */
package cn.pelderix.meetoftuhao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {
	public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE userinfo (user_id text primary key, user_name text ,user_head text);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops all cached rows: the table is dropped and recreated whatever
		// the old and new versions are.
		db.execSQL("DROP TABLE IF EXISTS userinfo");
		onCreate(db);
	}
}
