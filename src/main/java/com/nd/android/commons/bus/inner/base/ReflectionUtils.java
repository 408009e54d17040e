/*
 * Builds the list of classes, ordered from the topmost ancestor down to the start class, that
 * annotation scanning walks.
 */
package com.nd.android.commons.bus.inner.base;

import java.util.ArrayList;

public final class ReflectionUtils {

	public static ArrayList<Class<?>> buildClassHierarchy(Class<?> startClass) {
		ArrayList<Class<?>> klassen = new ArrayList<>();

		Class<?> childClass = startClass;
		boolean isInCore = false;
		while (true) {
			// Inserting at index 0 keeps ancestors before descendants. For App extending core.Base
			// extending Object, the result is [Object, core.Base, App].
			klassen.add(0, childClass);
			boolean wasInCore = isInCore;
			// The walk stops only after adding the first class outside the prefix that follows a
			// class inside it. In the example above, Object is still added. If no class matches
			// the prefix, the walk goes up to Object and ends when getSuperclass returns null.
			isInCore = childClass.getName().startsWith("com.nd.up91.core");
			// stop once the hierarchy leaves the core package
			if (wasInCore && !isInCore)
				break;

			if ((childClass = childClass.getSuperclass()) == null)
				break;

		}

		return klassen;
	}
}
