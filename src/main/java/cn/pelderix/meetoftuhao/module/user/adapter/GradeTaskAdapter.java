/*
 * Binds a list of DetailRecord tasks to rows with a title, a progress text, a finished mark and a
 * receive button. getView uses each task's status type and two status values to decide whether the
 * task counts as done, which shows the mark and the button, or is still in progress, which shows
 * text instead. Pressing receive sends message 442 to the caller's Handler. setTasks swaps in a
 * new list and redraws.
 */
package cn.pelderix.meetoftuhao.module.user.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.DetailRecord;

import java.util.ArrayList;

public class GradeTaskAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<DetailRecord> tasks;
	/**
	 * Shared by every getView call and reset at the start of each one, so it only matters within a
	 * single bind.
	 */
	GradeTaskViewHolder holder = null;
	private Handler handler;
	/**
	 * Public, and overwritten with the row's task on every bind, so it holds the task bound most
	 * recently.
	 */
	public DetailRecord currentTask;

	public GradeTaskAdapter(Context context,
			ArrayList<DetailRecord> arrayList, Handler handler) {
		super();
		this.context = context;
		this.tasks = arrayList;
		this.handler = handler;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = null;
		// A recycled row whose holder has stale set is dropped and a new one is inflated, just as
		// when there is no row to reuse. The tag must be a GradeTaskViewHolder for this cast.
		if ((convertView == null || ((GradeTaskViewHolder) convertView.getTag()).stale)) {
			holder = new GradeTaskViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.yh_user_grade_task_item, null);
			holder.remainderText = (TextView) convertView
					.findViewById(R.id.user_grade_item_remainder_tx);
			holder.titleText = (TextView) convertView
					.findViewById(R.id.user_grade_item_title_tx);
			holder.receiveButton = (Button) convertView
					.findViewById(R.id.user_grade_item_receive_btn);
			holder.finishText = (TextView) convertView
					.findViewById(R.id.user_grade_item_finish_tx);
			holder.receiveLayout = (RelativeLayout) convertView
					.findViewById(R.id.user_grade_item_receive_rl);
			holder.rootLayout = (RelativeLayout) convertView
					.findViewById(R.id.user_grade_item_rl);
			convertView.setTag(holder);
		} else {
			holder = (GradeTaskViewHolder) convertView.getTag();
		}
		currentTask = tasks.get(position);
		holder.titleText.setText(currentTask.getTitle());
		// getTaskStatusType() picks the display mode. In mode 1 the task is done when value 1 is 1.
		// In mode 2 it is done when value 1 >= value 2, otherwise progress shows as e.g. "3/5".
		// Mode 3 shows value 1 alone and never the button. Other values change nothing.
		switch (currentTask.getTaskStatusType()) {
		case 1:
			if (currentTask.getTaskStatusValue1() == 1) {
				// Clearing the text stops a recycled row from showing another task's count beside
				// the finished mark.
				holder.remainderText.setText("");
				holder.finishText.setVisibility(TextView.VISIBLE);
				holder.receiveButton.setVisibility(Button.VISIBLE);
			} else {
				holder.finishText.setVisibility(TextView.GONE);
				holder.receiveButton.setVisibility(Button.GONE);
				holder.remainderText.setText("未完成");
			}
			break;

		case 2:
			if (currentTask.getTaskStatusValue1() >= currentTask.getTaskStatusValue2()) {
				holder.remainderText.setText("");
				holder.finishText.setVisibility(TextView.VISIBLE);
				holder.receiveButton.setVisibility(Button.VISIBLE);
			} else {
				holder.finishText.setVisibility(TextView.GONE);
				holder.receiveButton.setVisibility(Button.GONE);
				holder.remainderText.setText(currentTask.getTaskStatusValue1() + "/"
						+ currentTask.getTaskStatusValue2());
			}
			break;
		case 3:
			holder.finishText.setVisibility(TextView.GONE);
			holder.receiveButton.setVisibility(Button.GONE);
			holder.remainderText.setText(currentTask.getTaskStatusValue1() + "");
			break;
		}

		// Sends message 442 with the row position as arg1, 0 as arg2 and the currentTask field as
		// obj.
		holder.receiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(442,
						position, 0, currentTask)
						.sendToTarget();;
			}
		});
		return convertView;
	}

	public class GradeTaskViewHolder {
		public RelativeLayout rootLayout;
		public TextView remainderText;
		public TextView titleText;
		public Button receiveButton;
		public TextView finishText;
		public RelativeLayout receiveLayout;
		/**
		 * Checked at the top of getView. When it is true, the row is not reused.
		 */
		public boolean stale;

	}

	@Override
	public int getCount() {
		return tasks.size();
	}

	@Override
	public Object getItem(int position) {
		return tasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setTasks(ArrayList<DetailRecord> tasks) {
		// The list is stored as passed, and notifyDataSetChanged rebinds every visible row from
		// it.
		this.tasks = tasks;
		notifyDataSetChanged();
	}

}
