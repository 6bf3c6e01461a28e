/*
 * Shows local photos in a grid. Each cell is a square PhotoItemView of itemSize by itemSize
 * pixels, reused when the list hands one back. Each cell is bound to its PhotoInfo with a decode
 * size of half the cell width, shaded when the photo is checked, and wired to the shared Handler
 * for taps.
 */
package cn.pelderix.meetoftuhao.module.base.photoselector.ui;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import cn.pelderix.meetoftuhao.module.base.photoselector.model.PhotoInfo;

import frame.util.LogUtil;

import java.util.ArrayList;

/**
 * 本地图片列表适配器
 * 
 */
public class PhotoGridAdapter extends BaseListAdapter<PhotoInfo> {

    /**
     * This is the cell edge in pixels, taken from itemWidth and used for both width and height.
     */
    private int itemSize;
    private Handler handler;
    private AbsListView.LayoutParams itemLayoutParams;// 项目布局信息
    
    public PhotoGridAdapter(Context context, ArrayList<PhotoInfo> items, Handler handler, int itemWidth) {
	super(context, items);
	this.handler = handler;
	this.itemSize = itemWidth;
	LogUtil.logError("itemWidth", itemWidth+"");
	
	// This must run after itemSize is assigned, because the params are built from it.
	updateLayoutParams();
    }
    
    
    /**
     * 更新项目的外观参数
     */
    public void updateLayoutParams(){
	this.itemLayoutParams = new AbsListView.LayoutParams(itemSize, itemSize);
    }
    

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	
	
	PhotoItemView photoView = null;
	if(convertView != null && convertView instanceof PhotoItemView){
	    photoView = (PhotoItemView) convertView;
	}else{
	    photoView = new PhotoItemView(context);
	    // Only newly created cells get these params, so a reused cell keeps the size it was built
	    // with.
	    photoView.setLayoutParams(itemLayoutParams); //添加项目布局参数
	    convertView = photoView;
	}
	// Half the cell width is the requested bitmap size; for example, a 300 px cell asks for 150 by
	// 150.
	photoView.bind(items.get(position),itemSize / 2);//传入加载出来的bitmap大小
	photoView.setSelected(items.get(position).isChecked());//是否选择了
	// This runs after bind, because setOnClick ignores the call while the view has no photo.
	photoView.setOnClick(handler); //是否添加点击事件
	
	return convertView;
    }
}
