/*
 * Lays out nearby users three to a row and reports taps to a Handler supplied by the host. The
 * constructor fixes a square cell size from the screen width, and getCount turns the user count
 * into a row count. getView maps row r to users 3r, 3r+1 and 3r+2 and fills each cell with avatar,
 * VIP and online badges, sex, age, distance and an action button. Each tap goes through an
 * ItemClickListener, which posts a message carrying code 35 for the cell or the button's state
 * code, plus the user's index and the user object.
 */
package cn.pelderix.meetoftuhao.module.freshfeel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.model.UserInfo2;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.base.BaseListAdapter;
import frame.base.cache.ListCache;

import java.text.DecimalFormat;

//附近
public class NearbyGridAdapter extends BaseListAdapter<UserInfo2> {
    /**
     * Receives every message that ItemClickListener builds from a tap.
     */
    private Handler handler;
    /**
     * Scratch values for the button codes of the row being bound. Each value is copied into its
     * listener when the listener is created, so binding a later row does not change an earlier
     * row's clicks.
     */
    private int leftState=0,centerState=0,rightState=0;
    private int itemWidth;

    public NearbyGridAdapter(Context context, ListCache<UserInfo2> adapters, String cacheKey,Handler handler) {
        super(context, adapters, cacheKey);
        this.context = context;
        this.handler=handler;
        // Cell side in pixels: screen width minus 20dp, split three ways. On a 1080 px screen at 3
        // px per dp this gives (1080 - 60) / 3 = 340.
        itemWidth=(MyApplication.deviceInfo.screenWidth-MyApplication.deviceInfo.dpToPx(20))/3;
    }

    @Override
    public int getCount() {

        // Rounds up so a partial last row still appears: 7 users give 9 / 3 = 3 rows, 6 give 2,
        // and 0 give 0.
        return (dataSet.size() + 2) / 3;
    }

