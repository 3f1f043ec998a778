/*
 * Maps string keys to listeners in one lazily created instance shared by all callers, and lets any
 * caller fire the listener stored under a key. add replaces an older entry for the same key, and
 * post writes the payload onto the stored entry and then calls its listener right away on the
 * calling thread. get, has and remove each find an entry by scanning the list and comparing keys
 * with equals.
 */
package com.s.core.notification;

import java.util.ArrayList;
import java.util.List;

public final class SNotificationCenter {

	private static SNotificationCenter instance;

	private List<SNotification> notifications;

	private SNotificationCenter() {

		notifications = new ArrayList<SNotification>();
	}

	public static SNotificationCenter getInstance() {

		if (instance == null)
			instance = new SNotificationCenter();

		return instance;
	}

	public void add(String key, SNotificationListener listener) {

		SNotification notification = new SNotification(key, null, listener);

		// Removing first means an add never leaves two entries under the same non-empty key.
		remove(key);

		notifications.add(notification);
	}

	public void clear() {

		notifications.clear();
	}

	public SNotification get(String key) {

		// A null or empty key never matches, so has returns false for it and post does nothing.
		if (key == null || key.length() <= 0)
			return null;

		for (SNotification notification : notifications) {

			if (notification.key.equals(key))
				return notification;
		}

		return null;
	}

	public boolean has(String key) {

		return get(key) != null;
	}

	public void post(String key) {

		post(key, null);
	}

	public void post(String key, Object userObject) {

		SNotification notification = get(key);
		if (notification != null) {
			// The payload stays on the entry after the call, and post(key) sets it back to null.
			notification.userObject = userObject;
			notification.listener.onNotificationReceived(notification);
		}
	}

	public void remove(String key) {

		if (notifications == null || notifications.size() <= 0 || key == null
				|| key.length() <= 0)
			return;

		for (SNotification notification : notifications) {

			if (notification.key.equals(key)) {
				notifications.remove(notification);
				// Returning right after the removal stops the for-each loop before its iterator
				// moves on, which would otherwise throw ConcurrentModificationException.
				return;
			}
		}
	}
}
