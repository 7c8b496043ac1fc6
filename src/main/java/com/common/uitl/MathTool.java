package com.common.uitl;

import android.graphics.Point;

public class MathTool {

	/**
	 * The line of slope k through p.
	 */
	public static Line getLineByKP(float k, Point p) {
		return new Line(k, p.y - k * p.x);
	}
}
