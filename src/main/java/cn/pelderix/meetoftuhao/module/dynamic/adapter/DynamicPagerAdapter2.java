/*
 * Feeds a ViewPager one VideoPicDetailFragment per UserInfo3. Each fragment is tagged with its
 * index and an id string, so that after notifyDataSetChanged getItemPosition can tell whether a
 * page still shows the same item. Matching pages stay; the rest are rebuilt.
 */
package cn.pelderix.meetoftuhao.module.dynamic.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.pelderix.meetoftuhao.model.UserInfo3;
import cn.pelderix.meetoftuhao.module.dynamic.comment.VideoPicDetailFragment;

import frame.util.LogUtil;

import java.util.ArrayList;

public class DynamicPagerAdapter2 extends FragmentStatePagerAdapter{
	private ArrayList<UserInfo3> items;
    private FragmentActivity activity;
    
    public DynamicPagerAdapter2(FragmentActivity activity, ArrayList<UserInfo3> data) {
        super(activity.getSupportFragmentManager());
        // A null list becomes an empty one. A given list is kept by reference, so the caller's
        // later changes are what getCount and getItem see.
        if(data == null){
        	data = new ArrayList<UserInfo3>();
        }
        this.activity = activity;
        items = data;
    }
    
    @Override 
    public Fragment getItem(int pos) {
    	VideoPicDetailFragment f = new VideoPicDetailFragment(items.get(pos));
    	f.setPicIndex(pos);
    	// The id is the dynamic id when it is set and positive, otherwise the create time. For
    	// example, dynamicId 0 with create time 42 gives "42".
    	if(items.get(pos).getDynamicId()!= null && items.get(pos).getDynamicId()>0){
    		f.setVoidPicId(""+items.get(pos).getDynamicId());
    	}else{
    		f.setVoidPicId(""+items.get(pos).getCreateTime());
    	}
        return f;
    }

	@Override
	public int getItemPosition(Object object) {
        VideoPicDetailFragment f = (VideoPicDetailFragment) object;
        int index = f.getPicIndex();
        // A fragment whose index lies past the end of a shrunken list is dropped.
        if(index > (items.size()-1)){
        	return POSITION_NONE;
        }
        UserInfo3 newPicId = items.get(index);
        // 用户id或创建时间与页面记录的id一致则视为同一页
        if ((newPicId.getDynamicId()!=null && newPicId.getDynamicId()>0 && ("" + newPicId.getDynamicId()).equals(f.getVoidPicId()))
        		|| ("" + newPicId.getCreateTime()).equals(f.getVoidPicId())) {
        	LogUtil.logError("相同", "getItemPosition相同");
        	return POSITION_UNCHANGED;
        } else {
        	LogUtil.logError("不同", "getItemPosition不同");
        	return POSITION_NONE;
        }
    }

	@Override
	public int getCount() {
		return items.size();
	}
}
