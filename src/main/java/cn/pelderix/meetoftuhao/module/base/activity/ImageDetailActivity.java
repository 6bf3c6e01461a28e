package cn.pelderix.meetoftuhao.module.base.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.base.view.photoview.PhotoView;
import cn.pelderix.meetoftuhao.module.base.view.photoview.PhotoViewAttacher;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.CommonUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;

import frame.image.ImageLoader2;
import frame.image.ImageUtils;
import frame.util.LogUtil;

public class ImageDetailActivity extends Activity {
    private PhotoView fullImageView;
    private PhotoView photoView;
    private ImageView loadingView;
    private SimpleDraweeView smallImageView;
    private AnimationDrawable loadingAnimation;
    private String picPath;
    private String smallPath;
    private LinearLayout progressContainer;
    private ImageView placeholderView;

    /**
     * Built on the main thread with the activity, so messages sent from the postprocessor are
     * handled on the thread where views may be changed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 888:
                    // 大图预加载成功
                    String path = (String) msg.obj;
                    if (path != null) {
                        // 隐藏进度条
                        progressContainer.setVisibility(View.GONE);
                        LogUtil.logError("", "大图下载成功，图片地址：" + path);
                        new ImageLoader2(picPath, picPath + "1").display(photoView, 720);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                placeholderView.setVisibility(View.GONE);
                                photoView.setVisibility(View.VISIBLE);
                            }
                        }, 200);
                    }
                    break;
                case 100:
                    // Message 100 carries the scaled copy from RedMeshPostprocessor. The drawee
                    // view is then emptied and hidden, so only the zoomable copy stays on screen.
                    Bitmap bitmap = (Bitmap) msg.obj;
                    if (bitmap != null) {
                        fullImageView.setImageBitmap(bitmap);

                        smallImageView.setImageBitmap(null);
                        smallImageView.setVisibility(View.GONE);
                    }
                    // The spinner stops even when the bitmap is null, so the loading state is
                    // cleared either way.
                    loadingAnimation.stop();
                    loadingView.setVisibility(View.GONE);
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail);
        // Makes the window fill the screen whatever size the theme would give it.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setWindowAnimations(R.style.photo_detail_dialog_style);

        Bundle extras = getIntent().getExtras();
        picPath = extras.getString("picPath");
        smallPath = extras.getString("smallPath");

        this.initViews();
        // Order matters: loadImage reads loadingView's drawable and sets the controller on
        // smallImageView, both found in initViews.
        this.loadImage();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        loadingView = (ImageView) findViewById(R.id.image_detail_loading);
        fullImageView = (PhotoView) findViewById(R.id.image_detail_img);
        smallImageView = (SimpleDraweeView) findViewById(R.id.image_detail_sdvimg);
        smallImageView.setVisibility(View.VISIBLE);

        // 点击fullImageView退出图片预览界面
        fullImageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                ImageDetailActivity.this.finish();
            }
        });
    }

    /**
     * 加载图片
     */
    private void loadImage() {
        // 开启加载动画
        loadingAnimation = (AnimationDrawable) loadingView.getDrawable();
        // The layout must give loadingView an AnimationDrawable, or this cast throws.
        loadingAnimation.start();
        Uri smallUri = Uri.parse(CommonUtils.ensureHttpUrl(smallPath));
        Uri fullUri = Uri.parse(CommonUtils.ensureHttpUrl(picPath));

        // 设置缩略图
        ImageRequest lowRequest = ImageRequest.fromUri(smallUri);
        // The full picture is decoded at no more than half the screen, e.g. 540x960 on a 1080x1920
        // screen, then handed to RedMeshPostprocessor. The low-res request fills the view until it
        // arrives.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(fullUri)
                .setResizeOptions(new ResizeOptions(MyApplication.deviceInfo.screenWidth / 2, MyApplication.deviceInfo.screenHeight / 2))
                .setPostprocessor(new RedMeshPostprocessor())
                .build();
        AbstractDraweeController controller = Fresco
                .newDraweeControllerBuilder()
                .setControllerListener(new ImageLoadListener())
                .setLowResImageRequest(lowRequest)
                .setImageRequest(request)
                .setOldController(smallImageView.getController())
                .build();
        smallImageView.setController(controller);
    }

    /**
     * Does not change the bitmap Fresco shows. It only sends a resized copy to the handler, so the
     * visible result comes from message 100.
     */
    class RedMeshPostprocessor implements Postprocessor {

        @Override
        public String getName() {
            return "redMeshPostprocessor";
        }

        @Override
        public void process(Bitmap bitmap) {
            // Integer division runs before the multiply: on a 1080x1920 screen the target is
            // 1080/3*2 = 720 by 1920/3*2 = 1280.
            Bitmap temp = ImageUtils.scaleBitmap(bitmap, MyApplication.deviceInfo.screenWidth / 3 * 2, MyApplication.deviceInfo.screenHeight / 3 * 2);
            // The postprocessor runs on a Fresco worker thread, so the bitmap goes through the
            // handler rather than straight to a view.
            handler
                    .obtainMessage(100, temp)
                    .sendToTarget();
        }
    }

    class ImageLoadListener extends BaseControllerListener<ImageInfo> {

        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
            handleFinalImage(id, imageInfo, animatable);
        }

        public void handleFinalImage(String id, ImageInfo imageInfo, Animatable animatable) {
            loadingAnimation.stop();
            loadingView.setVisibility(View.GONE);
        }

        /**
         * Falls back to the small picture with the same resize and postprocessor, so it still
         * reaches fullImageView through message 100.
         */
        @Override
        public void onFailure(String id, Throwable throwable) {
            loadingAnimation.stop();
            loadingView.setVisibility(View.GONE);

            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(CommonUtils.ensureHttpUrl(smallPath)))
                    .setResizeOptions(new ResizeOptions(MyApplication.deviceInfo.screenWidth / 2, MyApplication.deviceInfo.screenHeight / 2))
                    .setPostprocessor(new RedMeshPostprocessor())
                    .build();
            // No listener is attached here, so a second failure triggers no further retry.
            AbstractDraweeController controller = Fresco
                    .newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(smallImageView.getController())
                    .build();
            smallImageView.setController(controller);
        }
    }
}
