/*
 * Fills a grid with one cell for each entry of MyApplication.garmentIcons and draws each cell from
 * the gift map the caller passes in. A cell whose gift id is a key in giftMap shows that record's
 * image, loaded from its URL. Any other cell shows the icon's own drawable. Taps go back to the
 * caller's Handler as empty message 33 for a default cell and 34 for a filled one. setGifts swaps
 * the map and redraws, so the cell count stays the same when the map changes.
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

public class DetailGridAdapter extends BaseAdapter {

    private Context context;
    /**
     * Keyed by gift id. It only chooses how a cell is drawn and never adds or removes cells. It is
     * public, so the caller can read it directly.
     */
    public ConcurrentHashMap<Integer, TradeRecord2> giftMap;
    private Handler handler;
    private int itemWidth;

    public DetailGridAdapter(Context context, Handler handler, ConcurrentHashMap<Integer, TradeRecord2> giftBoxMap) {
        // A null map is replaced with an empty one, so containsKey in getView never meets null and
        // every cell starts as a default icon.
        if (giftBoxMap == null) {
            giftBoxMap = new ConcurrentHashMap<Integer, TradeRecord2>();
        }
        this.context = context;
        this.giftMap = giftBoxMap;
        this.handler = handler;
        int remain = dpToPx(context, 60);
        // The context must be an Activity, or this cast throws.
        int screenWidth = (((Activity) context).getWindowManager().getDefaultDisplay().getWidth());
        // The screen width less 60dp, split four ways, becomes each cell's height. For example, a
        // 1080px screen at density 3 gives remain 180, so itemWidth is (1080 - 180) / 4 = 225.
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

    public void setGifts(ConcurrentHashMap<Integer, TradeRecord2> map) {
        if (map == null) {
            map = new ConcurrentHashMap<Integer, TradeRecord2>();
        }
        this.giftMap = map;
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.personal_detail_item, null);
            DetailGridViewHolder holder = new DetailGridViewHolder();
            holder.defaultImage = (ImageView) convertView.findViewById(R.id.user_home_frangment1_item_default_img);
            holder.outlineLayout = (RelativeLayout) convertView.findViewById(R.id.user_home_frangment1_item_outline_rl);
            holder.giftImage = (ImageView) convertView.findViewById(R.id.user_home_frangment1_item_gift_img);
            // The height is set only when a row is first inflated, and recycled rows keep it.
            holder.outlineLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemWidth));
            convertView.setTag(holder);
        }
        DetailGridViewHolder viewHolder = (DetailGridViewHolder) convertView.getTag();
        final GiftItem item = MyApplication.garmentIcons.get(position);
        // Both branches set the visibility of both views and attach a new listener, so a recycled
        // cell keeps nothing from its last position.
        if (!giftMap.containsKey(item.getGiftId())) {
            viewHolder.defaultImage.setVisibility(View.VISIBLE);
            viewHolder.giftImage.setVisibility(View.GONE);
            viewHolder.defaultImage.setImageResource(item.getImageResId());
            viewHolder.defaultImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.sendEmptyMessage(33);
                }
            });
        } else {
            TradeRecord2 record = giftMap.get(item.getGiftId());
            viewHolder.defaultImage.setVisibility(View.GONE);
            viewHolder.giftImage.setVisibility(View.VISIBLE);
            // The second argument is the URL with the position appended. For example, position 3
            // gives the URL followed by "3".
            ImageLoader2 loader = new ImageLoader2(record.getImageUrl(), record.getImageUrl() + position);
            loader.display(viewHolder.giftImage, 200);
            viewHolder.giftImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.sendEmptyMessage(34);
                }
            });
        }
        return convertView;
    }

    /**
     * 根据手机的分辨率dp 的单位 转成为px(像素)
     */
    public int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for positive values. For example, 60dp
        // at density 1.5 gives 90.5, which becomes 90.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Keeps the three views on the row's tag, so findViewById runs once for each inflated row.
     */
    private class DetailGridViewHolder {
        public ImageView defaultImage;
        public RelativeLayout outlineLayout;
        public ImageView giftImage;
    }

}
