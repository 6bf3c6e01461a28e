package cn.pelderix.meetoftuhao.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON extra of a chat message about a date, which ImMessageUtils reads back
 * (dispatchMessageExtra, handleMessageJump) and HighlightTextMessageProvider colours.
 */
public class ReplyUtils {

	/**
	 * {"extratype": type, "date_id", "reply_id", "send_user_id", "extratext"}; a null part is left
	 * out. extraText is the part of the message text shown as a link, e.g. "查看约会".
	 */
	public static String buildReplyExtra(String type, Long dateId, Long replyId, Long sendUserId, String extraText) {
		JSONObject json = new JSONObject();
		try {
			json.put("extratype", type);
			if (dateId != null) {
				json.put("date_id", "" + dateId);
			}
			if (replyId != null) {
				json.put("reply_id", "" + replyId);
			}
			if (sendUserId != null) {
				json.put("send_user_id", "" + sendUserId);
			}
			if (extraText != null) {
				json.put("extratext", extraText);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
