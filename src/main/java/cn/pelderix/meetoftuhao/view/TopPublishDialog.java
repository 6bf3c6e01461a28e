/*
 * Shows a full-width, content-height dialog that closes on outside taps and exposes its only
 * button, publishButton, so the caller attaches its own click handling.
 */
package cn.pelderix.meetoftuhao.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cn.pelderix.meetoftuhao.R;

public class TopPublishDialog extends Dialog{

	public Button publishButton;
	
	private View contentView;
	private Window window = null;
	
	public TopPublishDialog(Context context, int theme){
		
		super(context, theme);
		
		this.setCanceledOnTouchOutside(true);
		// Inflated with no parent view, then set as the dialog's content.
		contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.top_publish_dialog, null);
		setContentView(contentView);
		
		
		window = getWindow();
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		
		initViews();
	}
	
	private void initViews() {
		
		// publishButton stays null until the constructor reaches this call, so callers set its
		// listener after construction.
		publishButton = (Button) contentView.findViewById(R.id.top_publish_btn);
	}
}
