/*
 * Shows videos in a grid of square cells, each with a thumbnail and a formatted duration. A stored
 * thumbnail file is used when one exists; otherwise ThumbnailLoader works from the video path. A
 * tap opens nothing here. It posts one of two Handler messages, depending on whether the video
 * reaches the length limit.
 */
package cn.pelderix.meetoftuhao.module.base.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.base.activity.ChoiceVideoActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ThumbnailLoader;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import frame.image.ImageConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * 视频的适配器
 *
 */
public class VideoAdapter extends BaseAdapter {

	private ArrayList<ChoiceVideoActivity.VideoInfo> videos;
	private Context context;
	private Handler handler;
	private int itemSize;
	
	public VideoAdapter(Context context, ArrayList<ChoiceVideoActivity.VideoInfo> videos, Handler handler) {
		this.context = context;
		this.videos = videos;
		this.handler = handler;
		// Cells are a third of the screen width after 20dp of padding; e.g. with screenWidth 1080
		// and dpToPx(20) returning 60, itemSize is (1080 - 60) / 3 = 340.
		itemSize = (MyApplication.deviceInfo.screenWidth - MyApplication.deviceInfo.dpToPx(20))/3;
	}
	
	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Object getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.yh_base_choice_video_item, null);
			holder = new VideoViewHolder();
			holder.container = (RelativeLayout)convertView.findViewById(R.id.video_rl);
			holder.thumbnail = (SimpleDraweeView)convertView.findViewById(R.id.video_img);
			holder.durationText = (TextView)convertView.findViewById(R.id.video_duration);
			// The size is set only at inflation, because itemSize does not change after the
			// constructor.
			holder.container.getLayoutParams().width = itemSize;
			holder.container.getLayoutParams().height = itemSize;
			convertView.setTag(holder);
		}else {
			holder = (VideoViewHolder) convertView.getTag();
		}
		
		final ChoiceVideoActivity.VideoInfo video = videos.get(position);
		if(!TextUtils.isEmpty(video.getThumbPath())) {
			// The thumbnail path is a local file, so it becomes a file URI requested at the cell
			// size.
			DraweeController controller = ImageConfig.createController(holder.thumbnail, Uri.parse("file://" +video.getThumbPath()), itemSize, itemSize);
			holder.thumbnail.setController(controller);
		} else {
			new ThumbnailLoader(video.getPath(), video.getPath()+position).displayResized(holder.thumbnail, -1, itemSize,itemSize);
		}
		holder.durationText.setText(formatDuration(video.getDuration()));
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//时长不小于21s
				if(video.getDuration()>=21000) {
					// Videos at or over the limit send code 555 with no payload; shorter ones send
					// 444 with the video path as obj.
					handler.obtainMessage(555).sendToTarget();
				} else {
					handler.obtainMessage(444, video.getPath()).sendToTarget();
				}
			}
		});
		return convertView;
	}
	
	private String formatDuration(long duration){
		String format;
		// Durations are in milliseconds: 3600000 is one hour, and only from there on are hours
		// shown.
		if (duration >= 3600000) {
			format = "HH:mm:ss";
		}else {
			format = "mm:ss";
		}
		// This default is returned when formatting throws.
		String time = "00:00";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			// Formatting in GMT makes a Date built from a duration read as elapsed time; e.g.
			// 125000 ms formats as 02:05.
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			time = sdf.format( new Date(duration));
		} catch (Exception e) {
		}
		return time;
	}
	class VideoViewHolder{
		TextView durationText;
		SimpleDraweeView thumbnail;
		RelativeLayout container;
	}
}
