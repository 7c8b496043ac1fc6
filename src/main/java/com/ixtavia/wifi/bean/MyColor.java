package com.ixtavia.wifi.bean;

import java.io.Serializable;

/**
 * One palette colour; Serializable so that a list of them travels in an Intent extra.
 */
public class MyColor implements Serializable {
	private static final long serialVersionUID = 1L;

	public int r;
	public int g;
	public int b;

	public MyColor(int r, int g, int b) {
		this.r = r;
		this.g = g;
		this.b = b;
	}
}
