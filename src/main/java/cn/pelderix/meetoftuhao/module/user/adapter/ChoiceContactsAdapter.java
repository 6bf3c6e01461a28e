/*
 * Runs a single-choice list over a Vector of UserInfo2, using each user's online flag as the
 * selection mark. A tap clears every flag, sets the tapped user's flag to the opposite of its
 * earlier value, and keeps selectedUser in step with that flag. getView shows only the nickname
 * and VIP badge and does not read the flag.
 */
package cn.pelderix.meetoftuhao.module.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.UserInfo2;

import java.util.Vector;

public class ChoiceContactsAdapter extends BaseAdapter {
    private Context context;
    private Vector<UserInfo2> items;

    /**
     * The currently selected user, or null after a tap deselects the last selection.
     */
    public UserInfo2 selectedUser;

    /**
     * The list is stored as given without a null check, so it must be non-null before getCount
     * runs.
     */
    public ChoiceContactsAdapter(Context context, Vector<UserInfo2> items) {
        this.context = context;
        this.items = items;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.yh_user_choicecontacts_item, null);
            holder.container = (LinearLayout) convertView.findViewById(R.id.choicecontact_item_ly);
            holder.nameTx = (TextView) convertView.findViewById(R.id.choicecontact_item_name_tx);
            holder.vipImg = (ImageView) convertView.findViewById(R.id.choicecontact_item_vip_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final UserInfo2 user = items.get(position);
        holder.nameTx.setText(user.getNickname());
        if (user.getVipLevel() != null && user.getVipLevel() > 0) {
            holder.vipImg.setVisibility(View.VISIBLE);
            holder.vipImg.setBackgroundResource(R.drawable.vip_label_vip);
        } else {
            holder.vipImg.setVisibility(View.GONE);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: tapping A clears all flags and sets A to true with selectedUser = A.
                // Tapping A again reads true, clears, sets false and leaves selectedUser null.
                // Tapping B while A is selected clears A and selects B.
                boolean selected = user.online;
                clearSelection();
                user.online = !selected;

                selectedUser = null;
                if (user.online) selectedUser = user;

                // Redraws the rows so that their views refresh after the flags change.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * Writes to the shared UserInfo2 objects themselves, so any other holder of these instances
     * sees the cleared online flags.
     */
    private void clearSelection() {
        for (UserInfo2 i: items) {
            i.online = false;
        }
    }

    class ViewHolder {
        private LinearLayout container;
        private TextView nameTx;
        private ImageView vipImg;
    }
}
