package frame.net.http;

import frame.net.RequestCallback;
import frame.net.ResultCallback;

/**
 * A request a list screen sends: the answer goes to callback under requestCode, and runner starts
 * the task under tag (see RequestRegistry).
 */
public interface ListRequest {

	public void send(RequestCallback callback, int requestCode, ResultCallback runner, String tag);
}
