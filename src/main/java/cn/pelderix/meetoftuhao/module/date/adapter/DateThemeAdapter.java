/*
 * Shows date themes from a ListCache as full-width cover cards of fixed height, and reports taps
 * through a Handler. The constructor computes one card height from the Activity's display width.
 * getView reuses rows, loads each cover URL into a Fresco view and toggles the new and hot badges.
 * A tap posts message 666 carrying the tapped position and theme.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.OptionItem2;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import frame.base.BaseListAdapter;
import frame.base.cache.ListCache;

import com.facebook.drawee.view.SimpleDraweeView;

public class DateThemeAdapter extends BaseListAdapter<OptionItem2> {
    private Context themeContext;
    private ListCache<OptionItem2> themeAdapter;
    private Handler handler;
    private int topPadding;

    /**
     * The context must be an Activity, because it is cast to read the window's display.
     */
    public DateThemeAdapter(Context themeContext, ListCache<OptionItem2> themeAdapters, Handler handler, String key) {
        super(themeContext, themeAdapters, key);
        this.themeContext = themeContext;
        themeAdapter = themeAdapters;
        this.handler = handler;
        int themeTmp = 300;
        int itemMargins = 20;
        Activity activity = (Activity) themeContext;
        // Scales cards to a 300:710 height-to-width ratio after 20dp of margins. For example,
        // 1080px at density 3 gives (1080 - 60) * 300 / 710 = 430px.
        itemHeight = (activity.getWindowManager().getDefaultDisplay().getWidth() -  dpToPx(themeContext, itemMargins)) * themeTmp / 710;
        topPadding = dpToPx(themeContext, 10);

    }

    @Override
    public int getCount() {
        return themeAdapter.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the theme; getView reads themes directly from the
        // cache.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Declared without an initializer, so the height set in the constructor is kept.
     */
    private int itemHeight;

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        DateThemeViewHolder holder = null;
        final OptionItem2 theme = themeAdapter.getItem(position);
        if (convertView == null) {
            holder = new DateThemeViewHolder();
            convertView = LayoutInflater.from(themeContext).inflate(R.layout.yh_date_theme_items, null);
            holder.itemRoot = (RelativeLayout) convertView.findViewById(R.id.date_theme_item_rl);
            holder.coverImage = (SimpleDraweeView) convertView.findViewById(R.id.date_theme_bg_img);
            holder.maxText = (TextView) convertView.findViewById(R.id.date_theme_max_tx);
            holder.newImage = (ImageView) convertView.findViewById(R.id.date_theme_new_img);
            holder.hotImage = (ImageView) convertView.findViewById(R.id.date_theme_hot_img);
            holder.minText = (TextView) convertView.findViewById(R.id.date_theme_min_tx);
            convertView.setTag(holder);

        } else {
            holder = (DateThemeViewHolder) convertView.getTag();
        }
        // Fresh params on every bind let only row 0 get the 10dp top margin; a recycled row goes
        // back to a zero margin.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.height = itemHeight;
        if (position == 0)
            lp.topMargin = topPadding;
        holder.itemRoot.setLayoutParams(lp);
        // The cover image URL comes from getImgUrl.
        holder.coverImage.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(theme.getImgUrl())));


        // The max text view is hidden for every theme.
        holder.maxText.setVisibility(View.GONE);

        // getHotNum holds the number of published dates shown under the card.
        holder.minText.setText("发布约会人数 " + theme.getHotNum());
        // getIsNew drives the "new" badge and getIsHot drives the "hot" badge.
        holder.newImage.setVisibility(theme.getIsNew() ? View.VISIBLE : View.GONE);
        holder.hotImage.setVisibility(theme.getIsHot() ? View.VISIBLE : View.GONE);
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The message carries 0 in arg1, the position in arg2 and the theme in obj.
                handler.obtainMessage(666, 0, position, theme).sendToTarget();
            }
        });
        return convertView;
    }

    @Override
    public String keyOf(OptionItem2 item) {
        // Keys each theme by its theme id as a string.
        return item.getThemeId() + "";
    }

    class DateThemeViewHolder {
        public RelativeLayout itemRoot;
        public SimpleDraweeView coverImage;

        public TextView maxText;
        public ImageView newImage;
        public ImageView hotImage;
        public TextView minText;
    }

    @Override
    public String getKey() {
        // Uses the cache key of the backing ListCache as this adapter's key.
        return getDataSet().cacheKey;
    }

    @Override
    public String getLoadingTag() {
        // This adapter's loading tag, unlike the "0" returned by DateListAdapter2.
        return "1";
    }

    public int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel. For example, 10dp at density 2.75 gives 27.5 + 0.5 = 28px.
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }

}
