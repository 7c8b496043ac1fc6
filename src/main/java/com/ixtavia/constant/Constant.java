/*
 * Integer codes for three music styles: pop 0, soft 1, rock 2.
 */
package com.ixtavia.constant;

public class Constant {

	/**
	 * pop常量
	 */
	public static final int MUSIC_STYLE_POP = 0;

	/**
	 * Soft常量
	 */
	public static final int MUSIC_STYLE_SOFT = 1;

	/**
	 * Rock常量
	 */
	public static final int MUSIC_STYLE_ROCK = 2;

}
