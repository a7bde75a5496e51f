/*
 * Reads an int's 32 bits as an unsigned value, so -1 becomes 4294967295.
 */
package com.yx.corelib.util;

public class LongConverter {
	public static long toLong(int i) {
		return i & 0xFFFFFFFFL;
	}
}
