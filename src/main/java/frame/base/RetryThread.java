/*
 * Thread whose body can be rerun on demand a bounded number of times unless cancelled, and which
 * can be handed to a ResultCallback together with a task id.
 */
package frame.base;

import frame.net.ResultCallback;

public class RetryThread extends Thread {
	
	public volatile Boolean cancelled = false;
	private int retryCount;

	public void cancel() {
		this.cancelled = true;
	}
	
	/**
	 * Reruns run() synchronously on the calling thread; with limit 2, the first two calls return
	 * true and the third returns false.
	 */
	public boolean retry(int limit) {
		if(!cancelled && retryCount<limit) {
			retryCount++;
			run();
			return true;
		} else {
			return false;
		}
	}
	
	public void deliverTo(ResultCallback callback,String taskId) {
		callback.onResult(this, taskId);
	}
}
