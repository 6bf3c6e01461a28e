package cn.pelderix.meetoftuhao.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import frame.util.PrefUtils;

/**
 * Link-style span on a user's name in a comment (the name itself is the span's text). A click records the time and opens the user's
 * home: the own one for the logged-in user, else the other user's.
 */
public class UserLinkSpan extends ClickableSpan {
	public static long lastClickTime;
	private Context context;
	private String userId;

	public UserLinkSpan(Context context, String userId, String name) {
		this.context = context;
		this.userId = userId;
	}

	@Override
	public void onClick(View widget) {
		// Static, so the comment list can ignore the row click that follows a click on the name.
		lastClickTime = System.currentTimeMillis();
		if (userId.equals(MyApplication.getLoginUserId() + "")) {
			context.startActivity(new Intent(context, MeHomeActivity.class));
		} else {
			PrefUtils.putLong("othersHome_userId", Long.parseLong(userId));
			context.startActivity(new Intent(context, OthersHomeActivity.class));
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(Color.parseColor("#5b7993"));
		ds.setUnderlineText(false);
	}
}
