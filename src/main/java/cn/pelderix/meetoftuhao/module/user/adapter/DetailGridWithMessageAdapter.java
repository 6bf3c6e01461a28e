/*
 * Draws one grid cell for each entry of MyApplication.garmentIcons. A cell shows the gift image
 * from giftMap when the icon's gift id is a key there, and the icon's own drawable otherwise. It
 * differs from DetailGridAdapter in two ways: the constructor takes its arguments in a different
 * order, and a tap on a filled cell sends message 34 with that cell's TradeRecord2 as obj instead
 * of an empty message. A tap on a default cell sends empty message 33. setGifts replaces the map
 * and redraws without changing the cell count.
 */
package cn.pelderix.meetoftuhao.module.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.GiftItem;
import cn.pelderix.meetoftuhao.model.TradeRecord2;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import frame.image.ImageLoader2;

import java.util.concurrent.ConcurrentHashMap;

public class DetailGridWithMessageAdapter extends BaseAdapter {

    private Context context;
    private Handler handler;
    private int itemWidth;
    /**
     * Keyed by gift id. It is public, so the caller can read it directly.
     */
    public ConcurrentHashMap<Integer, TradeRecord2> giftMap;

    public DetailGridWithMessageAdapter(Context context,
                                        ConcurrentHashMap<Integer, TradeRecord2> giftMap, Handler handler) {
        // A null map becomes an empty one, so every cell shows its default icon instead of failing
        // in containsKey.
        if (giftMap == null) {
            giftMap = new ConcurrentHashMap<Integer, TradeRecord2>();
        }
        this.context = context;
        this.giftMap = giftMap;
        this.handler = handler;
        int remain = dpToPx(context, 60);
        // The context must be an Activity, or this cast throws.
        int screenWidth = (((Activity) context).getWindowManager().getDefaultDisplay().getWidth());
        // For example, a 720px screen at density 2 gives remain 120, so each cell is (720 - 120) /
        // 4 = 150px high.
        itemWidth = (screenWidth - remain) / 4;

    }

    @Override
    public int getCount() {
        return MyApplication.garmentIcons.size();
    }

    @Override
    public Object getItem(int position) {
        return MyApplication.garmentIcons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DetailGridWithMessageViewHolder holder;
        // A new row is inflated and its holder is stored on the tag. A recycled row gives its
        // holder back through the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.personal_detail_item, null);
            holder = new DetailGridWithMessageViewHolder();
            holder.defaultImage = (ImageView) convertView.findViewById(R.id.user_home_frangment1_item_default_img);
            holder.outlineLayout = (RelativeLayout) convertView.findViewById(R.id.user_home_frangment1_item_outline_rl);
            holder.giftImage = (ImageView) convertView.findViewById(R.id.user_home_frangment1_item_gift_img);
            holder.outlineLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemWidth));
            convertView.setTag(holder);
        } else {
            holder = (DetailGridWithMessageViewHolder) convertView.getTag();
        }
        final GiftItem item = MyApplication.garmentIcons.get(position);
        // Both branches reset the visibility of both views and the listener, so a recycled cell
        // shows nothing from its previous position.
        if (!giftMap.containsKey(item.getGiftId())) {
            holder.defaultImage.setVisibility(View.VISIBLE);
            holder.giftImage.setVisibility(View.GONE);
            holder.defaultImage.setImageResource(item.getImageResId());
            holder.defaultImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.sendEmptyMessage(33);
                }
            });
        } else {
            // Declared final so the click listener below can capture this cell's record and send
            // it.
            final TradeRecord2 record = giftMap.get(item.getGiftId());
            holder.defaultImage.setVisibility(View.GONE);
            holder.giftImage.setVisibility(View.VISIBLE);
            ImageLoader2 loader = new ImageLoader2(record.getImageUrl(), record.getImageUrl() + position);
            loader.display(holder.giftImage, 200);
            holder.giftImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // obtainMessage sets what to 34 and obj to the record, and sendToTarget
                    // delivers it to the same handler.
                    handler.obtainMessage(34, record).sendToTarget();
                }
            });
        }
        return convertView;
    }

    private class DetailGridWithMessageViewHolder {
        public ImageView defaultImage;
        public RelativeLayout outlineLayout;
        public ImageView giftImage;
    }

    public void setGifts(
            ConcurrentHashMap<Integer, TradeRecord2> map) {
        // A null map becomes an empty one. notifyDataSetChanged then redraws every visible cell
        // against the new map.
        if (map == null) {
            map = new ConcurrentHashMap<Integer, TradeRecord2>();
        }
        this.giftMap = map;
        super.notifyDataSetChanged();
    }

    /**
     * 根据手机的分辨率dp 的单位 转成为px(像素)
     */
    public int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The 0.5 makes the int cast round to nearest for positive values. For example, 60dp at
        // density 2.75 gives 165.5, which becomes 165.
        return (int) (dpValue * scale + 0.5f);
    }

}
