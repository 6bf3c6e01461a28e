/*
 * Plays one video given by the videoUrl extra, with its cover from videoImg. The cover shows while
 * a VideoDownloader fetches the file, and a texture view then plays the returned path. Handler
 * messages link the steps: 114 starts the download after setup, and 124 carries progress text.
 * Taps on the video area or the play button toggle playback; pausing or destroying the screen
 * stops the video, and a key press marks the download cancelled.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.utils.VideoDownloader;
import cn.pelderix.meetoftuhao.view.TextureVideoView;

import frame.image.ImageLoader2;
import frame.util.LogUtil;

/*
 * 此界面播放视频
 */
public class PlayVideoActivity extends BaseActivity {


    private ProgressBar progressBar;
    private TextView progressText;
    private ImageView coverImage;
    private RelativeLayout videoContainer;
    private TextureVideoView videoView;
    /**
     * playingUrl holds the local path of the loaded video and stays empty until a download
     * succeeds.
     */
    private String videoUrl, coverUrl, playingUrl = "";
    private Button playButton;
    private Button retryButton;
    private VideoDownloader videoLoader;

    /**
     * The same handler is given to the VideoDownloader. 114 comes from initViews; 124 carries a
     * progress value in obj shown as text, and exactly "100" hides it.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 114: //启动加载
                    loadVideo();
                    break;
                case 124: //更新进度
                    progressText.setText(String.valueOf(msg.obj));

                    if ((String.valueOf(msg.obj).equals("100"))) {
                        progressText.setVisibility(View.GONE);
                    }
                    break;
                default:

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_base_playvideo);

        Intent intent = getIntent();
        Bundle bd = intent.getExtras();

        // Both extras are read from the starting intent's bundle.
        videoUrl = bd.getString("videoUrl");
        coverUrl = bd.getString("videoImg");

        initViews();

    }

    void initViews(){

        //视频播放区域
        videoContainer = (RelativeLayout) findViewById(R.id.base_playvideo_videoup_rl);
        videoContainer.setOnClickListener(clickListener);
        coverImage = (ImageView) findViewById(R.id.base_playvideo_videobg_img); //封面图片
        // Height is set to the screen width, making the video area square.
        videoContainer.getLayoutParams().height = getWindowManager().getDefaultDisplay().getWidth();
        videoView = (TextureVideoView) findViewById(R.id.base_playvideo_video_sv); //视频播放
        videoView.setScaleType(TextureVideoView.ScaleMode.TOP);
        playButton = (Button) findViewById(R.id.base_playvideo_videoplay_btn); //播放按钮
        playButton.setOnClickListener(clickListener);

        progressText = (TextView) findViewById(R.id.base_playvideo_video_tx);
        progressBar = (ProgressBar) findViewById(R.id.base_playvideo_video_pb);

        videoView.setListener(new TextureVideoView.PlaybackListener() {
            @Override
            public void onStart() {
                // 播放中
            }

            @Override
            public void onCompletion() {
                // 播放结束
                playButton.setVisibility(View.VISIBLE);
                // Rewinds and shows the play button, so the next tap replays from the start.
                videoView.seekTo(0);
            }
        });

        //封面图片
        ImageLoader2 bgImgLoader = new ImageLoader2(coverUrl, coverUrl + "VIDEO", 1000);
        bgImgLoader.display(coverImage, getWindowManager().getDefaultDisplay().getWidth());

        // Sent as a message, so the download starts after onCreate finishes rather than inside it.
        handler.sendEmptyMessage(114);
    }

    void loadVideo() {
        progressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        // A new loader is made for each call and keeps the handler for its messages.
        videoLoader = new VideoDownloader(handler);
        videoLoader.loadVideo(videoUrl, new VideoDownloader.VideoLoadCallback() {
            @TargetApi(14)
            @Override
            public void onVideoReady(String videoPath) {
                // An empty path means the download failed: progress is hidden, the retry button is
                // shown (exceptions ignored) and a toast appears.
                if ("".equals(videoPath)) {
                    try {
                        progressBar.setVisibility(View.GONE);
                        progressText.setVisibility(View.GONE);
                        retryButton.setVisibility(View.VISIBLE);
                    } catch (Exception e) {

                    }
                    showToast("加载失败");
                } else {
                    progressBar.setVisibility(View.GONE);
                    progressText.setVisibility(View.GONE);
                    playingUrl = videoPath;
                    videoView.setDataSource(videoPath);
                    videoView.start();
                    videoView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
                case R.id.base_playvideo_videoup_rl:
                case R.id.base_playvideo_videoplay_btn:
                    // The container and the button share one toggle; the play button is visible
                    // while paused and hidden while playing.
                    if(videoView.isPlaying()){
                        videoView.pause();
                        playButton.setVisibility(View.VISIBLE);
                    }else {
                        playButton.setVisibility(View.GONE);
                        videoView.start();
                    }

                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        // Stops playback before the superclass pause, so the video does not keep playing when the
        // screen leaves the foreground.
        if (videoView != null){videoView.stop();}
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.logError("gg","onStop called.");
    }

    @Override
    protected void onDestroy() {
        if (videoView != null){videoView.stop();}
        super.onDestroy();
    }

    @Override
    public boolean onKeyDownDefault(int keyCode, KeyEvent event) {
        // Any key first marks the loader cancelled, then falls through to the default handling.
        if (videoLoader != null)
            videoLoader.cancelled = true;

        return super.onKeyDownDefault(keyCode, event);
    }
}
