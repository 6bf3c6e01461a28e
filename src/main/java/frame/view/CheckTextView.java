/*
 * TextView that flips a checked flag on each click and then passes itself to an optional listener.
 * setChecked changes the flag without notifying the listener, and the view's appearance is never
 * touched.
 */
package frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 
 * 自定义可勾选的文本
 * 
 */
public class CheckTextView extends TextView implements View.OnClickListener {

	private boolean checked = false;
	private OnCheckClickListener listener;
	
	public CheckTextView(Context context, AttributeSet attrs, int defStyle) {
		
		super(context, attrs, defStyle);
		// The view registers itself as its own click listener; a later setOnClickListener call on
		// it would replace this and stop the toggling.
		setOnClickListener(this);
	}

	public CheckTextView(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setChecked(boolean checked) {
		
		this.checked = checked;
	}

	public void setOnCheckClickListener(OnCheckClickListener listener) {
		
		this.listener = listener;
	}

	public static interface OnCheckClickListener {
		
		public void onCheck(CheckTextView checkView);
	}

	@Override
	public void onClick(View v) {
		
		checked = !checked;
		
		if (listener != null) {
		
			listener.onCheck(this);
		}
		
	}

}
