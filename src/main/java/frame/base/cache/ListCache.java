/*
 * Holds list items together with a has-more flag and a string key, and is serializable so it can
 * be stored and read back. The merge methods replace, append or prepend the items of a newer
 * instance. Each of them also takes over that instance's has-more flag and key.
 */
package frame.base.cache;

import java.io.Serializable;
import java.util.Vector;

public class ListCache<T> implements Serializable
{
	private static final long serialVersionUID = 5239968360684098813L;
	private boolean hasMore;
	private Vector<T> items = new Vector<T>();
	public String cacheKey;

	public boolean getHasMore()
	{
		return this.hasMore;
	}

	public void setHasMore(boolean hasMore)
	{
		this.hasMore = hasMore;
	}

	/**
	 * Recreates an empty vector when items was set to null, so this getter never returns null.
	 */
	public Vector<T> getItems()
	{
		if (this.items == null)
			this.items = new Vector<T>();
		return this.items;
	}

	public void setItems(Vector<T> items)
	{
		this.items = items;
	}

	public int size()
	{
		return (this.items == null) ? 0 : this.items.size();
	}

	public T getItem(int i)
	{
		return (this.items == null) ? null : this.items.get(i);
	}

	public T removeItemAt(int i)
	{
		return (this.items == null) ? null : this.items.remove(i);
	}

	public void removeItem(Object item)
	{
		if (this.items == null);
		this.items.remove(item);
	}

	/**
	 * Stores the index as its decimal text, e.g. 3 becomes "3".
	 */
	public void setCacheKey(int index)
	{
		this.cacheKey = (index + "");
	}

	public void setCacheKey(String cacheKey)
	{
		this.cacheKey = cacheKey;
	}

	public void replaceWith(ListCache<T> newerData)
	{
		this.hasMore = newerData.hasMore;
		this.items.clear();
		this.items.addAll(newerData.getItems());
		this.cacheKey = newerData.cacheKey;
	}

	public void appendFrom(ListCache<T> newerData)
	{
		this.hasMore = newerData.hasMore;
		this.items.addAll(newerData.getItems());
		this.cacheKey = newerData.cacheKey;
	}

	public void prependFrom(ListCache<T> newerData)
	{
		this.hasMore = newerData.hasMore;
		// The current items are copied aside first, because the same vector is cleared and
		// refilled. For example, current [c, d] and newer [a, b] give [a, b, c, d].
		Vector tmp = new Vector();
		tmp.addAll(this.items);
		this.items.clear();
		this.items.addAll(newerData.getItems());
		this.items.addAll(tmp);
		this.cacheKey = newerData.cacheKey;
	}
}
