/*
 * Carries a key, any payload object and the listener meant to receive it, all in public fields.
 */
package com.s.core.notification;

public class SNotification {

	public String key;

	public Object userObject;

	public SNotificationListener listener;

	public SNotification(String key, Object userObject, SNotificationListener listener) {
		this.key = key;
		this.userObject = userObject;
		this.listener = listener;
	}
}
