/*
 * Builds the gift-giving dialog, pinned to the bottom of the screen at full width and closed by a
 * touch outside it. The constructor looks up the horizontal gift list, the balance area and the
 * cancel and give buttons; the page sets the list's adapter, fills the balance and handles every
 * click.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import java.util.ArrayList;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.TradeRecord2;

/**
 * 选礼物赠送的底部对话框：礼物横向列表、余额和取消/赠送按钮；列表的适配器和点击由页面设置
 */
public class GiftDialog extends Dialog {

	public HorizontalListView giftListView;
	public View balanceLayout;
	public TextView balanceText;
	public Button cancelButton; // R.id.jm_gifts_cancle_btn
	public Button giveButton; // R.id.jm_gifts_give_btn

	public GiftDialog(Context context, int theme, ArrayList<TradeRecord2> gifts) {
		super(context, theme);
		// A touch outside the window dismisses the dialog.
		setCanceledOnTouchOutside(true);
		View contentView = LayoutInflater.from(context).inflate(R.layout.gift_dialog, null);
		setContentView(contentView);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		// Bottom gravity together with MATCH_PARENT width makes the window sit as a sheet along
		// the lower edge.
		getWindow().setGravity(Gravity.BOTTOM);
		// The list is the HorizontalListView of this package, so items scroll sideways inside the
		// dialog.
		giftListView = (HorizontalListView) contentView.findViewById(R.id.gift_dialog_list);
		balanceLayout = contentView.findViewById(R.id.gift_dialog_balance_layout);
		balanceText = (TextView) contentView.findViewById(R.id.gift_dialog_balance_text);
		cancelButton = (Button) contentView.findViewById(R.id.jm_gifts_cancle_btn);
		giveButton = (Button) contentView.findViewById(R.id.jm_gifts_give_btn);
	}
}
