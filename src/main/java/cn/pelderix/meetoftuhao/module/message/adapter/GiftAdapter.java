/*
 * Shows gifts as cells, each one third of the device width, and draws a highlight box around the
 * selected cell. Tapping a cell marks it selected, which redraws the list, and posts the gift to
 * the Handler with what 12. selectedIndex is the only state shared between bindings. It starts at
 * 0, so the first gift stays highlighted until another is tapped.
 */
package cn.pelderix.meetoftuhao.module.message.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.TradeRecord2;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物列表
 */
public class GiftAdapter extends BaseAdapter {
    // 数据列表
    private List<TradeRecord2> gifts;
    private Handler handler;
    private int selectedIndex = 0;
    private int itemWidth;

    public GiftAdapter(Context c, Handler handler, ArrayList<TradeRecord2> gifts) {
        this.gifts = gifts;
        this.handler = handler;
        // Integer division: a width of 1080 gives 360, and 1081 also gives 360.
        itemWidth = MyApplication.deviceInfo.width / 3;
        LogUtil.logError("xxx", "初始化Item宽度    " + itemWidth);
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The gift's id serves as the row id.
        return gifts.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GiftHolder holder;
        if (convertView == null) {
            holder = new GiftHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.jm_conversation_gifts_item, null);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.conversation_gifts_item_rl);
            // The width is set only at inflation; recycled cells keep these layout params.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, RelativeLayout.LayoutParams.MATCH_PARENT);// 设置宽度，高度为父布局适应
            holder.itemLayout.setLayoutParams(layoutParams);
            holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.jm_conversation_gifts_item_img);
            holder.nameText = (TextView) convertView.findViewById(R.id.jm_conversation_gifts_item_commodity_name_tx);
            holder.priceText = (TextView) convertView.findViewById(R.id.jm_conversation_gifts_item_coin_num_tx);
            convertView.setTag(holder);
        } else {
            holder = (GiftHolder) convertView.getTag();
        }
        final TradeRecord2 gift = gifts.get(position);
        String priceType;
        String price;
        // A nonzero price is shown in gold coins. A price of exactly 0 falls back to
        // originalPrice, labelled as silver coins: price 0 with originalPrice 50 shows the
        // formatted 50 followed by 银币.
        if (gift.getPrice() != 0) {//金币支付
            priceType = "金币";
            price = CommonUtils.formatDouble(gift.getPrice());
        } else {//银币支付
            priceType = "银币";
            price = CommonUtils.formatDouble(gift.getOriginalPrice());
        }
        holder.nameText.setText(gift.getTitle());
        holder.priceText.setText(price + priceType);
        if (selectedIndex == position) {
            holder.itemLayout.setBackgroundResource(R.drawable.gift_select_box);
        } else {
            // Resource 0 removes the highlight box, which a recycled cell may still carry from an
            // earlier position.
            holder.itemLayout.setBackgroundResource(0);
        }
        holder.icon.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(gift.getImageUrl())));
        // The listener sits on the item layout and is rebuilt on each binding, so it captures this
        // position and gift.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(position);
                handler.obtainMessage(12, gift).sendToTarget();
            }
        });
        return convertView;
    }

    private void setSelected(int position) {
        // Tapping the already selected cell skips the redraw, but the click handler still posts
        // the gift.
        if (position != selectedIndex) {
            selectedIndex = position;
            notifyDataSetChanged();
        }
    }

    public void setGifts(ArrayList<TradeRecord2> gifts) {
        // selectedIndex is not reset, so the same position stays highlighted in the new list.
        this.gifts = gifts;
        notifyDataSetChanged();
    }

    static class GiftHolder {
        RelativeLayout itemLayout;
        SimpleDraweeView icon;
        TextView nameText;//礼物名称
        TextView priceText;//礼物价格
    }
}
