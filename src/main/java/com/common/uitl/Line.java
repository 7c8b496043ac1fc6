package com.common.uitl;

/**
 * The straight line y = k * x + b.
 */
public class Line {
	private final float k;
	private final float b;

	public Line(float k, float b) {
		this.k = k;
		this.b = b;
	}

	public float getK() {
		return k;
	}

	public float getB() {
		return b;
	}
}
