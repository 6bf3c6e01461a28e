package frame.analytics;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一批埋点记录（每条为一个 JSON 字符串）
 */
public class RecordBatch implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<String> items = new ArrayList<String>();

	public int count() {
		return items.size();
	}

	public ArrayList<String> getItems() {
		return items;
	}
}
