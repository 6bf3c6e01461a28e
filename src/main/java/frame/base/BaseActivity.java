/*
 * Base screen that ties network tasks to the activity's lifecycle and supplies shared UI helpers
 * to subclasses. Tasks are registered with RequestRegistry against this activity through onResult.
 * They are cancelled one at a time through cancelTask, or all together in onDestroy. The request
 * callbacks are empty hooks for subclasses, except onRequestError, which closes the progress
 * dialog and shows a toast. A single progressDialog and a single toast are kept in fields and
 * reused, so a new progress call first dismisses the previous dialog and a toast call replaces the
 * text of the last toast. The startPage family wraps Intent building with extras and task flags.
 */
package frame.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import frame.net.RequestCallback;
import frame.net.RequestRegistry;
import frame.net.http.HttpResponse;
import frame.util.DialogFactory;

import java.io.Serializable;

public class BaseActivity extends FragmentActivity implements RequestCallback {
	
	/**
	 * The one tracked progress dialog; every show method replaces it and dismissProgress closes
	 * it, so only the most recent dialog can be dismissed through this field.
	 */
	public Dialog progressDialog;
	/**
	 * Created lazily on the first toast and then reused, so quick successive messages overwrite
	 * each other instead of queueing.
	 */
	protected Toast toast = null;
	
	@Override
	public void onResult(RetryThread task, String taskId) {
		// Registers the task with RequestRegistry under this activity and taskId, which lets
		// cancelTask and onDestroy find it later.
		RequestRegistry.startTask(this, task, taskId);
	}
	
