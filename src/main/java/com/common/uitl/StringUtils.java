/*
 * Treats a null string the same as one of length zero.
 */
package com.common.uitl;

public class StringUtils {
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
