/*
 * Base for fragments that load data when they become visible and send network requests through
 * RequestRegistry with themselves as the callback. Visibility changes go through
 * setUserVisibleHint to onVisible and loadData, or to onInvisible and onHidden. Responses are
 * split by the JSON "code" field: zero goes to onResponse and any other value to onServerError.
 * onDestroy cancels every task registered for this fragment. Only one loading dialog is kept at a
 * time, and cancelling it with a tag cancels that task.
 */
package cn.pelderix.meetoftuhao.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.widget.Toast;

import frame.base.RetryThread;
import frame.net.RequestCallback;
import frame.net.RequestRegistry;
import frame.net.http.HttpResponse;
import frame.util.DialogFactory;
import frame.util.LogUtil;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class BaseFragment extends Fragment implements RequestCallback {

    /**
     * fragment是否对用户可见，在setUserVisibleHint中更新
     */
    protected boolean userVisible;
    public Dialog loadingDialog;

    /**
     * 根据可见性回调onVisible或onInvisible
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The flag is read back through getUserVisibleHint after super stores it, so userVisible
        // matches what the base Fragment holds.
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.logError("setUserVisibleHint", "setUserVisibleHint");
        if (getUserVisibleHint()) {
            userVisible = true;
            onVisible();
        } else {
            userVisible = false;
            onInvisible();
        }
    }

    /**
     * fragment变为可见时加载数据
     */
	protected void onVisible() {
        // Runs on every change to visible, so subclasses reload each time the page is shown, not
        // just the first time.
        loadData();
	}

	protected void onInvisible() {
        onHidden();
    }

	protected void onHidden() {}

    protected abstract void loadData();
    
    /**
     * setFlags replaces all other flags; REORDER_TO_FRONT brings an existing instance of cls
     * forward instead of creating another. The start goes through the fragment itself via self(),
     * not through the host activity.
     */
    public void launchActivityWithExtraNoHistory(Class cls, String name,
			Serializable t) {	
	  Intent executeIntent = new Intent(getActivity(), cls);
	  executeIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	  executeIntent.putExtra(name, t);
	  self().startActivity(executeIntent);
	 }
    
    public void launchActivityWithExtra(Class cls, String name, Serializable t)
    {
    	Intent executeIntent = new Intent(getActivity(), cls);
        executeIntent.putExtra(name, t);
        self().startActivity(executeIntent);
    }
    
    /**
	 * 以当前fragment为回调提交任务
	 * @param runnable 任务
	 */
    @Override
    public void onResult(RetryThread runnable, String tag) {
    	// Registering this fragment as the owner is what lets cancelTask and onDestroy find the
    	// task again.
    	RequestRegistry.startTask(this, runnable, tag);
    }
    
    /**
     * 取消带该tag的任务
     */
    public void cancelTask(String tag) {
    	RequestRegistry.cancelTask(this, null, tag);
    }
    
    @Override
    public void onDestroy() {
    	// Cancelling before super.onDestroy keeps request callbacks from reaching the fragment
    	// after it is destroyed.
    	RequestRegistry.cancelAll(this);
    	super.onDestroy();
    }
    
    /*************RequestCallback***************/
    @Override
    public void onRequestError(int requestId) {
    	dismissLoadingDialog();
        showToast("\u7f51\u7edc\u8fde\u63a5\u51fa\u9519");
    }
    
    /**
     * 解析后台返回值：code为0时交给onResponse处理，否则交给onServerError处理
     */
    @Override
    public void onResponse(HttpResponse response, int requestId) {
    	JSONObject object = response.getJson();
    	// optInt returns 0 when "code" is missing or not a number, so such a response is handled
    	// as success.
    	int result = object.optInt("code");
    	if (0 == result) {
    		onResponse(object, requestId);
    	} else {
    		onServerError(result, object, requestId);
    	}
    }

    @Override
    public void onRequestStart(int requestId) {
    }

    @Override
    public void onBackgroundResponse(HttpResponse response, int requestId) {
    }

    /**
     * 后台返回码不为0时，默认弹出后台返回的message
     */
    public void onServerError(int serverCode, JSONObject output, int requestId) {
    	// optString yields an empty string when "message" is absent, which gives an empty toast.
    	showToast(output.optString("message"));
    }

    /**
     * 后台返回码为0时调用，由子类处理
     */
    public void onResponse(JSONObject output, int requestId) {
    	
    }
    
    @Override
    public void onRequestFinish(int requestId) {
    }
    /*************RequestCallback***************/

    /***************UiHelper*****************/
    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showToastCenter(String msg) {
        Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public BaseFragment self() {
        return this;
    }

    public void launchActivity(Class cls) {
        Intent executeIntent = new Intent(getActivity(), cls);
        // These launchers start through getActivity(), so they need the fragment to be attached.
        getActivity().startActivity(executeIntent);
    }

    public void launchActivityNoHistory(Class cls) {
        Intent executeIntent = new Intent(getActivity(), cls);
        executeIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        getActivity().startActivity(executeIntent);
    }

    public void launchActivityClearTop(Class cls) {
        Intent executeIntent = new Intent(getActivity(), cls);
        executeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // CLEAR_TOP finishes any activities above an existing instance of cls in the task before
        // that instance is shown.
        getActivity().startActivity(executeIntent);
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    public void showLoadingDialog(final String tag) {
        // Dismissing first means loadingDialog only ever refers to the newest dialog.
        dismissLoadingDialog();
        loadingDialog = DialogFactory.createProgressDialog(getActivity());
        // With a null tag the dialog can still be cancelled, but no task is cancelled with it.
        if (null != tag) {
        	loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// 取消弹框时取消对应任务
					cancelTask(tag);
				}
			});
        }
        loadingDialog.show();
    }
    /***************UiHelper*****************/
}
