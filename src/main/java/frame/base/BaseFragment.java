/*
 * Fragment counterpart of the activity base. Tasks are registered and cancelled through
 * RequestRegistry against this fragment. onResponse reads the JSON body and sends a nonzero "code"
 * to handleErrorCode and everything else to handleSuccess. The progress dialog and the toast are
 * single reused fields, as in the activity. Subclasses override handleSuccess, and handleErrorCode
 * when the default toast of the "message" field is not enough.
 */
package frame.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.widget.Toast;

import frame.net.RequestCallback;
import frame.net.RequestRegistry;
import frame.net.http.HttpResponse;
import frame.util.DialogFactory;

import org.json.JSONObject;

public class BaseFragment extends Fragment implements RequestCallback {

	public Dialog progressDialog;
	protected Toast toast = null;
	
	@Override
	public void onResult(RetryThread task, String taskId) {
		RequestRegistry.startTask(this, task, taskId);
	}
	
	public void cancelTask(String taskId) {
		RequestRegistry.cancelTask(this, null, taskId);
	}
	
	@Override
    public void onDestroy() {
        // Tasks are cancelled before super.onDestroy, so none still belong to this fragment while
        // it is torn down.
        RequestRegistry.cancelAll(this);
        super.onDestroy();
    }

    public void onRequestError(int tag) {
    	dismissProgress();
    	showToast("网络连接出错");
    }

    public void onResponse(HttpResponse result, int sign) {
    	JSONObject jobj = result.getJson();
		// optInt yields 0 when "code" is missing or not a number, so a body without it counts as
		// success; for example {"code":3,"message":"x"} goes to handleErrorCode with 3, and the
		// toast shows x.
		int code = jobj.optInt("code");
		if(code!=0) {
			handleErrorCode(code, jobj,sign);
		} else {
			handleSuccess(jobj,sign);
		}
    }
    
    public void handleErrorCode(int code, JSONObject jobj,int tag) {
    	// optString returns an empty string when "message" is absent, which gives an empty toast.
    	showToast(jobj.optString("message"));
    }
    
    public void handleSuccess(JSONObject jobj,int tag) {
    	
    }

    public void onResponseFailed(HttpResponse result, int sign) {
    	
    }

    public void onRequestStart(int sign) {
    	
    }

    public void onRequestFinish(int sign) {
    	
    }
    
    public void showToast(String msg) {
		if(toast == null) {
			toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}
    
    public void showToastCenter(String msg) {
    	if(toast == null) {
			toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
    	// Gravity stays on the shared toast, so later showToast calls remain centered.
    	toast.setGravity(Gravity.CENTER, 0, 0);
    	toast.show();
    }
    
    public BaseFragment getSelf() {
    	return BaseFragment.this;
    }

    public void startPage(Class<?> cls) {
    	Intent intent = new Intent(getActivity(), cls);
        getActivity().startActivity(intent);
    }

	public void dismissProgress() {
		if(progressDialog != null) {
			if(progressDialog.isShowing()) {
				progressDialog.dismiss();	
			}		
		}
	}
	
	/**
	 * The parameter is a task id, not text: the DialogFactory dialog shows no caller message, and
	 * cancelling it cancels that task.
	 */
	public void showProgressMessage(String taskId) {
		dismissProgress();
		progressDialog = DialogFactory.createProgressDialog(getActivity());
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

}
