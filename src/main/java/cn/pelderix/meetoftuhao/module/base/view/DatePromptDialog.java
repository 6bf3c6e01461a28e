/*
 * A full-screen confirmation dialog with a cancel and a confirm button. The constructor inflates
 * the layout, sets the fullscreen flag, stretches the window, and then wires both buttons to one
 * shared PromptClickListener. Cancel just dismisses. Confirm dismisses and then calls
 * OnPromptConfirmListener, so setConfirmListener must be called before the user can press confirm.
 */
package cn.pelderix.meetoftuhao.module.base.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

public class DatePromptDialog extends Dialog {
    
    private View contentView;
    private TextView promptText;
    private Button cancelButton, confirmButton;
    private PromptClickListener clickHandler;
    private Window window = null;
    
    private OnPromptConfirmListener listener;
    
    public interface OnPromptConfirmListener{
	public void onConfirm();
    }
    
    public void setConfirmListener(OnPromptConfirmListener listener){
	this.listener = listener;
    }
    
    public DatePromptDialog(Context context, int theme) {
	super(context, theme);
	setCanceledOnTouchOutside(false);// 点击空白处时/是否能关闭该对话框
	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	// With a null root, the layout's top-level size attributes are not applied; the
	// window.setLayout call below supplies the size instead.
	contentView = inflater.inflate(R.layout.yh_base_deletevideo, null);
	setContentView(contentView);
	
	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	        WindowManager.LayoutParams.FLAG_FULLSCREEN); //设置成全屏
	
	window = getWindow();
	// The window fills the screen in both directions.
	window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
	
	// This must be created before initViews, which hands it to both buttons; otherwise they would
	// get a null listener.
	clickHandler = new PromptClickListener();
	
	initViews();
    }
    
    void initViews(){
	promptText = (TextView) contentView.findViewById(R.id.date_prompt_prompt_tx);
	
	cancelButton = (Button) contentView.findViewById(R.id.date_prompt_cancel_btn);
	cancelButton.setOnClickListener(clickHandler);
	confirmButton = (Button) contentView.findViewById(R.id.date_prompt_confirm_btn);
	confirmButton.setOnClickListener(clickHandler);
    }
    
    public class PromptClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.date_prompt_cancel_btn:
        	dismiss();
        	break;
            case R.id.date_prompt_confirm_btn:
        	// The dialog is dismissed first, so it is already closing when onConfirm runs.
        	dismiss();
        	listener.onConfirm();
        	break;
            default:
        	break;
            }
        }
    }
}
