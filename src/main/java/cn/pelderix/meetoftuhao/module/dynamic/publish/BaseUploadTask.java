package cn.pelderix.meetoftuhao.module.dynamic.publish;

import frame.base.RetryThread;
import frame.net.RequestCallback;
import frame.net.RequestRegistry;
import frame.net.http.HttpResponse;

/**
 * Base callback and Runnable for the upload tasks. Every hook is empty except onResult, so
 * subclasses override only the events they react to.
 */
public class BaseUploadTask implements RequestCallback, Runnable{
    @Override
    public void run() {

    }

    @Override
    public void onResponse(HttpResponse response, int requestCode) {

    }

    @Override
    public void onRequestError(int statusCode) {

    }

    @Override
    public void onRetry(int retryCount) {

    }

    @Override
    public void onResponseFailed(HttpResponse response, int requestCode) {

    }

    @Override
    public void onResult(RetryThread thread, String url) {
        // Passes this same task, with the given thread and url, back to RequestRegistry.startTask.
        RequestRegistry.startTask(this, thread, url);
    }

    @Override
    public void onProgress(int progress) {

    }
}
