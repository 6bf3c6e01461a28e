/*
 * Builds the header of a post-detail screen from one inflated layout, so a caller constructs it
 * with a Context, attaches root, and then calls the bind methods with post data. The constructor
 * inflates the layout and looks up every child view once, and the public fields let callers reach
 * those views directly. bindItem fills the author row, bindPraises and bindCommentCount fill the
 * counters and show or hide their sections, and bindVideo wires the play button and the video
 * view. The video view is created in code and can be null, and every video path checks for that.
 */
package cn.pelderix.meetoftuhao.module.dynamic.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicPraiseActivity;
import cn.pelderix.meetoftuhao.module.dynamic.adapter.PraiseAvatarAdapter;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.VideoDownloader;
import cn.pelderix.meetoftuhao.utils.VideoPreloader;
import cn.pelderix.meetoftuhao.view.MyGridView;
import cn.pelderix.meetoftuhao.view.TextureVideoView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * 动态详情头部控件
 *
 */
@SuppressLint("NewApi") public class DynamicDetailHeader{
	
	public View root;
	
	
	public TextView ageText,temperamentText;
	public RelativeLayout sexRl;
	public ImageView sexImg;
	public TextView nameText,cityText,timeText;
	public TextView videoText;
	public ImageView vipImg,contentVideoImg,charmImg;
	public SimpleDraweeView headImg;
	public SimpleDraweeView contentPicView;
	public TextView contentText,commentText,zanText;
	public HVListView imgListView;
	public RelativeLayout longtextPicRl,contentRl,contentPicRl,imgRl,zanRl;
	public SimpleDraweeView longtextPic;
	public TextView longtextTitle;
	public SimpleDraweeView imgView;
	public GridView zanGrid;
	public LinearLayout longtextLayout,bottomLayout,zanLayout,zan00Layout,zanAllLayout,pingLayout,ping1Layout;
	public ProgressBar videoProgress;
	
	/**
	 * Stays null below API 14 or when creating the view throws NoClassDefFoundError, and every
	 * method that uses it checks for null first.
	 */
	public TextureVideoView videoView = null;
	public RelativeLayout videoSvRl;
	
	public Button videoPlayButton;
	public VideoDownloader mediaHelper;
	/**
	 * Set by bindVideo and read by the play-button listener when a tap happens, not when the
	 * listener is created.
	 */
	public String videoUrl;

	public Context context;
	
	public DynamicDetailHeader(Context context){
		// Inflated with no parent, so root is detached until the caller adds it to a container,
		// and the root element's layout params take effect only then.
		this.root = LayoutInflater.from(context).inflate(R.layout.yh_dynamic_detail_head, null);
		this.context = context;
		bindViews();
	}

