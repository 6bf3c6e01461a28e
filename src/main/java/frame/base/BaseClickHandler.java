/*
 * Base click listener for helpers built around a Context, letting subclasses open screens, show
 * short toasts and close the host screen. Each toast call makes a new Toast.
 */
package frame.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

public abstract class BaseClickHandler implements View.OnClickListener {

	public Context context;
	
	public BaseClickHandler(Context context) {
		this.context = context;
	}
	
	/**
	 * The cast requires context to be an Activity; any other Context throws ClassCastException
	 * here.
	 */
	public void finishActivity() {
		((Activity)context).finish();
	}
	
	public void startPage(Class<?> cls) {
    	Intent intent = new Intent(context, cls);
        context.startActivity(intent);
    }
	
	public void startPageBringToFront(Class<?> cls) {
    	Intent intent = new Intent(context, cls);
    	// SINGLE_TOP together with REORDER_TO_FRONT brings an existing instance of cls forward
    	// instead of stacking a second copy on top.
    	intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }
    
    public void startPageClearTop(Class<?> cls) {
    	Intent intent = new Intent(context, cls);
    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	context.startActivity(intent);
    }
	
    public void showToast(String msg) {
    	Toast.makeText(context, msg,Toast.LENGTH_SHORT).show();
    }
	
}
