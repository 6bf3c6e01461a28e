/*
 * Shows a dialog built from the yh_find_sign_dialog layout and hands its text views, icons and
 * added-items layout to callers through public fields, which they fill in after construction. The
 * constructor inflates the layout and makes it the content. It then sizes the window to full width
 * and wrapped height, and only then runs the view lookups, so every field is set once construction
 * returns.
 */
package cn.pelderix.meetoftuhao.module.find.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

public class SignDialog extends Dialog {
    public Context context;

    private Window window = null;
    public TextView nameText,addedText,vipText;
    public ImageView coinIcon,goodsIcon;
    public LinearLayout addedLayout;
    public View view = null;

    public SignDialog(int theme,Context context) {
        super(context, theme);
        this.setCanceledOnTouchOutside(true);
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.yh_find_sign_dialog, null);
        setContentView(view);
        window = this.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        initViews();
    }
    /**
     * Reads every child from view, so it must run after the layout is inflated, which the
     * constructor does first.
     */
    private  void initViews(){
        nameText= (TextView) view.findViewById(R.id.find_signdialog_name_tx);
        coinIcon= (ImageView) view.findViewById(R.id.find_signdialog_cion_img);
        addedText= (TextView) view.findViewById(R.id.find_signdialog_added_tx);
        goodsIcon= (ImageView) view.findViewById(R.id.find_signdialog_goods_img);
        addedLayout= (LinearLayout) view.findViewById(R.id.find_signdialog_added_ll);
        vipText= (TextView) view.findViewById(R.id.find_signdialog_vip_tx);
    }

}
