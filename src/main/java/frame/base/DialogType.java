package frame.base;

/**
 * 提示消息的显示方式
 */
public enum DialogType {
	TOAST, DIALOG
}
