/*
 * Binds one nearby user per list row and opens a profile page when the row is tapped. getView
 * reuses a ListHolder on recycled rows, then sets the avatar, name and VIP badge. It also sets an
 * age block and worth-level icon that depend on sex, a personality tag, the signature, the
 * distance to two decimals and a recency label from the online state. A tap stores the chosen user
 * number in preferences. It then sends a logged-out user to login, the logged-in user to their own
 * home page and anyone else to the other-user page.
 */
package cn.pelderix.meetoftuhao.module.freshfeel.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.module.base.activity.HomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Navigator;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.base.BaseListAdapter;
import frame.base.cache.ListCache;
import frame.util.PrefUtils;

import java.text.DecimalFormat;

//附近
public class NearbyListAdapter extends BaseListAdapter<UserInfo2> {
    private LayoutInflater inflater;

    /**
     * Both constructors keep an inflater for getView; this one also passes a cache key to the base
     * class.
     */
    public NearbyListAdapter(Context context, ListCache<UserInfo2> adapters, String cacheKey) {
        super(context, adapters, cacheKey);
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public NearbyListAdapter(Context context,ListCache<UserInfo2> adapters) {
        super(context, adapters);
        inflater = LayoutInflater.from(context);
        this.context = context;
    }
    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        ListHolder listHolder;
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.yh_nearby_list_item, null);
            listHolder = new ListHolder();
            listHolder.itemLayout= (LinearLayout) contentView.findViewById(R.id.nearby_list_item_ll);
            listHolder.avatar = (SimpleDraweeView) contentView.findViewById(R.id.nearby_listitem_userhead_img);
            listHolder.nameText = (TextView) contentView.findViewById(R.id.nearby_listitem_name_text);
            listHolder.vipIcon = (ImageView) contentView.findViewById(R.id.nearby_listitem_vip_img);
            listHolder.womanAgeLayout= (RelativeLayout) contentView.findViewById(R.id.nearby_listitem_womanage_rl);
            listHolder.womanAgeText = (TextView) contentView.findViewById(R.id.nearby_listitem_womanage_text);
            listHolder.manAgeLayout= (RelativeLayout) contentView.findViewById(R.id.nearby_listitem_manage_rl);
            listHolder.manAgeText = (TextView) contentView.findViewById(R.id.nearby_listitem_manage_text);
            listHolder.charmIcon = (ImageView) contentView.findViewById(R.id.nearby_listitem_charm_img);
            listHolder.pointText = (TextView) contentView.findViewById(R.id.nearby_listitem_piont_text);
            listHolder.signatureText = (TextView) contentView.findViewById(R.id.nearby_listitem_signature_text);
            listHolder.distanceText = (TextView) contentView.findViewById(R.id.nearby_listitem_distance_text);
            listHolder.timeText = (TextView) contentView.findViewById(R.id.nearby_listitem_time_text);

