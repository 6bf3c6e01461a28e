/*
 * Binds a list of users to rows showing avatar, name, age, signature, a sex badge with an optional
 * worth icon, a VIP label and a temperament tag. The adapter reads the caller's list directly and
 * sends taps back through the caller's Handler. An avatar tap posts what code 100 with the user
 * number, and a tap elsewhere on the row posts 200 with the whole user. The follow, cancel and
 * friend buttons are looked up but hidden on every bind.
 */
package cn.pelderix.meetoftuhao.module.message.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class FollowListAdapter extends BaseAdapter {
    private Context context;
    private List<UserInfo2> items;
    private Handler handler;
    public FollowListAdapter(Context context, List<UserInfo2> items, Handler handler) {
        this.context = context;
        // The caller's list is kept by reference. It must not be null, since getCount reads its
        // size, and changes to it show after notifyDataSetChanged.
        this.items = items;
        this.handler = handler;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Views are looked up once per inflated row and kept in the tag. Recycled rows reuse them,
        // so every view whose look depends on the user is set again below.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.yh_user_follows_item, null);

            holder.ageText = (TextView) convertView.findViewById(R.id.accept_item_age_tx);
            holder.nameText = (TextView) convertView.findViewById(R.id.accept_item_name_tx);
            holder.signText = (TextView) convertView.findViewById(R.id.accept_item_sign_tx);
            holder.cancelButton = (Button) convertView.findViewById(R.id.follow_item_cancle_btn);
            holder.followButton = (Button) convertView.findViewById(R.id.follow_item_follow_btn);
            holder.friendButton = (Button) convertView.findViewById(R.id.follow_item_friend_btn);

            holder.headImage = (SimpleDraweeView) convertView.findViewById(R.id.accept_item_head_img);
            holder.vipImage = (ImageView) convertView.findViewById(R.id.accept_item_vip_img);
            holder.worthImage = (ImageView) convertView.findViewById(R.id.accept_item_worth_img);
            holder.temperamentText = (TextView) convertView.findViewById(R.id.blacklist_item_temperament_tx);

            holder.sexBackground = (LinearLayout) convertView.findViewById(R.id.accept_item_sex_sketch_bg_fbg);
            holder.sexImage = (ImageView) convertView.findViewById(R.id.accept_item_sex_img);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final UserInfo2 user = items.get(position);

        holder.headImage.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl((user.getHeadUrl()))));

        // Appending an empty string turns each value into a String. setText then shows it as text
        // rather than reading a number as a resource id, and a null value shows as the word null.
        holder.nameText.setText(user.getNickname() + "");
        holder.ageText.setText(user.getAge() + "");
        holder.signText.setText(user.getSignature() + "");


        // Sex 0 selects the woman badge and 1 the man badge. Any other value clears
        // the badge and hides the worth icon.
        if (user.getSex() == 0) {
            holder.sexBackground.setBackgroundResource(R.drawable.x_yh_icon_sex_woman_b);
            holder.sexImage.setImageResource(R.drawable.icon_sex_woman);
            // The worth level is boxed. Null or 0 hides the worth icon, and any other value is the key for
            // the icon lookup.
            if (user.getWorthLevel() != null && user.getWorthLevel() != 0) {
                holder.worthImage.setVisibility(View.VISIBLE);
                holder.worthImage.setBackgroundResource(MyApplication.womanLabelIcons.get(user.getWorthLevel()));
            } else {
                holder.worthImage.setVisibility(View.GONE);
            }

        } else if (user.getSex() == 1) {
            holder.sexBackground.setBackgroundResource(R.drawable.x_yh_icon_sex_man_b);
            holder.sexImage.setImageResource(R.drawable.icon_sex_man);
            if (user.getWorthLevel() != null && user.getWorthLevel() != 0) {
                holder.worthImage.setVisibility(View.VISIBLE);
                holder.worthImage.setBackgroundResource(MyApplication.manLabelIcons.get(user.getWorthLevel()));
            } else {
                holder.worthImage.setVisibility(View.GONE);
            }
        } else {
            // Clearing with resource 0 and a null drawable stops a recycled row from keeping the
            // previous user's badge.
            holder.sexBackground.setBackgroundResource(0);
            holder.sexImage.setImageDrawable(null);
            holder.worthImage.setVisibility(View.GONE);
        }

        // A VIP level above zero shows the VIP label. Null or zero hides it.
        if (user.getVipLevel() != null && user.getVipLevel() > 0) {
            holder.vipImage.setVisibility(View.VISIBLE);
            holder.vipImage.setBackgroundResource(R.drawable.vip_label_vip);
        } else {
            holder.vipImage.setVisibility(View.GONE);
        }

        // The temperament is an index into the tag array, so it must run from 0 to the array
        // length minus 1; for example, 2 shows the third tag.
        if (user.getTemperament() != null) {
            holder.temperamentText.setVisibility(View.VISIBLE);
            holder.temperamentText.setText(MyApplication.personalityTags[user.getTemperament()]);
        } else {
            holder.temperamentText.setVisibility(View.GONE);
        }

        // The avatar's own listener consumes its taps, so touching the avatar posts only code 100
        // and not the row's 200.
        holder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.obtainMessage(100, user.getUserNo()).sendToTarget();
            }
        });

        // Listeners are recreated on each bind, so the captured user matches the row now shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.obtainMessage(200, user).sendToTarget();
            }
        });

        // Hidden on every bind, so none of the three buttons appears, whatever the user's state.
        holder.followButton.setVisibility(View.GONE);
        holder.cancelButton.setVisibility(View.GONE);
        holder.friendButton.setVisibility(View.GONE);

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
        // Positions double as ids, so ids do not stay tied to a user when the list changes.
        return position;
    }

    class ViewHolder {
        private TextView nameText;

        private TextView ageText;

        private TextView signText;

        private Button followButton;
        private Button cancelButton;
        private Button friendButton;

        private SimpleDraweeView headImage;
        private ImageView vipImage;
        private ImageView worthImage;
        private TextView temperamentText;
        private LinearLayout sexBackground;
        private ImageView sexImage;
    }

}
