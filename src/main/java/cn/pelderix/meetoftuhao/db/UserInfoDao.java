/*
 * Caches IM user profiles (id, name, avatar URI) in the userinfo table through static methods on
 * BaseDao's database. saveUserInfo upserts: it asks existsUserInfo, then updates the row or
 * inserts a new one. findUserInfo reads a row back into a UserInfo. Each query closes its cursor
 * before returning.
 */
package cn.pelderix.meetoftuhao.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import frame.db.BaseDao;
import frame.util.LogUtil;

import io.rong.imlib.model.UserInfo;

public class UserInfoDao extends BaseDao {

	/** 保存用户信息 */
	public static long saveUserInfo(UserInfo userInfo) {
		// Returns the insert's row id, the update's row count, or -1 from the database on failure.
		long result = -1;
		if (existsUserInfo(userInfo)) {//更新
			LogUtil.logError("更新", "更新");
			result = updateUserInfo(userInfo);
		} else {//增加
			LogUtil.logError("新增", "新增");
			ContentValues values = new ContentValues();
			values.put("user_id", userInfo.getUserId());
			values.put("user_name", userInfo.getName());
			// The avatar URI is stored percent-decoded, and findUserInfo turns it back into a Uri
			// with Uri.parse.
			values.put("user_head", Uri.decode(userInfo.getPortraitUri()
					.toString()));
			result = getDatabase().insert("userinfo", null, values);
		}
		return result;
	}

	/** 更新用户信息 */
	public static long updateUserInfo(UserInfo userInfo) {
		long result = -1;
		// Only an existing row is updated; otherwise -1 is returned and nothing is inserted.
		if (existsUserInfo(userInfo)) {
			ContentValues values = new ContentValues();
			values.put("user_id", userInfo.getUserId());
			values.put("user_name", userInfo.getName());
			values.put("user_head", Uri.decode(userInfo.getPortraitUri()
					.toString()));
			result = getDatabase().update(
					"userinfo",
					values,
					"user_id=? ", new String[] { userInfo.getUserId() });
		}
		return result;
	}

	/** 查找用户信息 */
	public static UserInfo findUserInfo(String userId) {
		UserInfo userInfo = null;
		Cursor cursor;
		cursor = getDatabase().query("userinfo",
				new String[] { "user_id", "user_name", "user_head" },
				"user_id=?  ", new String[] { userId }, null, null, null);
		// Returns null when no row matches the id.
		if (cursor.getCount() != 0 && cursor.moveToFirst()) { // 若用户信息存在
			cursor.moveToFirst();
			String userName = cursor.getString(cursor
					.getColumnIndex("user_name"));
			String userHead = cursor.getString(cursor
					.getColumnIndex("user_head"));
			userInfo = new UserInfo(userId, userName, Uri.parse(userHead));
			closeCursor(cursor);
		} else {// 用户信息不存在
			closeCursor(cursor);
		}
		return userInfo;
	}

	/** 判断用户信息是否存在 */
	public static boolean existsUserInfo(UserInfo userInfo) {
		Cursor cursor;
		cursor = getDatabase().query("userinfo",
				new String[] { "count(user_id)" }, "user_id=?  ",
				new String[] { userInfo.getUserId() }, null, null, null);
		if (cursor.getCount() != 0 && cursor.moveToFirst()) { // 若用户信息存在
			// A count(user_id) query returns a single row, so the count decides: greater than 0
			// means the user exists.
			if (cursor.moveToPosition(0) && cursor.getInt(0) > 0) {
				closeCursor(cursor);
				return true;
			} else {
				closeCursor(cursor);
				return false;
			}
		} else {// 用户信息不存在
			closeCursor(cursor);
			return false;
		}
	}

}
