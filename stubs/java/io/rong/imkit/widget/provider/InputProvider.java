// Stand-in for RongCloud's InputProvider: an extension of the chat input (picture, camera); the conversation screen here sends text only and shows none.
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public abstract class InputProvider {
	public abstract static class ExtendProvider extends InputProvider {
		public ExtendProvider(RongContext context) {
		}
	}
}
