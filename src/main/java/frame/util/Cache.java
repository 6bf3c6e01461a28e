/*
 * Keeps objects in a static in-memory map and as serialized files under the app's files/cache
 * directory, one file per key named by the key's MD5. get reads memory first and, on a miss, reads
 * disk and fills memory. put queues a CachePutTask on one background thread, so puts run one at a
 * time in call order; save runs the same task on the caller's thread. The map and the disk store
 * are static, so every Cache instance shares them whatever its T. clearCache and getCacheSize act
 * on the system cache directory and the image and file cache paths, not on this object store.
 */
package frame.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import frame.base.FrameApplication;

/**
 * 
 * 对象缓存：内存中一份，应用文件目录下一份（对象需可序列化）
 * 
 */
public class Cache<T> {

	public static final ConcurrentHashMap<String, Object> memory = new ConcurrentHashMap<String, Object>();
	public static final Disk disk = new Disk();

	// put 在后台线程中依次执行 CachePutTask
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();

	/**
	 * Memory first; otherwise read from disk and keep it in memory. A null key (a conversation with no stored
	 * message key) has no entry.
	 */
	@SuppressWarnings("unchecked")
	public T get(String key) {
		if (key == null) {
			return null;
		}
		// A disk hit is copied into memory so the next get for the key skips deserialization.
		Object value = memory.get(key);
		if (value == null) {
			value = read(key);
			if (value != null) {
				memory.put(key, value);
			}
		}
		// Unchecked cast: a value stored under the key with another type fails only where the
		// caller uses it as T.
		return (T) value;
	}

	/**
	 * Reads the disk copy; null when there is none or it cannot be read.
	 */
	@SuppressWarnings("unchecked")
	public T read(String key) {
		return (T) disk.read(key);
	}

	/**
	 * Caches in memory and on disk in the background.
	 */
	public static void put(String key, Object value) {
		// The single-thread executor runs a later put for a key after any earlier one.
		executor.execute(new CachePutTask(key, value));
	}

	/**
	 * Caches in memory and on disk before returning.
	 */
	public static void save(String key, Object value) {
		new CachePutTask(key, value).run();
	}

	public static void remove(String key) {
		memory.remove(key);
		// Both copies go on the caller's thread; a put still queued for the key can run afterwards
		// and store it again.
		disk.remove(key);
	}

	/**
	 * 清除图片和文件缓存（不含对象缓存）
	 */
	public static void clearCache(Context context) {
		for (File dir : cacheDirs(context)) {
			delete(dir, false);
		}
	}

	public static String getCacheSize(Context context) {
		long size = 0;
		for (File dir : cacheDirs(context)) {
			size += sizeOf(dir);
		}
		// Bytes become mebibytes with two decimals: 1572864 bytes gives 1.50M.
		return String.format("%.2fM", size / 1024f / 1024f);
	}

	private static File[] cacheDirs(Context context) {
		return new File[] { context.getCacheDir(), new File(FrameApplication.imageCachePath),
				new File(FrameApplication.fileCachePath) };
	}

	private static long sizeOf(File file) {
		if (file.isDirectory()) {
			long size = 0;
			File[] files = file.listFiles();
			// listFiles gives null for an unreadable directory, which then counts as 0 bytes.
			if (files != null) {
				for (File f : files) {
					size += sizeOf(f);
				}
			}
			return size;
		}
		return file.length();
	}

	private static void delete(File file, boolean self) {
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				// Children are deleted before their directory, since a directory is only deleted
				// once empty; the top call passes false so the cache roots stay.
				delete(f, true);
			}
		}
		if (self) {
			file.delete();
		}
	}

	/**
	 * One serialized file per key under files/cache.
	 */
	public static class Disk {

		private File fileOf(String key) {
			File dir = new File(FrameApplication.getInstance().getFilesDir(), "cache");
			// Called on every access so the directory exists even if it was deleted since.
			dir.mkdirs();
			// Hashing the key gives a file name without path separators for any key text.
			return new File(dir, Md5Util.md5(key));
		}

		public void save(String key, Object value) {
			try {
				ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileOf(key)));
				try {
					out.writeObject(value);
				} finally {
					out.close();
				}
			} catch (Exception e) {
				// A failed write is only logged, so the memory copy can exist without a disk copy.
				LogUtil.logError("Cache", "save " + key + ": " + e);
			}
		}

		public Object read(String key) {
			File file = fileOf(key);
			if (!file.exists()) {
				return null;
			}
			try {
				FileInputStream fis = new FileInputStream(file);
				try {
					ObjectInputStream in = new ObjectInputStream(fis);
					return in.readObject();
				} finally {
					fis.close();
				}
			} catch (Exception e) {
				LogUtil.logError("Cache", "read " + key + ": " + e);
				// A corrupt or incompatible file reads as null, which get treats as a miss.
				return null;
			}
		}

		public void remove(String key) {
			fileOf(key).delete();
		}
	}
}
