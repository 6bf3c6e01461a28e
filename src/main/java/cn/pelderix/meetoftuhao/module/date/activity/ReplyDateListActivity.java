/*
 * Shows the dates the user has replied to, but only for a logged-in user; otherwise it sends the
 * user to login and closes. The adapter gets the handler and posts row taps as messages. Each
 * message code opens a dialog, sends a confirm request or opens another page, and records the
 * tapped DateBean in selectedItem first. Every request carries an action code, and onResponse uses
 * that code to pick a handler, which updates the remembered item in place and refreshes the
 * adapter.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.model.DateBean;
import cn.pelderix.meetoftuhao.module.date.adapter.ReplyDateAdapter;
import cn.pelderix.meetoftuhao.module.date.fragment.DateStatusFragment;
import cn.pelderix.meetoftuhao.module.date.view.ConfirmDialog;
import cn.pelderix.meetoftuhao.module.date.view.DateManageHeader;
import cn.pelderix.meetoftuhao.module.date.view.ScoreDialog;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.AnalyticsEvents;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Navigator;

import frame.base.cache.ListCache;
import frame.net.http.HttpResponse;
import frame.util.PrefUtils;

import org.json.JSONObject;

/**
 * Lists the dates the user has replied to. Row actions arrive from the adapter as handler
 * messages, and server replies come back to onResponse keyed by the action code passed to
 * send().
 */
public class ReplyDateListActivity extends BaseActivity{
	private DateManageHeader topBar;
	/**
	 * Row from the latest handler message, and the item every response handler changes; a second
	 * tap before a reply arrives moves that update to the newer row.
	 */
	private DateBean selectedItem;
	private ConfirmDialog confirmDialog;
	private ScoreDialog scoreDialog;
	/**
	 * Added to the selected item's price when an add-price reply (action 116) succeeds.
	 */
	private double addPrice;
	private int status = -1;
	