    @Override
    public Object getItem(int position) {
        // A row holds up to three users, so the row index is returned as both item and id; getView
        // reads the users through getItemAt instead.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        GridHolder holder;
        // A new row inflates the layout once, fixes all three cells to itemWidth squares and
        // stores every child in a GridHolder tag. Recycled rows reuse that holder, so every badge
        // and text below is set again on each bind.
        if (contentView == null) {
            holder = new GridHolder();
            contentView = LayoutInflater.from(this.context).inflate(R.layout.yh_nearby_girdview_item, null);
          holder.leftRl= (RelativeLayout) contentView.findViewById(R.id.nearby_gird_leftRl);
            holder.centerRl= (RelativeLayout) contentView.findViewById(R.id.nearby_gird_centerRl);
            holder.rightRl= (RelativeLayout) contentView.findViewById(R.id.nearby_gird_rightRl);
            holder.leftImg= (SimpleDraweeView) contentView.findViewById(R.id.nearby_gird_left_Img);
            holder.centerImg= (SimpleDraweeView) contentView.findViewById(R.id.nearby_gird_center_Img);
            holder.rightImg= (SimpleDraweeView) contentView.findViewById(R.id.nearby_gird_right_Img);
            holder.leftRl.setLayoutParams(new LinearLayout.LayoutParams(itemWidth,itemWidth));
            holder.centerRl.setLayoutParams(new LinearLayout.LayoutParams(itemWidth,itemWidth));
            holder.rightRl.setLayoutParams(new LinearLayout.LayoutParams(itemWidth,itemWidth));


            // Only the center and right blocks are ever hidden below; the left block keeps the
            // visibility the layout gives it.
            holder.leftLayout= (LinearLayout) contentView.findViewById(R.id.nearby_gird_leftLl);
            holder.centerLayout= (LinearLayout) contentView.findViewById(R.id.nearby_gird_centerLl);
            holder.rightLayout= (LinearLayout) contentView.findViewById(R.id.nearby_gird_rightLl);
            holder.leftVip= (ImageView) contentView.findViewById(R.id.nearby_gird_vip_left_Img);
            holder.leftOnline= (ImageView) contentView.findViewById(R.id.nearby_gird_online_left_Img);
            holder.leftSex= (ImageView) contentView.findViewById(R.id.nearby_gird_sex_left_Img);
            holder.leftAge= (TextView) contentView.findViewById(R.id.nearby_gird_age_left_tx);
            holder.leftDistance= (TextView) contentView.findViewById(R.id.nearby_gird_distance_left_tx);

            holder.centerVip= (ImageView) contentView.findViewById(R.id.nearby_gird_vip_center_Img);
            holder.centerOnline= (ImageView) contentView.findViewById(R.id.nearby_gird_online_center_Img);
            holder.centerSex= (ImageView) contentView.findViewById(R.id.nearby_gird_sex_center_Img);
            holder.centerAge= (TextView) contentView.findViewById(R.id.nearby_gird_age_center_tx);
            holder.centerDistance= (TextView) contentView.findViewById(R.id.nearby_gird_distance_center_tx);

            holder.rightVip= (ImageView) contentView.findViewById(R.id.nearby_gird_vip_right_Img);
            holder.rightOnline= (ImageView) contentView.findViewById(R.id.nearby_gird_online_right_Img);
            holder.rightSex= (ImageView) contentView.findViewById(R.id.nearby_gird_sex_right_Img);
            holder.rightAge= (TextView) contentView.findViewById(R.id.nearby_gird_age_right_tx);
            holder.rightDistance= (TextView) contentView.findViewById(R.id.nearby_gird_distance_right_tx);

          holder.leftButton= (Button) contentView.findViewById(R.id.nearby_gird_left_btn);
            holder.rightButton= (Button) contentView.findViewById(R.id.nearby_gird_right_btn);
            holder.centerButton= (Button) contentView.findViewById(R.id.nearby_gird_center_btn);


            contentView.setTag(holder);
        } else {
            holder = (GridHolder) contentView.getTag();
        }
        // One decimal place is shown, with the value divided by 1000. For example, getDistance()
        // of 1234 shows "1.2km".
        DecimalFormat df=new DecimalFormat("######0.0");
        // The left cell is always filled, because getCount rounds up and so 3 × position is below
        // the user count for every row.
        int leftIndex = position * 3;
        final UserInfo2 userInfo =  getItemAt(leftIndex);
        // The head URL passes through CommonUtils.ensureHttpUrl before Uri.parse, and the drawee
        // view loads from that Uri.
        holder.leftImg.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(userInfo.getHeadUrl())));
       Integer age=userInfo.getVipLevel();
        // The VIP badge shows only for a positive getVipLevel(). A null value hides it.
        if(age!=null&&age > 0){
            holder.leftVip.setVisibility(View.VISIBLE);
            holder.leftVip.setBackgroundResource(R.drawable.vip_label_vip);
        }
        else{
            holder.leftVip.setVisibility(View.GONE);
        }
        // Online state 1 shows the online icon, 2 the offline icon, and any other value hides the
        // badge. getOnlineState() must not be null, since equals is called on it.
        if(userInfo.getOnlineState().equals(1)){
            holder.leftOnline.setVisibility(View.VISIBLE);
            holder.leftOnline.setImageResource(R.drawable.icon_online);
        }
        else if(userInfo.getOnlineState().equals(2)){
            holder.leftOnline.setVisibility(View.VISIBLE);
            holder.leftOnline.setImageResource(R.drawable.icon_offline);
        }
        else{
            holder.leftOnline.setVisibility(View.GONE);
        }
        // A getSex() of 0 shows the woman icon; every other value shows the man icon.
        if(userInfo.getSex()==0){
            holder.leftSex.setImageResource(R.drawable.icon_sex_woman);
        }
        else{
            holder.leftSex.setImageResource(R.drawable.icon_sex_man);
        }
        // Concatenating with "" turns the age into text; a null age would print as "null".
        holder.leftAge.setText(userInfo.getAge()+"");
        // getDistance() must be non-null because it is unboxed through doubleValue().
        holder.leftDistance.setText(df.format(userInfo.getDistance().doubleValue() / 1000.0)+"km");

        // A tap anywhere on the cell sends code 35 with the user's data-set index as arg1,
        // separate from the button's code.
        holder.leftRl.setOnClickListener(new ItemClickListener(35,leftIndex,0,userInfo));

        // The checks run in this order. A positive getDateId() wins (32), then a positive getContactStatus()
        // (33), then contact status 0 with hello status 1 (0, already greeted). Everything else is 34, greet.
        if(userInfo.getDateId()!=null&&userInfo.getDateId()>0) {
            holder.leftButton.setBackgroundResource(R.drawable.nearby_btn_date);
            holder.leftButton.setText("查看约会");
            holder.leftButton.setTextColor(Color.parseColor("#f86a52"));
            leftState=32;
        }
        else if( userInfo.getContactStatus()>0){
            holder.leftButton.setBackgroundResource(R.drawable.nearby_btn_talk);
            holder.leftButton.setText("私聊");
            holder.leftButton.setTextColor(Color.parseColor("#53bea2"));
            leftState=33;
        }
        else if(userInfo.getContactStatus()==0&&userInfo.getHelloStatus()==1){
            holder.leftButton.setBackgroundResource(R.drawable.nearby_btn_greeted);
            holder.leftButton.setText("已打招呼");
            holder.leftButton.setTextColor(Color.parseColor("#fafafa"));
            leftState=0;
        }
        else{
            holder.leftButton.setBackgroundResource(R.drawable.nearby_btn_greet);
            holder.leftButton.setText("打招呼");
            holder.leftButton.setTextColor(Color.parseColor("#53bea2"));
            leftState=34;
        }
        // The listener is built after the if-chain so that it carries the code this user's state
        // chose.
        holder.leftButton.setOnClickListener(new ItemClickListener(leftState,leftIndex,0,userInfo));

        //center
        int centerIndex = leftIndex + 1;
        // A missing user makes the cell INVISIBLE rather than GONE, so the last row keeps three
        // equal columns. With 7 users, row 2 has left index 6, and the center (7) and right (8)
        // cells are both hidden.
        if (centerIndex>=dataSet.size()) {
           holder.centerLayout.setVisibility(View.INVISIBLE);
        } else {
            // Set back to VISIBLE because a recycled row may have hidden this cell while showing a
            // shorter last row.
            holder.centerLayout.setVisibility(View.VISIBLE);
            // Same binding as the left cell, applied to the second user of the row.
            final UserInfo2 userInfo1 =  getItemAt(centerIndex);
            holder.centerImg.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(userInfo1.getHeadUrl())));
            Integer age1=userInfo1.getVipLevel();
            if(age1!=null&&age1 > 0){
                holder.centerVip.setVisibility(View.VISIBLE);
                holder.centerVip.setBackgroundResource(R.drawable.vip_label_vip);
            }
            else{
                holder.centerVip.setVisibility(View.GONE);
            }
            if(userInfo1.getOnlineState().equals(1)){
                holder.centerOnline.setVisibility(View.VISIBLE);
                holder.centerOnline.setImageResource(R.drawable.icon_online);
            }
            else if(userInfo1.getOnlineState().equals(2)){
                holder.centerOnline.setVisibility(View.VISIBLE);
                holder.centerOnline.setImageResource(R.drawable.icon_offline);
            }
            else{
                holder.centerOnline.setVisibility(View.GONE);
            }
            if(userInfo1.getSex()==0){
                holder.centerSex.setImageResource(R.drawable.icon_sex_woman);
            }
            else{
                holder.centerSex.setImageResource(R.drawable.icon_sex_man);
            }
            holder.centerAge.setText(userInfo1.getAge()+"");
            holder.centerDistance.setText(df.format(userInfo1.getDistance().doubleValue() / 1000.0)+"km");
            holder.centerRl.setOnClickListener(new ItemClickListener(35,centerIndex,0,userInfo1));

            if(userInfo1.getDateId()!=null&&userInfo1.getDateId()>0) {
                holder.centerButton.setBackgroundResource(R.drawable.nearby_btn_date);
                holder.centerButton.setText("查看约会");
                holder.centerButton.setTextColor(Color.parseColor("#f86a52"));
                centerState=32;
            }
            else if( userInfo1.getContactStatus()>0){
                holder.centerButton.setBackgroundResource(R.drawable.nearby_btn_talk);
                holder.centerButton.setText("私聊");
                holder.centerButton.setTextColor(Color.parseColor("#53bea2"));
                centerState=33;
            }
            else if(userInfo1.getContactStatus()==0&&userInfo1.getHelloStatus()==1){
                holder.centerButton.setBackgroundResource(R.drawable.nearby_btn_greeted);
                holder.centerButton.setText("已打招呼");
                holder.centerButton.setTextColor(Color.parseColor("#fafafa"));
                centerState=0;
            }
            else{
                holder.centerButton.setBackgroundResource(R.drawable.nearby_btn_greet);
                holder.centerButton.setText("打招呼");
                holder.centerButton.setTextColor(Color.parseColor("#53bea2"));
                centerState=34;
            }holder.centerButton.setOnClickListener(new ItemClickListener(centerState,centerIndex,0,userInfo1));

        }

        // right
        int rightIndex = centerIndex + 1;
        // The right cell follows the same rule with index 3 × position + 2. With 8 users, row 2
        // shows 6 and 7 and hides 8.
        if (rightIndex >= dataSet.size()) {
            holder.rightLayout.setVisibility(View.INVISIBLE);
        } else {
            holder.rightLayout.setVisibility(View.VISIBLE);
            // Binding mirrors the left and center cells for the third user of the row.
            final UserInfo2 userInfo2 =  getItemAt(rightIndex);
            holder.rightImg.setImageURI(Uri.parse(CommonUtils.ensureHttpUrl(userInfo2.getHeadUrl())));
            Integer age2=userInfo2.getVipLevel();
            if(age2!=null&&age2 > 0){
                holder.rightVip.setVisibility(View.VISIBLE);
                holder.rightVip.setBackgroundResource(R.drawable.vip_label_vip);
            }
            else{
                holder.rightVip.setVisibility(View.GONE);
            }
            if(userInfo2.getOnlineState().equals(1)){
                holder.rightOnline.setVisibility(View.VISIBLE);
                holder.rightOnline.setImageResource(R.drawable.icon_online);
            }
            else if(userInfo2.getOnlineState().equals(2)){
                holder.rightOnline.setVisibility(View.VISIBLE);
                holder.rightOnline.setImageResource(R.drawable.icon_offline);
            }
            else{
                holder.rightOnline.setVisibility(View.GONE);
            }
            if(userInfo2.getSex()==0){
                holder.rightSex.setImageResource(R.drawable.icon_sex_woman);
            }
            else{
                holder.rightSex.setImageResource(R.drawable.icon_sex_man);
            }
            holder.rightAge.setText(userInfo2.getAge()+"");
            holder.rightDistance.setText(df.format(userInfo2.getDistance().doubleValue() / 1000.0)+"km");
            holder.rightRl.setOnClickListener(new ItemClickListener(35,rightIndex,0,userInfo2));
            if(userInfo2.getDateId()!=null&&userInfo2.getDateId()>0) {
                holder.rightButton.setBackgroundResource(R.drawable.nearby_btn_date);
                holder.rightButton.setText("查看约会");
                holder.rightButton.setTextColor(Color.parseColor("#f86a52"));
                rightState=32;
            }
            else if( userInfo2.getContactStatus()>0){
                holder.rightButton.setBackgroundResource(R.drawable.nearby_btn_talk);
                holder.rightButton.setText("私聊");
                holder.rightButton.setTextColor(Color.parseColor("#53bea2"));
                rightState=33;
            }
            else if(userInfo2.getContactStatus()==0&&userInfo2.getHelloStatus()==1){
                holder.rightButton.setBackgroundResource(R.drawable.nearby_btn_greeted);
                holder.rightButton.setText("已打招呼");
                holder.rightButton.setTextColor(Color.parseColor("#fafafa"));
                rightState=0;
            }
            else{
                holder.rightButton.setBackgroundResource(R.drawable.nearby_btn_greet);
                holder.rightButton.setText("打招呼");
                holder.rightButton.setTextColor(Color.parseColor("#53bea2"));
                rightState=34;
            }
            holder.rightButton.setOnClickListener(new ItemClickListener(rightState,rightIndex,0,userInfo2));
        }

        return contentView;
    }

    @Override
    public String getKey() {
        // The key comes from the ListCache handed to the constructor.
        return getDataSet().cacheKey;
    }

    @Override
    public String getLoadingTag() {
        // "0" is also the tag that NearbyListFragment.createRequest treats as the first page.
        return "0";
    }

    @Override
    public String keyOf(UserInfo2 o) {
        // Users are keyed by user number as a string, so 10086 becomes "10086".
        return "" + o.getUserNo();
    }

    /**
     * Holds every per-cell view of one row, three of each kind for left, center and right, so a
     * recycled row skips findViewById.
     */
    public static class GridHolder {
       public RelativeLayout leftRl;
        public RelativeLayout centerRl;
        public RelativeLayout rightRl;
        public SimpleDraweeView leftImg;
        public SimpleDraweeView centerImg;
        public SimpleDraweeView rightImg;
        public LinearLayout leftLayout;
        public LinearLayout centerLayout;
        public LinearLayout rightLayout;
        public ImageView leftVip,leftOnline;
        public ImageView centerVip,centerOnline;
        public ImageView rightVip,rightOnline;
        public ImageView leftSex,centerSex,rightSex;
        public TextView leftAge,centerAge,rightAge;
        public TextView leftDistance,centerDistance,rightDistance;
        public Button leftButton,rightButton,centerButton;
    }

    /**
     * Turns a tap into a Handler message. what is the action code getView chose (35 for the cell,
     * or 32, 33, 0 or 34 for the button), arg1 is the user's data-set index, arg2 is always 0, and
     * obj is the user.
     */
    class ItemClickListener implements View.OnClickListener{
        int position=0,what=0;
        UserInfo2 userInfo2;
        public ItemClickListener(int what,int position,int intent,UserInfo2 userInfo2) {
            this.what=what;
            this.userInfo2=userInfo2;
           this.position=position;
        }

        @Override
        public void onClick(View view) {

            // obtainMessage takes a pooled Message, and sendToTarget delivers it to handler on
            // that handler's thread.
            handler.obtainMessage(what, position, 0,userInfo2).sendToTarget();
        }
    }

}
