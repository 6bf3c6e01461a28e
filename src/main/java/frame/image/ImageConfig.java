/*
 * Builds and caches the Fresco pipeline configuration used at startup. It sets a bitmap memory
 * cache of a quarter of the heap limit and a disk cache under the external files directory. It
 * also creates controllers that load resized, auto-rotated images into a SimpleDraweeView.
 */
package frame.image;

import android.content.Context;
import android.net.Uri;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

public class ImageConfig {

	private static final int maxMemory = (int)Runtime.getRuntime().maxMemory();
	/**
	 * A quarter of the runtime heap limit in bytes; for a 256 MB limit this is 64 MB, used both
	 * for cached bitmaps and for entries awaiting eviction.
	 */
	public static final int memoryCacheSize = maxMemory/4;
	
	private static ImagePipelineConfig pipelineConfig;

	public static ImagePipelineConfig getConfig(Context context) {
		// Built once and reused, so only the context passed on the first call affects the
		// configuration.
		if(pipelineConfig == null) {
			pipelineConfig  = buildConfig(context);
		}
		return pipelineConfig;
	}
	
	private static ImagePipelineConfig buildConfig(Context context) {
		final MemoryCacheParams params = new MemoryCacheParams(
			memoryCacheSize, //内存缓存中总图片的最大大小,以字节为单位。
			Integer.MAX_VALUE, //内存缓存中图片的最大数量。
			memoryCacheSize, //内存缓存中准备清除但尚未被删除的总图片的最大大小,以字节为单位。
			Integer.MAX_VALUE, //内存缓存中准备清除的总图片的最大数量。
			Integer.MAX_VALUE); //内存缓存中单个图片的最大大小。

			// The supplier always returns the same params object, so the memory limits never
			// change at runtime.
			Supplier<MemoryCacheParams> memoryParamsSupplier = new Supplier<MemoryCacheParams>() {
			public MemoryCacheParams get() {
			return params;
		}};
		
		File imageFileParent = context.getExternalFilesDir(null);
		// getExternalFilesDir returns null when external storage is unavailable, so the app's
		// cache directory is used instead.
		if(imageFileParent == null) {
			imageFileParent = context.getApplicationContext().getCacheDir();
		}
		// Limits the disk cache to 100 MB normally, 40 MB on low disk space and 10 MB on very low
		// disk space.
		DiskCacheConfig cacheConfig = DiskCacheConfig.newBuilder()
			.setBaseDirectoryPath(imageFileParent)
			.setBaseDirectoryName("imgCache")
			.setMaxCacheSize(100*1024*1024)
			.setMaxCacheSizeOnLowDiskSpace(40*1024*1024)
			.setMaxCacheSizeOnVeryLowDiskSpace(10*1024*1024)
			.build();
		ImagePipelineConfig config = ImagePipelineConfig.newBuilder(context)
			.setBitmapMemoryCacheParamsSupplier(memoryParamsSupplier)
			.setMainDiskCacheConfig(cacheConfig)
			.build();
		return config;
	}

	public static DraweeController createController(SimpleDraweeView imageView, Uri uri,int w,int h) {
		// ResizeOptions asks the pipeline to decode the image near w by h pixels instead of at
		// full size.
		ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
				.setResizeOptions(new ResizeOptions(w,h))
				.setAutoRotateEnabled(true)
				.build();
		PipelineDraweeControllerBuilder builder = (PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder();
		// Passing the view's current controller lets Fresco reuse it rather than build a new one.
		DraweeController controller = builder.setOldController(imageView.getController()).setImageRequest(request).build();
		return controller;
	}
}
