/*
 * Shows places as full-width banner rows with an image, a name and a theme description. Each row
 * tap goes to a Handler as what 111 with the row position in arg2. The constructor computes the
 * row height and the first row's top margin once from the screen width.
 */
package cn.pelderix.meetoftuhao.module.user.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.ScreenInfo;
import cn.pelderix.meetoftuhao.model.PlaceInfo;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Vector;

/**
 * 想去
 *
 */
public class WantGoAdapter extends BaseAdapter {
    private Context context;
    private Vector<PlaceInfo> items;
    private Handler handler;
    private ScreenInfo screen;
    private int itemHeight;
    private int topMargin;

    /**
     * A null list is replaced by an empty Vector, so getCount works before setItems is called.
     */
    public WantGoAdapter(Context context,Vector<PlaceInfo> items,Handler handler) {
        if (items == null) {
            items = new Vector<>();
        }
        this.context = context;
        this.items = items;
        this.handler = handler;

        screen = MyApplication.deviceInfo;
        // Keeps a 710:300 width-to-height ratio over the width left after 20 dp; on a 1080 px
        // screen at density 3 that is 1020 * 300 / 710 = 430 px, and multiplying before the
        // integer division keeps the precision.
        itemHeight = (screen.screenWidth - screen.dpToPx(20)) * 300 / 710;
        topMargin = screen.dpToPx(10);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.want_go_item, null);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.wantgo_item_rl);
            holder.image = (SimpleDraweeView) convertView.findViewById(R.id.wantgo_bg_img);
            holder.maxText = (TextView) convertView.findViewById(R.id.wantgo_max_tx);
            holder.minText = (TextView) convertView.findViewById(R.id.wantgo_min_tx);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        PlaceInfo bean = new PlaceInfo();
        bean = items.get(position);

        // A new params object on every bind means a recycled row never keeps the first row's top
        // margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight);
        if(position == 0){
            params.topMargin = topMargin;
        }
        holder.container.setLayoutParams(params);

        holder.image.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(bean.getImgUrl())));
        holder.maxText.setText(bean.getName());

        String statusVal = bean.getThemeDescription();
        if(TextUtils.equals(bean.getThemeDescription(),"") || TextUtils.equals(bean.getThemeDescription(),"")){
            statusVal = "";
        }
        holder.minText.setText(statusVal);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // arg1 is always 0, so the owner must read the tapped position from arg2.
                handler.obtainMessage(111,0,position).sendToTarget();
            }
        });
        return convertView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Unlike the constructor, this does not replace null, so callers must pass a list or getCount
     * will fail.
     */
    public void setItems(Vector<PlaceInfo> items){
        this.items = items;
        this.notifyDataSetChanged();
    }

    private class ViewHolder{
        public RelativeLayout container;
        public SimpleDraweeView image;
        public TextView maxText;
        public TextView minText;
    }
}
