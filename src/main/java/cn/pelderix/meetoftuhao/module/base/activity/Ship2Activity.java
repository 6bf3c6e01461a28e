/*
 * Records up to ten seconds of 640x480 MPEG-4 video from the front or back camera into an "sp"
 * folder on external storage, then plays it back on the same SurfaceView. The camera opens when
 * the surface is created and reopens on each switch. A recording reopens it, unlocks it and hands
 * it to MediaRecorder. The stop button, the max-duration callback, surface destruction and
 * onDestroy each release what they hold and null the fields, so later steps check for null. On
 * back, the recorded path is returned as the "path" extra with result code 1.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import cn.pelderix.meetoftuhao.R;

import frame.util.LogUtil;

import java.io.File;
import java.io.IOException;

/**
 * 视频录制
 */
@SuppressLint("NewApi")
public class Ship2Activity extends Activity implements MediaPlayer.OnBufferingUpdateListener, 
MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, SurfaceHolder.Callback {
	private MediaRecorder mediaRecorder;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private Button startButton;
	private Button stopButton;
	private Button playButton;
	private MediaPlayer mediaPlayer;
	private int videoWidth;
	private int videoHeight;
	private Camera camera;
	private String filePath;
	private Button cameraButton;   //切换摄像头
	int cameraCount = 0;
	/** Is the currently used camera using the back camera? */
	public boolean backCamera = true;
	
	//1代表后置摄像头，0代表前置摄像头
	private int facing = 1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record);
		initViews();
	}

	private void initViews() {
		startButton = (Button) this.findViewById(R.id.start_button);
		startButton.setOnClickListener(new RecordClickListener());
		stopButton = (Button) this.findViewById(R.id.stop_button);
		cameraButton = (Button) this.findViewById(R.id.camera_change);
		playButton = (Button) this.findViewById(R.id.playV);
		stopButton.setOnClickListener(new RecordClickListener());
		surfaceView = (SurfaceView) this.findViewById(R.id.surfaceView);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		// 640x480 matches the preview and recording sizes; onPrepared later resizes the surface to
		// the played video's size.
		surfaceHolder.setFixedSize(640, 480);
		// Push buffers are what camera preview needs on older Android; newer versions set the type
		// themselves.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playVideo();
			}
		});
		//切换摄像头
		cameraButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cameraCount = Camera.getNumberOfCameras();
				
				// backCamera only drives the button label; which camera opens is decided by facing
				// below.
				if (backCamera) {
					backCamera = false;
					cameraButton.setText("前置");
				}else {
					backCamera = true;
					cameraButton.setText("后置");
				}

				Camera.CameraInfo info = new Camera.CameraInfo();
				int numCameras = Camera.getNumberOfCameras();
				// Looks for the first camera facing the other way from facing. On a match it
				// releases the current camera before opening the new one, because a camera can
				// have only one client, then flips facing. With no such camera, only the label
				// changes.
				for (int i = 0; i < numCameras; i++) {
					Camera.getCameraInfo(i, info);
					
					if (facing == 1) {

						if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
							//停止预览释放结果
							camera.stopPreview();
							camera.release();
							camera = null;
							//打开当前选中的摄像头
							camera = Camera.open(i);
							//通过SurfaceView显示预览
							try {
								// Configured before the preview display is set, so rotation and
								// size apply to the new preview.
								configureCamera(camera);
								camera.setPreviewDisplay(surfaceHolder);
							} catch (IOException e) {
								e.printStackTrace();
							}
							camera.startPreview();
							facing = 0;
							return;
						}
					}else {

						if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
							//停止预览释放结果
							camera.stopPreview();
							camera.release();
							camera = null;
							//打开当前选中的摄像头
							camera = Camera.open(i);
							//通过SurfaceView显示预览
							try {
								configureCamera(camera);
								camera.setPreviewDisplay(surfaceHolder);
							} catch (IOException e) {
								e.printStackTrace();
							}
							camera.startPreview();
							facing = 1;
							return;
						}
					}
				
				}
				
				
				
			}
		});
	}

	/**
	 * Shared by the start and stop buttons and dispatched by view id.
	 */
	private class RecordClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.start_button) {
				try {
					// Disabled first so a second tap cannot start another recorder;
					// abandonRecording enables it again on failure.
					v.setEnabled(false);
					startRecording();
					// prepare must come after every setter in startRecording, and start after
					// prepare.
					mediaRecorder.prepare();
					mediaRecorder.start();
					cameraButton.setVisibility(View.GONE);
				} catch (IllegalStateException e) {
					e.printStackTrace();
					abandonRecording(v);
				} catch (IOException e) {
					e.printStackTrace();
					abandonRecording(v);
				}
			}
			// The recorder is stopped before the camera it records from is released. The play
			// button then appears for the new file.
			if (v.getId() == R.id.stop_button) {
				if (mediaRecorder != null) {
					mediaRecorder.stop();
					mediaRecorder.release();
					mediaRecorder = null;
				}
				if (camera != null) {
					camera.stopPreview();
					camera.release();
					camera = null;
				}
				playButton.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Drops any earlier player and loads filePath asynchronously; playback starts only in
	 * onPrepared.
	 */
	public void playVideo() {
		releasePlayer();
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.setDisplay(surfaceHolder);
			// 通过异步的方式装载媒体资源
			mediaPlayer.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	}
	
	/**
	 * The recorder was never started, so it is released without stop. The button is re-enabled for
	 * another try.
	 */
	private void abandonRecording(View v) {
		if (mediaRecorder != null) {
			mediaRecorder.release();
			mediaRecorder = null;
		}
		v.setEnabled(true);
	}

	private void releasePlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Returns the first camera id with the given facing, or 0 when none matches, so a device
	 * without that camera falls back to camera 0.
	 */
	private int findCameraId(int cameraFacing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == cameraFacing) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Rotates the preview 90 degrees for portrait display, records the same rotation in the
	 * parameters and fixes picture and preview sizes at 640x480.
	 */
	private void configureCamera(Camera c) {

		Camera.Parameters cameraParameters = c.getParameters();

		    c.setDisplayOrientation(90);
	    cameraParameters.setRotation(90);
		cameraParameters.setPictureSize(640, 480);
		cameraParameters.setPreviewSize(640, 480);
		c.setParameters(cameraParameters);
	}

	/**
	 * Releases the preview camera and reopens the one chosen by facing, then sets up the recorder.
	 * MediaRecorder needs this order: sources, then output format, then encoders, frame rate, file
	 * and size.
	 */
	private void startRecording() {
		if (camera != null) {
			camera.release();
		}
		mediaRecorder = new MediaRecorder(); // 创建mediaRecorder对象
		if (facing == 0) {
			camera = Camera.open(findCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT));

			configureCamera(camera);
			// The front camera gets 270 and the back 90, so each file plays upright in portrait.
			mediaRecorder.setOrientationHint(270);
			mediaRecorder.setCamera(camera);
		}else {
			// With no argument, open returns the first back-facing camera.
			camera = Camera.open();

			configureCamera(camera);
			mediaRecorder.setOrientationHint(90);
			mediaRecorder.setCamera(camera);
		}
		// Unlocking lets MediaRecorder take over the camera; it must follow setCamera and precede
		// prepare.
		camera.unlock();
		// 设置录像的视频和声音来源
		mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		// 设置录像的输出格式
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		// 设置视频和音频的编码器
		mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mediaRecorder.setVideoFrameRate(30);
		// 创建文件
		filePath = Environment.getExternalStorageDirectory() + File.separator + "sp" + File.separator + System.currentTimeMillis() + ".mp4";
		File file = new File(filePath);
		file.getParentFile().mkdirs();
		// A .nomedia file keeps the media scanner from indexing the folder.
		File noMediaFile = new File(file.getParent(), ".nomedia");
		if (!noMediaFile.exists()) {
			try {
				noMediaFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// 设置录像文件输出的路径
		mediaRecorder.setOutputFile(file.getPath());
		// 设置录像的分辨率
		mediaRecorder.setVideoSize(640, 480);
		// 设置录像的编码比特率
		mediaRecorder.setVideoEncodingBitRate(2 * 1024 * 1024);
		mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
		// 设置录像的最大持续时间
		//10秒
		mediaRecorder.setMaxDuration(10 * 1000);  
		// At the limit it tears down the recorder and camera as the stop button does. The outer
		// field is named explicitly because the parameter shadows it.
		mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
			@Override
			public void onInfo(MediaRecorder mediaRecorder, int arg1, int arg2) {
				//表示达到了设置最长录制时间
				if (arg1 == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
					//结束录像
					if (Ship2Activity.this.mediaRecorder != null) {
						Ship2Activity.this.mediaRecorder.stop(); //停止录像
						Ship2Activity.this.mediaRecorder.release();//释放资源
						Ship2Activity.this.mediaRecorder = null;
					}
					
					if (camera != null) {
						camera.stopPreview();
						camera.release();
						camera = null;
					}
					
					LogUtil.logError("e", "已经达到最长录制时间");
					playButton.setVisibility(View.VISIBLE);
					
				}
			}
		});
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder1) {
		// Keeps the live holder for playVideo and the recorder's preview surface.
		surfaceHolder = surfaceHolder1;
		try {
			// Opens the camera matching facing: the default back camera, or the front one after a switch.
			camera = facing == 0 ? Camera.open(findCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT)) : Camera.open();
			configureCamera(camera);
			// 设置用来显示实时视频图像的surface对象
			camera.setPreviewDisplay(surfaceHolder1);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}
	/**
	 * Without a surface neither preview nor recording can go on, so both recorder and camera are
	 * released here.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder2) {
		if (surfaceHolder != null) {
			surfaceHolder = null;
		}
		// 如果mediaRecorder不等于空，则执行下面，释放资源
		if (mediaRecorder != null) {
			mediaRecorder.stop();
			mediaRecorder.release();
			mediaRecorder = null;
		}
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	/**
	 * Releases the player and any camera that the surface callbacks left open.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		releasePlayer();
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	/**
	 * Frees the player after playback; the next play tap builds a new one.
	 */
	public void onCompletion(MediaPlayer player) {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Video with a zero width or height is not started; otherwise the surface takes the video's
	 * size before playback.
	 */
	public void onPrepared(MediaPlayer player) {
		videoWidth = mediaPlayer.getVideoWidth();
		videoHeight = mediaPlayer.getVideoHeight();
		if (videoWidth != 0 && videoHeight != 0) {
			surfaceHolder.setFixedSize(videoWidth, videoHeight);
			mediaPlayer.start();
		}
	}

	public void onBufferingUpdate(MediaPlayer mp, int percent) {

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only after a recording has set filePath is the result sent; super still handles back and
		// closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && filePath != null) {
			 Intent intent = new Intent();
		     intent.putExtra("path", filePath + "");
		     setResult(1, intent);
		}
		return super.onKeyDown(keyCode, event);
	}

}
