/*
 * Shows a single page holding a UserInfoFragment built from the current HomeInfo. getItemPosition
 * returns POSITION_NONE, so notifyDataSetChanged makes the pager drop its page. After setData,
 * getItem therefore builds a new fragment with the new data.
 */
package cn.pelderix.meetoftuhao.module.user.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.pelderix.meetoftuhao.model.HomeInfo;
import cn.pelderix.meetoftuhao.module.user.fragment.UserInfoFragment;

public class HomePagerAdapter extends FragmentStatePagerAdapter {

    private FragmentActivity activity;
    private HomeInfo data;

    public HomePagerAdapter(FragmentActivity activity, HomeInfo data) {
        super(activity.getSupportFragmentManager());
        this.activity = activity;
        this.data = data;
    }

    @Override
    public Fragment getItem(int position) {
        return new UserInfoFragment(data);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With one page, the title is always "0".
        return position + "";
    }

    @Override
    public int getCount() {
        return 1;
    }

    public void setData(HomeInfo data) {
        this.data = data;
        super.notifyDataSetChanged();
    }

}
