/*
 * Shows a single page holding a UserProfileFragment built from the current HomeInfo.
 * getItemPosition returns POSITION_NONE, so notifyDataSetChanged makes the pager discard its
 * existing page. After setData, getItem therefore builds a new fragment from the new data.
 */
package cn.pelderix.meetoftuhao.module.user.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.pelderix.meetoftuhao.model.HomeInfo;
import cn.pelderix.meetoftuhao.module.user.fragment.UserProfileFragment;

public class ProfilePagerAdapter extends FragmentStatePagerAdapter {

    private FragmentActivity activity;
    private HomeInfo data;

    public ProfilePagerAdapter(FragmentActivity activity, HomeInfo data) {
        super(activity.getSupportFragmentManager());
        this.activity = activity;
        this.data = data;
    }

    @Override
    public Fragment getItem(int position) {
        return new UserProfileFragment(data);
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
