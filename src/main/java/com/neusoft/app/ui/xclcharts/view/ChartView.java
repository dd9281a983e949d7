/*
 * A View that, on each draw, runs the base drawing and then hands the same canvas to render, where
 * subclasses draw their chart.
 */
package com.neusoft.app.ui.xclcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that draws a chart: subclasses draw it in render.
 */
public class ChartView extends View {

	public ChartView(Context context) {
		super(context);
	}

	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChartView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		render(canvas);
	}

	/**
	 * Draws nothing here; a subclass overrides this, and it runs after super.onDraw on every
	 * redraw.
	 */
	public void render(Canvas canvas) {
	}
}
