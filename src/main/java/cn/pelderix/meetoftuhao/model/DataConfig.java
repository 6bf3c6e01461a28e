package cn.pelderix.meetoftuhao.model;

/** The data config MyApplication keeps; myDataConfig reads whether the finished profile was sent. */
public class DataConfig {
	private int sendComplete;

	public int getSendComplete() {
		return sendComplete;
	}
}
