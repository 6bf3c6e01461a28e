/*
 * Static wrappers over android.util.Log at four levels, all gated by the public enabled switch. It
 * also has an appender that writes tagged lines to one text file per day under a "log" directory
 * on external storage. logErrorToFile always reaches the file writer, even when enabled is false.
 */
package frame.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * 日志工具类
 * 
 */
public class LogUtil {

	/**
	 * Public and mutable; false silences logcat output from these methods but not writeLogFile.
	 */
	public static boolean enabled = true;

	public static void logError(String tag, String message) {
		if (enabled) {
			Log.e(tag, message);
		}
	}

	public static void log(String tag, String message) {
		logDebug(tag, message);
	}

	public static void logDebug(String tag, String message) {
		if (enabled) {
			Log.d(tag, message);
		}
	}
	
	public static void logInfo(String tag, String message) {
		
		if (enabled) {
			
			Log.i(tag, message);
		}
	}
	
	public static void logVerbose(String tag, String message) {
		
		if (enabled) {
			
			Log.v(tag, message);
		}
	}
	
	public static void logErrorToFile(String tag, String message){
		
		if(enabled){
			
			// A null message is skipped for logcat but still passed to the file, where string
			// concatenation writes it as "null".
			if (message != null) {
				
				Log.e(tag, message);
			}
		}
		
		writeLogFile(tag, message);
	}
	
	public static void writeLogFile(String tag, String message) {

		String status = Environment.getExternalStorageState();

		// Without mounted external storage nothing is written; only an error is logged.
		if (!status.equals(Environment.MEDIA_MOUNTED)) {

			logError("write", "SD card is not avaiable/writeable right now.");
		}else{
			
			File file = new File(Environment.getExternalStorageDirectory() + "/log");
			file.mkdirs();
			
			try {
				// The yyyy-MM-dd name means all lines from one calendar day go to the same file.
				String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
				File target = new File(file, date + "-log.txt");
				if (!target.exists()) {
					
					target.createNewFile();
				}
				
				RandomAccessFile raf = new RandomAccessFile(target, "rw");
				try {
					// Seeking to the current length makes each write an append; any I/O failure is
					// swallowed by the empty catch.
					raf.seek(target.length());
					
					raf.write((tag + ":------------" + message + "\n").getBytes());
				} finally {
					raf.close();
				}
				
			} catch (Exception e) {
			}
			
		}
	}
}