	private DateStatusFragment replyFragment; 
	private ReplyDateAdapter replyAdapter; 
	private ListCache<DateBean> adapter; 
	private RelativeLayout contentLayout;
	private FragmentTransaction transaction;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no logged-in user nothing below runs; the page hands off to login and closes
		// itself.
		if (MyApplication.loginUser == null) {
			Navigator.toLogin(getSelf(),
					ReplyDateListActivity.class);
			finish();
		} else {
			setContentView(R.layout.yh_date_replydatelist);
			initViews();
			
			// One cache instance is created before the adapter and fragment so both work on the
			// same list; the handler passed to the adapter is how rows report taps.
			adapter = new ListCache<DateBean>();
			replyAdapter = new ReplyDateAdapter(handler,getSelf(),adapter);
			replyFragment = new DateStatusFragment(replyAdapter, status);
			transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.replydatelist_content_rl,replyFragment);
			transaction.commit();
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Re-selects this page's button in the shared header each time the page comes back to the
		// front.
		topBar.checkButton(topBar.replyDateBtn);
	}
	
	void initViews(){
		topBar = new DateManageHeader(getSelf(),findViewById(R.id.datemanage_top));
		contentLayout = (RelativeLayout) findViewById(R.id.replydatelist_content_rl);
	}
	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The code picks the action, and msg.obj is cast to the DateBean of the tapped row.
			switch (msg.what) {
			case 50:
				selectedItem = (DateBean)msg.obj;
				confirmDialog = new ConfirmDialog(ReplyDateListActivity.this,R.style.Dialog);
				confirmDialog.setMessage("删除应约");
				confirmDialog.setListener(new ConfirmDialog.BlockDateDialogListener(){
					@Override
					public void onConfirm() {
						showCustomProgress("replyDatelist");
						// Sent with action 113, so the reply goes to handleDeleteResult.
						ApiRequests.deleteDate(selectedItem.getId()+"", null, 1)
						.send(getSelf(), 113, "replyDatelist");
					}
				});
				confirmDialog.show();
				break;
			case 37:
				selectedItem = (DateBean)msg.obj;
				confirmDialog = new ConfirmDialog(ReplyDateListActivity.this,R.style.Dialog);
				confirmDialog.setMessage("取消约会");
				confirmDialog.setListener(new ConfirmDialog.BlockDateDialogListener(){
					@Override
					public void onConfirm() {
						showCustomProgress(null);
					}
				});
				confirmDialog.show();
				break;
			case 51:
				selectedItem = (DateBean)msg.obj;
				scoreDialog = new ScoreDialog(ReplyDateListActivity.this, R.style.Dialog);
				scoreDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A null score means no level was picked; the dialog stays open and
						// nothing is sent.
						if (scoreDialog.selectedScore == null) {
							showToast("请选择评价级别");
							return;
						}
						scoreDialog.dismiss();
						showCustomProgress("scoreDate");
						// The chosen level is scaled by 20, so level 4 is sent as 80; the rated
						// user is the date's sponsor.
						ApiRequests.scoreDate(scoreDialog.selectedScore.intValue() * 20,
								selectedItem.getDate().getSponsor().getUserId(),
								selectedItem.getDate().getDateId()).send(getSelf(), 117, "scoreDate");
					}
				});
				scoreDialog.show();
				break;
			case 10:
				AnalyticsEvents.track2115();
				selectedItem = (DateBean)msg.obj;
				// Confirms with status 2 under action 119; on success the row is set to status 3
				// locally.
				sendConfirmRequest(selectedItem.getId() + "", 2, 119);
				break;
			case 11:
				selectedItem = (DateBean)msg.obj;
				// Status 3 is sent under action 118; on success the row becomes status 9.
				sendConfirmRequest(selectedItem.getId() + "", 3, 118);
				break;
			case 33:
				selectedItem = (DateBean)msg.obj;
				// The sponsor's id is passed through preferences rather than intent extras, so it
				// is written before startPage.
				PrefUtils.putLong("othersHome_userId", selectedItem.getDate().getSponsor().getUserId().longValue());
				startPage(OthersHomeActivity.class);
				break;
			case 35:
				selectedItem = (DateBean)msg.obj;
				// The date id and a tag naming this page are stored the same way before the detail
				// page opens.
				PrefUtils.putLong("appointmentID", selectedItem.getDate().getDateId());
				PrefUtils.putString("pageTag", "ReplyDateList");
				startPage(DetailTestActivitiy.class);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onResponse(HttpResponse result, int action) {
		// Every branch counts optInt("ret") == 0 as success, and optInt gives 0 when "ret" is
		// missing; on failure the server's "msg" is shown.
		JSONObject obj = result.getJson();
		if (action == 112)
			handleCancelResult(obj);
		else if (action == 113)
			handleDeleteResult(obj);
		else if (action == 114)
			handleRefundResult(obj);
		else if (action == 115)
			handleSuccessResult(obj);
		else if (action == 116)
			handleAddPriceResult(obj);
		else if (action == 117) {
			dismissProgress();
			if (obj.optInt("ret") == 0) {
				showToast("评价成功");
				// Marks the item as scored so the row redraws in its rated state.
				selectedItem.setScoreState(Integer.valueOf(1));
				replyAdapter.notifyDataSetChanged();
			} else
				showToast(obj.optString("msg"));
		}else if (action == 119) {
			dismissProgress();
			if (obj.optInt("ret") == 0) {
				selectedItem.setStatus(3);
				replyAdapter.notifyDataSetChanged();
			} else
				showToast(obj.optString("msg"));
		}else if (action == 118) {
			dismissProgress();
			if (obj.optInt("ret") == 0) {
				AnalyticsEvents.trackShareEvent();
				selectedItem.setStatus(9);
				replyAdapter.notifyDataSetChanged();
			} else
				showToast(obj.optString("msg"));
		}
	}
	
	void handleAddPriceResult(JSONObject obj) {
		dismissProgress();
		dismissProgress();
		if (obj.optInt("ret") == 0) {
			showToast("加价成功");
			// Price grows by addPrice, for example 100 plus 20 gives 120; "is_top" defaults to 0
			// when the reply lacks it.
			selectedItem.setPrice(selectedItem.getPrice() + addPrice);
			selectedItem.setTop(obj.optInt("is_top"));
			replyAdapter.notifyDataSetChanged();
		} else
			showToast(obj.optString("msg"));
	}

	void handleSuccessResult(JSONObject obj) {
		dismissProgress();
		if (obj.optInt("ret") == 0) {
			showToast("成功");
			selectedItem.setStatus(3);
			replyAdapter.notifyDataSetChanged();
		} else
			showToast(obj.optString("msg"));
	}

	void handleCancelResult(JSONObject obj) {
		dismissProgress();
		if (obj.optInt("ret") == 0) {
			showToast("取消成功");
			selectedItem.setStatus(5);
			// A cancelled reply also lowers the parent date's reply count by one, for example from
			// 3 to 2.
			selectedItem.getDate().setReplyCount(selectedItem.getDate().getReplyCount() - 1);
			replyAdapter.notifyDataSetChanged();
		} else
			showToast(obj.optString("msg"));
	}

	void handleRefundResult(JSONObject obj) {
		dismissProgress();
		if (obj.optInt("ret") == 0) {
			showToast("取消成功");
			selectedItem.setStatus(7);
			// A refund halves the stored price, so 80 becomes 40.
			selectedItem.setPrice(selectedItem.getPrice() / 2.0);
			replyAdapter.notifyDataSetChanged();
		} else
			showToast(obj.optString("msg"));
	}
	
	void handleDeleteResult(JSONObject obj) {
		dismissProgress();
		if (obj.optInt("ret") == 0) {
			showToast("删除成功");
			// The DateBean object taken from the message is removed from the adapter's own data
			// set, which is the shared cache.
			replyAdapter.dataSet.removeItem(selectedItem);
			replyAdapter.notifyDataSetChanged();
		} else
			showToast(obj.optString("msg"));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The header finishes every date-manage page; the default handling still runs afterwards.
			topBar.finishActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The what argument becomes the action code that onResponse receives, so each caller chooses
	 * which response branch handles the reply.
	 */
	protected void sendConfirmRequest(String dateId, int status, int what) {
		showCustomProgress("confirm_jm");
		ApiRequests.confirmReply(dateId, status).send(getSelf(), what, "confirm_jm");
	}
}
