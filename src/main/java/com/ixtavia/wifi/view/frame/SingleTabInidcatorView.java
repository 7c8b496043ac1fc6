/*
 * Builds one tab button for the main tab activity from an inflated layout with an icon, a caption
 * and a background view, and links it to the SubTabView it represents. Each constructor stores its
 * arguments and then calls initView, which shows the normal icon and the caption. check and
 * uncheck swap the icon between the two drawable resources and update the checked flag; Tab calls
 * check on the chosen indicator and uncheck on all the others.
 */
package com.ixtavia.wifi.view.frame;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvolin.wifi.R;

public class SingleTabInidcatorView {

	private SubTabView tabContent;
	private boolean checked;

	private TextView tabTextView;
	private ImageView tabImageView;
	private View imageViewIndicatorBg;
	private String indicatorText;
	/**
	 * Resource ids of the unchecked and the checked icon.
	 */
	private int drawableNormal, drawableCheck;
	private View rootView;
	private Activity activity;

	public SingleTabInidcatorView(Activity activity, int normal, int check,
			String text, SubTabView tc) {
		this.activity = activity;
		this.drawableNormal = normal;
		this.drawableCheck = check;
		this.indicatorText = text;
		this.tabContent = tc;
		this.initView();
	}

	public SingleTabInidcatorView(Activity activity, int normal, int check,
			int text, SubTabView tc) {
		this.activity = activity;
		this.drawableNormal = normal;
		this.drawableCheck = check;
		// The string resource id is resolved before initView puts the text on the caption.
		this.indicatorText = activity.getString(text);
		this.tabContent = tc;
		this.initView();
	}

	/**
	 * Reads the fields set by the constructors. Calling it again replaces rootView with a newly
	 * inflated layout, detaching this indicator from any view handed out before.
	 */
	public void initView() {
		rootView = View.inflate(activity, R.layout.tab_button_indicator, null);
		tabImageView = (ImageView) rootView.findViewById(R.id.tabIndicatorImage);
		tabImageView.setImageResource(this.drawableNormal);

		tabTextView = (TextView) rootView.findViewById(R.id.tabIndicatorText);
		imageViewIndicatorBg = rootView.findViewById(R.id.viewIndicatorBg);

		tabTextView.setText(this.indicatorText);

	}

	/*
	 * 设置indicatorLayout 背景
	 */
	public void setBackGroundColor(int color) {
		rootView.setBackgroundColor(color);
	}

	public void setBackGroundDrawable(Drawable drawable) {
		rootView.setBackgroundDrawable(drawable);
	}

	public void check() {
		tabImageView.setImageResource(this.drawableCheck);
		this.checked = true;
	}

	public void uncheck() {
		// The background view's drawable is cleared each time, even if it was never set.
		this.imageViewIndicatorBg.setBackgroundDrawable(null);
		tabImageView.setImageResource(this.drawableNormal);
		this.checked = false;
	}

	public SubTabView getSubTab() {
		return this.tabContent;
	}

	public View getTabContentView() {
		return this.tabContent.getView();
	}

	public boolean isChecked() {
		return checked;
	}

	/**
	 * Changes only the flag; the icon stays as it is.
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public View getView() {
		return rootView;
	}

}