	public void cancelTask(String taskId) {
		// The task argument is null, so RequestRegistry is given only this activity and taskId to
		// identify what to cancel.
		RequestRegistry.cancelTask(this, null, taskId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override  
    protected void onResume() {  
        super.onResume();  
    }  
      
    @Override  
    protected void onPause() {  
        super.onPause();  
    }  
    
    @Override  
    protected void onDestroy() {  
        super.onDestroy();
        // Cancelling every task tied to this activity, then closing the dialog, keeps request work
        // and a showing dialog from outliving the destroyed window.
        RequestRegistry.cancelAll(this);
        dismissProgress();
    }

    @Override
    public void onRequestError(int tag) {
    	// Closes any progress dialog first so the error toast is not left behind a spinner for a
    	// request that has already failed.
    	dismissProgress();
    	showToast("请求服务器出错，请检查网络连接");
    }



    @Override
    public void onResponse(HttpResponse result, int sign) {
    	
    }

    @Override
    public void onResponseFailed(HttpResponse result, int sign) {
    	
    }

    @Override
    public void onRequestStart(int sign) {
    	
    }

   
    @Override
    public void onRequestFinish(int sign) {
    	
    }
    
    public BaseActivity getSelf() {
    	return BaseActivity.this;
    }
    
    public void showToast(String msg) {
		if(toast == null) {
			toast = Toast.makeText(getSelf(), msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}
    
    /**
     * Gravity is set on the shared toast, so later showToast calls also appear centered; when this
     * method creates the toast it uses the application context rather than the activity.
     */
    public void showToastCenter(String msg) {
    	if(toast == null) {
			toast = Toast.makeText(this.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
    	toast.setGravity(Gravity.CENTER, 0, 0);
    	toast.show();
    }
  
    
    public void startPage(Class<?> cls) {
    	Intent intent = new Intent(getSelf(), cls);
        getSelf().startActivity(intent);
    }
    
    public void startPageWithExtra(Class<?> cls, String key, Serializable value) {
    	Intent intent = new Intent(getSelf(), cls);
        intent.putExtra(key, value);
        getSelf().startActivity(intent);
    }
    
    public void startPageWithExtras(Class<?> cls, String key, Serializable value,String key2, Serializable value2) {
    	Intent intent = new Intent(getSelf(), cls);
        intent.putExtra(key, value);
        intent.putExtra(key2, value2);
        getSelf().startActivity(intent);
    }
    
    public void startPageWithThreeExtras(Class<?> cls, String key, Serializable value,String key2, Serializable value2,String key3, String value3) {
    	Intent intent = new Intent(getSelf(), cls);
    	intent.putExtra(key, value);
    	intent.putExtra(key2, value2);
    	intent.putExtra(key3, value3);
    	getSelf().startActivity(intent);
    }
    
    public void startPageWithTitle(Class<?> cls, String key, Serializable value,String title) {
    	Intent intent = new Intent(getSelf(), cls);
        intent.putExtra(key, value);
        intent.putExtra("title", title);
        getSelf().startActivity(intent);
    }
    
    /**
     * Class implements Serializable, so the class object is stored through the Serializable
     * putExtra overload.
     */
    public void startPageWithClassExtra(Class<?> cls, String key, Class<?> value) {
    	Intent intent = new Intent(getSelf(), cls);
        intent.putExtra(key, value);
        getSelf().startActivity(intent);
    }
    
    /**
     * FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing instance of cls, and the
     * boolean extra "clear" is set to true so the target can tell it was reached this way.
     */
    public void startPageClearTop(Class<?> cls) {
    	Intent intent = new Intent(getSelf(), cls);
    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	intent.putExtra("clear", true);
    	getSelf().startActivity(intent);
    }
    
    public void startPageClearTopWithExtra(Class<?> cls, String key, Serializable value) {
    	Intent intent = new Intent(getSelf(), cls);
    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	intent.putExtra(key, value);
    	getSelf().startActivity(intent);
    }
    
    /**
     * FLAG_ACTIVITY_REORDER_TO_FRONT moves an existing instance of cls to the top of the task
     * without finishing the activities in between.
     */
    public void startPageReorderToFront(Class<?> cls) {
    	Intent intent = new Intent(getSelf(), cls);
    	intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    	getSelf().startActivity(intent);
    }
    
    public void startPageReorderToFrontWithExtra(Class<?> cls, String key, Serializable value) {
    	Intent intent = new Intent(getSelf(), cls);
    	intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    	intent.putExtra(key, value);
    	getSelf().startActivity(intent);
    }
    
    /**
     * Delivers the extra to cls through onNewIntent when cls is already on top.
     */
    public void startPageSingleTopWithExtra(Class<?> cls, String key, Serializable value) {
    	Intent intent = new Intent(getSelf(), cls);
    	intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    	intent.putExtra(key, value);
    	getSelf().startActivity(intent);
    }
    
    public void dismissProgress() {
		if(progressDialog != null) {
			if(progressDialog.isShowing()) {
				progressDialog.dismiss();	
			}		
		}
	}
	public void showProgress(String message, String taskId) {
		showCancelableProgress(null, message, taskId);
	}
	
	public void showProgressMessage(String message) {
		showCancelableProgress(null, message, null);
	}

	public void showCancelableProgress(String title, String message, String taskId) {
		// Dismissing first keeps a single dialog on screen, since the field is about to be
		// overwritten.
		dismissProgress();
		// ProgressDialog.show creates the dialog as indeterminate and cancelable and displays it
		// at once.
		progressDialog = ProgressDialog.show(getSelf(), title, message,true,true);
		// With a taskId, backing out of the dialog cancels that task; with null, cancelling only
		// closes the dialog.
		if(taskId != null) {
			final String taskIdFinal = taskId;
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					cancelTask(taskIdFinal);
				}
			});
		}
		progressDialog.show();
	}

	/**
	 * Closes any progress dialog, then shows an alert that includes Build.VERSION.RELEASE; the
	 * positive button has no listener, so it only closes the alert.
	 */
	public void showAndroidVersionTip() {
		dismissProgress();
		new AlertDialog.Builder(BaseActivity.this)
		.setTitle(null)
		.setMessage("您的安卓系统是" + Build.VERSION.RELEASE + "，4.0版以下不支持部分视频功能的使用。")
		.setPositiveButton("确定", null)
		.show();
	}
	public void showCustomProgress(String taskId) {
		dismissProgress();
		// Uses the dialog from DialogFactory instead of a ProgressDialog, with the same
		// single-dialog rule and the same task cancellation on cancel as showCancelableProgress.
		progressDialog = DialogFactory.createProgressDialog(getSelf());
		if(taskId != null) {
			final String taskIdFinal = taskId;
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					cancelTask(taskIdFinal);
				}
			});
		}
		progressDialog.show();
	}

	public String getTrimmedText(TextView tv) {
		// instanceof is false for null, so a null view returns null instead of throwing; otherwise
		// the text is returned with surrounding whitespace stripped.
		if(tv instanceof TextView) {
			return tv.getText().toString().trim();
		}
		return null;
	}


	/**
	 * Shared listener that finishes this activity, for wiring to a back or close view.
	 */
	public  View.OnClickListener finishClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
}
