/*
 * Drives the marital-status picker as a user would: show it, tap a wheel row, confirm. The
 * listener copies its two arguments into the test's fields, so the assertions can check both the
 * shown text and its code, and that the dialog closed.
 */
package cn.pelderix.meetoftuhao.module.user.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.view.wheel.WheelView;

@RunWith(RobolectricTestRunner.class)
public class PickerDialogTest {

	private String pickedText;
	private int pickedValue;

	@Test
	public void maritalPickerSendsTheChosenStatusCode() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MaritalStatusDialog dialog = new MaritalStatusDialog(activity, R.style.Dialog);
		dialog.setOnMaritalSelectedListener(new MaritalStatusDialog.OnMaritalSelectedListener() {
			@Override
			public void onMaritalSelected(String marital, int value) {
				pickedText = marital;
				pickedValue = value;
			}
		});
		dialog.show();
		// Runs what show() queued on the main looper before the wheel's size is read, since the
		// tap position is worked out from that size.
		shadowOf(Looper.getMainLooper()).idle();

		// tap the entry two rows below the centre of the five-row wheel
		WheelView wheel = (WheelView) dialog.findViewById(R.id.wheel_picker_wheel);
		float x = wheel.getWidth() / 2f;
		// For a wheel 500 high: 250 + 2 × 100 = 450, the middle of the fifth and lowest row, which
		// spans 400 to 500.
		float y = wheel.getHeight() / 2f + 2 * wheel.getHeight() / 5f;
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		dialog.findViewById(R.id.wheel_picker_confirm_btn).performClick();

		// the third entry is "已婚", which the profile screens and the server know as 3
		assertEquals("已婚", pickedText);
		assertEquals(3, pickedValue);
		assertFalse(dialog.isShowing());
	}
}
