package frame.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据访问基类：共用 DbHelper 的连接
 */
public class BaseDao {

	protected static SQLiteDatabase getDatabase() {
		return DbHelper.getDatabase();
	}

	protected static void closeCursor(Cursor c) {
		DbHelper.closeCursor(c);
	}
}
