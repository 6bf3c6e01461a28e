/*
 * Holds a typed row list for a ListView adapter. The constructor swaps a null list for an empty
 * one, and the count and item lookups read that list. Item ids are the positions. replaceItems
 * refills the same list object in place and then asks the view to refresh. getView returns null
 * here; PhotoGridAdapter overrides it to build real rows.
 */
package cn.pelderix.meetoftuhao.module.base.photoselector.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView 适配器基类
 */
public class BaseListAdapter<T> extends BaseAdapter {
    
    /**
     * When the caller passes a non-null list, the adapter stores a reference to that same list, so
     * changes made to it from outside show up here.
     */
    protected ArrayList<T> items;
    protected Context context;
    
    public BaseListAdapter(Context context, ArrayList<T> items) {
	this.context = context;
	if(items == null)
	    this.items = new ArrayList<T>();
	else
	    this.items = items;
    }

    @Override
    public int getCount() {
	return items != null ? items.size() : 0;
    }

    
    /**
     * 取得第几个数据项
     * @param position 第几个
     */
    @Override
    public Object getItem(int position) {
	// There is no bounds check, so a position outside 0..size-1 throws IndexOutOfBoundsException
	// from ArrayList.
	return items.get(position);
    }
    
    /**
     * 取得第几个数据付的ID
     * @param position 第几个
     */
    @Override
    public long getItemId(int position) {
	// The id equals the position, so after replaceItems id 0 names whatever photo is now first.
	return position;
    }

    
    /**
     * 返回第几个数据项的View
     * @param position 第几个
     * @param convertView 上一个View
     * @param parent 父容器
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	return null;
    }
    
    
    
    
    /**
     * 替换数据
     * @param items List 数据
     */
    public void replaceItems(List<T> items){
	// A null argument leaves the data untouched and sends no refresh.
	if(items != null){
	    this.items.clear();
	    for (T t : items) {
		this.items.add(t);
	    }
	    this.notifyDataSetChanged();
	}
    }
}
