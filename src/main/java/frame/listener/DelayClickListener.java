package frame.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on to the wrapped listener, ignoring further clicks until delay ms have passed.
 */
public class DelayClickListener implements View.OnClickListener {

	private View.OnClickListener listener;
	private int delay;
	private long lastClickTime;

	public DelayClickListener(View.OnClickListener listener, int delay) {
		this.listener = listener;
		this.delay = delay;
	}

	@Override
	public void onClick(View v) {
		long now = SystemClock.elapsedRealtime();
		if (lastClickTime == 0 || now - lastClickTime >= delay) {
			lastClickTime = now;
			listener.onClick(v);
		}
	}
}
