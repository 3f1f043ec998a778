/*
 * Callback invoked with the whole SNotification when it is delivered.
 */
package com.s.core.notification;

public interface SNotificationListener {

	void onNotificationReceived(SNotification notification);
}
