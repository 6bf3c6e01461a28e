// Stand-in for RongCloud's ImageMessage: an image message; nothing here sends one, the app only reads its extra.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {
}
