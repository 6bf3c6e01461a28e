// Stand-in for RongCloud's RichContentMessage: a card message (title, text, image URL).
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * This stub keeps imgUrl but has no getImgUrl, unlike RongCloud's RichContentMessage, which has
 * one.
 */
public class RichContentMessage extends MessageContent {
	private final String title;
	private final String content;
	private final String imgUrl;

	private RichContentMessage(String title, String content, String imgUrl) {
		this.title = title;
		this.content = content;
		this.imgUrl = imgUrl;
	}

	public static RichContentMessage obtain(String title, String content, String imgUrl) {
		return new RichContentMessage(title, content, imgUrl);
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
