/*
 * Shows one user's profile header from a HomeInfo: ID, avatar, name, VIP badge, age and worth
 * badge by sex, temperament and italic signature. onCreateView inflates the layout, fills the view
 * fields and calls bindUser with the constructor's HomeInfo, so the fields must be set before any
 * bind. bindUser also wires two taps: the avatar opens ImageDetailActivity with the full and small
 * image paths, and the right-hand layout opens PersonalDetailsActivity for the shown user.
 * Exceptions in bindUser are caught silently and end the remaining steps.
 */
package cn.pelderix.meetoftuhao.module.user.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.HomeInfo;
import cn.pelderix.meetoftuhao.module.base.activity.ImageDetailActivity;
import cn.pelderix.meetoftuhao.module.user.activity.PersonalDetailsActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import frame.image.ImageLoader2;
import frame.util.LogUtil;
import frame.util.PrefUtils;

import com.umeng.analytics.MobclickAgent;

@SuppressLint("ValidFragment")
public class UserProfileFragment extends Fragment {

	/**
	 * Null with the no-argument constructor, which makes bindUser skip everything.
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
	 * Tap target that opens the shown user's details, wired in bindUser.
	 */
	private LinearLayout rightLayout;
	private View rootView;
	public UserProfileFragment() {
	}

	public UserProfileFragment(HomeInfo userInfo) {
		this.userInfo = userInfo;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.logError("slide", "ActivityFragment--onCreate");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.yh_user_home_fragment1, container,
				false);

		rightLayout = (LinearLayout) rootView.findViewById(R.id.user_home_fragment1_right_ly);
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
		// Runs only after every findViewById above, because bindUser writes into these fields.
		bindUser(userInfo);
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();

		LogUtil.logInfo("slide", "ActivityFragment--onPause");
	}
	@Override
	public void onStop() {
		super.onStop();
		LogUtil.logInfo("slide", "ActivityFragment--onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.logInfo("slide", "ActivityFragment--onDestroy");
	}
	public void bindUser(final  HomeInfo info) {
		try {
		if (info != null) {
			// 在这里加载新的用户信息
			tuidText.setText("ID:" + info.getUser().getUserId());
			ImageLoader2 impl = new ImageLoader2(info.getUser().getHeadUrl(), "photo");
			impl.display(headImage, R.drawable.login_avatar_default, 200);
			// Captured as finals so the avatar listener uses the paths read at bind time.
			final String	picPath = info.getUser().getHeadUrlSource();
			final String	smallPath = info.getUser().getHeadUrl();
			headImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Records an analytics event through MobclickAgent before opening the image
					// viewer with both paths as extras.
					MobclickAgent.onEvent(getActivity(), "yonghu_zhuye_touxiang_01");
					Intent intent = new Intent(getActivity(),
							ImageDetailActivity.class);
					intent.putExtra("picPath", picPath);
					intent.putExtra("smallPath", smallPath);
					startActivity(intent);
				}
			});
			nameText.setText(info.getUser().getName());
			// A null or zero VIP level hides the badge; any other level shows it.
			if (info.getUser().getVipLevel()!=null&&info.getUser().getVipLevel().intValue() != 0) {
				vipImage.setVisibility(View.VISIBLE);
				vipImage.setBackgroundResource(R.drawable.vip_label_vip);
			} else {
				vipImage.setVisibility(View.GONE);
			}
			// Sex 0 picks the woman layout and womanLabelIcons, anything else the man layout and
			// manLabelIcons; only the chosen layout is made visible. A null sex throws on intValue
			// and the catch drops the rest of the bind.
			if (info.getUser().getSex().intValue() == 0) {
				womanLayout.setVisibility(View.VISIBLE);
				womanageText.setText(info.getUser().getAge() + "");
				// Here any non-null worth level, 0 included, shows the badge and serves as the key
				// into the icon table.
				if (info.getUser().getWorthLevel()!=null) {
					worthImage.setVisibility(View.VISIBLE);
					worthImage.setBackgroundResource(MyApplication.womanLabelIcons.get(info.getUser().getWorthLevel()));
				} else {
					worthImage.setVisibility(View.GONE);
				}
			}else{
				manLayout.setVisibility(View.VISIBLE);
				manageText.setText(info.getUser().getAge() + "");
				if (info.getUser().getWorthLevel()!=null) {
					worthImage.setVisibility(View.VISIBLE);
					worthImage.setBackgroundResource(MyApplication.manLabelIcons.get(info.getUser().getWorthLevel()));
				} else {
					worthImage.setVisibility(View.GONE);
				}
			}
			if (info.getUser().getTemperament() != null) {
				// Temperament indexes personalityTags directly, so it must lie within the array;
				// an out-of-range value throws and ends binding.
				temperamentText.setText(MyApplication.personalityTags[info
						.getUser().getTemperament()]);
			} else {
				temperamentText.setText("");
			}

			if (info.getUser().getSignature() != null) {
				String str = info.getUser().getSignature();
				SpannableString ss = new SpannableString(str);// 定义需要格式化的字符串
				StyleSpan span_2 = new StyleSpan(Typeface.ITALIC);// 斜体
				// Italic spans the full signature, 0 to 7 for seven characters; a null signature
				// leaves the text view's earlier content.
				ss.setSpan(span_2, 0, str.length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				signatureText.setText(ss); // 将格式化后的字符串显示在TextView中
			}

			rightLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads info's user at tap time, so the stored ID and the serialized user
					// reflect that moment; nothing happens if the user is null.
					if(null!=info&&info.getUser()!=null){
						PrefUtils.putLong("PersonalDetails_userid",info.getUser().getUserId());
						Intent intent = new Intent(getActivity(),
								PersonalDetailsActivity.class);
						Bundle data = new Bundle();
						// The user goes inside a Bundle stored under the extra key "user", so the
						// receiver reads that Bundle and then its "user" entry; putSerializable
						// requires the user object to be Serializable.
						data.putSerializable("user", info.getUser()); // 序列化
						intent.putExtra("user", data);
						startActivity(intent);
					}

				}
			});
		}
		} catch (Exception e) {
		}
	}
}