	private void bindViews() {
		ageText = (TextView) root.findViewById(R.id.dynamic_item_age_tx);
		temperamentText = (TextView) root.findViewById(R.id.dynamic_item_temperament_tx);
		sexRl = (RelativeLayout) root.findViewById(R.id.dynamic_item_sex_rl);
		sexImg = (ImageView) root.findViewById(R.id.dynamic_item_sex_img);
		
		nameText = (TextView) root.findViewById(R.id.dynamic_item_name_tx);
		cityText = (TextView) root.findViewById(R.id.dynamic_item_locCity_tx);
		timeText = (TextView) root.findViewById(R.id.dynamic_item_time_tx);
		vipImg = (ImageView) root.findViewById(R.id.dynamic_item_vip_img);
		contentPicView = (SimpleDraweeView) root.findViewById(R.id.dynamic_item_content_pic_img);
		contentVideoImg = (ImageView) root.findViewById(R.id.dynamic_item_content_video_img);
		charmImg = (ImageView) root.findViewById(R.id.dynamic_item_charm_img);
		headImg = (SimpleDraweeView) root.findViewById(R.id.dynamic_item_head_img);
		commentText = (TextView) root.findViewById(R.id.dynamic_item_comment_tx);
		zanText = (TextView) root.findViewById(R.id.dynamic_item_zan_tx);
		longtextPicRl = (RelativeLayout) root.findViewById(R.id.dynamic_item_longtext_pic_rl);
		longtextPic = (SimpleDraweeView) root.findViewById(R.id.dynamic_item_longtext_pic);
		longtextLayout = (LinearLayout) root.findViewById(R.id.dynamic_item_longtext_ll);
		bottomLayout = (LinearLayout) root.findViewById(R.id.dynamic_item_bottom_ll);
		longtextTitle = (TextView) root.findViewById(R.id.dynamic_item_longtext_title);
		contentRl = (RelativeLayout) root.findViewById(R.id.dynamic_item_content_rl);
		contentPicRl = (RelativeLayout) root.findViewById(R.id.dynamic_item_content_pic_rl);
		imgRl = (RelativeLayout) root.findViewById(R.id.dynamic_item_img_rl);
		imgView = (SimpleDraweeView) root.findViewById(R.id.dynamic_item_img);
		imgListView = (HVListView) root.findViewById(R.id.dynamic_detail_img_hlistview);
		contentText = (TextView) root.findViewById(R.id.dynamic_item_content_tx);
		// LinkMovementMethod lets clickable spans in these texts respond to taps. Without it,
		// links set into the text would not react.
		contentText.setMovementMethod(LinkMovementMethod.getInstance());
		zanText.setMovementMethod(LinkMovementMethod.getInstance());
		commentText.setMovementMethod(LinkMovementMethod.getInstance());
		zanGrid = (MyGridView) root.findViewById(R.id.dynamic_item_zan_gv);
		zanLayout = (LinearLayout) root.findViewById(R.id.dynamic_item_zan_ly);
		zan00Layout = (LinearLayout) root.findViewById(R.id.dynamic_item_zan00_ly);
		zanRl = (RelativeLayout) root.findViewById(R.id.dynamic_item_zan_rl);
		zanAllLayout = (LinearLayout) root.findViewById(R.id.dynamic_item_zanqubu_ly);
		pingLayout = (LinearLayout) root.findViewById(R.id.dynamic_item_ping_ly);
		ping1Layout = (LinearLayout) root.findViewById(R.id.dynamic_item_ping1_ly);
		
		videoSvRl = (RelativeLayout) root.findViewById(R.id.dynamic_detail_video_sv_rl);
		// The container starts hidden and is made visible on API 14+ before the view is created.
		// If that creation fails, the error is swallowed, the container stays visible and
		// videoView stays null.
		videoSvRl.setVisibility(View.GONE);
		if (Build.VERSION.SDK_INT >= 14) {
			try{
				videoSvRl.setVisibility(View.VISIBLE);
				videoView = new TextureVideoView(context);
				videoSvRl.addView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,	ViewGroup.LayoutParams.MATCH_PARENT));
				// The view starts GONE, and the play button reads GONE as "never played" to decide
				// between first playback and toggling.
				videoView.setVisibility(View.GONE);
			}catch(java.lang.NoClassDefFoundError e){}			
		}
		videoPlayButton = (Button)root.findViewById(R.id.dynamic_detail_videoplay_btn);
		videoText = (TextView) root.findViewById(R.id.dynamic_detail_video_tx);
		videoProgress = (ProgressBar) root.findViewById(R.id.dynamic_detail_video_pb);
	}

	/*
	 * 点赞情况
	 */
	public void bindPraises(ArrayList<UserInfo2> praises , int pCount,final Long dynamicId) {
		// The count text is always set, even when the avatar section below is hidden. For example,
		// pCount 3 gives "3次点赞  ".
		zanText.setText(pCount + "次点赞  ");
		if (praises == null || praises.size() == 0) {//点赞
			zanRl.setVisibility(View.GONE);
			zan00Layout.setVisibility(View.GONE);
		}else {
			zanRl.setVisibility(View.VISIBLE);
			zan00Layout.setVisibility(View.VISIBLE);
			// Any avatar cell and the "all" row open the same praise list for dynamicId, whichever
			// position is tapped.
			zanGrid.setAdapter(new PraiseAvatarAdapter(context, praises));
			
			zanGrid.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent it=new Intent(context,DynamicPraiseActivity.class);
					it.putExtra("dynamic_id", dynamicId);
					context.startActivity(it);
				}
			});
			zanAllLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it=new Intent(context,DynamicPraiseActivity.class);
					it.putExtra("dynamic_id", dynamicId);
					context.startActivity(it);
				}
			});
		}
	}
	
	/**
	 * @param item 个人信息条目
	 */
	public void bindItem(UserInfo2 item) {
		nameText.setText(item.getNickname());//昵称
		
		// A value of 0 selects the woman icon set, and any other value the man set. A null or 0
		// getWorthLevel hides the label. Otherwise it is the key into the label icon map.
		if (item.getSex()==0) {//女
			if (item.getWorthLevel()==null || item.getWorthLevel()==0) {
				charmImg.setVisibility(View.GONE);
			}else {
				charmImg.setVisibility(View.VISIBLE);
				charmImg.setBackgroundResource(MyApplication.womanLabelIcons.get(item.getWorthLevel()));
			}
			sexRl.setBackgroundResource(R.drawable.x_yh_icon_sex_woman_b);
			sexImg.setImageResource(R.drawable.icon_sex_woman);
		} else {// 男
			if (item.getWorthLevel()==null || item.getWorthLevel()==0) {
				charmImg.setVisibility(View.GONE);
			}else {
				charmImg.setVisibility(View.VISIBLE);
				charmImg.setBackgroundResource(MyApplication.manLabelIcons.get(item.getWorthLevel()));
			}
			sexRl.setBackgroundResource(R.drawable.x_yh_icon_sex_man_b);
			sexImg.setImageResource(R.drawable.icon_sex_man);
		}
		// The vip badge shows for any non-null, non-zero getVipLevel.
		if (item.getVipLevel() == null || item.getVipLevel() == 0) {// vip
			vipImg.setVisibility(View.GONE);
		}else {
			vipImg.setVisibility(View.VISIBLE);
			vipImg.setBackgroundResource(R.drawable.vip_label_vip);
		}
		
		// When both city and province hold the literal "附近", the application's own city and
		// province are shown instead. If either final value is null, the label is cleared.
		String city = item.getLocCity();
		String province = item.getLocProvince();//省份
		if (TextUtils.equals(city, "附近") && TextUtils.equals(province, "附近")) {
			city = MyApplication.getJmCity();
			province = MyApplication.getJmProvince();
		}
		if (city != null && province != null) {
			cityText.setText(CommonUtils.formatProvinceCity(province, city));
		}else {
			cityText.setText("");
		}
		ageText.setText(item.getAge() + "");
		
		// A temperament value is used directly as an index into personalityTags, so 3 shows
		// personalityTags[3]. A null or 0 value shows an empty string.
		if (item.getTemperament() == null || item.getTemperament() == 0) {
			temperamentText.setText("");
		}else {
			temperamentText.setText(MyApplication.personalityTags[item.getTemperament()]);
		}
	}
	
	public void bindCommentCount(int comentCount) {
		// A count of 0 hides both comment layouts. For example, 5 shows "5条评论  " and makes both
		// layouts visible.
		commentText.setText(comentCount + "条评论  ");
		if (comentCount == 0) {
			ping1Layout.setVisibility(View.GONE);
			pingLayout.setVisibility(View.GONE);
		}else {
			ping1Layout.setVisibility(View.VISIBLE);
			pingLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * i is appended to the URL to form VideoPreloader's second argument, so the same URL with i=2
	 * passes url and url+"2". The listeners are replaced on every call.
	 */
	public void bindVideo(final String videoUrl,final int i) {
		this.videoUrl = videoUrl;
		videoPlayButton.setVisibility(View.VISIBLE);
		if (videoView != null) {
			// The video view is made as tall as the screen and scaled from the top. When playback
			// completes, the play button returns and the position rewinds to 0 for the next start.
			videoView.getLayoutParams().height = MyApplication.deviceInfo.screenHeight;
			videoView.setScaleType(TextureVideoView.ScaleMode.TOP);
			videoView.setListener(new TextureVideoView.PlaybackListener() {
				@Override public void onStart() {}
				@Override public void onCompletion() {
					videoPlayButton.setVisibility(View.VISIBLE);
					videoView.seekTo(0);
				}
			});
		}
		videoPlayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Build.VERSION.SDK_INT >= 14) {
					// On the first tap, the view is still GONE, so the button is hidden and
					// VideoPreloader takes over playback. Later taps only pause or resume. If
					// videoView is null, toggleVideo does nothing.
					if (videoView != null && videoView.getVisibility()==View.GONE) {
						videoPlayButton.setVisibility(View.GONE);
						new VideoPreloader(DynamicDetailHeader.this.videoUrl,DynamicDetailHeader.this.videoUrl+i).play(videoText, videoView, videoProgress);
					}else {
						toggleVideo();
					}
				}else {
					// Below API 14, a dialog with the device's release version is shown and no
					// playback is attempted.
					new AlertDialog.Builder(context).setTitle(null)
		            .setMessage("您的安卓系统是" + Build.VERSION.RELEASE + "，4.0版以下不支持部分视频功能的使用。")
		            .setPositiveButton("确定", null).show();
				}
			}
		});
		if (videoView != null)
			videoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleVideo();
				}
			});
		
	}
	
	/**
	 * Keeps the play button's visibility opposite to the playing state: pausing shows the button,
	 * and starting hides it.
	 */
	void toggleVideo() {
		if (videoView != null) {
			if (videoView.isPlaying()) {
				videoView.pause();
				videoPlayButton.setVisibility(View.VISIBLE);
			} else {
				videoPlayButton.setVisibility(View.GONE);
				videoView.start();
			}
		}
	}
	

}
