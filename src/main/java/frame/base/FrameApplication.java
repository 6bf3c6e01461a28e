/*
 * Application entry point that stores itself as a static instance, derives image and file cache
 * paths under the external files directory, and starts Fresco with the shared ImageConfig
 * pipeline.
 */
package frame.base;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

import frame.image.ImageConfig;

public class FrameApplication extends Application{
	
	private static FrameApplication sInstance;
	public static String imageCachePath;
	public static String fileCachePath;
    public static FrameApplication getInstance(){
        return sInstance;
    }

	@Override  
    public void onCreate() {
		super.onCreate();  
		// getInstance returns null until this assignment runs in onCreate.
		sInstance = this;
		imageCachePath = getExternalFilesDir(null)+"/imgCache";
		fileCachePath = getExternalFilesDir(null)+"/fileCache/";
		Fresco.initialize(this,ImageConfig.getConfig(this));
    }  
}
