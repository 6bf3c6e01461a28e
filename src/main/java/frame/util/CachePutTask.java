/*
 * Runnable that, when run, stores one key/value pair in both the memory cache and the disk cache.
 */
package frame.util;

/**
 * 
 * 用于将相关对象缓存起来的任务
 * 
 */
class CachePutTask implements Runnable{
		
//  缓存数据的KEY 与 VALUE
	public String key;
	public Object value;
	
	public CachePutTask(String key, Object value) {
		
		this.key = key;
		this.value = value;
	}

	@Override
	public void run() {
		
		LogUtil.logError("put", "put key:" + key);
		Cache.memory.put(key, value);
		Cache.disk.save(key, value);
	}
	
}
