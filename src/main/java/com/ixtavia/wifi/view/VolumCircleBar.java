package com.ixtavia.wifi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixtavia.ledble.R;

/**
 * A ring of blockCount blocks with splitAngle degrees between them, around the centerRes image.
 * While recording, the blocks up to the last volume rate are lit in recordingColor; the others,
 * and all of them when stopped, are drawn in stoppedColor.
 */
public class VolumCircleBar extends View {

	private final int recordingColor;
	private final int stoppedColor;
	private final int blockCount;
	private final int splitAngle;
	private final Bitmap centerBitmap;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private boolean recording;
	private float volumRate;

	public VolumCircleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VolumCircleBar);
		recordingColor = a.getColor(R.styleable.VolumCircleBar_recordingColor, 0xff00c0ff);
		stoppedColor = a.getColor(R.styleable.VolumCircleBar_stoppedColor, 0xff606060);
		blockCount = Math.max(1, a.getInt(R.styleable.VolumCircleBar_blockCount, 20));
		splitAngle = a.getInt(R.styleable.VolumCircleBar_splitAngle, 4);
		int centerRes = a.getResourceId(R.styleable.VolumCircleBar_centerRes, 0);
		a.recycle();
		centerBitmap = centerRes == 0 ? null : BitmapFactory.decodeResource(getResources(), centerRes);
		paint.setStyle(Paint.Style.STROKE);
	}

	/**
	 * rate is the lit share of the ring, from 0 to 1.
	 */
	public void updateVolumRate(float rate) {
		volumRate = Math.max(0f, Math.min(1f, rate));
		postInvalidate();
	}

	public void toggleRecord() {
		recording = !recording;
		if (!recording) {
			volumRate = 0;
		}
		postInvalidate();
	}

	public boolean isRecording() {
		return recording;
	}

	/**
	 * The blocks drawn in recordingColor.
	 */
	public int getLitBlocks() {
		return recording ? Math.round(volumRate * blockCount) : 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		float stroke = size / 10f;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = size / 2f - stroke;
		paint.setStrokeWidth(stroke);
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		float blockAngle = 360f / blockCount;
		int lit = getLitBlocks();
		for (int i = 0; i < blockCount; i++) {
			paint.setColor(i < lit ? recordingColor : stoppedColor);
			canvas.drawArc(oval, -90 + i * blockAngle, blockAngle - splitAngle, false, paint);
		}
		if (centerBitmap != null) {
			canvas.drawBitmap(centerBitmap, cx - centerBitmap.getWidth() / 2f, cy - centerBitmap.getHeight() / 2f, null);
		}
	}
}
