package com.neusoft.app.ui.xclcharts.renderer.plot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.neusoft.app.ui.xclcharts.chart.PieData;
import com.neusoft.app.ui.xclcharts.renderer.XEnum;

import java.util.List;

/**
 * The legend: one entry per slice, a box in the slice colour and the slice key. It is hidden until
 * show() is called.
 */
public class PlotLegend {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint backgroundPaint = new Paint();
	private final Paint borderPaint = new Paint();
	private boolean visible;
	private boolean boxVisible;
	private boolean backgroundVisible = true;
	private boolean borderVisible = true;
	private float labelMargin = 10;
	private float rowSpan = 10;
	private float colSpan = 10;
	private XEnum.LegendType type;
	private XEnum.HorizontalAlign horizontalAlign;
	private XEnum.VerticalAlign verticalAlign;

	public PlotLegend() {
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(24);
		backgroundPaint.setColor(Color.WHITE);
		borderPaint.setColor(Color.LTGRAY);
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	/** The key text paint. */
	public Paint getPaint() {
		return paint;
	}

	public void show() {
		visible = true;
	}

	/** Draws the colour box before each key. */
	public void showBox() {
		boxVisible = true;
	}

	public void hideBackground() {
		backgroundVisible = false;
	}

	public void hideBorder() {
		borderVisible = false;
	}

	/** The space between a box and its key, and around the legend. */
	public void setLabelMargin(float margin) {
		labelMargin = margin;
	}

	/** The space between two entries of a column. */
	public void setRowSpan(float span) {
		rowSpan = span;
	}

	/** The space between two entries of a row. */
	public void setColSpan(float span) {
		colSpan = span;
	}

	public void setType(XEnum.LegendType type) {
		this.type = type;
	}

	public void setHorizontalAlign(XEnum.HorizontalAlign align) {
		horizontalAlign = align;
	}

	public void setVerticalAlign(XEnum.VerticalAlign align) {
		verticalAlign = align;
	}

	/**
	 * Draws the legend inside area, placed by the alignments, and takes its room out of area at
	 * its side.
	 */
	public void render(Canvas canvas, RectF area, List<PieData> data) {
		if (!visible || data.isEmpty()) {
			return;
		}
		Paint.FontMetrics fm = paint.getFontMetrics();
		float lineHeight = fm.descent - fm.ascent;
		float box = boxVisible ? lineHeight * 0.8f : 0;
		float lead = boxVisible ? box + labelMargin : 0;
		boolean column = type == XEnum.LegendType.COLUMN;
		float width = 0;
		for (PieData item : data) {
			float w = lead + paint.measureText(item.getKey());
			width = column ? Math.max(width, w) : width + w;
		}
		float height;
		if (column) {
			height = data.size() * lineHeight + (data.size() - 1) * rowSpan;
		} else {
			width += (data.size() - 1) * colSpan;
			height = lineHeight;
		}
		float inset = backgroundVisible || borderVisible ? labelMargin : 0;
		width += 2 * inset;
		height += 2 * inset;

		float left = horizontalAlign == XEnum.HorizontalAlign.RIGHT ? area.right - width : area.left;
		float top = verticalAlign == XEnum.VerticalAlign.MIDDLE ? area.centerY() - height / 2 : area.top;
		RectF rect = new RectF(left, top, left + width, top + height);
		if (backgroundVisible) {
			canvas.drawRect(rect, backgroundPaint);
		}
		if (borderVisible) {
			canvas.drawRect(rect, borderPaint);
		}
		float x = left + inset;
		float y = top + inset;
		for (PieData item : data) {
			if (boxVisible) {
				boxPaint.setColor(item.getSliceColor());
				float boxTop = y + (lineHeight - box) / 2;
				canvas.drawRect(x, boxTop, x + box, boxTop + box, boxPaint);
			}
			canvas.drawText(item.getKey(), x + lead, y - fm.ascent, paint);
			if (column) {
				y += lineHeight + rowSpan;
			} else {
				x += lead + paint.measureText(item.getKey()) + colSpan;
			}
		}

		if (horizontalAlign == XEnum.HorizontalAlign.RIGHT) {
			area.right = rect.left - labelMargin;
		} else {
			area.left = rect.right + labelMargin;
		}
	}
}
