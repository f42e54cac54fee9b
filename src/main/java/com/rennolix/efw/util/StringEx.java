package com.rennolix.efw.util;

import java.util.Vector;

/**
 * String helpers that CLDC lacks.
 */
public class StringEx {

	private StringEx() {
	}

	/**
	 * Splits text at every occurrence of the separator; empty parts are kept, so "a||b" on "|"
	 * gives {"a", "", "b"}.
	 */
	public static String[] split(String text, String separator) {
		Vector parts = new Vector();
		int start = 0;
		int index = text.indexOf(separator);
		while (index != -1) {
			parts.addElement(text.substring(start, index));
			start = index + separator.length();
			index = text.indexOf(separator, start);
		}
		// The rest after the last separator is always added, so "" gives {""} and "a|" gives {"a",
		// ""}.
		parts.addElement(text.substring(start));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	/**
	 * The first array followed by the second; a null array counts as empty.
	 */
	public static String[] merge(String[] first, String[] second) {
		if (first == null) {
			first = new String[0];
		}
		if (second == null) {
			second = new String[0];
		}
		// The result is always a new array, even when both inputs are null or empty.
		String[] result = new String[first.length + second.length];
		System.arraycopy(first, 0, result, 0, first.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}
}
