/*
 * Counts unread messages per contact id in a static map, with every method synchronized on the
 * class. addContact adds one per call, contactCount gives the number of distinct ids and
 * messageCount gives the sum: two calls for "a" and one for "b" yield 2 and 3.
 */
package com.beldania.repeater.utils;

import java.util.Collection;
import java.util.HashMap;

/**
 * 未读消息
 * 
 * 
 */
public class MessageCountUtil {
	private static HashMap<String, Long> hashMap = new HashMap<String, Long>();

	public static synchronized void addContact(String id) {
		if (hashMap.containsKey(id)) {
			Long value = hashMap.get(id);
			value = Long.valueOf(value.longValue() + 1);
			hashMap.put(id, value);
		} else {
			hashMap.put(id, Long.valueOf(1));
		}
	}

	public static synchronized void clearContact() {
		hashMap.clear();
	}

	public static synchronized Long contactCount() {
		return new Long(hashMap.size());
	}

	public static synchronized Long messageCount() {
		Long result = 0L;
		Collection<Long> collection = hashMap.values();
		for (Long count : collection) {
			result += count;
		}
		return result;
	}
}
