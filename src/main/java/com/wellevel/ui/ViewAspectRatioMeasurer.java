package com.wellevel.ui;

import android.view.View;
import android.view.View.MeasureSpec;

public class ViewAspectRatioMeasurer {

	private double aspectRatio;
	
	/**
	 * Both stay null until the first measure() call, so the getters can tell "not yet measured"
	 * apart from a measured size of 0.
	 */
	private Integer measuredWidth = null;
	private Integer measuredHeight = null;
	
	/**
	 * Constructs a new {@link ViewAspectRatioMeasurer} helper class
	 * 
	 * @param aspectRatio the desired aspect ratio; width / height
	 */
	public ViewAspectRatioMeasurer(double aspectRatio) {
		this.aspectRatio = aspectRatio;
	}
	
	/**
	 * Default {@link View#onMeasure(int, int)} implementation that takes desired aspect ratio
	 * into consideration. Run {@link #getMeasuredWidth()} and {@link #getMeasuredHeight()}
	 * to fetch the calculated sizes when done.
	 * 
	 * This method doesn't run {@link View#setMeasuredDimension(int, int)} for you, so don't forget
	 * to do that.
	 * 
	 * @param widthMeasureSpec {@link View#onMeasure(int, int)} parameter
	 * @param heightMeasureSpec {@link View#onMeasure(int, int)} parameter
	 */
	public void measure(int widthMeasureSpec, int heightMeasureSpec) {
		measure(widthMeasureSpec, heightMeasureSpec, aspectRatio);
	}
	
	/**
	 * Identical to {@link #measure(int, int)} except you can override the default aspect ratio.
	 * 
	 * @param widthMeasureSpec {@link View#onMeasure(int, int)} parameter
	 * @param heightMeasureSpec {@link View#onMeasure(int, int)} parameter
	 * @param aspectRatio the desired aspect ratio; width / height
	 */
	public void measure(int widthMeasureSpec, int heightMeasureSpec, double aspectRatio) {

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// UNSPECIFIED means no limit, so MAX_VALUE lets the other side and the ratio decide the
		// size.
		int widthSize = (widthMode == MeasureSpec.UNSPECIFIED) ?
				Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
		
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = (heightMode == MeasureSpec.UNSPECIFIED) ?
				Integer.MAX_VALUE : MeasureSpec.getSize(heightMeasureSpec);
		
		if (heightMode == MeasureSpec.EXACTLY && widthMode == MeasureSpec.EXACTLY) {
			// Silly, but fine...
			measuredWidth = widthSize;
			measuredHeight = heightSize;
		}
		else if (heightMode == MeasureSpec.EXACTLY) {
			// Even with an exact height, the height shrinks if the implied width would not fit.
			// Height 400, width limit 300, ratio 1.5 gives min(400, 200) = 200, then width 300.
			measuredHeight = (int) Math.min(heightSize, widthSize / aspectRatio);
			// The int casts truncate, so a side may come out one pixel short of the exact ratio.
			measuredWidth = (int) (measuredHeight * aspectRatio);
		}
		else if (widthMode == MeasureSpec.EXACTLY) {
			measuredWidth = (int) Math.min(widthSize, heightSize * aspectRatio);
			measuredHeight = (int) (measuredWidth / aspectRatio);
		}
		else {
			// Neither side is exact, so the side that runs out first sets the size. Width 1000,
			// height 400, ratio 2: 1000 > 800, so height 400 and width 800.
			if (widthSize > heightSize * aspectRatio) {
			   measuredHeight = heightSize;
			   measuredWidth = (int) (measuredHeight * aspectRatio);
			} else {
			   measuredWidth = widthSize;
			   measuredHeight = (int) (measuredWidth / aspectRatio);
			}
		}
	}
	
	/**
	 * Return the width calculated. Use only after calling {@link #measure(int, int)} or {@link #measure(int, int, double)}
	 */
	public int getMeasuredWidth() {
		if (measuredWidth == null) {
			throw new IllegalStateException("You need to run measure() before trying to get measured dimensions");
		}
		return measuredWidth;
	}
	
	/**
	 * Return the height calculated. Use only after calling {@link #measure(int, int)} or {@link #measure(int, int, double)}
	 */
	public int getMeasuredHeight() {
		if (measuredHeight == null) {
			throw new IllegalStateException("You need to run measure() before trying to get measured dimensions");
		}
		return measuredHeight;
	}
}
