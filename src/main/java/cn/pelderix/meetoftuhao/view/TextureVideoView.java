package cn.pelderix.meetoftuhao.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * 在 TextureView 上播放视频（本地路径或网址）。start() 在准备好之前调用时，准备好后自动开始。
 * ScaleMode.TOP：按宽高中较大的比例铺满控件、顶端对齐，多出的部分裁掉。
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

	public enum ScaleMode {
		TOP
	}

	// 播放回调，按需覆盖
	public static abstract class PlaybackListener {
		public void onPrepared() {
		}

		public void onStart() {
		}

		public void onCompletion() {
		}
	}

	private MediaPlayer player;
	private Surface surface;
	private String source;
	private boolean prepared;
	private boolean startWhenPrepared;
	private ScaleMode scaleMode;
	private PlaybackListener listener;

	public TextureVideoView(Context context) {
		this(context, null);
	}

	public TextureVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSurfaceTextureListener(this);
	}

	public void setScaleType(ScaleMode scaleMode) {
		this.scaleMode = scaleMode;
	}

	public void setListener(PlaybackListener listener) {
		this.listener = listener;
	}

	public void setDataSource(String path) {
		releasePlayer();
		source = path;
		openPlayer();
	}

	public void start() {
		if (prepared) {
			player.start();
			if (listener != null) {
				listener.onStart();
			}
		} else {
			startWhenPrepared = true;
		}
	}

	public void pause() {
		startWhenPrepared = false;
		if (prepared && player.isPlaying()) {
			player.pause();
		}
	}

	public boolean isPlaying() {
		return prepared && player.isPlaying();
	}

	public void seekTo(int msec) {
		if (prepared) {
			player.seekTo(msec);
		}
	}

	// 停止播放并释放播放器，再次 setDataSource 后可重新播放
	public void stop() {
		startWhenPrepared = false;
		releasePlayer();
	}

	public void release() {
		stop();
		source = null;
	}

	private void openPlayer() {
		if (source == null || surface == null) {
			return;
		}
		player = new MediaPlayer();
		player.setSurface(surface);
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				applyScale(mp.getVideoWidth(), mp.getVideoHeight());
				if (listener != null) {
					listener.onPrepared();
				}
				if (startWhenPrepared) {
					startWhenPrepared = false;
					start();
				}
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (listener != null) {
					listener.onCompletion();
				}
			}
		});
		try {
			player.setDataSource(source);
			player.prepareAsync();
		} catch (Exception e) {
			releasePlayer();
		}
	}

	private void releasePlayer() {
		prepared = false;
		if (player != null) {
			player.release();
			player = null;
		}
	}

	private void applyScale(int videoWidth, int videoHeight) {
		if (scaleMode != ScaleMode.TOP || videoWidth == 0 || videoHeight == 0 || getWidth() == 0) {
			return;
		}
		float scale = Math.max((float) getWidth() / videoWidth, (float) getHeight() / videoHeight);
		Matrix matrix = new Matrix();
		// TextureView 先把画面拉伸到控件大小，这里换算成等比放大、顶端对齐
		matrix.setScale(videoWidth * scale / getWidth(), videoHeight * scale / getHeight(),
				getWidth() / 2f, 0);
		setTransform(matrix);
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
		surface = new Surface(surfaceTexture);
		if (player == null) {
			openPlayer();
		} else {
			player.setSurface(surface);
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
		releasePlayer();
		surface.release();
		surface = null;
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
	}
}
