/*
 * Previews a picked image and returns a path to it. If the file is larger than 200 KB, a
 * downscaled JPEG copy is written first. Compression runs on a background thread and then signals
 * the main-thread handler, which hides the progress bar and shows whichever file imageFile points
 * to. Confirm returns that path as RESULT_OK. Cancel, back or a confirm with no file set finishes
 * without setting a result.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.base.view.photoview.PhotoView;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.image.ImageUtils;
import frame.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;

public class SelectImgActivity extends BaseActivity {
	private Button cancelButton, confirmButton;
	private LinearLayout backLayout;
	private PhotoView photoView;
	/**
	 * Comes from the "img" extra.
	 */
	String imagePath;
	private Bitmap bitmap;
	private ProgressBar progressBar;

	/**
	 * Starts as the original file and is replaced by the compressed copy if compression succeeds.
	 * The worker thread writes it and the handler and confirm button read it.
	 */
	private File imageFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.logError("SelectImgActivity", "SelectImgActivity");
		setContentView(R.layout.yh_user_selectimg);
		initViews();
	}

	void initViews() {
		progressBar = (ProgressBar) findViewById(R.id.select_img_pb);
		backLayout = (LinearLayout) findViewById(R.id.user_selectimg_back_ly);
		cancelButton = (Button) findViewById(R.id.selectimg_btn1);
		confirmButton = (Button) findViewById(R.id.selectimg_btn2);
		photoView = (PhotoView) findViewById(R.id.select_img_img);
		imagePath = getIntent().getStringExtra("img");
		LogUtil.logError("path", imagePath + "");

		// The message is sent only after compressImage returns, so the handler sees the final
		// imageFile.
		new Thread() {
			public void run() {
				compressImage();
				handler.sendEmptyMessage(11);
			}
		}.start();

		backLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		confirmButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// No result is set when imageFile is null, so the caller receives the default
				// cancelled result.
				if (imageFile != null) {
					Intent intent = new Intent();
					intent.putExtra("path", imageFile.getAbsolutePath());
					setResult(RESULT_OK, intent);
				}
				LogUtil.logError("button2", "button2button2");
				finish();
			}
		});

	}

	Handler handler = new Handler() {
		// The message code is not checked, so any message triggers this refresh.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progressBar.setVisibility(View.GONE);
			Bitmap myImageFile = ImageUtils.decodeFile(imageFile, 720);
			if (myImageFile != null) {
				photoView.setImageBitmap(myImageFile);
			}
		};
	};

	private void recycleBitmap() {
		if (bitmap != null && bitmap.isRecycled() == false) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	/**
	 * Measures the file in whole kilobytes, rounded up. Only files above 200 KB are decoded (720
	 * passed to decodeFile), re-encoded as JPEG at quality 90 into a new cache file and swapped
	 * into imageFile. On any exception the original file stays selected and the bitmap is
	 * released.
	 */
	private void compressImage() {
		imageFile = new File(imagePath);
		// Rounds up to kilobytes: 204800 bytes gives 199+1 = 200, so no compression, while 204801
		// gives 200+1 = 201. An empty file gives 0+1 = 1, since the integer division -1/1024
		// truncates to 0.
		int file_size = (int) ((imageFile.length() - 1) / 1024 + 1);
		LogUtil.logError("图片质量", imageFile.length() + "");
		if (file_size > 200) {
			LogUtil.logError("压缩前", imageFile.getAbsolutePath());
			try {
				bitmap = ImageUtils.decodeFile(imageFile, 720);

				File file = new File(MyApplication.imageCachePath, "tmp_avatar_"
						+ String.valueOf(System.currentTimeMillis()) + ".jpg");
				if(!file.exists()){
		            file.getParentFile().mkdirs();
		            file.createNewFile();
		        }

				FileOutputStream fos = new FileOutputStream(file);
				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				} finally {
					fos.close();
				}
				// The swap happens only after the write finishes, so a failed write leaves
				// imageFile on the original.
				imageFile = file;
				recycleBitmap();
			} catch (Exception e) {
				LogUtil.logError("图片解析失败", "图片解析失败");
				recycleBitmap();
			}
		}
		LogUtil.logError("压缩hou", imageFile.getAbsolutePath());

	}



}
