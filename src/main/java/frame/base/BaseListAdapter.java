/*
 * List adapter base backed by a ListCache. replaceData, appendData and prependData merge new items
 * into the cache, drop items whose keys repeat and refresh the list. When a cacheKey was given,
 * they also save the whole set through Cache.save. Subclasses supply keyOf to identify items, plus
 * getKey and getLoadingTag, and build the row views.
 */
package frame.base;

import android.content.Context;
import android.widget.BaseAdapter;

import cn.pelderix.meetoftuhao.model.AvatarData;

import frame.base.cache.ListCache;
import frame.util.Cache;
import frame.util.LogUtil;

import java.util.HashSet;
import java.util.Vector;

public abstract class BaseListAdapter<T> extends BaseAdapter {

	public ListCache<T> dataSet;
	protected Context context;
	/**
	 * Null when the two-argument constructor is used, which turns off saving to Cache.
	 */
	private String cacheKey;
	public BaseListAdapter(Context context,ListCache<T> data) {
		dataSet = data;
		this.context = context;
	}
	public BaseListAdapter(Context context,ListCache<T> data,String cacheKey) {
		dataSet = data;
		this.context = context;
		this.cacheKey=cacheKey;
	}
	
	@Override
	public int getCount() {
		return dataSet.size();
	}
	
	public T getItemAt(int position) {
		return dataSet.getItem(position);
	}

	@Override
	public Object getItem(int position) {
		return dataSet.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than the items
		// themselves.
		return position;
	}
	
	public abstract String getKey();
	public abstract String keyOf(T item);
	public abstract String getLoadingTag();
	
	
	public void replaceData(ListCache<T> newData) {
		if(dataSet != null) {
			dataSet.replaceWith(newData);
			removeDuplicates(newData);
			notifyDataSetChanged();
			if(cacheKey!=null){
				LogUtil.logError("序列化","序列化"+cacheKey);
				Cache.save(cacheKey, dataSet);
			}
		}
	}
	
	public void appendData(ListCache<T> newData) {
		if(dataSet != null) {
			dataSet.appendFrom(newData);
			removeDuplicates(newData);
			notifyDataSetChanged();
			if(cacheKey!=null){
				LogUtil.logError("序列化","序列化"+cacheKey);
				Cache.save(cacheKey, dataSet);
			}
		}
	}
	
	public void prependData(ListCache<T> newData) {
		if(dataSet != null) {
			dataSet.prependFrom(newData);
			removeDuplicates(newData);
			if(cacheKey!=null){
				LogUtil.logError("序列化","序列化:"+cacheKey);
				Cache.save(cacheKey, dataSet);
			}
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Deduplication runs only when the first item has a non-null key. The walk starts at the end,
	 * so the later copy of a key survives: keys [a, b, a] become [b, a]. Items with a null key are
	 * never removed.
	 */
	public void removeDuplicates(ListCache<T> newData) {
		if(dataSet != null && dataSet.size()>0) {
			String newKey = keyOf(dataSet.getItem(0));
			if(newKey!=null) {
				HashSet<String> keyDict = new HashSet<String>();
				Vector<T> items = dataSet.getItems();
				// Walking backward keeps the indexes of the items not yet visited valid after each
				// removal.
				for(int i=items.size()-1;i>=0;--i) {
					String key = keyOf(items.get(i));
					if(key!=null) {
						if(keyDict.contains(key)) {
							items.remove(i);
						} else {
							keyDict.add(key);
						}
					}
				}
			}
		}
	}

	public ListCache<T> getDataSet() {
		return dataSet;
	}
	
	public void setDataSet(ListCache<T> data) {
		dataSet = data;
	}
	public void bindAv(AvatarData bean){
	}
}
