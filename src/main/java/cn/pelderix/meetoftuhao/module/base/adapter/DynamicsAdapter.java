/*
 * Binds a list of UserInfo3 posts to list rows. Each row can show an image, the text content, like
 * and comment counts, the poster's avatar, nickname, VIP mark and location. Rows are recycled
 * through DynamicsViewHolder, which caches the child views found when a row is first inflated.
 * getType picks the image branch: -2, 0 and 1 show a scaled image with different icons, and 2
 * hides the image area. Image sizes come from screen metrics read once in the constructor. A row
 * click is passed to the supplied Handler rather than handled here.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.ScreenInfo;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.model.UserInfo3;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import frame.image.ImageConfig;
import frame.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 信息适配器
 */
public class DynamicsAdapter extends BaseAdapter {

	private Context context;
	/** 信息列表 */
	private List<UserInfo3> items;
	/** 信息控件句柄 */
	private Handler handler;
	/** 设备信息 */
	private ScreenInfo display;
	/**
	 * Fixed width of every post image, set in the constructor.
	 */
	private int imageWidth;
	private int maxImageHeight;
	/**
	 * Holds the controller built for the most recently bound image row.
	 */
	private DraweeController controller;
	
	public DynamicsAdapter(Context context, Handler handler,List<UserInfo3> items){
		this.items = items;
		this.handler = handler;
		this.context = context;
		// Reads device metrics from the application, so MyApplication.deviceInfo must be set
		// before the adapter is built.
		display = MyApplication.deviceInfo;
		maxImageHeight = display.screenHeight - display.dpToPx(104);
		// Images fill half the screen after 24dp of padding; e.g. if screenWidth is 1080 and
		// dpToPx(24) returns 72, imageWidth is (1080 - 72) / 2 = 504. maxImageHeight is the screen
		// height less 104dp.
		imageWidth = (display.screenWidth - display.dpToPx(24)) / 2;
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
		// Ids come from each post's getId, not from its position.
		return items.get(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent){
		DynamicsViewHolder holder;
		if (convertView == null) {
			// View lookups run only when a row is inflated; a reused view gets its holder back
			// from the tag.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.infos_list, null);
			holder = new DynamicsViewHolder();
			holder.image = (SimpleDraweeView)convertView.findViewById(R.id.yh_home_dynamics_item_img);
			holder.themeText = (TextView)convertView.findViewById(R.id.yh_home_dynamics_item_theme_tx);
			holder.themeIcon = (ImageView)convertView.findViewById(R.id.yh_home_dynamics_item_theme_img);
			holder.likeCount = (TextView)convertView.findViewById(R.id.yh_home_dynamics_item_zan_num_tx);
			holder.commentCount = (TextView)convertView.findViewById(R.id.yh_home_dynamics_item_comment_num_tx);
			holder.avatar = (SimpleDraweeView)convertView.findViewById(R.id.yh_home_dynamics_item_head_img);
			holder.nameText = (TextView)convertView.findViewById(R.id.yh_home_dynamics_item_name_tx);
			holder.cityText = (TextView)convertView.findViewById(R.id.yh_home_dynamics_item_city_tx);
			holder.videoIcon = (ImageView)convertView.findViewById(R.id.yh_home_dynamics_item_video_img);
			holder.imageContainer = (RelativeLayout)convertView.findViewById(R.id.yh_home_dynamics_item_img_rl);
			holder.multiImageContainer = (RelativeLayout)convertView.findViewById(R.id.yh_home_dynamics_item_multi_img_rl);
			holder.multiImageCount = (TextView)convertView.findViewById(R.id.yh_home_dynamics_item_multi_img_tx);
			holder.vipIcon = (ImageView)convertView.findViewById(R.id.yh_home_dynamics_item_vipLevel_img);
			convertView.setTag(holder);
		}else {
			holder = (DynamicsViewHolder)convertView.getTag();
		}
		final UserInfo3 dynamics = items.get(position);
		/** 用户基本信息 */
		final UserInfo2 userSet = dynamics.getUser();
		/** 动态图片宽高 */
		int imgW = 0, imgH = 0;
		/** 动态图片地址 */
		String imgUrl = "";
		/** 是否有缩进，缩进表示避让小喇叭 */
		boolean isIndent = false;
		/** 多图显示不可见 */
		holder.multiImageContainer.setVisibility(View.GONE);
		if (dynamics.getType() != null) {
			switch (dynamics.getType()) {
			case -2:
				//小喇叭，显示小喇叭，缩进显示
				isIndent = true;
				holder.imageContainer.setVisibility(View.VISIBLE);
				holder.videoIcon.setVisibility(View.GONE);
				holder.themeIcon.setVisibility(View.VISIBLE);
				// Size and URL come from getImg2Width, getImg2Height and getImg2 when getImg2 is
				// non-empty. Otherwise they come from getImgWidth, getImgHeight and getCover.
				if(!TextUtils.isEmpty(dynamics.getImg2())){
					imgW = dynamics.getImg2Width().intValue();
					imgH = dynamics.getImg2Height().intValue();
					imgUrl = dynamics.getImg2();
				}else if(!TextUtils.isEmpty(dynamics.getCover())){
					imgW = Double.valueOf(dynamics.getImgWidth()).intValue();
					imgH = Double.valueOf(dynamics.getImgHeight()).intValue();
					imgUrl = dynamics.getCover();
				}
				// Scales the source height to the fixed image width with integer math, keeping the
				// aspect ratio; e.g. an 800x1200 source at imageWidth 504 gives 1200 * 504 / 800 =
				// 756. A width of 0, which is what remains when neither image field is set, gives
				// height 0 instead of dividing by zero.
				int itemImgH = imgW != 0 ? imgH * imageWidth / imgW : 0;
				// Heights above the cap are clamped, so a very tall image never grows taller than
				// the screen less the fixed margin.
				if(itemImgH > maxImageHeight) itemImgH = maxImageHeight;
				RelativeLayout.LayoutParams imgLayoutParams = new RelativeLayout.LayoutParams(imageWidth, itemImgH);
				holder.image.setLayoutParams(imgLayoutParams);
				// The image is requested at half the laid-out size in each dimension, e.g. 252x378
				// for the 504x756 row above.
				controller = ImageConfig.createController(holder.image, Uri.parse(CommonUtils.ensureHttpUrl(imgUrl)), imageWidth / 2, itemImgH / 2);
				holder.image.setController(controller);
				break;
			case 0:
				//视频，显示视频
				holder.imageContainer.setVisibility(View.VISIBLE);
				holder.videoIcon.setVisibility(View.VISIBLE);
				holder.themeIcon.setVisibility(View.GONE);
				if(!TextUtils.isEmpty(dynamics.getImg2())){
					imgW = dynamics.getImg2Width().intValue();
					imgH = dynamics.getImg2Height().intValue();
					imgUrl = dynamics.getImg2();
				}else if(!TextUtils.isEmpty(dynamics.getCover())){
					imgW = Double.valueOf(dynamics.getImgWidth()).intValue();
					imgH = Double.valueOf(dynamics.getImgHeight()).intValue();
					imgUrl = dynamics.getCover();
				}
				itemImgH = imgW != 0 ? imgH * imageWidth / imgW : 0;
				if(itemImgH > maxImageHeight) itemImgH = maxImageHeight;
				imgLayoutParams = new RelativeLayout.LayoutParams(imageWidth, itemImgH);
				holder.image.setLayoutParams(imgLayoutParams);
				controller = ImageConfig.createController(holder.image, Uri.parse(CommonUtils.ensureHttpUrl(imgUrl)), imageWidth / 2, itemImgH / 2);
				holder.image.setController(controller);
				break;
			case 1:
				//不缩进，隐藏小喇叭，隐藏视频
				holder.imageContainer.setVisibility(View.VISIBLE);
				holder.videoIcon.setVisibility(View.GONE);
				holder.themeIcon.setVisibility(View.GONE);
				if(!TextUtils.isEmpty(dynamics.getImg2())){
					imgW = dynamics.getImg2Width().intValue();
					imgH = dynamics.getImg2Height().intValue();
					imgUrl = dynamics.getImg2();
				}else if(!TextUtils.isEmpty(dynamics.getCover())){
					imgW = Double.valueOf(dynamics.getImgWidth()).intValue();
					imgH = Double.valueOf(dynamics.getImgHeight()).intValue();
					imgUrl = dynamics.getCover();
				}
				itemImgH = imgW != 0 ? imgH * imageWidth / imgW : 0;
				if(itemImgH > maxImageHeight) itemImgH = maxImageHeight;
				LogUtil.logError("tutuutu", "imgW" + imgW + "    imgH" +imgH + "     itemImgH" + itemImgH + "   i temImgW" + imageWidth);
				imgLayoutParams = new RelativeLayout.LayoutParams(imageWidth, itemImgH);
				holder.image.setLayoutParams(imgLayoutParams);
				controller = ImageConfig.createController(holder.image, Uri.parse(CommonUtils.ensureHttpUrl(imgUrl)), imageWidth / 2, itemImgH / 2);
				holder.image.setController(controller);
				LogUtil.logError("\u56fe\u7247\u5730\u5740", ""+imgUrl);
				// The count badge appears only when the post has more than one image, and it shows
				// the list size itself.
				if(dynamics.getImgListSize() > 1){
					holder.multiImageContainer.setVisibility(View.VISIBLE);
					holder.multiImageCount.setText(dynamics.getImgListSize()+"");
				}
				break;
			case 2:
				LogUtil.logError("\u7eaf\u6587\u5b57\u52a8\u6001", "\u7eaf\u6587\u5b57\u52a8\u6001");
				//纯文字，隐藏
				holder.imageContainer.setVisibility(View.GONE);
				holder.themeIcon.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
		//话题
		String theme = dynamics.getContent();
		if(TextUtils.isEmpty(theme)){
			//话题为空
			holder.themeText.setVisibility(View.GONE);
		}else {
			//话题不为空
			holder.themeText.setVisibility(View.VISIBLE);
			// Placeholder substitution runs only when the post has a non-empty province.
			if(dynamics.getProvince()!=null && !dynamics.getProvince().equals("")){
				List<Integer> replaceIdxs = new ArrayList<Integer>();
				String replaceContent = "@REPLACE_CONTENT@";
				// The pattern has no regex metacharacters, so it matches the placeholder text
				// literally. The match positions are collected only to tell whether the
				// placeholder occurs.
				Matcher matcher = Pattern.compile(replaceContent).matcher(theme);
				while(matcher.find()){
					replaceIdxs.add(matcher.start());
				}
				if(replaceIdxs.size() > 0){
					// String.replace substitutes every occurrence of the placeholder, not just the
					// first.
					String contentS = theme.replace(replaceContent,dynamics.getProvince());
					// Seven leading spaces push the text past the icon shown for type -2 posts.
					if(isIndent) holder.themeText.setText("       "+contentS);
					else {
						holder.themeText.setText(contentS);
					}
				}else {
					if(isIndent) holder.themeText.setText("       "+theme);
					else {
						holder.themeText.setText(theme);
					}
				}
			}else {
				if(isIndent) holder.themeText.setText("       "+theme);
				else {
					holder.themeText.setText(theme);
				}
			}
		}
		//likecount
		holder.likeCount.setText(dynamics.getZanCount() + "");
		//commentCount
		holder.commentCount.setText(""+dynamics.getCommentCount());
		//头像
		holder.avatar.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(userSet.getHeadUrl())));
		//姓名
		holder.nameText.setText(userSet.getNickname());
		//vip等级
		Integer vipLevel = userSet.getVipLevel();
		// A null level counts as no VIP, and every positive level gets the same label.
		if (vipLevel != null && vipLevel > 0) {
			holder.vipIcon.setVisibility(View.VISIBLE);
			holder.vipIcon.setBackgroundResource(R.drawable.vip_label_vip);
		} else {
			holder.vipIcon.setVisibility(View.GONE);
		}
		String city = userSet.getCity();
		String province = userSet.getProvince();
		// When city and province both equal this same fixed string, both are replaced with the
		// values stored in MyApplication.
		if(TextUtils.equals(city, "\u9644\u8fd1") && TextUtils.equals(province, "\u9644\u8fd1")){
			city = MyApplication.getJmCity();
			province = MyApplication.getJmProvince();
		}
		// If either part is still null, the text is cleared so a recycled row does not keep
		// another poster's location.
		if(city!=null && province != null){
			holder.cityText.setText(CommonUtils.formatProvinceCity(province,city));
		}else{
			holder.cityText.setText("");
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends what code 701 with the row position boxed as obj; whatever owns the
				// handler decides the response.
				handler.obtainMessage(701, position).sendToTarget();
			}
		});
		return convertView;
	}

	/**
	 * 动态的控件句柄
	 */
	class DynamicsViewHolder{
		SimpleDraweeView image;
		TextView themeText;
		TextView likeCount;
		TextView commentCount;
		SimpleDraweeView avatar;
		TextView nameText;
		TextView cityText;
		ImageView videoIcon;
		RelativeLayout imageContainer;
		ImageView themeIcon;
		RelativeLayout multiImageContainer;
		TextView multiImageCount;
		ImageView vipIcon;
	}
	public void setItems(List<UserInfo3> items) {
		// Keeps the caller's list reference and redraws the rows from it.
		this.items = items;
		notifyDataSetChanged();
	}
}
