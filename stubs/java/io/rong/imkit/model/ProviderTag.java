// Stand-in for RongCloud's ProviderTag: names the message content a message template renders.
package io.rong.imkit.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ProviderTag {
	Class<?> messageContent();
}
