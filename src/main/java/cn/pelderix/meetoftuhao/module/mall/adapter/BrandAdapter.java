/*
 * Supplies an adapter view with brand tiles, one per LabelValue, each showing that brand's image
 * in a Fresco SimpleDraweeView. Every tile is square, and its side length is computed once in the
 * constructor from the screen width. Tapping a tile first stores a MallConfig built from the
 * brand's label as the mall jump parameter and then opens MallDetailActivity.
 */
package cn.pelderix.meetoftuhao.module.mall.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.LabelValue;
import cn.pelderix.meetoftuhao.model.ScreenInfo;
import cn.pelderix.meetoftuhao.module.mall.activity.MallDetailActivity;
import cn.pelderix.meetoftuhao.module.mall.bean.MallConfig;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Navigator;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class BrandAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept by reference without a null check, so it must be non-null: getCount and getView read it
     * directly.
     */
    private List<LabelValue> brands;
    private int itemSize;

    public BrandAdapter(Context context, List<LabelValue> brands) {
        this.context = context;
        this.brands = brands;
        ScreenInfo screen = MyApplication.deviceInfo;
        int margin = screen.dpToPx(16);
        // Each tile is a third of the screen width minus 16 dp. For example, if screenWidth is
        // 1080 and dpToPx(16) returns 48, itemSize is 360 - 48 = 312 pixels. Integer division
        // drops any remainder.
        this.itemSize = screen.screenWidth / 3 - margin;
    }

    @Override
    public int getCount() {
        return this.brands.size();
    }

    @Override
    public Object getItem(int position) {
        return this.brands.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long)position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BrandHolder holder;
        // Only a null convertView is inflated and given a new holder; recycled views reuse the
        // holder stored in their tag, which avoids repeating the findViewById lookups.
        if(convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.yh_mall_main_item, (ViewGroup)null);
            holder = new BrandHolder();
            holder.image = (SimpleDraweeView)convertView.findViewById(R.id.mall_brand_item_img);
            holder.layout = (RelativeLayout)convertView.findViewById(R.id.mall_brand_item_rl);
            convertView.setTag(holder);
        } else {
            holder = (BrandHolder)convertView.getTag();
        }

        RelativeLayout layout = holder.layout;
        // New square layout params are applied on every bind, whether the view is new or recycled.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.itemSize, this.itemSize);
        layout.setLayoutParams(params);
        LabelValue brand = this.brands.get(position);
        // The stored image URL goes through CommonUtils.ensureHttpUrl before Uri.parse hands it to
        // the drawee view.
        holder.image.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(brand.getImgUrl())));
        // A fresh listener replaces the recycled view's old one on each bind, so a tap always acts
        // on the brand at this position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label must be a decimal string, because Long.valueOf throws
                // NumberFormatException otherwise. The jump parameter is set before the activity
                // starts.
                MyApplication.setMallJumpParam(new MallConfig(2, "", Long.valueOf(brand.label).longValue()));
                Navigator.startActivity(context, MallDetailActivity.class);
            }
        });
        return convertView;
    }

    private class BrandHolder {
        SimpleDraweeView image;
        RelativeLayout layout;

        private BrandHolder() {
        }
    }
}
