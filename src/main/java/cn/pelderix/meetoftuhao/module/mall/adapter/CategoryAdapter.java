/*
 * Supplies an adapter view with category tiles, each showing an icon resource and a title taken
 * from a MallActivity.Category. Tiles are square, and their size is computed once in the
 * constructor from the screen width. Tapping a tile stores a MallConfig made from 1, the category
 * title and the category id as the mall jump parameter, then opens MallDetailActivity.
 */
package cn.pelderix.meetoftuhao.module.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.ScreenInfo;
import cn.pelderix.meetoftuhao.module.mall.activity.MallActivity;
import cn.pelderix.meetoftuhao.module.mall.activity.MallDetailActivity;
import cn.pelderix.meetoftuhao.module.mall.bean.MallConfig;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Navigator;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseAdapter {
    private List<MallActivity.Category> categories;
    private Context context;
    private int itemSize;

    public CategoryAdapter(Context context, List<MallActivity.Category> list) {
        // A null list becomes an empty one, so getCount returns 0 instead of throwing. A non-null
        // list is kept by reference, so later changes to it appear after notifyDataSetChanged.
        if (list == null) {
            list = new ArrayList<>();
        }

        this.categories = list;
        this.context = context;
        ScreenInfo screen = MyApplication.deviceInfo;
        int margin = screen.dpToPx(16);
        // Same sizing rule as BrandAdapter. For example, with a 720-pixel-wide screen and
        // dpToPx(16) returning 32, itemSize is 240 - 32 = 208 pixels.
        this.itemSize = screen.screenWidth / 3 - margin;
    }

    @Override
    public int getCount() {
        return this.categories.size();
    }

    @Override
    public Object getItem(int position) {
        return this.categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryAdapter.CategoryHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.yh_mall_category_item, null);
            holder = new CategoryAdapter.CategoryHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.category_item_img);
            holder.title = (TextView) convertView.findViewById(R.id.category_item_name_tx);
            holder.vipTag = (TextView) convertView.findViewById(R.id.category_item_vip_tx);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.category_item_rl);
            // Unlike BrandAdapter, the square size is set only at inflation. Recycled views keep
            // that size, and this is correct because itemSize never changes after construction.
            holder.container.setLayoutParams(new LinearLayout.LayoutParams(this.itemSize, this.itemSize));
            convertView.setTag(holder);
        } else {
            holder = (CategoryAdapter.CategoryHolder) convertView.getTag();
        }

        MallActivity.Category category = this.categories.get(position);
        // Binding the icon and title is skipped for a null entry.
        if (category != null) {
            holder.icon.setImageResource(category.iconRes);
            holder.title.setText(category.title);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Concatenating with "" turns the title into a String, so a null title becomes
                // "null". The category is captured from this bind, and the new listener replaces
                // any listener left on a recycled view.
                MyApplication.setMallJumpParam(new MallConfig(1, "" + category.title, category.id));
                Navigator.startActivity(context, MallDetailActivity.class);
            }
        });
        return convertView;
    }

    /**
     * Caches the looked-up views of one tile in the row's tag so recycled rows skip findViewById.
     */
    private class CategoryHolder {
        ImageView icon;
        RelativeLayout container;
        TextView title;
        TextView vipTag;

        private CategoryHolder() {
        }
    }
}
