/*
 * Records a clip of up to 10 seconds from a device camera into an MP4 file on external storage.
 * The user can replay the clip, delete it, confirm it, or pick a stored video instead. The camera,
 * recorder, player, videoPath, recordFinished and cameraFacing fields are shared by the click
 * handlers and the surface callbacks. surfaceCreated opens a preview camera, and starting a
 * recording releases it so prepareRecorder can reopen it for the MediaRecorder. A manual stop or
 * the time limit tears both down and loads the file into a fresh MediaPlayer on the same surface.
 * Deleting the clip calls surfaceCreated again to restore the live preview.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.base.view.DatePromptDialog;
import cn.pelderix.meetoftuhao.module.base.view.DatePromptDialog.OnPromptConfirmListener;

import frame.listener.DelayClickListener;
import frame.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as its own surface callback, so the preview camera opens whenever the SurfaceView's
 * surface is created.
 */
public class RecordVideoActivity extends BaseActivity implements
		OnBufferingUpdateListener, OnCompletionListener, OnPreparedListener,
		SurfaceHolder.Callback {

	private DatePromptDialog dialog;
	private SurfaceHolder surfaceHolder;
	private LinearLayout timeLayout;
	private TextView timeText, promptText;
	private SurfaceView surfaceView;
	private Button startButton, recordButton, stopButton, deleteButton,
			confirmButton, localButton,cameraChangeButton;
	private Button playButton;
	private String videoPath;
	private RelativeLayout playLayout;
	private Camera camera;
	private MediaRecorder mediaRecorder;
	int cameraCount = 0;
	public boolean useBackCamera = true;
	/**
	 * A value of 1 selects the back camera and 0 the front one. The switch button flips it, and
	 * prepareRecorder, surfaceCreated and the confirm button read it.
	 */
	private int cameraFacing = 1;
	/**
	 * Set only in the same step that sets cameraFacing to 0, so it is read only after the switch
	 * has found a front camera.
	 */
	private int frontCameraId = 1;

	private MediaPlayer mediaPlayer;
	/**
	 * Becomes true once a clip has been stopped by hand or by the time limit. The delete button
	 * acts only while it is true.
	 */
	private Boolean recordFinished = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_base_recordvideo);
		initViews();
	}

	private void initViews() {
		recordButton = (Button) findViewById(R.id.base_recordvideo_btn);
		recordButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A non-null path means a clip file exists, so this button asks before discarding
				// the clip instead of closing the screen.
				if (videoPath != null && !videoPath.equals("")) {
					dialog = new DatePromptDialog(RecordVideoActivity.this,
							R.style.Dialog);
					dialog.setConfirmListener(new OnPromptConfirmListener() {

						@Override
						public void onConfirm() {
							playButton.setOnClickListener(null);
							playLayout.setOnClickListener(null);
							promptText.setText("点击即可录制，您最多只能录制10秒的视频片段");
							timeLayout.setVisibility(View.GONE);
							confirmButton.setVisibility(View.GONE);
							deleteButton.setVisibility(View.GONE);
							if (mediaPlayer != null) {
								mediaPlayer.release();
								mediaPlayer = null;
							}
							// The recording teardown released the camera, so this reopens a
							// preview camera on the existing holder.
							surfaceCreated(surfaceHolder);
							stopButton.setVisibility(View.GONE);
							startButton.setVisibility(View.VISIBLE);
							localButton.setVisibility(View.VISIBLE);
							cameraChangeButton.setVisibility(View.VISIBLE);
							playButton.setVisibility(View.GONE);
							// The discarded clip's file is deleted. With the path cleared, the next
							// press of this button closes the screen.
							new File(videoPath).delete();
							videoPath = null;
							recordFinished = false;
						}
					});
					dialog.show();
				} else {
					finish();
				}
			}
		});
		promptText = (TextView) findViewById(R.id.base_recordvideo_prompt_tx);
		promptText.setText("点击即可录制，您最多只能录制10秒的视频片段");
		timeLayout = (LinearLayout) findViewById(R.id.base_recordvideo_time_ly);
		timeText = (TextView) findViewById(R.id.base_recordvideo_time_tx);
		deleteButton = (Button) findViewById(R.id.base_recordvideo_delete_btn);
		deleteButton.setOnClickListener(new RecordControlListener());
		confirmButton = (Button) findViewById(R.id.base_recordvideo_confirm_btn);
		confirmButton.setOnClickListener(new RecordControlListener());
		confirmButton.setVisibility(View.GONE);
		deleteButton.setVisibility(View.GONE);

		playLayout = (RelativeLayout) findViewById(R.id.play_rl);
		// Sets the playback area's height to the screen width, which makes it square.
		playLayout.getLayoutParams().height = this.getWindowManager()
				.getDefaultDisplay().getWidth();

		startButton = (Button) findViewById(R.id.start_button);
		localButton = (Button) findViewById(R.id.base_recordvideo_local_btn);

		startButton.setOnClickListener(new DelayClickListener(
				new RecordControlListener(), 1000));
		stopButton = (Button) findViewById(R.id.stop_button);

		stopButton.setVisibility(View.GONE);
		cameraChangeButton = (Button) findViewById(R.id.camera_change);
		
		playButton = (Button) findViewById(R.id.playV);
		stopButton.setOnClickListener(new DelayClickListener(
				new RecordControlListener(), 1000));
		surfaceView = (SurfaceView) this.findViewById(R.id.surfaceView);
		// The division runs first in integer arithmetic. A 1080 px wide screen gives 1080 / 3 * 4
		// = 1440 px, a 4:3 portrait area.
		surfaceView.getLayoutParams().height = this.getWindowManager()
				.getDefaultDisplay().getWidth()
				/ 3
				* 4;
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		// 640x480 matches the preview, picture and recorder video sizes used elsewhere in this
		// class.
		surfaceHolder.setFixedSize(640, 480);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);// 设置Surface不需要维护自己的缓冲区
		localButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getSelf(), ChoiceVideoActivity.class);
				// Request code 1121 is matched in onActivityResult, which forwards the chosen
				// video as this screen's result.
				startActivityForResult(intent, 1121);
			}
		});
		cameraChangeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The camera field is null during recording and after teardown, so a switch is
				// ignored then.
				if (camera == null) {
					return;
				}
				cameraCount = Camera.getNumberOfCameras();
				if(useBackCamera){
					useBackCamera = false;
				}else{
					useBackCamera =true;
				}
				CameraInfo cameraInfo = new CameraInfo();
				int cameraCount = Camera.getNumberOfCameras();
				// Scans the cameras for the first one facing the other way from the current one.
				// When none matches, the loop ends with the old camera and cameraFacing left as
				// they were.
				for(int i=0;i<cameraCount;i++){
					Camera.getCameraInfo(i, cameraInfo);
					if(cameraFacing==1){
					if(cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT){
						// The open camera is stopped and released before the new one is opened.
						camera.stopPreview();
						camera.release();
						camera = null;
						camera = Camera.open(i);
						try {
							configureCamera(camera);
							camera.setPreviewDisplay(surfaceHolder);
						} catch (IOException e) {
							e.printStackTrace();
						}
						camera.startPreview();
						cameraFacing = 0;
						frontCameraId = i;
						break;
					}}else{
						if(cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK){
							camera.stopPreview();
							camera.release();
							camera = null;
							camera = Camera.open(i);
							try {
								configureCamera(camera);
								camera.setPreviewDisplay(surfaceHolder);
							} catch (IOException e) {
								e.printStackTrace();
							}
							camera.startPreview();
							cameraFacing = 1;
							break;
						}
					}
				}
			}
		});

	}

	/**
	 * Callers create a new MediaPlayer just before calling this, since earlier players are
	 * released. It prepares the clip synchronously on the shared surface and seeks to 1 ms so a
	 * frame shows. Any exception closes the screen.
	 */
	void loadVideoPreview() {

		try {
			if (videoPath != null) {
				playButton
						.setOnClickListener(new RecordControlListener());
				playLayout
						.setOnClickListener(new RecordControlListener());
				playButton.setVisibility(View.VISIBLE);
				mediaPlayer.reset();// 重置为初始状态
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setDataSource(videoPath);
				mediaPlayer.setDisplay(surfaceHolder);
				mediaPlayer.prepare();// 缓冲

				mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						playButton.setVisibility(View.VISIBLE);
						// Rewinds after playback ends, so the next start replays from the
						// beginning.
						mediaPlayer.seekTo(1);
					}
				});
				mediaPlayer.seekTo(1);
			}

		} catch (Exception e) {
			finish();
		}

	}
	
	/**
	 * Display orientation 90 turns the preview upright in portrait. setRotation sets the
	 * orientation that the camera records for still pictures.
	 */
	private void configureCamera(Camera camera) {
		Camera.Parameters parameters = camera.getParameters();
		camera.setDisplayOrientation(90);
		parameters.setRotation(90);
		// Set picture size.
		parameters.setPictureSize(640, 480);
		// Set preview size. This is the image displayed on the screen.
		parameters.setPreviewSize(640, 480);
		camera.setParameters(parameters);
		
	}

	/**
	 * Releases the preview camera and reopens one for the recorder. unlock lets MediaRecorder take
	 * the camera. The setters follow MediaRecorder's required order: sources, then output format,
	 * then encoders, output file and size, and finally prepare, which the caller performs.
	 */
	private void prepareRecorder() {
		if(camera!=null){
			camera.release();
		}
			mediaRecorder = new MediaRecorder();
			// The front camera is opened by the index the switch button found. The clip is
			// rotated 270 degrees, against 90 for the back camera.
			if (cameraFacing == 0) {
				camera = Camera.open(frontCameraId);
				configureCamera(camera);
				mediaRecorder.setOrientationHint(270);
				mediaRecorder.setCamera(camera);
			} else {
				// Camera.open with no argument opens the first back-facing camera.
				camera = Camera.open();
				configureCamera(camera);
				mediaRecorder.setOrientationHint(90);
				mediaRecorder.setCamera(camera);
			}
			camera.unlock();
			mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mediaRecorder.setVideoFrameRate(30);
			// The file name is the current time in milliseconds with ".mp4" appended. It goes
			// under an "sp" folder in external storage, and it becomes the path that is played,
			// deleted or returned.
			this.videoPath = Environment.getExternalStorageDirectory()
					+ File.separator
					+ "sp"
					+ File.separator
					+ System.currentTimeMillis() + ".mp4";
			File file = new File(this.videoPath);
			// Creates the folder if needed. The boolean result is not checked.
			file.getParentFile().mkdirs();

			// keeps the recordings out of the media scanner
			File nomediaFile = new File(file.getParent(), ".nomedia");
			if (!nomediaFile.exists()) {
				try {
					nomediaFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			mediaRecorder.setOutputFile(file.getPath());
			mediaRecorder.setVideoSize(640, 480);
			// 2 * 1024 * 1024 = 2,097,152 bits per second.
			mediaRecorder.setVideoEncodingBitRate(2*1024 * 1024);
			// surfaceDestroyed clears the holder, so it is fetched and set up again here.
			if(surfaceHolder==null){
				surfaceHolder = surfaceView.getHolder();
				surfaceHolder.addCallback(this);
				surfaceHolder.setFixedSize(640, 480);
				surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);// 设置Surface不需要维护自己的缓冲区
			}
			mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
			// 10,000 ms is the limit whose info event is handled below.
			mediaRecorder.setMaxDuration(1000 * 10);
			mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
				public void onInfo(MediaRecorder mr, int what, int extra) {
					// Fired once the 10 s limit set below is hit. It runs the same teardown and
					// UI switch as a manual stop.
					if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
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
						LogUtil.logError("e", "已经达到最长录制时间");
						mediaPlayer = new MediaPlayer();
						loadVideoPreview();
						promptText.setText("可以删除或上传这段视频");
						confirmButton.setVisibility(View.VISIBLE);
						deleteButton.setVisibility(View.VISIBLE);
						recordButton.setVisibility(View.VISIBLE);
						recordFinished = true;
						stopButton.setVisibility(View.GONE);
						playButton.setVisibility(View.VISIBLE);
					}

				}
			});
	}

	/**
	 * Runs when prepareRecorder, prepare or start throws. The recorder is released without stop,
	 * since it never reached a running state. The path is cleared so the back button closes the
	 * screen instead of asking to discard.
	 */
	private void abortRecording() {
		if (mediaRecorder != null) {
			mediaRecorder.release();
			mediaRecorder = null;
		}
		if (camera != null) {
			camera.release();
			camera = null;
		}
		videoPath = null;
		promptText.setText("点击即可录制，您最多只能录制10秒的视频片段");
		timeLayout.setVisibility(View.GONE);
		stopButton.setVisibility(View.GONE);
		startButton.setVisibility(View.VISIBLE);
		localButton.setVisibility(View.VISIBLE);
		// Reopens the preview, since prepareRecorder released the preview camera.
		surfaceCreated(surfaceHolder);
	}

	/**
	 * Set when recording starts. The stop handler compares it to the current time.
	 */
	long recordStartTime = 0;
	private int recordedSeconds = 0;

	/**
	 * Timer ticks arrive from a background thread as messages, so the TextView is updated on the
	 * thread that owns this Handler. On the tenth tick the count is capped at 10 and the timer is
	 * cancelled. The time-limit handler does not cancel the timer, so this cap is what stops it.
	 */
	Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			recordedSeconds += 1;
			if (recordedSeconds >= 10) {
				recordedSeconds = 10;
				if (timerTask != null) {
					timerTask.cancel();
					timerTask = null;
				}
				if (timer != null) {
					timer.cancel();
				}

			}
			timeText.setText(recordedSeconds + "");
		}
	};
	private Timer timer;
	private TimerTask timerTask;

	/**
	 * A single click handler type serves several buttons and branches on the clicked view's id. It
	 * holds no state, so separate instances behave the same.
	 */
	private class RecordControlListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.start_button) {
				recordStartTime = System.currentTimeMillis();
				promptText.setText("再点击可以结束视频拍摄");
				stopButton.setVisibility(View.VISIBLE);
				startButton.setVisibility(View.GONE);
				localButton.setVisibility(View.GONE);
				recordedSeconds = 0;
				timeLayout.setVisibility(View.VISIBLE);
				timeText.setText(recordedSeconds + "");
				try {
						// The order is set up, prepare, then start. A throw at any step falls
						// through to abortRecording.
						prepareRecorder();
						mediaRecorder.prepare();
						mediaRecorder.start();
						cameraChangeButton.setVisibility(View.GONE);
						recordButton.setVisibility(View.GONE);
						// Registers this activity as a surface callback again on the same holder.
						surfaceHolder.addCallback(RecordVideoActivity.this);
						timerTask = new TimerTask() {

							@Override
							public void run() {
								Message message = new Message();
								message.what = 1;
								timeHandler.sendMessage(message);
							}
						};
						timer = new Timer();
						// The first tick comes 1 s after start, then one comes every second, so
						// the counter reads whole elapsed seconds.
						timer.schedule(timerTask, 1000, 1000);
				} catch (RuntimeException e) {
					e.printStackTrace();
					abortRecording();
				} catch (IOException e) {
					e.printStackTrace();
					abortRecording();
				}
			}

			if (v.getId() == R.id.stop_button) {

				// Presses within 2000 ms of starting are ignored and recording continues. A press
				// at 1500 ms does nothing, while one at 2500 ms stops the recording.
				if (System.currentTimeMillis() - recordStartTime > 2000) {
					promptText.setText("可以删除或上传这段视频");
					recordFinished = true;
					stopButton.setVisibility(View.GONE);
					confirmButton.setVisibility(View.VISIBLE);
					deleteButton.setVisibility(View.VISIBLE);
					recordButton.setVisibility(View.VISIBLE);
					// The timer is cancelled first so no tick changes the counter after the stop.
					if (timerTask != null) {
						timerTask.cancel();
						timerTask = null;
					}
					if (timer != null) {
						timer.cancel();
					}
					if (mediaRecorder != null) {
						mediaRecorder.stop();
						mediaRecorder.release();
						mediaRecorder = null;
					}
					// The recorder is released before the camera it was using.
					if (camera != null) {
						camera.stopPreview();
						camera.release();
						camera = null;
					}

					// A new player is created because any earlier one was released during delete
					// or discard.
					mediaPlayer = new MediaPlayer();
					loadVideoPreview();
				}

			}
			if (v.getId() == R.id.base_recordvideo_delete_btn) {
				// Both conditions must hold, so this button acts only after a clip has been fully
				// recorded.
				if (videoPath != null && recordFinished) {
					dialog = new DatePromptDialog(RecordVideoActivity.this,
							R.style.Dialog);
					dialog.setConfirmListener(new OnPromptConfirmListener() {

						@Override
						public void onConfirm() {
							playButton.setOnClickListener(null);
							playLayout.setOnClickListener(null);
							promptText.setText("点击即可录制，您最多只能录制10秒的视频片段");
							timeLayout.setVisibility(View.GONE);
							confirmButton.setVisibility(View.GONE);
							deleteButton.setVisibility(View.GONE);
							recordButton.setVisibility(View.GONE);
							if (mediaPlayer != null) {
								mediaPlayer.release();
								mediaPlayer = null;
							}
							surfaceCreated(surfaceHolder);
							stopButton.setVisibility(View.GONE);
							startButton.setVisibility(View.VISIBLE);
							localButton.setVisibility(View.VISIBLE);
							cameraChangeButton.setVisibility(View.VISIBLE);
							recordButton.setVisibility(View.VISIBLE);
							playButton.setVisibility(View.GONE);
							// Deletes the discarded file, as the back button's discard path does.
							new File(videoPath).delete();
							videoPath = null;
							recordFinished = false;
						}
					});
					dialog.show();
				}

			}
			if (v.getId() == R.id.base_recordvideo_confirm_btn) {
				if (videoPath != null) {
					Intent intent = new Intent();
					// Only the front camera adds the rotate and cutposition extras. A back-camera
					// clip returns just the path.
					if (cameraFacing == 0) {
						intent.putExtra("rotate", Double.valueOf(-90d));
						intent.putExtra("cutposition", "TOP_RIGHT");
					}
					intent.putExtra("path", videoPath + "");
					setResult(RESULT_OK, intent);
					finish();
				}
			}

			// Tapping the playback area toggles between pausing and playing, and the play button
			// is shown only while paused.
			if (v.getId() == R.id.play_rl) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					playButton.setVisibility(View.VISIBLE);
				} else {
					playButton.setVisibility(View.GONE);
					mediaPlayer.start();
				}
			}
			// Does the same play/pause toggle for the play button itself.
			if (v.getId() == R.id.playV) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					playButton.setVisibility(View.VISIBLE);
				} else {
					playButton.setVisibility(View.GONE);
					mediaPlayer.start();
				}
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		try {
			// Opens the stored front camera or the default back camera. A failure is only printed
			// and leaves the camera null, and the switch button then does nothing.
			camera = cameraFacing == 0 ? Camera.open(frontCameraId) : Camera.open();
			configureCamera(camera);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// If the surface goes away mid-recording, the recorder is stopped and released. The camera
		// is released so that the next surfaceCreated can open one again.
		if (surfaceHolder != null) {
			surfaceHolder = null;
		}
		if (mediaRecorder != null) {
			mediaRecorder.stop();
			mediaRecorder.release();
			mediaRecorder = null;
		}
		if (camera != null)
			camera.release();
		camera = null;
	}

	/**
	 * Releases the camera and player that may still be held.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (camera != null)
			camera.release();
		camera = null;
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * When called, this releases the player and clears the field, so the play handlers must not
	 * run afterwards.
	 */
	@Override
	public void onCompletion(MediaPlayer player) {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer player, int bufferingProgress) {

	}

	/**
	 * A width or height of 0 means no video size is known, and then the surface is not resized and
	 * playback does not start.
	 */
	@Override
	public void onPrepared(MediaPlayer player) {
		videoWidth = mediaPlayer.getVideoWidth();
		videoHeight = mediaPlayer.getVideoHeight();
		if (videoWidth != 0 && videoHeight != 0) {
			surfaceHolder.setFixedSize(videoWidth, videoHeight);
			mediaPlayer.start();
		}
	}

	private int videoWidth;
	private int videoHeight;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful pick with request code 1121 is forwarded unchanged as this screen's
		// result, and the screen closes. A cancelled pick leaves the recorder open.
		if (resultCode == Activity.RESULT_OK && requestCode == 1121) {
			LogUtil.logError("1121:", "1121:");
			setResult(RESULT_OK, data);
			finish();
		}

	}
}
