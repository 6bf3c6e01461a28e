/*
 * Reads image rows from the external MediaStore through a ContentResolver and turns them into
 * PhotoInfo or AlbumInfo lists. All three queries request the same four columns, keep only rows
 * whose SIZE exceeds 10240 bytes, and close the cursor before returning. A null cursor or one with
 * no rows yields an empty list rather than null, so callers need no null check.
 */
package cn.pelderix.meetoftuhao.module.base.photoselector.query;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import cn.pelderix.meetoftuhao.module.base.photoselector.model.AlbumInfo;
import cn.pelderix.meetoftuhao.module.base.photoselector.model.PhotoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaQuery {

	private ContentResolver resolver;
	private static final String[] PROJECTION = new String[] {
		MediaStore.Images.Media.DATA,
		MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
		MediaStore.Images.Media.DATE_MODIFIED,
		MediaStore.Images.Media.SIZE };
	
	public MediaQuery(Context context) {
		this.resolver = context.getContentResolver();
	}
	
	/**
	 * 扫描所有图片,遵循以下规则：
	 * 
	 * 1. 按相册名排序,同一相册内按时间降序排序
	 * 2. Camera相册置顶
	 * 3. 只筛选出size大于10K的图片
	 * 
	 * @return List<PhotoInfo>
	 */
	public List<PhotoInfo> queryImages() {
		
		List<PhotoInfo> photos = null;
		// The sort puts the bucket 'Camera' first, because the case expression gives it 0 and
		// every other bucket 1. It then groups rows by bucket name and lists the newest
		// modification first within each bucket.
		Cursor cursor = resolver.query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null, 
				"(case when " + MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "='Camera' then 0 else 1 end)," + 
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "," + 
				MediaStore.Images.Media.DATE_MODIFIED +" DESC");
		// On a fresh cursor moveToNext lands on the first row, so this doubles as a non-empty
		// test; moveToFirst then resets to that row before the do-while reads it.
		if (cursor != null && cursor.moveToNext()) {
			photos = new ArrayList<PhotoInfo>();
			cursor.moveToFirst();
			
			int pathIdx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
			int sizeIdx = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE);	
			long fileSize;
			
			do {
				PhotoInfo photo;
				fileSize = cursor.getLong(sizeIdx);
				// Example: a 10240-byte file is skipped and a 10241-byte file is kept.
				if (fileSize > 10240) {
					photo = new PhotoInfo();
					photo.setPath(cursor.getString(pathIdx));
					photos.add(photo);
				}
			} while (cursor.moveToNext());
			
			closeCursor(cursor);
		} else {
			closeCursor(cursor);
			photos = new ArrayList<PhotoInfo>();
		}
		
		return photos;
	}
	
	/**
	 * 扫描所有相册,遵循以下规则：
	 * 
	 * 1. 第一个相册为所有照片的总和
	 * 2. Camera相册置顶
	 * 3. 只筛选出size大于10K的图片
	 * 
	 * @return List<AlbumInfo>
	 */
	public List<AlbumInfo> queryAlbums() {
		
		List<AlbumInfo> albums = new ArrayList<AlbumInfo>();
		Map<String, AlbumInfo> mapBucket = new HashMap<String, AlbumInfo>();
		
		Cursor cursor = resolver.query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null, 
				"(case when " + MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "='Camera' then 0 else 1 end)," + 
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "," + 
				MediaStore.Images.Media.DATE_MODIFIED +" DESC");
		if (cursor != null && cursor.moveToNext()) {
			cursor.moveToFirst();

			int bucketIdx = cursor.getColumnIndex(
					MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
			int pathIdx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
			int sizeIdx = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE);	
			int fileSize;
			
			// The all-photos entry takes its cover from the first cursor row, read before the size
			// filter, and starts selected so it is highlighted. Its count rises once for each kept
			// row.
			AlbumInfo allAlbum = new AlbumInfo("全部照片", 0, cursor.getString(pathIdx), true);
			albums.add(allAlbum);
			do {
				AlbumInfo album;
				fileSize = cursor.getInt(sizeIdx);
				// Only files over 10240 bytes are counted, matching the photo queries.
				if (fileSize > 10240) {
					allAlbum.increaseCount();
					
					String bucketKey = cursor.getString(bucketIdx);
					// Buckets are keyed by display name, so folders sharing a name merge into one
					// album. A bucket's first kept row, its newest under the sort order, becomes
					// its cover. Rows Camera(a,b) and Screenshots(c) give [all 3, Camera 2,
					// Screenshots 1].
					if (mapBucket.keySet().contains(bucketKey)) {
						album = mapBucket.get(bucketKey);
						album.increaseCount();
					} else {
						album = new AlbumInfo(bucketKey, 1, cursor.getString(pathIdx));
						mapBucket.put(bucketKey, album);
						albums.add(album);
					}
				}
			} while (cursor.moveToNext());
			
			closeCursor(cursor);
		} else {
			closeCursor(cursor);
			albums = new ArrayList<AlbumInfo>();
		}

		return albums;
	}
	
	public List<PhotoInfo> queryImagesInBucket(String bucket) {
		
		List<PhotoInfo> photos = null;
		// Filters by exact bucket display name through a bound argument; only one bucket comes
		// back, so the order is simply newest first.
		Cursor cursor = resolver.query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, 
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?", new String[] { bucket }, 
				MediaStore.Images.Media.DATE_MODIFIED +" DESC");
		if (cursor != null && cursor.moveToNext()) {
			photos = new ArrayList<PhotoInfo>();
			cursor.moveToFirst();
			
			int pathIdx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
			int sizeIdx = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE);	
			long fileSize;
			
			do {
				fileSize = cursor.getLong(sizeIdx);
				if (fileSize > 10240) {
					PhotoInfo photo = new PhotoInfo();
					photo.setPath(cursor.getString(pathIdx));
					photos.add(photo);
				}
			} while (cursor.moveToNext());
			
			closeCursor(cursor);
		} else {
			closeCursor(cursor);
			photos = new ArrayList<PhotoInfo>();
		}
		
		return photos;
	}
	
	// 关闭cursor
	private void closeCursor(Cursor cursor) {
		// Accepts the null cursor that the empty branches pass when the query itself returned
		// null.
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}
}
