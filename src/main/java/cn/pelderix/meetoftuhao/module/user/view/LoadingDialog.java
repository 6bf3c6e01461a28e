/*
 * Shows a two-choice panel: tapping the dismiss area closes it, and tapping the VIP area opens
 * VipActivity from the dialog's context and then closes it. Touching outside the panel also closes
 * it.
 */
package cn.pelderix.meetoftuhao.module.user.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;

public class LoadingDialog extends Dialog {

	private Context context;
	private View contentView; // 视图
	private LinearLayout dismissLayout; //取消按钮
	private LinearLayout vipLayout; //开通会员按钮

	public LoadingDialog(Context pContext, int theme) {
		super(pContext, theme);
		this.context = pContext;
		setCanceledOnTouchOutside(true);
		// 获取自定义布局文件的视图
		contentView = LayoutInflater.from(this.context).inflate(R.layout.novip_nosilver_dialog,
				null);
		// 设置对话框的布局文件
		setContentView(contentView);
		
		// Both areas are looked up in contentView, so the inflated layout must contain these ids.
		dismissLayout = (LinearLayout) contentView.findViewById(R.id.novip_nosilver_dimiss_ll);
		vipLayout = (LinearLayout) contentView.findViewById(R.id.novip_nosilver_vip_ll);
		
		
		dismissLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		vipLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, VipActivity.class);
				// With FLAG_ACTIVITY_CLEAR_TOP, if VipActivity is already in the task, the
				// activities above it are cleared rather than a second copy being stacked on top.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
				dismiss();
			}
		});
	}
}
