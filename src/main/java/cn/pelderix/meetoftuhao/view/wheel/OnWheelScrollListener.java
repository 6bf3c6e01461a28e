package cn.pelderix.meetoftuhao.view.wheel;

/**
 * 转轮滚动开始、结束的监听
 */
public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
