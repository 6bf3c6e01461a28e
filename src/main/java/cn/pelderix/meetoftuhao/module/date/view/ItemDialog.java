/*
 * Builds a details dialog for one item, sized to the screen width and closed by a touch outside
 * it. The constructor only looks up the icon, level image, name and value views; the page fills
 * them before showing the dialog.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.pelderix.meetoftuhao.R;

/**
 * 道具详情对话框：图标、等级、名称和价值，内容由页面填写
 */
public class ItemDialog extends Dialog {

	public SimpleDraweeView iconImage;
	public ImageView levelImage;
	public TextView nameText;
	public TextView valueText;

	public ItemDialog(Context context, int theme) {
		super(context, theme);
		// A touch outside the window dismisses the dialog.
		setCanceledOnTouchOutside(true);
		View contentView = LayoutInflater.from(context).inflate(R.layout.item_dialog, null);
		setContentView(contentView);
		// Runs after setContentView so the window spans the screen width and wraps the content's
		// height.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		iconImage = (SimpleDraweeView) contentView.findViewById(R.id.item_dialog_icon);
		levelImage = (ImageView) contentView.findViewById(R.id.item_dialog_level);
		nameText = (TextView) contentView.findViewById(R.id.item_dialog_name);
		valueText = (TextView) contentView.findViewById(R.id.item_dialog_value);
	}
}