            contentView.setTag(listHolder);
        } else {
            listHolder = (ListHolder) contentView.getTag();
        }
        // The listener is created on every bind and calls getItemAt(position) when tapped, so it
        // acts on whatever user is at that position at click time.
        listHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                // The user number is saved before the login check, so it is stored even when the
                // tap leads to the login screen.
                PrefUtils.putString("personaldetail_tu_id",""+ getItemAt(position).getUserNo());
                // With no logged-in user, the tap goes to login through Navigator.toLogin with
                // HomeActivity as the class argument.
                if (MyApplication.loginUser == null) {
                    Navigator.toLogin(context, HomeActivity.class);
                } else {
                    // User numbers are compared as long values, so two separate Long objects
                    // holding the same number match; a match opens the caller's own home page.
                    if(getItemAt(position).getUserNo().longValue()==MyApplication.loginUser.getUserNo().longValue()){
                        intent.setClass(context, MeHomeActivity.class);
                        context.startActivity(intent);
                    }
                    else{
                        // Another user's number goes to preferences under othersHome_userId before
                        // OthersHomeActivity starts; the Intent itself carries no extras.
                        PrefUtils.putLong("othersHome_userId",getItemAt(position).getUserNo().longValue());
                        intent.setClass(context, OthersHomeActivity.class);
                        context.startActivity(intent);
                    }

                }
            }
        });
        listHolder.avatar.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(getItemAt(position).getHeadUrl())));
        listHolder.nameText.setText(getItemAt(position).getNickname());
        // Same VIP rule as the grid: only a non-null level above 0 shows the badge.
        if(getItemAt(position).getVipLevel()!=null&&getItemAt(position).getVipLevel()>0){
            listHolder.vipIcon.setVisibility(View.VISIBLE);
            listHolder.vipIcon.setBackgroundResource(R.drawable.vip_label_vip);
        }
        else {
            listHolder.vipIcon.setVisibility(View.GONE);
        }
        // Sex 0 uses the woman age layout, and every other value uses the man layout. Both are
        // set each time because rows are recycled.
        if (getItemAt(position).getSex()==0) {
            listHolder.manAgeLayout.setVisibility(View.GONE);
            listHolder.womanAgeLayout.setVisibility(View.VISIBLE);
            // A null getAge() clears the text, so a recycled row does not keep the previous
            // user's value.
            if(getItemAt(position).getAge()!=null) {
                listHolder.womanAgeText.setText(getItemAt(position).getAge() + "");
            }
            else{
                listHolder.womanAgeText.setText("");
            }
            // Worth level 0 or null hides the icon. Any other value is used as the lookup key into
            // womanLabelIcons.
            if(getItemAt(position).getWorthLevel()!=null&&getItemAt(position).getWorthLevel()!=0){
                listHolder.charmIcon.setVisibility(View.VISIBLE);
                listHolder.charmIcon.setBackgroundResource(MyApplication.womanLabelIcons.get(getItemAt(position).getWorthLevel()));
            }
            else{
                listHolder.charmIcon.setVisibility(View.GONE);
            }
        }else{
            listHolder.womanAgeLayout.setVisibility(View.GONE);
            listHolder.manAgeLayout.setVisibility(View.VISIBLE);
            if(getItemAt(position).getAge()!=null){
                listHolder.manAgeText.setText(getItemAt(position).getAge()+"");
            }
            else{
                listHolder.manAgeText.setText("");
            }
            // For this branch, the icon is looked up by worth level in manLabelIcons.
            if(getItemAt(position).getWorthLevel()!=null&&getItemAt(position).getWorthLevel()!=0){
                listHolder.charmIcon.setVisibility(View.VISIBLE);
                listHolder.charmIcon.setBackgroundResource(MyApplication.manLabelIcons.get(getItemAt(position).getWorthLevel()));
            }
            else{
                listHolder.charmIcon.setVisibility(View.GONE);
            }
        }
        // A non-null, non-zero temperament is used directly as an index into personalityTags, so 3
        // shows personalityTags[3]; it must be a valid index into that array.
        if (getItemAt(position).getTemperament()!=null&&getItemAt(position).getTemperament()!=0) {
            listHolder.pointText.setVisibility(View.VISIBLE);
            listHolder.pointText.setText(MyApplication.personalityTags[getItemAt(position).getTemperament()]);
        } else {
            listHolder.pointText.setVisibility(View.GONE);
        }
        listHolder.signatureText.setText(getItemAt(position).getSignature());
        // Two decimal places after dividing by 1000, so a distance of 1234 shows "1.23km" and 56
        // shows "0.06km".
        DecimalFormat df=new DecimalFormat("######0.00");
        listHolder.distanceText.setText(df.format(getItemAt(position).getDistance().doubleValue() / 1000.0)+"km");
        // Online state 1 reads "within 15 minutes", 2 reads "within 1 hour", and every other value
        // reads "24 hours".
        if(getItemAt(position).getOnlineState().equals(1)) {
            listHolder.timeText.setText("15分钟内");
        }else if(getItemAt(position).getOnlineState().equals(2)){
            listHolder.timeText.setText("1小时内");
        }else{
            listHolder.timeText.setText("24小时");
        }

        return contentView;
    }

    /**
     * Same key rules as NearbyGridAdapter: the cache key comes from the data set, "0" marks the
     * first load, and the user number as a string is the item key.
     */
    @Override
    public String getKey() {
        return getDataSet().cacheKey;
    }

    @Override
    public String getLoadingTag() {
        return "0";
    }

    @Override
    public String keyOf(UserInfo2 o) {
        return "" + o.getUserNo();
    }

    /**
     * Caches one row's child views so recycled rows skip the lookups; both sex branches of getView
     * share the single charmIcon.
     */
    public static class ListHolder {
       public LinearLayout itemLayout;
        public SimpleDraweeView avatar;
        public TextView nameText;
        public ImageView vipIcon;
        public RelativeLayout womanAgeLayout;
        public TextView womanAgeText;
        public RelativeLayout manAgeLayout;
        public TextView manAgeText;
        public ImageView charmIcon;
        public TextView pointText;
        public TextView signatureText;
        public TextView distanceText;
        public TextView timeText;
    }
}
