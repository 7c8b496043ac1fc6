/*
 * Treats a null list the same as one with no elements.
 */
package com.common.uitl;

import java.util.List;

public class ListUtiles {
	public static boolean isEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}
}
