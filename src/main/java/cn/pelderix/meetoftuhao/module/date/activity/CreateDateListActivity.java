/*
 * Lists the dates the logged-in user has created, shown by DateListFragment2 through a
 * DateListAdapter2 that is given this activity's handler. Taps in the list reach the handler as
 * messages carrying the tapped CreateDateItem, which is kept in selectedItem. Each message either
 * opens another page, passing ids through PrefUtils, or shows a dialog whose confirm sends an
 * ApiRequests call tagged with a request id. onResponse matches those ids (113 delete, 117 score,
 * 118 republish) and updates selectedItem or the list, while onActivityResult applies a reply
 * picked on the reply list page to the same item.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.CreateDateItem;
import cn.pelderix.meetoftuhao.model.ReplyInfo;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.module.date.adapter.DateListAdapter2;
import cn.pelderix.meetoftuhao.module.date.fragment.DateListFragment2;
import cn.pelderix.meetoftuhao.module.date.view.ConfirmDialog;
import cn.pelderix.meetoftuhao.module.date.view.DateManageHeader;
import cn.pelderix.meetoftuhao.module.date.view.DateTimeSelectDialog;
import cn.pelderix.meetoftuhao.module.date.view.ScoreDialog;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Navigator;

import frame.base.cache.ListCache;
import frame.net.http.HttpResponse;
import frame.util.PrefUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class CreateDateListActivity extends BaseActivity {
	private DateManageHeader topBar;
	private RelativeLayout contentLayout;
	private FragmentTransaction fragmentTransaction;
	private DateListAdapter2 dateAdapter;
	/**
	 * Starts empty and is handed to the adapter in onCreate; this class never adds to it directly.
	 */
	private ListCache<CreateDateItem> dateList;
	private DateListFragment2 replyFragment;
	/**
	 * Set by every handler message; later dialog callbacks, responses and activity results all act
	 * on it, so a new tap before a request returns changes which item the result touches.
	 */
	private CreateDateItem selectedItem;
	/**
	 * Stays -1 in this class; passed to the fragment constructor.
	 */
	private int selectedIndex = -1;
	private ReplyInfo replyMessage;
	private ConfirmDialog deleteDialog;
	private ScoreDialog scoreDialog;
	
	private List<String> dayOptions;
	private List<String> timeOptions;
	private String[] dayArray;
	private String[] timeArray;
	private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Built on the first republish and reused afterward, keeping the day and time arrays it was
	 * created with.
	 */
	private DateTimeSelectDialog publishDialog;
	
	/**
	 * Codes arrive from DateListAdapter2, which receives this handler. Each case stores msg.obj in
	 * selectedItem, and onResponse and onActivityResult later act on that item.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent;
			switch (msg.what) {
			// Clears the item's new-reply count before opening the reply list. The date id, this
			// user's id, a page tag and status 0 go through PrefUtils rather than intent extras,
			// and the result comes back to onActivityResult.
			case 33:
				selectedItem = (CreateDateItem) msg.obj;
				selectedItem.setNewReplyNumber(0);
				dateAdapter.notifyDataSetChanged();
				intent = new Intent(CreateDateListActivity.this,ReplyListActivity.class);
				PrefUtils.putLong("replyList_dateId", selectedItem.getDate().getDateId());
				PrefUtils.putLong("replyList_sponsorUserId", MyApplication.loginUser.getUserId());
				PrefUtils.putString("replyList_pageTag","CreateDateList");
				PrefUtils.putInt("replyList_dateStatus", 0);
				startActivityForResult(intent,3);
				break;
			case 34:
				selectedItem = (CreateDateItem) msg.obj;
				// Null-safe id comparison: both ids null, or equal, opens the user's own home
				// page; otherwise the replyer id is stored for OthersHomeActivity.
				Long replyerId = selectedItem.getReplyer().getUserId();
				if (replyerId == null ? MyApplication.loginUser.getUserId() == null
						: replyerId.equals(MyApplication.loginUser.getUserId())) {
					startPage(MeHomeActivity.class);
				} else {
					PrefUtils.putLong("othersHome_userId", selectedItem.getReplyer().getUserId());
					startPage(OthersHomeActivity.class);
				}
				break;
			case 36:
				selectedItem = (CreateDateItem) msg.obj;
				// The detail page reads the date id and this user's id from preferences under
				// these keys.
				PrefUtils.putLong("appointmentID", selectedItem.getDate().getDateId());
				PrefUtils.putLong("issueID", MyApplication.loginUser.getUserId());
				PrefUtils.putString("pageTag", "CreateDateList");
				startPage(DetailTestActivitiy.class);
				break;
			case 50:
				selectedItem = (CreateDateItem) msg.obj;
				deleteDialog = new ConfirmDialog(CreateDateListActivity.this, R.style.Dialog);
				deleteDialog.setMessage("删除约会");
				deleteDialog.setListener(new ConfirmDialog.BlockDateDialogListener() {
					
					@Override
					public void onConfirm() {
						// Request id 113 sends the reply to the delete branch of onResponse; the
						// date id goes out as a string.
						showCustomProgress(null);
						ApiRequests.deleteDate(null, selectedItem.getDate().getDateId() + "", 0)
								.send(getSelf(), 113);
					}
				});
				deleteDialog.show();
				break;
			case 51:
				selectedItem = (CreateDateItem) msg.obj;
				scoreDialog = new ScoreDialog(CreateDateListActivity.this, R.style.Dialog);
				scoreDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						// selectedScore is null until a level is picked. It is multiplied by 20
						// before sending, so a level of 3 goes out as 60, and request id 117
						// reaches the scoring branch.
						if (scoreDialog.selectedScore == null) {
							showToast("请选择评价级别");
						} else {
							scoreDialog.dismiss();
							showCustomProgress("scoreDate");
							ApiRequests.scoreDate(scoreDialog.selectedScore * 20,
									selectedItem.getReplyer().getUserId(), selectedItem.getDate().getDateId())
									.send(getSelf(), 117, "scoreDate");
						}
					}
				});
				scoreDialog.show();
				break;
			case 52:
				selectedItem = (CreateDateItem) msg.obj;
				// 重新发布
				buildDayAndTimeOptions();
				if (publishDialog == null) {
					publishDialog = DateTimeSelectDialog.create(getSelf(),
							R.style.Dialog, dayArray[1], dayArray, timeArray);
					publishDialog.setOnSelectListener(new DateTimeSelectDialog.OnDateSelectListener() {
						@Override
						public void onSelected(String selectedDay, int timeIndex) {
							publishAgain(selectedDay, timeIndex, selectedItem);
						}
					});
				}
				publishDialog.show();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Maps the chosen time slot to a duration code and a clock suffix, builds a deadline string
	 * and sends delayDate with request id 118. For example, timeIndex 2 with chosen day D gives
	 * deadline D + " 18:00:00" and code 4.
	 */
	private void publishAgain(String date, int timeIndex, CreateDateItem item) {
		int minuteLength = -1;
		String time = null;
		switch (timeIndex) {
		case 0:
			minuteLength = 1;
			time = " 23:59:59";
			break;
		case 1:
			minuteLength = 3;
			time = " 12:00:00";
			break;
		case 2:
			minuteLength = 4;
			time = " 18:00:00";
			break;
		case 3:
			minuteLength = 5;
			time = " 23:59:59";
			break;
		default:
			break;
		}
		String deadline;
		// The first day option, matched by its label text, replaces the slot's code with 2 and
		// sets the deadline to 23:59:59 seven days from now.
		if (date.contains("七天内有效")) {
			minuteLength = 2;
			Calendar end = Calendar.getInstance();
			// Setting DAY_OF_MONTH past the month's end carries into the next month because
			// Calendar is lenient by default.
			end.set(Calendar.DAY_OF_MONTH,
					end.get(Calendar.DAY_OF_MONTH) + 7);
			deadline = dayFormat.format(end.getTime()) + " 23:59:59";
		} else {
			deadline = date + time;
		}
		showCustomProgress("publish_again_atm");
		ApiRequests.delayDate(deadline, minuteLength, item.getDate().getDateId())
				.send(getSelf(), 118, "publish_again_atm");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a logged-in user, the activity goes to login, naming this class, and finishes
		// before any view or adapter is built.
		if (MyApplication.loginUser == null) {
			Navigator.toLogin(getSelf(), CreateDateListActivity.class);
			finish();
		} else {
			setContentView(R.layout.yh_date_createdatelist);
			initViews();
			dateList = new ListCache<CreateDateItem>();
			// The adapter gets the handler, so list taps arrive as the messages above; the
			// fragment holds the adapter and is added into the content layout.
			dateAdapter = new DateListAdapter2(handler, getSelf(), dateList);
			replyFragment = new DateListFragment2(dateAdapter,selectedIndex);
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.add(R.id.createdatelist_content_rl,replyFragment);
			fragmentTransaction.commit();
		}
	}


	/**
	 * Builds the day labels from today: one fixed label, then today, then 13 following days, which
	 * is 15 entries when dayOptions starts empty. Time labels are built only once and kept in
	 * timeArray.
	 */
	protected void buildDayAndTimeOptions() {
		Calendar start = Calendar.getInstance();
		start.setTime(new Date());

		if (dayOptions == null)
			dayOptions = new ArrayList<String>();
		dayOptions.add("七天内有效");
		dayOptions.add(dayFormat.format(start.getTime()));
		for (int i = 0; i < 13; i++) {
			// Adding one to DAY_OF_MONTH relies on lenient Calendar, so the 31st plus one becomes
			// the 1st of the next month.
			start.set(Calendar.DAY_OF_MONTH,
					start.get(Calendar.DAY_OF_MONTH) + 1);
			dayOptions.add(dayFormat.format(start.getTime()));
		}

		int daySize = dayOptions.size();
		dayArray = dayOptions.toArray(new String[daySize]);

		if (timeArray == null) {
			if (timeOptions == null) {
				timeOptions = new ArrayList<String>();
				timeOptions.add("时间随意");
				timeOptions.add("上午");
				timeOptions.add("下午");
				timeOptions.add("晚上");
			}
			int timeSize = timeOptions.size();
			timeArray = timeOptions.toArray(new String[timeSize]);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Marks the create-date tab in the shared header and shows the date notice count badge
		// only when that count is above zero.
		topBar.checkButton(topBar.createDateBtn);
		if (MyApplication.configHolder.getDateNoticeNum() > 0) {
			topBar.newsText.setVisibility(View.VISIBLE);
			topBar.newsText.setText(MyApplication.configHolder.getDateNoticeNum() + "");
		} else {
			topBar.newsText.setVisibility(View.GONE);
		}
	}
	void initViews() {
		topBar = new DateManageHeader(getSelf(),findViewById(R.id.datemanage_top));
		contentLayout = (RelativeLayout) findViewById(R.id.createdatelist_content_rl);
	}

	@Override
	public void onResponse(HttpResponse response, int reqId) {
		JSONObject json = response.getJson();
		// Each branch closes the progress shown when its request was sent; ret 0 means success,
		// and otherwise the server's msg is shown.
		if (reqId == 117) {
			dismissProgress();
			if (json.optInt("ret") == 0) {
				showToast("评价成功");
				// After a successful score the item gets position 1 and the list is redrawn.
				selectedItem.setPosition(1);
				dateAdapter.notifyDataSetChanged();
			} else
				showToast(json.optString("msg"));
		} else if (reqId == 118) {
			dismissProgress();
			if (json.optInt("ret") == 0) {
				showToast("发布成功");
				// A successful republish reloads the whole list through the fragment rather than
				// changing the single item.
				replyFragment.listView.startRefresh();
			} else
				showToast(json.optString("msg"));
		} else if (reqId == 113) {
			dismissProgress();
			if (json.optInt("ret") == 0) {
				showToast("删除约会成功");
				// The deleted item is taken out of the adapter's data set and the list is redrawn
				// at once.
				dateAdapter.dataSet.removeItem(selectedItem);
				dateAdapter.notifyDataSetChanged();
			} else
				showToast(json.optString("msg"));
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 3 is handled, whatever the request code. The returned ReplyInfo
		// supplies the replyer, coin and flag for selectedItem, and its status is set to 1.
		if (resultCode == 3) {
			replyMessage = (ReplyInfo) data.getExtras().get("replyMessage");
			if (replyMessage != null) {
				selectedItem.setStatus(1);
				selectedItem.setReplyer(replyMessage.getReplyer());
				selectedItem.setCoin(replyMessage.getNeedPay());
				selectedItem.setFlag(replyMessage.getStatus());
				dateAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The header finishes every date-manage page. Default back handling still runs afterward.
			topBar.finishActivity();
		}
		return super.onKeyDown(keyCode, event);
	}
}
