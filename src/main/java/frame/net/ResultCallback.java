package frame.net;

import frame.base.RetryThread;

/**
 * 请求回调接口
 */
public interface ResultCallback
{
    /**
     * @param threadTask 所属请求
     * @param tag        请求标记
     */
    public void onResult(RetryThread threadTask, String tag);
}
