package frame.listener;

/**
 * Upload progress in percent (0-100), called on the main thread.
 */
public interface ProgressListener {

	public void onProgress(int progress);
}
