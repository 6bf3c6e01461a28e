package cn.pelderix.meetoftuhao.view.wheel;

/**
 * 转轮的字符串数据源
 */
public class WheelArrayAdapter {

	private String[] items;

	public WheelArrayAdapter(String[] items) {
		this.items = items;
	}

	public int getItemCount() {
		return items.length;
	}

	public String getItem(int index) {
		if (index < 0 || index >= items.length) {
			return null;
		}
		return items[index];
	}
}
