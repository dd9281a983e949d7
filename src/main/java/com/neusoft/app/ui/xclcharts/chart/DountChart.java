package com.neusoft.app.ui.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import com.neusoft.app.ui.xclcharts.renderer.XEnum;
import com.neusoft.app.ui.xclcharts.renderer.info.PlotAttrInfo;
import com.neusoft.app.ui.xclcharts.renderer.plot.PlotLegend;

import java.util.List;

/**
 * A donut chart: the slices share the total angle by their percentages, starting at the initial
 * angle and going clockwise, with their labels on the ring, the legend and the attribute texts
 * (the title) around it. The data and the total angle may be set from another thread while the
 * view draws, which is how the chart animates.
 */
public class DountChart {

	private float width;
	private float height;
	private float paddingLeft;
	private float paddingTop;
	private float paddingRight;
	private float paddingBottom;

	private XEnum.SliceLabelStyle labelStyle = XEnum.SliceLabelStyle.INSIDE;
	private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean gradient = true;

	private final PlotLegend plotLegend = new PlotLegend();
	private final PlotAttrInfo plotAttrInfo = new PlotAttrInfo();

	private float innerRadius = 0.5f;
	private float initialAngle;
	private volatile float totalAngle = 360f;
	private volatile List<PieData> dataSet;


	public DountChart() {
		labelPaint.setColor(Color.WHITE);
		labelPaint.setTextAlign(Paint.Align.CENTER);
		labelPaint.setTextSize(22);
		innerPaint.setColor(Color.WHITE);
		arcBorderPaint.setColor(Color.WHITE);
		arcBorderPaint.setStyle(Paint.Style.STROKE);
		arcBorderPaint.setStrokeWidth(2);
	}

	/** The size of the drawing, normally the view's size. */
	public void setChartRange(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public void setPadding(float left, float top, float right, float bottom) {
		paddingLeft = left;
		paddingTop = top;
		paddingRight = right;
		paddingBottom = bottom;
	}

	public void setLabelStyle(XEnum.SliceLabelStyle style) {
		labelStyle = style;
	}

	public Paint getLabelPaint() {
		return labelPaint;
	}

	/** Fills the hole in the middle. */
	public Paint getInnerPaint() {
		return innerPaint;
	}

	/** Outlines each slice. */
	public Paint getArcBorderPaint() {
		return arcBorderPaint;
	}

	/** Fills the slices flat instead of lighter towards the middle. */
	public void hideGradient() {
		gradient = false;
	}

	public PlotLegend getPlotLegend() {
		return plotLegend;
	}

	public PlotAttrInfo getPlotAttrInfo() {
		return plotAttrInfo;
	}

	/** The hole's radius as a share of the ring's outer radius. */
	public void setInnerRadius(float ratio) {
		innerRadius = ratio;
	}

	/** Where the first slice starts, in degrees clockwise from three o'clock. */
	public void setInitialAngle(float angle) {
		initialAngle = angle;
	}

	/** The angle all slices share; below 360 the ring is open. */
	public void setTotalAngle(float angle) {
		totalAngle = angle;
	}

	public void setDataSource(List<PieData> data) {
		dataSet = data;
	}

	/** Item clicks: the app reads none, so there is nothing to record. */
	public void ActiveListenItemClick() {
	}

	private static double sum(List<PieData> data) {
		double sum = 0;
		for (PieData item : data) {
			sum += item.getPercentage();
		}
		return sum;
	}

	/**
	 * Draws the chart; false when there is nothing to draw yet (no size or no data).
	 */
	public boolean render(Canvas canvas) throws Exception {
		List<PieData> data = dataSet;
		float total = totalAngle;
		if (width <= 0 || height <= 0) {
			return false;
		}
		RectF area = new RectF(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom);
		plotAttrInfo.render(canvas, area);
		if (data == null || data.isEmpty()) {
			return false;
		}
		plotLegend.render(canvas, area, data);
		float r = Math.min(area.width(), area.height()) / 2;
		double sum = sum(data);
		if (r <= 0 || sum <= 0) {
			return false;
		}
		float centerX = area.centerX();
		float centerY = area.centerY();

		RectF oval = new RectF(centerX - r, centerY - r, centerX + r, centerY + r);
		float start = initialAngle;
		for (PieData item : data) {
			float sweep = (float) (total * item.getPercentage() / sum);
			int color = item.getSliceColor();
			slicePaint.setColor(color);
			slicePaint.setShader(gradient ? new RadialGradient(centerX, centerY, r,
					new int[] { lighter(color), color }, new float[] { innerRadius, 1f },
					Shader.TileMode.CLAMP) : null);
			canvas.drawArc(oval, start, sweep, true, slicePaint);
			canvas.drawArc(oval, start, sweep, true, arcBorderPaint);
			start += sweep;
		}
		canvas.drawCircle(centerX, centerY, r * innerRadius, innerPaint);

		if (labelStyle == XEnum.SliceLabelStyle.INSIDE) {
			Paint.FontMetrics fm = labelPaint.getFontMetrics();
			float labelRadius = r * (1 + innerRadius) / 2;
			start = initialAngle;
			for (PieData item : data) {
				float sweep = (float) (total * item.getPercentage() / sum);
				double middle = Math.toRadians(start + sweep / 2);
				float x = centerX + (float) (labelRadius * Math.cos(middle));
				float y = centerY + (float) (labelRadius * Math.sin(middle));
				if (sweep > 0) {
					canvas.drawText(item.getLabel(), x, y - (fm.ascent + fm.descent) / 2, labelPaint);
				}
				start += sweep;
			}
		}
		return true;
	}

	private static int lighter(int color) {
		return Color.argb(Color.alpha(color),
				Color.red(color) + (255 - Color.red(color)) / 2,
				Color.green(color) + (255 - Color.green(color)) / 2,
				Color.blue(color) + (255 - Color.blue(color)) / 2);
	}
}
