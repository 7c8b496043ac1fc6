package com.common.uitl;

public class NumberHelper {

	/**
	 * At least two digits: 5 gives "05", 12 gives "12".
	 */
	public static String LeftPad_Two_Zero(int number) {
		return number < 10 && number >= 0 ? "0" + number : String.valueOf(number);
	}
}
