/*
 * Loads a bitmap into an ImageView, either from a process-wide soft-reference cache or, on a miss,
 * by decoding a scaled copy on a shared thread pool. The optional progress ImageView passed to the
 * constructor must hold an AnimationDrawable. It spins while loading and is hidden when a result
 * or a failure arrives. Decoded bitmaps come back through a Handler, so views are only touched on
 * the thread that built the loader.
 */
package cn.pelderix.meetoftuhao.module.dynamic.publish;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import frame.image.ImageUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoader {
    /**
     * Keyed by the raw url, not by cacheKey. Soft references let the VM reclaim bitmaps under
     * memory pressure, which leaves keys whose value reads as null.
     */
    public static ConcurrentHashMap<String, SoftReference<Bitmap>> bitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
    private String url;

    /** 用于显示图片的控件 */
    private ImageView imageView;

    /** 进度条动画 */
    private AnimationDrawable animation;

    /** 图片对应的key值 */
    private String cacheKey;

    /** 图片加载状态 */
    private int loadState;

    public static ConcurrentHashMap<String, Vector<Handler>> callbacks = new ConcurrentHashMap<String, Vector<Handler>>();

    /**
     * A cached pool shared by all loaders: idle threads are reused and new ones are created as
     * needed, so concurrent misses decode in parallel.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();

    private Object tag;

    /** 等待动画初始化函数 */
    private void initAnimation() {

        if (imageView != null) {
            // Throws ClassCastException unless the progress view's drawable is an
            // AnimationDrawable; the animation only starts while that view is visible.
            animation = (AnimationDrawable) imageView.getDrawable();
            if (imageView.getVisibility() == View.VISIBLE) {
                animation.start();
            }
        }
    }

    public AsyncImageLoader(String url, Object tag, ImageView imageview) {
        this.tag = tag;
        this.url = url;
        this.cacheKey = ImageUtils.toCacheKey(url);
        this.loadState = 0;
        this.imageView = imageview;
        initAnimation();
    }

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread creating the
     * loader; that thread must have one, and it is where the views are updated.
     */
    private Handler handler = new Handler() {

        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            if (imageView != null) {
                animation.stop();
                imageView.setVisibility(View.GONE);
            }
            Map<String, Object> data = (Map<String, Object>) msg.obj;
            if (data != null) {
                ((ImageView) data.get("img")).setImageBitmap((Bitmap) data.get("bitmap"));
            }
        };
    };

    public void load(final ImageView view, final int width, final int height) {
        // A key whose soft reference was cleared is decoded again.
        SoftReference<Bitmap> cachedRef = bitmapCache.get(url);
        Bitmap cached = cachedRef != null ? cachedRef.get() : null;
        if (cached != null) {
            if (imageView != null) {
                animation.stop();
                imageView.setVisibility(View.GONE);
            }
            view.setImageBitmap(cached);
        } else {
            executor.execute(new Thread(new Runnable() {

                @Override
                public void run() {
                    Bitmap bitmap = ImageUtils.decodeScaled(url, width, height);
                    // A failed decode posts an empty message, which only stops the progress animation.
                    if (bitmap != null) {
                        SoftReference<Bitmap> reference = new SoftReference<Bitmap>(bitmap);
                        bitmapCache.put(url, reference);

                        Map<String, Object> data = new HashMap<String, Object>();
                        data.put("img", view);
                        data.put("bitmap", bitmap);

                        handler.obtainMessage(111, data).sendToTarget();
                    } else {
                        handler.obtainMessage(111, null).sendToTarget();
                    }
                }
            }));
        }
    }

    public static void clearCache()
    {
        for (String key : bitmapCache.keySet())
        {
            SoftReference<Bitmap> ref = bitmapCache.get(key);
            Bitmap bit = ref.get();
            // Recycling frees pixel memory at once; entries whose soft reference was already
            // cleared, or whose bitmap was already recycled, are skipped, and then every key is
            // dropped.
            if (bit != null && !bit.isRecycled())
            {
                bit.recycle();
            }
        }
        bitmapCache.clear();
    }

}
