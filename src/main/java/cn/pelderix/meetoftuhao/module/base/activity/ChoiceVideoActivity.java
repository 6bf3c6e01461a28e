/*
 * Lists the device's videos in a grid so that one can be picked and handed back to the caller.
 * onCreate shows a progress message and starts a worker thread that fills videos from the media
 * store, then posts message 102. The handler runs on the main thread and either shows the empty
 * text or builds the VideoAdapter. The handler is also passed to the adapter. Message 555 shows a
 * length warning, and message 444 ends the activity with RESULT_OK and the chosen path under the
 * "path" extra.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.base.adapter.VideoAdapter;
import cn.pelderix.meetoftuhao.module.base.view.DefaultTopBar;

import java.util.ArrayList;

public class ChoiceVideoActivity extends BaseActivity {
	private GridView gridView;
	private VideoAdapter adapter;
	private TextView emptyText;
	private ArrayList<VideoInfo> videos;// 保存视频信息集合
	/**
	 * The handler is created while the activity is built on the main thread, so handleMessage runs
	 * there and may touch views even for messages posted from the loading thread.
	 */
	private Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 102:
					dismissProgress();
					// The worker thread assigns videos before it posts 102, so the list exists
					// here. An empty list means the query found no rows or returned no cursor.
					if (videos.isEmpty()) {
						emptyText.setVisibility(View.VISIBLE);
					} else {
						adapter = new VideoAdapter(ChoiceVideoActivity.this,
								videos, handler);
						gridView.setAdapter(adapter);
					}
					break;

				case 555:
					showToast("请选择20秒(含)以内的视频");
					break;
				// msg.obj must be non-null, because its toString() becomes the returned path.
				case 444:
					Intent in = new Intent();
					in.putExtra("path", msg.obj.toString());
					setResult(RESULT_OK, in);
					finish();
					break;

				default:
					break;
				}
			};
		};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_base_choice_video);
		gridView = (GridView) findViewById(R.id.base_video_girdview);
		emptyText = (TextView) findViewById(R.id.nullTx);
		DefaultTopBar topBar = new DefaultTopBar(getSelf(),findViewById(R.id.yh_top));
		topBar.setBarContent(R.drawable.x_yh_top_back,"本地视频");
		topBar.leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		showProgressMessage("加载中");
		new Thread(new Runnable() {
			public void run() {
				// The list is created on the worker thread just before loadVideos appends to it.
				videos = new ArrayList<VideoInfo>();
				loadVideos();
				handler.obtainMessage(102).sendToTarget();

			}
		}).start();
	}

	/**
	 * Queries external video rows sorted by modification date, newest first, and reads path,
	 * duration and id for each row. For each id, a second query fetches the first matching
	 * thumbnail path, which stays null when there is none. A null main cursor leaves videos empty.
	 */
	private void loadVideos() {
		String[] thumbColumns = { MediaStore.Video.Thumbnails.DATA,
				MediaStore.Video.Thumbnails.VIDEO_ID };
		String[] mediaColumns = { MediaStore.Video.Media._ID,
				MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION };
		ContentResolver cr = getContentResolver();
		Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				mediaColumns, null, null, MediaStore.Video.Media.DATE_MODIFIED
						+ " DESC");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					VideoInfo info = new VideoInfo();
					info.setPath(cursor.getString(cursor
							.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
					info.setDuration(cursor.getInt(cursor
							.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)));
					int id = cursor.getInt(cursor
							.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
					Cursor thumbCursor = cr
							.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
									thumbColumns,
									MediaStore.Video.Thumbnails.VIDEO_ID + "=?",
									new String[] { id + "" }, null);
					if (thumbCursor.moveToFirst()) {
						info.setThumbPath(thumbCursor.getString(thumbCursor
								.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA)));
					}
					closeCursor(thumbCursor);
					videos.add(info);
				} while (cursor.moveToNext());
			}
			closeCursor(cursor);

		}
	}

	/**
	 * The null and closed checks let callers pass any cursor without checking it first.
	 */
	private void closeCursor(Cursor cs) {
		if (cs != null && !cs.isClosed()) {
			cs.close();
		}
	}

	/**
	 * Holds one media row. As a non-static inner class, each instance keeps a reference to its
	 * activity.
	 */
	public class VideoInfo {
		private String path;
		private String thumbPath;
		private int duration;

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public String getThumbPath() {
			return thumbPath;
		}

		public void setThumbPath(String thumbPath) {
			this.thumbPath = thumbPath;
		}

		public int getDuration() {
			return duration;
		}

		public void setDuration(int duration) {
			this.duration = duration;
		}
	}

}
