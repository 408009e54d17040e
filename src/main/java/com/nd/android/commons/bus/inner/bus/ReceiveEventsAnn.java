/*
 * Wraps a ReceiveEvents annotation and exposes its event names as a final array. The names come
 * from the inherited getElement("name") lookup, followed by cleanup(), when hackSuccess() passes,
 * and from the annotation's own name() otherwise.
 */
package com.nd.android.commons.bus.inner.bus;

import com.nd.android.commons.bus.ann.ReceiveEvents;
import com.nd.android.commons.bus.inner.base.Ann;

/**
 * 监听事件的注解
 */
public final class ReceiveEventsAnn extends Ann<ReceiveEvents> {
	public final String[] names;
	
	public ReceiveEventsAnn(ReceiveEvents as) {
		super(as);
		
		String[] names;
		
		if (this.hackSuccess()) {
			names = this.<String[]>getElement("name");
			this.cleanup();
			
		} else {
			names = as.name();
			
		}
		
		// A single null or empty entry becomes an empty array, so {""} and {null} both mean "no
		// names". Longer arrays are kept as given, even if some entries are empty.
		if (names.length == 1 && isEmpty(names[0])) {
			this.names = new String[0];
			
		} else {
			this.names = names;
			
		}
	}

	/**
	 * 如果 CharSequence 为 null 或是 "" 则返回  true.
	 */
	public static boolean isEmpty(CharSequence cs) {
		return cs == null || cs.length() == 0;
	}
}
