/*
 * Runs each MediaStore query on a new background thread and hands the resulting list back through
 * a Handler, so the callbacks run on the thread that called the load method. Each load method
 * creates its own Handler and thread, so calls are independent and their results can arrive in any
 * order. The single MediaQuery is built once from the context given to the constructor and is
 * shared by every load.
 */
package cn.pelderix.meetoftuhao.module.base.photoselector.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.pelderix.meetoftuhao.module.base.photoselector.model.AlbumInfo;
import cn.pelderix.meetoftuhao.module.base.photoselector.model.PhotoInfo;
import cn.pelderix.meetoftuhao.module.base.photoselector.query.MediaQuery;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.PhotoSelectorActivity;

import java.util.List;

/**
 * 相册加载类
 */
@SuppressLint("HandlerLeak") 
public class AlbumLoader {
	
	private MediaQuery mediaQuery;
	
	public AlbumLoader(Context ctx) {
		mediaQuery = new MediaQuery(ctx);
	}
	
	// 加载所有照片,结果通过回调返回
	public void loadPhotos(final PhotoSelectorActivity.PhotosCallback callback) {
		// 定义Handler用于回调
		final Handler handler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				List<PhotoInfo> photos = (List<PhotoInfo>) msg.obj;
				callback.onPhotosLoaded(photos);
			}
		};
		
		new Thread(new Runnable() {
			public void run() {
				List<PhotoInfo> photos = mediaQuery.queryImages();
				// The list travels unchanged in msg.obj and is cast back to its element type in
				// handleMessage.
				Message msg = new Message();
				msg.obj = photos;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	// 加载所有相册信息,结果通过回调返回
	public void loadAlbums(final PhotoSelectorActivity.AlbumsCallback callback) {
		// 定义Handler用于回调
		final Handler handler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				List<AlbumInfo> albums = (List<AlbumInfo>) msg.obj;
				callback.onAlbumsLoaded(albums);
			}
		};
		
		new Thread(new Runnable() {
			public void run() {
				List<AlbumInfo> albums = mediaQuery.queryAlbums();
				Message msg = new Message();
				msg.obj = albums;
				handler.sendMessage(msg);
			}
		}).start();	
	}
	
	// 加载指定相册下所有照片,结果通过回调返回
	public void loadPhotosInAlbum(final String bucket, final PhotoSelectorActivity.PhotosCallback callback) {
		
		final Handler handler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				List<PhotoInfo> photos = (List<PhotoInfo>) msg.obj;
				callback.onPhotosLoaded(photos);
			}
		};
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<PhotoInfo> photos = mediaQuery.queryImagesInBucket(bucket);
				Message msg = new Message();
				msg.obj = photos;
				handler.sendMessage(msg);
			}
		}).start();
	}
}
