/*
 * Forwards strings to one OnStringResult listener through a shared static instance; setListener
 * replaces any earlier listener and must run before dispatchMessage, which calls it directly.
 */
package cn.pelderix.meetoftuhao.manager;

import cn.pelderix.meetoftuhao.callback.OnStringResult;

public class MessageDispatcher {

	public static MessageDispatcher instance = new MessageDispatcher();
	
	private OnStringResult listener;
	
	public static MessageDispatcher getInstance() {
		if (instance == null)
			instance = new MessageDispatcher();
		return instance;
	}
	
	public void setListener(OnStringResult listener) {
		this.listener = listener;
	}
	
	public void dispatchMessage(String msg) {
		listener.onResult(msg);
	}
}
