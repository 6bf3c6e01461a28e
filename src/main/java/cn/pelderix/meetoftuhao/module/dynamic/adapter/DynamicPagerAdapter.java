/*
 * Supplies one DynamicDetailFragment per dynamic to a ViewPager. Each fragment records its page
 * index and its dynamic's id, and getItemPosition checks both against the current list so that,
 * after notifyDataSetChanged, only pages whose dynamic changed or vanished are recreated.
 */
package cn.pelderix.meetoftuhao.module.dynamic.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.pelderix.meetoftuhao.model.UserInfo3;
import cn.pelderix.meetoftuhao.module.dynamic.comment.DynamicDetailFragment;

import frame.util.LogUtil;

import java.util.ArrayList;

/**
 * 动态详情的适配器
 */
public class DynamicPagerAdapter extends FragmentStatePagerAdapter {

	private FragmentActivity activity;
	private ArrayList<UserInfo3> dynamics;

	public DynamicPagerAdapter(FragmentActivity activity, ArrayList<UserInfo3> dynamics) {
		super(activity.getSupportFragmentManager());

		this.activity = activity;
		// A null list becomes empty, so getCount returns 0.
		this.dynamics = dynamics == null ? new ArrayList<UserInfo3>()
				: dynamics;
	}

	@Override
	public Fragment getItem(int position) {
		DynamicDetailFragment fragment = new DynamicDetailFragment(
				dynamics.get(position));
		// The page index is stored as the fragment's view type and read back in getItemPosition.
		fragment.setViewType(position);
		fragment.setSource(dynamics.get(position).getDynamicId() + "");
		return fragment;
	}

	@Override
	public int getItemPosition(Object object) {
		DynamicDetailFragment fm = (DynamicDetailFragment) object;

		int currentViewType = fm.getViewType();
		// E.g. after the list shrinks from 5 to 3, a fragment stored at index 4 is dropped.
		if (currentViewType > dynamics.size() - 1) {
			// 页面位置已超出数据范围
			return POSITION_NONE;
		}

		String currentDynamicId = fm.getSource();

		// Ids are compared as strings because the source was stored as a string.
		if ((dynamics.get(currentViewType).getDynamicId() + "")
				.equals(currentDynamicId)) {
			LogUtil.logError("相同", "getItemPosition相同");
			return POSITION_UNCHANGED;// 数据未改变
		} else {
			LogUtil.logError("不同", "getItemPosition不同");
			return POSITION_NONE;// 数据已改变，需重新创建
		}
	}

	@Override
	public int getCount() {
		return dynamics.size();
	}
}
