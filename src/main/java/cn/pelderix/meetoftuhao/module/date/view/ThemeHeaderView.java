/*
 * Builds the header of a date theme's detail list: the theme image, its name, how many people want
 * to go, a row of their avatars and a toggle button. Clicks are not handled here but posted to the
 * given Handler as messages 10, 11 and 12. bind fills the header once; after the page acts on
 * message 10 it calls setInterestState, setInterestCount and refreshInterest to bring the button,
 * count and avatars up to date.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import java.util.List;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.utils.CommonUtils;

/**
 * 约会主题详情的列表头：主题图、名称、想去的人数和头像、想去按钮。
 * 点想去发 10（obj 为要切换到的状态，1 想去、0 取消），点头像发 11（obj 为该用户），点人数发 12。
 */
public class ThemeHeaderView {

	public View rootView;
	public SimpleDraweeView themeImage;
	public LinearLayout avatarContainer;
	/**
	 * Public so the page can adjust it and pass it back to setInterestCount; only bind writes it
	 * here.
	 */
	public int interestCount;
	private TextView nameText;
	private TextView interestCountText;
	private Button interestButton;
	/**
	 * 1 means the user already wants to go, 0 means not; only setInterestState changes it.
	 */
	private Integer interestState = 0;
	private Context context;
	private Handler handler;

	public ThemeHeaderView(Context context, final Handler handler) {
		this.context = context;
		this.handler = handler;
		rootView = LayoutInflater.from(context).inflate(R.layout.theme_header_view, null);
		themeImage = (SimpleDraweeView) rootView.findViewById(R.id.theme_header_image);
		nameText = (TextView) rootView.findViewById(R.id.theme_header_name);
		avatarContainer = (LinearLayout) rootView.findViewById(R.id.theme_header_avatars);
		interestCountText = (TextView) rootView.findViewById(R.id.theme_header_interest_count);
		interestButton = (Button) rootView.findViewById(R.id.theme_header_interest_btn);
		interestButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the state to switch to without changing any view: from state 1 the message
				// carries 0, otherwise 1, and the button text changes only when setInterestState
				// is called.
				handler.obtainMessage(10, interestState == 1 ? 0 : 1).sendToTarget();
			}
		});
		interestCountText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(12);
			}
		});
	}

	/**
	 * Avatars are appended to whatever the container already holds, and the count is shown as
	 * given rather than derived from the list.
	 */
	public void bind(String name, List<UserInfo2> users, boolean interested, long count) {
		nameText.setText(name);
		if (users != null) {
			for (UserInfo2 user : users) {
				avatarContainer.addView(createAvatar(user));
			}
		}
		// The long count is narrowed to int for the public field and the text.
		interestCount = (int) count;
		setInterestCount(interestCount);
		setInterestState(interested ? 1 : 0);
	}

	// 想去后把自己的头像加在 position 处，取消后去掉自己的头像
	public void refreshInterest(Integer state, UserInfo2 user, int position) {
		if (state == 1) {
			// position is capped at the current number of avatars; asking for 5 with 3 shown puts
			// the new one at the end.
			avatarContainer.addView(createAvatar(user), Math.min(position, avatarContainer.getChildCount()));
		} else {
			for (int i = 0; i < avatarContainer.getChildCount(); i++) {
				// Relies on createAvatar tagging each avatar with its user; users are matched by
				// the long value of getUserNo and only the first match is removed.
				UserInfo2 shown = (UserInfo2) avatarContainer.getChildAt(i).getTag();
				if (shown.getUserNo().longValue() == user.getUserNo().longValue()) {
					avatarContainer.removeViewAt(i);
					break;
				}
			}
		}
	}

	public void setInterestCount(int count) {
		// A count of 7 shows as "7人想去".
		interestCountText.setText(count + "人想去");
	}

	public void setInterestState(Integer state) {
		interestState = state;
		// Any state other than 1 shows the plain "想去" text.
		interestButton.setText(state == 1 ? "已想去" : "想去");
	}

	private View createAvatar(final UserInfo2 user) {
		// A 36 dp square in pixels: at density 2 it is 72 px, with a right margin of 12 px between
		// avatars.
		int size = (int) (36 * context.getResources().getDisplayMetrics().density);
		SimpleDraweeView avatar = new SimpleDraweeView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
		params.rightMargin = size / 6;
		avatar.setLayoutParams(params);
		avatar.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(user.getHeadUrl())));
		// The tag is how refreshInterest finds an avatar again when the user cancels.
		avatar.setTag(user);
		avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posts message 11 carrying the avatar's user, for the page to open that user.
				handler.obtainMessage(11, user).sendToTarget();
			}
		});
		return avatar;
	}
}
