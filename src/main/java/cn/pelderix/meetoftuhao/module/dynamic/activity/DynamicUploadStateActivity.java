/*
 * Lists the dynamics in PublishQueue.tasks with their upload state, holding the queue's own list,
 * so removals here change the queue itself. The list refreshes on every resume and, while the page
 * is in the foreground, on each refreshState broadcast. refreshList toggles the empty-state text
 * and creates the adapter on first use, afterwards only notifying it. Tapping a row in state 2
 * opens a dialog that either sends the row index to PublishDynamicActivity to retry or removes the
 * task. Rows show text-only, image or video entries labelled as uploading or failed.
 */
package cn.pelderix.meetoftuhao.module.dynamic.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.base.view.DefaultTopBar;
import cn.pelderix.meetoftuhao.module.date.view.ConfirmDialog;
import cn.pelderix.meetoftuhao.module.dynamic.media.DynamicImageInfo;
import cn.pelderix.meetoftuhao.module.dynamic.media.DynamicPublish;
import cn.pelderix.meetoftuhao.module.dynamic.publish.PublishQueue;
import cn.pelderix.meetoftuhao.utils.ThumbnailLoader;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class DynamicUploadStateActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView listView;
	private List<DynamicPublish> uploadItems;
	/**
	 * Created by the first refreshList and only notified afterwards.
	 */
	private UploadStateAdapter adapter = null;
	private TextView emptyText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.yh_dynamic_upload_state_list);

		DefaultTopBar topBar = new DefaultTopBar(getSelf(), findViewById(R.id.yh_top));
		topBar.setBarContent(R.drawable.x_yh_top_back, "上传状态");
		topBar.leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		this.initViews();
	}

	private void initViews(){
		// The same list object as the queue, not a copy, so this page, its adapter and
		// PublishQueue all read one list.
		uploadItems = PublishQueue.tasks;
		emptyText = (TextView) findViewById(R.id.nullTx);
		listView = (ListView) findViewById(R.id.dynamic_upload_state_listview);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// 只有上传失败的条目可以重新上传或删除
		if (uploadItems.get(position).getState() != 0 && uploadItems.get(position).getState() == 2) {
			ConfirmDialog dialog = new ConfirmDialog(this,R.style.Dialog);
			dialog.setConfirmText("重新上传");
			dialog.setButtonTextColor("#3c3c3c");
			dialog.setDeleteText("删除");
			dialog.setListener(new ConfirmDialog.BlockDateDialogListener() {

				@Override
				public void onConfirm() {
					// Opens the publish page with DynamicUploadState under PublishDynamic and the
					// tapped row's index under mposition.
					Intent intent = new Intent(DynamicUploadStateActivity.this, PublishDynamicActivity.class);
					intent.putExtra("PublishDynamic", "DynamicUploadState");
					intent.putExtra("mposition", position);
					startActivity(intent);
				}
			});
			dialog.setDeleteListener(new ConfirmDialog.OnDeleteListener() {
				@Override
				public void onDelete() {
					// Removes the task from the queue's own list; refreshList then shows the empty
					// text if it was the last one.
					uploadItems.remove(position);
					refreshList();
				}
			});
			dialog.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Registered here and unregistered in onPause, so broadcasts only refresh the list in the
		// foreground; the two calls must stay paired, since unregistering a receiver that is not
		// registered throws.
		IntentFilter filter = new IntentFilter();
		filter.addAction("refreshState");
		registerReceiver(refreshReceiver, filter);

		// Picks up queue changes made while no receiver was registered.
		refreshList();
	}

	@Override
	protected void onPause() {
		super.onPause();

		unregisterReceiver(refreshReceiver);
	}

	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter admits only refreshState, so this check passes for every intent delivered
			// here.
			if (intent.getAction().equals("refreshState")) {
				refreshList();
			}
		}
	};

	private void refreshList() {
		if (uploadItems.isEmpty()) {
			this.emptyText.setVisibility(View.VISIBLE);
		} else {
			this.emptyText.setVisibility(View.GONE);
		}
		if (adapter == null) {
			adapter = new UploadStateAdapter(DynamicUploadStateActivity.this, uploadItems);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	class UploadStateAdapter extends BaseAdapter {

		private Context context;
		private List<DynamicPublish> items;

		public UploadStateAdapter(Context context, List<DynamicPublish> items) {
			this.context = context;
			// A null list becomes an empty one, so getCount returns 0 instead of failing.
			if (items == null) {
				items = new ArrayList<DynamicPublish>();
			}
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the position as the id; rows carry no stable id of their own.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated and its child views cached in a ViewHolder tag; recycled rows
			// reuse the cached views.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.yh_dynamic_upload_state_item, null);
				holder = new ViewHolder();
				holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.upload_state_item_pv_ly);
				holder.thumbnail = (SimpleDraweeView) convertView.findViewById(R.id.upload_state_item_pv_img);
				holder.playIcon = (ImageView) convertView.findViewById(R.id.upload_state_item_pv_play);
				holder.countText = (TextView) convertView.findViewById(R.id.upload_state_item_pv_num_tx);
				holder.statusIcon = (ImageView) convertView.findViewById(R.id.upload_state_item_pv_icon);
				holder.statusText = (TextView) convertView.findViewById(R.id.upload_state_item_pv_state_tx);
				holder.textLayout = (RelativeLayout) convertView.findViewById(R.id.upload_state_item_text_rl);
				holder.titleText = (TextView) convertView.findViewById(R.id.upload_state_item_text_tx);
				holder.titleIcon = (ImageView) convertView.findViewById(R.id.upload_state_item_text_icon);
				holder.titleStatusText = (TextView) convertView.findViewById(R.id.upload_state_item_text_state_tx);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			DynamicPublish item = items.get(position);
			// Type 0 rows are text only; every branch sets both layouts' visibility, because a
			// recycled row may have shown the other kind.
			if (item.getType() == 0) {
				holder.itemLayout.setVisibility(View.GONE);
				holder.textLayout.setVisibility(View.VISIBLE);
				holder.titleText.setText("发表动态 : " + item.getContent());
				if (item.getState() == 2) {
					holder.titleIcon.setVisibility(View.VISIBLE);
					holder.titleStatusText.setText("上传失败");
				} else {
					holder.titleIcon.setVisibility(View.GONE);
					holder.titleStatusText.setText("正在上传");
				}
			} else {
				holder.textLayout.setVisibility(View.GONE);
				holder.itemLayout.setVisibility(View.VISIBLE);
				// Type 1 uses the first image's local file as thumbnail and shows the image count;
				// three images show 3. Type 2 shows the play icon and a thumbnail built from the
				// local video path.
				if (item.getType() == 1) {
					holder.playIcon.setVisibility(View.GONE);
					holder.countText.setVisibility(View.VISIBLE);
					if (item.getImgFileList() != null && !item.getImgFileList().isEmpty()) {
						holder.thumbnail.setImageURI(Uri.parse("file://" + ((DynamicImageInfo) item.getImgFileList().get(0)).getLocalImgUrl()));
						holder.countText.setText(item.getImgFileList().size() + "");
					}
				} else if (item.getType() == 2) {
					holder.playIcon.setVisibility(View.VISIBLE);
					holder.countText.setVisibility(View.GONE);
					new ThumbnailLoader(item.getLocalVideoUrl(), item.getLocalVideoUrl()).display(holder.thumbnail, -1);
				}
				// State 2 gets the failed icon and label; every other state is shown as still
				// uploading.
				if (item.getState() == 2) {
					holder.statusIcon.setVisibility(View.VISIBLE);
					holder.statusText.setText("上传失败");
				} else {
					holder.statusIcon.setVisibility(View.GONE);
					holder.statusText.setText("正在上传");
				}
			}
			return convertView;
		}

		class ViewHolder {
			private LinearLayout itemLayout;
			private SimpleDraweeView thumbnail;
			private ImageView playIcon;
			private TextView countText;
			private ImageView statusIcon;
			private TextView statusText;
			private RelativeLayout textLayout;
			private TextView titleText;
			private ImageView titleIcon;
			private TextView titleStatusText;
		}
	}
}
