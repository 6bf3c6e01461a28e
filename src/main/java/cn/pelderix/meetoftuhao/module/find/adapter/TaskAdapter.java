/*
 * Shows one row per TaskInfo with a name, a description, a status label and a clipped progress
 * image, and opens a screen from the row while the task can still be done. getView chooses the
 * status and progress level from the repeat type and the done and total counts. It then attaches a
 * click listener that checks the same counts and starts an activity chosen by task type. Each
 * holder keeps the row's inflated status colors and background, so every bind can restore them
 * before a completed state changes them.
 */
package cn.pelderix.meetoftuhao.module.find.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.content.res.ColorStateList;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.TaskInfo;
import cn.pelderix.meetoftuhao.module.date.activity.CreateDateActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeListActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.PublishDynamicActivity;
import cn.pelderix.meetoftuhao.module.dynamic.activity.TopicsActivity;

import java.util.List;

/**
 *	@DESC 任务
 */
public class TaskAdapter extends BaseAdapter
{
	/**
	 * Stored as given without a null check, so getCount needs a non-null list.
	 */
	private List<TaskInfo> taskList;
	private LayoutInflater inflater;
	private Context context;

	public TaskAdapter(Context context, List<TaskInfo> taskList)
	{
		inflater = LayoutInflater.from(context);
		this.taskList = taskList;
		this.context = context;
	}

	@Override
	public int getCount()
	{
		return taskList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return taskList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, android.view.ViewGroup parent)
	{
		TaskViewHolder taskViewHolder = null;
		if (convertView == null)
		{
			    convertView = inflater.inflate(R.layout.yh_tasktaday_item, null);
			    taskViewHolder = new TaskViewHolder();
			    taskViewHolder.nameText = (TextView) convertView.findViewById(R.id.task_tasktaday_name_tx);
			    taskViewHolder.descriptionText = (TextView) convertView.findViewById(R.id.task_tasktaday_description_tx);
			    taskViewHolder.statusText = (TextView) convertView.findViewById(R.id.task_tasktaday_status_tx);
				taskViewHolder.progressImg = (ImageView) convertView.findViewById(R.id.task_tasktaday_img);
				taskViewHolder.backgroundLayout = (RelativeLayout) convertView.findViewById(R.id.task_tasktaday_rl);
				taskViewHolder.defaultStatusColors = taskViewHolder.statusText.getTextColors();
				taskViewHolder.defaultBackground = taskViewHolder.backgroundLayout.getBackground();
			    convertView.setTag(taskViewHolder);
			} else
			{
				taskViewHolder = (TaskViewHolder) convertView.getTag();
			}
			final TaskInfo info = taskList.get(position);
			taskViewHolder.nameText.setText(info.getName());
			taskViewHolder.descriptionText.setText(info.getDescription());
		    // The image's drawable must be a ClipDrawable or the cast throws. Its level runs from
		    // 0 to 10000 and sets how much is drawn; here 10000 marks a task not started and 0 a
		    // finished one.
		    ClipDrawable d = (ClipDrawable)taskViewHolder.progressImg.getDrawable(); //设置进度条背景
			// Restore the defaults first, because the completed branches below change the color
			// and background and this row may be reused for an unfinished task.
			taskViewHolder.statusText.setTextColor(taskViewHolder.defaultStatusColors);
			taskViewHolder.backgroundLayout.setBackgroundDrawable(taskViewHolder.defaultBackground);
			
			// Repeat types other than 1 to 3 keep the status text and level left on the reused
			// row.
			switch (info.getRepeatType())
			{
				case 1:// 只执行一次
					if (info.getDoneCount() == 0)
					{
						taskViewHolder.statusText.setText("去发布" );
						d.setLevel(10000);
					}
					else
					{
						taskViewHolder.statusText.setText("已完成");
						taskViewHolder.statusText.setTextColor(Color.parseColor("#a7a6a8"));
						d.setLevel(0);
						// The fully transparent color parses to 0, and setBackgroundResource(0)
						// removes the background.
						taskViewHolder.backgroundLayout.setBackgroundResource(Color.parseColor("#00000000"));
						
					}
					break;
				case 2:// 重复多次
					if (info.getDoneCount() == 0)
					{
						taskViewHolder.statusText.setText("去发布" );
						d.setLevel(10000);
					}
					else if (info.getDoneCount() < info.getTotalCount())
					{	
						taskViewHolder.statusText.setText(new StringBuilder().append(info.getDoneCount()).append("/")
								.append(info.getTotalCount()).toString());
						// Runs only when done is nonzero and below total. Example: 3 of 5 gives
						// level 3 * 10000 / 5 = 6000.
						d.setLevel(info.getDoneCount() * 10000 / info.getTotalCount());
					} else
					{
						taskViewHolder.statusText.setText("已完成");
						d.setLevel(0);
						taskViewHolder.statusText.setTextColor(Color.parseColor("#a7a6a8"));
						taskViewHolder.backgroundLayout.setBackgroundResource(Color.parseColor("#00000000"));
					}
					break;
				// Type 3 has no end, so it shows only the done count, with empty progress and the
				// grey completed look.
				case 3://每次触发
					taskViewHolder.statusText.setText(new StringBuilder().append(info.getDoneCount()).toString());
					d.setLevel(0);
					taskViewHolder.statusText.setTextColor(Color.parseColor("#a7a6a8"));
					taskViewHolder.backgroundLayout.setBackgroundResource(Color.parseColor("#00000000"));
					break;
			}
		convertView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Matches the states that getView shows as open: type 1 not yet done, type 2 below
				// its total, and type 3 always.
				if ((info.getRepeatType() == 1 && info.getDoneCount() == 0)
						|| (info.getRepeatType() == 2 && info.getDoneCount() < info.getTotalCount())
						|| (info.getRepeatType() == 3))
				{
					Intent intent = new Intent();
					// Task types outside 1 to 4 leave the intent with no target class before
					// startActivity.
					switch (info.getTaskType())
					{

						case 1:// 动态
							intent.setClass(context, PublishDynamicActivity.class);
							break;
						case 2:// 标签
							intent.setClass(context, TopicsActivity.class);
							break;
						case 3:// 约会主题
							intent.setClass(context, DateThemeListActivity.class);
							break;
						case 4:// 创建约会
							intent.setClass(context, CreateDateActivity.class);
							break;
					}
					context.startActivity(intent);
				}
					
			}
		});
		return convertView;
	}
	
	/**
	 * Besides the subviews, keeps the status colors and background captured once when the row is
	 * inflated, so each bind can restore them.
	 */
	public	class	TaskViewHolder
	{
		public TextView nameText;// 任务名称
		public TextView descriptionText;// 任务详情
		public TextView statusText;// 任务完成度
		public ImageView progressImg;//背景图片
		public RelativeLayout backgroundLayout;//背景区域
		public ColorStateList defaultStatusColors;
		public Drawable defaultBackground;
	}
}
