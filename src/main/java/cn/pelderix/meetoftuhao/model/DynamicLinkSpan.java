package cn.pelderix.meetoftuhao.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicTopicActivity;
import frame.util.PrefUtils;

/**
 * Link-style span in a dynamic's text (a place or a topic), coloured without underline. A click
 * records the time and, when the span has a topic, opens that topic's page; the others do nothing.
 */
public class DynamicLinkSpan extends ClickableSpan {
	public static long lastClickTime;
	private Context context;
	private String color;
	private Session topic;

	public DynamicLinkSpan(Context context, String color) {
		this(context, null, color, null);
	}

	public DynamicLinkSpan(Context context, UserInfo3 dynamic, String color, Session topic) {
		this.context = context;
		this.color = color;
		this.topic = topic;
	}

	@Override
	public void onClick(View widget) {
		// Static, so the lists can ignore the row click that follows a click on the link.
		lastClickTime = System.currentTimeMillis();
		if (topic != null) {
			// The topic page reads the topic as TopicsActivity stores it.
			PrefUtils.put("newhome_topicsId", topic.getTopicId());
			PrefUtils.put("newhome_topic_content", topic.getKeyword());
			context.startActivity(new Intent(context, DynamicTopicActivity.class));
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		try {
			ds.setColor(Color.parseColor(color));
		} catch (IllegalArgumentException e) {
			ds.setColor(Color.parseColor("#5b7993"));
		}
		ds.setUnderlineText(false);
	}
}
