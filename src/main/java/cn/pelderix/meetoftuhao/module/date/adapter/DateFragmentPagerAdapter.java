/*
 * Supplies a fixed, caller-owned list of fragments to a ViewPager through FragmentPagerAdapter,
 * one page for each list entry.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class DateFragmentPagerAdapter extends FragmentPagerAdapter{

	private List<Fragment> fragments;
	/**
	 * The list is kept by reference. Changes made to it later need notifyDataSetChanged before the
	 * pager reflects them.
	 */
	public DateFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// With no fragments, every position resolves to null, and getCount
		// reports zero.
		if(fragments == null || fragments.isEmpty())
			return null;
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}
}
