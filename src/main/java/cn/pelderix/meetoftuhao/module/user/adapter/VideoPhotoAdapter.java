/*
 * Shows video covers in square grid cells, with an optional add cell and an optional selection
 * mode, and reports taps to the owning screen through a Handler. The constructor fixes the cell
 * size once from the screen width. When showAdd is set and there are one to five items, getCount
 * adds one and getView shifts every position down by one, so adapter position 0 becomes the add
 * cell. A tap on the add cell sends what 35. In selection mode a cover tap marks the item selected
 * and shows its shadow overlay; otherwise a cover tap sends what 36 with the item.
 */
package cn.pelderix.meetoftuhao.module.user.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.ChatMessage2;
import cn.pelderix.meetoftuhao.model.ScreenInfo;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class VideoPhotoAdapter extends BaseAdapter {
    private List<ChatMessage2> items = new ArrayList<>();
    private LayoutInflater inflater;
    private int itemWidth;
    private Handler handler;

    private Boolean editMode;
    private Boolean showAdd = false;
    /**
     * @param items 数据
     * @param editMode 可编辑 true false
     * @param showAdd 显示添加按钮
     */
    public VideoPhotoAdapter(Handler handler, Context context, List<ChatMessage2> items, Boolean editMode, Boolean showAdd) {
        this.inflater = LayoutInflater.from(context);
        this.handler = handler;
        // editMode and showAdd are unboxed in getCount and getView, so neither may be null.
        this.editMode = editMode;
        this.showAdd = showAdd;
        // A null list keeps the empty ArrayList, so getCount returns 0.
        if (items != null) {
            this.items = items;
        }
        ScreenInfo info = MyApplication.deviceInfo;
        // Three cells share the width left after 20 dp; on a 1080 px screen at density 3 that is
        // (1080 - 60) / 3 = 340 px per side.
        itemWidth = (info.screenWidth - info.dpToPx(20)) / 3;
    }

    @Override
    public int getCount() {
        // With 3 items and showAdd the count is 4; with no items, or with six or more, no add cell
        // is counted.
        if(  showAdd && (items.size()> 0 && items.size() <6)){
            return items.size() + 1;
        }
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.yh_user_videoandphoto_video, null);
            holder = new ViewHolder();

            holder.container = (RelativeLayout) convertView.findViewById(R.id.user_videoandphoto_video_video_rl);
            holder.image = (SimpleDraweeView) convertView.findViewById(R.id.user_videoandphoto_video_video_img);
            holder.addButton = (ImageView) convertView.findViewById(R.id.user_videoandphoto_video_addvideo_img);
            holder.playButton = (ImageView) convertView.findViewById(R.id.user_videoandphoto_video_play_img);
            holder.shadow = (LinearLayout) convertView.findViewById(R.id.user_gift_video_shadow_ly);

            holder.container.getLayoutParams().width = itemWidth;
            holder.container.getLayoutParams().height = itemWidth;

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final LinearLayout shadow = holder.shadow;
        // A recycled cell may still show an earlier item's overlay, so it is hidden first and
        // shown again below only for a selected item in selection mode.
        shadow.setVisibility(View.GONE);
        // Uses the same condition as getCount so the shifted positions line up: adapter position 0
        // becomes -1, the add cell, and position 1 becomes item 0.
        if( showAdd && (items.size() > 0 && items.size() < 6)){
            position = position -1;
        }
        if (position < 0) {
            holder.image.setVisibility(View.GONE);
            holder.playButton.setVisibility(View.GONE);
            holder.addButton.setVisibility(View.VISIBLE);
            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message msg = new Message();
                    msg.what = 35;
                    handler.sendMessage(msg);
                }
            });
        } else {
            holder.addButton.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            holder.playButton.setVisibility(View.VISIBLE);
            holder.image.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(items.get(position).getCover())));
            // Selection mode needs both flags; setItems can change editMode later, while showAdd
            // keeps its constructor value.
            if(editMode && showAdd){
            final int que = position;
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The selected flag is kept on the item itself, so a recycled cell
                        // restores the overlay through the isSelected check below.
                        items.get(que).setSelected(true);
                        shadow.setVisibility(View.VISIBLE);
                    }
                });
                shadow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        items.get(que).setSelected(false);
                        shadow.setVisibility(View.GONE);
                    }
                });
                if (items.get(que).isSelected()) {
                    shadow.setVisibility(View.VISIBLE);
                }
            }else{
                final int index1 = position;
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both arg1 and arg2 carry the item index, already shifted past the add
                        // cell, and obj carries the item.
                        handler.obtainMessage(36, index1, index1, items.get(index1)).sendToTarget();
                    }
                });
            }


        }
        return convertView;
    }

    class ViewHolder {
        RelativeLayout container;
        SimpleDraweeView image;
        ImageView addButton;
        ImageView playButton;
        LinearLayout shadow;
    }

    /**
     * A null list leaves the current items in place, but editMode is still replaced and the view
     * is refreshed.
     */
    public void setItems(List<ChatMessage2> items, boolean editMode) {
        if (items != null) {
            this.items = items;
        }

        this.editMode = editMode;
        notifyDataSetChanged();
    }
}
