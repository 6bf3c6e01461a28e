// Stand-in for RongCloud's VoiceMessage: a voice message; nothing here sends one, the app only reads its extra.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class VoiceMessage extends MessageContent {
}
