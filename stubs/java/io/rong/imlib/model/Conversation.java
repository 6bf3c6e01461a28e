// Stand-in for RongCloud's Conversation: the kinds of conversation, by the name used in conversation URIs.
package io.rong.imlib.model;

public class Conversation {
	public enum ConversationType {
		PRIVATE("private"), CUSTOMER_SERVICE("customer_service");

		private final String name;

		ConversationType(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public static ConversationType fromName(String name) {
			for (ConversationType type : values()) {
				if (type.name.equalsIgnoreCase(name)) {
					return type;
				}
			}
			return PRIVATE;
		}
	}
}
