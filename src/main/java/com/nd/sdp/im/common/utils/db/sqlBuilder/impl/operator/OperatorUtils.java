/*
 * Helpers for the in and not in operators: they turn a list or any array into an Iterable and
 * escape single quotes.
 */
package com.nd.sdp.im.common.utils.db.sqlBuilder.impl.operator;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * Utils for some operators
 */
public class OperatorUtils {
	static Iterable getIterableValue(Object value) {
		Iterable iVal;

		if (value instanceof Iterable) {
			iVal = (Iterable) value;
		} else if (value.getClass().isArray()) {
			List<Object> list = new ArrayList<Object>();

			int size = Array.getLength(value);
			// Array.get also reads primitive arrays, boxing each element, so an int[] {1, 2}
			// becomes a list of two Integers.
			for (int i = 0; i < size; i++) {
				list.add(Array.get(value, i));
			}

			iVal = list;
		} else {
			throw new IllegalArgumentException(
					"an array or a list should be present when using \"in\" or \"not in\" operator");
		}

		return iVal;
	}

	static String replaceSingleQuotations(String s) {
		if (s.indexOf('\'') != -1) {
			s = s.replace("\'", "\'\'");
		}

		return s;
	}
}
