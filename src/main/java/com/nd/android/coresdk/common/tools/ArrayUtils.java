/*
 * Static helpers for null-tolerant list emptiness checks and for unboxing an Integer array into an
 * int array.
 */
package com.nd.android.coresdk.common.tools;

import java.util.List;

public final class ArrayUtils {
	private ArrayUtils(){
		
	}
	
	public static boolean isEmpty(List<?> list) {
		return null == list || list.isEmpty();
	}

	public static int[] toPrimitive(Integer[] array) {

		if (array == null) {
			return null;
		} else if (array.length == 0) {
			return new int[0];
		}
		final int[] result = new int[array.length];
		for (int i = 0; i < array.length; i++) {
			// A null element throws NullPointerException on unboxing; for example, {1, null} fails
			// at index 1.
			result[i] = array[i].intValue();
		}
		return result;
	}
}
