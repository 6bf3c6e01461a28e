package frame.util;

import java.io.File;

/**
 * 退出应用时的清理
 */
public class ExitHelper {

	/**
	 * Deletes the files in the given cache folder; the folder itself stays.
	 */
	public static void clear(String dir) {
		File[] files = new File(dir).listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
