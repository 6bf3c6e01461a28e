/*
 * Shows one user's profile header: ID, avatar, name, VIP badge, age and worth badge by sex,
 * temperament tag and an italic signature. onCreateView inflates the layout, looks up each view
 * into a field and then calls bindUser with the constructor's HomeInfo, so bindUser depends on
 * those fields being set first. bindUser can be called again with new data; a null HomeInfo leaves
 * the views as inflated, and an exception during binding is logged and stops the remaining steps.
 */
package cn.pelderix.meetoftuhao.module.user.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.HomeInfo;
import cn.pelderix.meetoftuhao.module.user.activity.PersonalDetailsActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import frame.base.BaseFragment;
import frame.image.ImageLoader2;
import frame.util.LogUtil;
import frame.util.PrefUtils;

@SuppressLint("ValidFragment")
public class UserInfoFragment extends BaseFragment {

	/**
	 * Set only by the one-argument constructor; with the no-argument one it stays null and the
	 * first bind does nothing.
	 */
	private HomeInfo userInfo;
	private TextView tuidText;
	private TextView nameText;
	private ImageView headImage;
	private ImageView vipImage;
	private TextView manageText;
	private TextView womanageText;
	private ImageView worthImage;
	private TextView temperamentText;
	private TextView signatureText;
	private LinearLayout manLayout;
	private LinearLayout womanLayout;
	/**
	 * Kept so bindUser can attach the tap listener to the whole view.
	 */
	private View rootView;
	public UserInfoFragment() {
	}

	public UserInfoFragment(HomeInfo userInfo) {
		this.userInfo = userInfo;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.yh_user_home_fragment1, container,
				false);

		signatureText = (TextView) rootView
				.findViewById(R.id.user_home_fragment1_signature_tx);
		tuidText = (TextView) rootView
				.findViewById(R.id.personaldetail_frament1_tuid);
		headImage = (ImageView) rootView
				.findViewById(R.id.iamge_personaldetail_head);
		nameText = (TextView) rootView
				.findViewById(R.id.text_personaldetail_name);
		vipImage = (ImageView) rootView
				.findViewById(R.id.user_home_fragment1_vip_img);
		worthImage = (ImageView) rootView
				.findViewById(R.id.user_home_fragment1_worth_img);
		manLayout = (LinearLayout) rootView
				.findViewById(R.id.user_home_fragment1_man_ly);
		womanLayout = (LinearLayout) rootView
				.findViewById(R.id.user_home_fragment1_woman_ly);
		manageText = (TextView) rootView
				.findViewById(R.id.user_home_fragment1_manage_tx);
		womanageText = (TextView) rootView
				.findViewById(R.id.user_home_fragment1_womanage_tx);
		temperamentText = (TextView) rootView
				.findViewById(R.id.user_home_fragment1_temperament_tx);
		// Must follow the lookups above, since bindUser writes straight into these view fields.
		bindUser(userInfo);
		return rootView;
	}


	public void bindUser(final  HomeInfo info) {
		try {
		if (info != null) {
			// 在这里加载新的用户信息
			LogUtil.logError("", "meper_frenment1监听到"+info.toString());
			// The ID is prefixed, so a user ID of 1024 shows as "ID:1024".
			tuidText.setText("ID:" + info.getUser().getUserId());
			ImageLoader2 impl = new ImageLoader2(info.getUser().getHeadUrl(), "photo");
			impl.display(headImage, R.drawable.login_avatar_default, 200);
			nameText.setText(info.getUser().getName());
			// The VIP badge appears only for a non-null, non-zero level; null or 0 hides it.
			if (info.getUser().getVipLevel()!=null&&info.getUser().getVipLevel().intValue() != 0) {
				vipImage.setVisibility(View.VISIBLE);
				vipImage.setBackgroundResource(R.drawable.vip_label_vip);
			} else {
				vipImage.setVisibility(View.GONE);
			}
			// Sex 0 selects the woman layout and womanLabelIcons, any other value the man layout
			// and manLabelIcons; only the chosen layout is set visible here. A null sex throws on
			// intValue and the catch ends binding.
			if (info.getUser().getSex().intValue() == 0) {
				womanLayout.setVisibility(View.VISIBLE);
				womanageText.setText(info.getUser().getAge() + "");
				// A null or 0 worth level hides the badge; any other level is the key into
				// womanLabelIcons for the drawable.
				if (info.getUser().getWorthLevel()!=null&& info.getUser().getWorthLevel().intValue() != 0) {
					worthImage.setVisibility(View.VISIBLE);
					worthImage.setBackgroundResource(MyApplication.womanLabelIcons.get(info.getUser().getWorthLevel()));
				} else {
					worthImage.setVisibility(View.GONE);
				}
			}else{
				manLayout.setVisibility(View.VISIBLE);
				manageText.setText(info.getUser().getAge() + "");
				if (info.getUser().getWorthLevel()!=null&&info.getUser().getWorthLevel().intValue() != 0) {
					worthImage.setVisibility(View.VISIBLE);
					worthImage.setBackgroundResource(MyApplication.manLabelIcons.get(info.getUser().getWorthLevel()));
				} else {
					worthImage.setVisibility(View.GONE);
				}
			}
			if (info.getUser().getTemperament() != null) {
				// Temperament is used as an array index, so it must lie within personalityTags; an
				// out-of-range value throws and the catch skips the rest.
				temperamentText.setText(MyApplication.personalityTags[info
						.getUser().getTemperament()]);
			} else {
				temperamentText.setText("");
			}

			if (info.getUser().getSignature() != null) {
				String str = info.getUser().getSignature();
				SpannableString ss = new SpannableString(str);// 定义需要格式化的字符串
				StyleSpan span_2 = new StyleSpan(Typeface.ITALIC);// 斜体
				// The italic span covers the whole string, 0 to 5 for a five-character signature;
				// a null signature leaves the earlier text in place.
				ss.setSpan(span_2, 0, str.length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				signatureText.setText(ss); // 将格式化后的字符串显示在TextView中
			}

			// Each bind replaces the earlier listener; a tap stores the logged-in user's ID under
			// PersonalDetails_userid, then opens PersonalDetailsActivity.
			rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PrefUtils.putLong("PersonalDetails_userid",
							MyApplication.getLoginUserId());
					Intent intent = new Intent(getActivity(),
							PersonalDetailsActivity.class);
					startActivity(intent);
				}
			});
		}
		} catch (Exception e) {
			Log.e("UserInfoFragment", "bindUser failed", e);
		}
	}
}
