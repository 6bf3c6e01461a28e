/*
 * A bare themed Dialog: its constructor sets no content view and no listeners.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;

/**
 * 应约确认对话框。页面只在它显示时关闭它，没有地方创建或填写它的内容
 */
public class ReplyConfirmDialog extends Dialog {

	public ReplyConfirmDialog(Context context, int theme) {
		super(context, theme);
	}
}
