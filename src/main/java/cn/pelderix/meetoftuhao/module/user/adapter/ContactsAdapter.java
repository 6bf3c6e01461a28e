/*
 * Shows a contacts list over a Vector of UserInfo2, where each user's online flag marks the one
 * row that is expanded. A tap clears every flag and toggles the tapped one, and getView shows the
 * hideLy panel only for the flagged row. Rows also show avatar, signature, VIP and worth badges
 * and name. The delete area posts message 223 with the user to the Handler from the constructor,
 * and setItems replaces the list and refreshes it.
 */
package cn.pelderix.meetoftuhao.module.user.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.image.ImageLoader2;

import java.util.Vector;

public class ContactsAdapter extends BaseAdapter {
    private Context context;
    private Handler handler;

    private Vector<UserInfo2> items;

    public ContactsAdapter(Context context, Vector<UserInfo2> items,Handler handler) {
        // A null list becomes an empty Vector, so getCount returns 0.
        if (items == null) items = new Vector<UserInfo2>();

        this.context = context;
        this.items = items;
        this.handler = handler;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.yh_user_contacts_item, null);
            holder.hideLy = (LinearLayout) convertView.findViewById(R.id.contacts_item_hide_ly);
            holder.nameTx = (TextView) convertView.findViewById(R.id.contacts_item_name_tx);
            holder.dateLy = (LinearLayout) convertView.findViewById(R.id.contacts_item_date_ly);
            holder.chatLy = (LinearLayout) convertView.findViewById(R.id.contacts_item_chat_ly);
            holder.deleteLy = (LinearLayout) convertView.findViewById(R.id.contacts_item_delete_ly);
            holder.headImg = (ImageView) convertView.findViewById(R.id.contacts_item_head_img);
            holder.vipImg = (ImageView) convertView.findViewById(R.id.contacts_item_vip_img);
            holder.worthImg = (ImageView) convertView.findViewById(R.id.contacts_item_worth_img);
            holder.signTx = (TextView) convertView.findViewById(R.id.contacts_item_sign_tx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final UserInfo2 user = items.get(position);
        // The cache key is the head URL plus the row position, and this constructor also receives
        // 1000. The display call passes login_avatar_default and 100.
        new ImageLoader2(
                user.getHeadUrl(),
                user.getHeadUrl() + position,
                1000
        ).display(holder.headImg, R.drawable.login_avatar_default, 100);

        // Appending "" shows a null signature as the text "null".
        holder.signTx.setText(user.getSignature() + "");
        // Any nonzero VIP level shows the VIP badge.
        if (user.getVipLevel() != null&&user.getVipLevel()!=0) {
			holder.vipImg.setVisibility(View.VISIBLE);
			holder.vipImg.setBackgroundResource(R.drawable.vip_label_vip);
		} else {
			holder.vipImg.setVisibility(View.GONE);
		}
		// Only sex 0 and 1 set the worth badge. Other values leave it as a recycled row last had
		// it.
		if (user.getSex() ==0) {
			if (user.getWorthLevel() !=null && user.getWorthLevel()!=0) {
				holder.worthImg.setVisibility(View.VISIBLE);
				holder.worthImg.setBackgroundResource(MyApplication.womanLabelIcons.get(user.getWorthLevel()));
			}else {
				holder.worthImg.setVisibility(View.GONE);
			}
		} else if (user.getSex() ==1) {
			if (user.getWorthLevel() !=null&& user.getWorthLevel()!=0) {
				holder.worthImg.setVisibility(View.VISIBLE);
				holder.worthImg.setBackgroundResource(MyApplication.manLabelIcons.get(user.getWorthLevel()));
			}else {
				holder.worthImg.setVisibility(View.GONE);
			}
		}
		holder.nameTx.setText(user.getNickname());
        // This is set on every bind, so a recycled row never keeps another row's expanded panel.
        if (user.online) {
            holder.hideLy.setVisibility(View.VISIBLE);
        } else {
            holder.hideLy.setVisibility(View.GONE);
        }
        
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the expanded row collapses it, and tapping another row moves the
                // expansion there, because clearSelection runs before the flip.
                boolean selected = user.online;
                clearSelection();
                user.online = !selected;

                notifyDataSetChanged();
            }
        });

        holder.dateLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        holder.chatLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        holder.deleteLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends what=223 with the user as obj; the handler's owner carries out the
                // removal.
                handler.obtainMessage(223, user).sendToTarget();
            }
        });

        return convertView;
    }

    /**
     * Changes the flags on the shared UserInfo2 objects, not on copies.
     */
    private void clearSelection() {
        for (UserInfo2 i: items) {
            i.online = false;
        }
    }

    /**
     * The list is not checked for null here, unlike in the constructor.
     */
    public void setItems(Vector<UserInfo2> items) {
        this.items = items;
        super.notifyDataSetChanged();
    }

    class ViewHolder {
        private LinearLayout hideLy, dateLy, chatLy, deleteLy;
        private TextView nameTx, signTx;
        private ImageView headImg,vipImg,worthImg;
    }
}
