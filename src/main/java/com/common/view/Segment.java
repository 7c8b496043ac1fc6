/*
 * Builds its three segments from styled attributes in the constructor, then keeps their look in
 * step with one selected index. Every tap and every outside call goes through setIndex, which
 * repaints all three.
 */
package com.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtavia.ledble.R;

/**
 * Three side-by-side segments, exactly one selected. Texts, backgrounds, text colours and text
 * size come from the Segment attributes; a tap selects the tapped segment.
 */
public class Segment extends LinearLayout {

	private final TextView[] segments = new TextView[3];
	private int normalTextColor;
	private int checkTextColor;
	/**
	 * Holds whatever setIndex last received; getIndex returns it as is.
	 */
	private int index;

	public Segment(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Segment);
		// A missing background attribute reads as 0, which the loop treats as none given and
		// skips.
		int[] backgrounds = {a.getResourceId(R.styleable.Segment_bgseg1, 0),
				a.getResourceId(R.styleable.Segment_bgseg2, 0), a.getResourceId(R.styleable.Segment_bgseg3, 0)};
		CharSequence[] texts = {a.getText(R.styleable.Segment_seg1_text), a.getText(R.styleable.Segment_seg2_text),
				a.getText(R.styleable.Segment_seg3_text)};
		normalTextColor = a.getColor(R.styleable.Segment_normal_text_color, 0xff000000);
		checkTextColor = a.getColor(R.styleable.Segment_check_text_color, 0xffffffff);
		// Read in pixels, so it is applied with COMPLEX_UNIT_PX to avoid scaling twice; 0 keeps
		// the TextView's default size.
		float textSize = a.getDimension(R.styleable.Segment_seg_text_size, 0);
		// Every value is copied out before the TypedArray goes back to the pool.
		a.recycle();
		for (int i = 0; i < segments.length; i++) {
			final int segmentIndex = i;
			TextView textView = new TextView(context);
			textView.setGravity(Gravity.CENTER);
			textView.setText(texts[i]);
			if (backgrounds[i] != 0) {
				textView.setBackgroundResource(backgrounds[i]);
			}
			if (textSize > 0) {
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			}
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setIndex(segmentIndex);
				}
			});
			segments[i] = textView;
			// Zero width with weight 1 splits the width into three equal parts.
			addView(textView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		setIndex(0);
	}

	public void setIndex(int index) {
		this.index = index;
		for (int i = 0; i < segments.length; i++) {
			// An index outside 0 to 2 leaves no segment selected and every text in
			// normalTextColor.
			segments[i].setSelected(i == index);
			segments[i].setTextColor(i == index ? checkTextColor : normalTextColor);
		}
	}

	public int getIndex() {
		return index;
	}
}
