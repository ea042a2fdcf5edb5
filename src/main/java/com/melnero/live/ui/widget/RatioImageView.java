/*
 * An ImageView whose measured size can be driven by one side: with heightRatio set, height is
 * derived from the given width, and with widthRatio set, width is derived from the given height,
 * both then passed on as exact sizes. Ratios and adjust flags come from XML attributes read in the
 * constructor. Each image change through the resource or drawable setters recomputes the intrinsic
 * aspect ratio and may request a new layout.
 */
package com.melnero.live.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.melnero.live.R;

public class RatioImageView extends ImageView {

	/**
	 * Starts at -1 and becomes intrinsic width divided by intrinsic height whenever a drawable is
	 * present.
	 */
	private float aspectRatio = -1;
	private boolean adjustWidth;
	private boolean adjustHeight;
	private float widthRatio = -1;
	private float heightRatio = -1;

	public RatioImageView(Context context) {
		this(context, null);
	}

	public RatioImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RatioImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Field initializers run only after super() returns, so a ratio set by the overridden
		// setters during the super constructor is reset to -1; recomputing it here restores it.
		loadAttributes(attrs);

		if (getDrawable() != null) {
			aspectRatio = 1f * getDrawable().getIntrinsicWidth()
					/ getDrawable().getIntrinsicHeight();
		}
	}

	private void loadAttributes(AttributeSet attrs) {
		// Each attribute falls back to the field's current value, so missing attributes leave
		// false and -1; recycle() returns the shared array and must come after the last read.
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
				R.styleable.RatioImageView);
		adjustWidth = typedArray
				.getBoolean(R.styleable.RatioImageView_adjustWidth, adjustWidth);
		adjustHeight = typedArray
				.getBoolean(R.styleable.RatioImageView_adjustHeight, adjustHeight);
		heightRatio = typedArray
				.getFloat(R.styleable.RatioImageView_heightRatio, heightRatio);
		widthRatio = typedArray
				.getFloat(R.styleable.RatioImageView_widthRatio, widthRatio);
		typedArray.recycle();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (getDrawable() != null) {
			aspectRatio = 1f * getDrawable().getIntrinsicWidth()
					/ getDrawable().getIntrinsicHeight();
			// Float division means a zero intrinsic height gives infinity or NaN, and drawables
			// with no intrinsic size report -1; only a positive ratio with an adjust flag triggers
			// a re-layout.
			if (aspectRatio > 0 && (adjustWidth || adjustHeight)) {
				requestLayout();
			}
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (getDrawable() != null) {
			aspectRatio = 1f * getDrawable().getIntrinsicWidth()
					/ getDrawable().getIntrinsicHeight();
			if (aspectRatio > 0 && (adjustWidth || adjustHeight)) {
				requestLayout();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Declaring both ratios makes every measure pass throw, so a layout may set at most one.
		if (heightRatio > 0 && widthRatio > 0) {
			throw new RuntimeException("高度和宽度不能同时设置百分比！！");
		}

		if (widthRatio > 0) {
			int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
			int widthSize = (int) (heightSize * widthRatio);
			super.onMeasure(View.MeasureSpec.makeMeasureSpec(widthSize,
					View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
							heightSize, View.MeasureSpec.EXACTLY));

		} else if (heightRatio > 0) {

			// Example: width spec size 400 with heightRatio 0.5 gives height 200; the cast
			// truncates, and getSize ignores the spec's mode.
			int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
			int heightSize = (int) (widthSize * heightRatio);
			super.onMeasure(View.MeasureSpec.makeMeasureSpec(widthSize,
					View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
							heightSize, View.MeasureSpec.EXACTLY));

		} else {

			// With neither ratio positive, measuring is left entirely to ImageView.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		}
	}
}
