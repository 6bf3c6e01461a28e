// Stand-in for RongCloud's UIConversation: a conversation as a conversation list shows it; no such list exists here.
package io.rong.imkit.model;

public class UIConversation {
}
