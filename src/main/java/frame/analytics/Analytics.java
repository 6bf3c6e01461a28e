package frame.analytics;

import frame.util.Cache;
import frame.util.PrefUtils;

/**
 * 埋点记录的存取：记录缓存在 Cache 中，会话开始时间在 PrefUtils 中
 */
public class Analytics {

	private static final String RECORDS = "analytics_records";

	/**
	 * The stored records, or null when there are none.
	 */
	public static RecordBatch getRecords() {
		return new Cache<RecordBatch>().get(RECORDS);
	}

	public static void clearRecords() {
		Cache.remove(RECORDS);
	}

	/**
	 * Starts a new session now.
	 */
	public static void resetSession() {
		PrefUtils.putLong("analytics_session", System.currentTimeMillis());
	}
}
