// Stand-in for RongCloud's PushNotificationMessage: a push notification; there is no push service here, so none arrives.
package io.rong.notification;

public class PushNotificationMessage {
}
