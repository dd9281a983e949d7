package com.neusoft.app.ui.xclcharts.renderer.info;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.neusoft.app.ui.xclcharts.renderer.XEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Text lines drawn above or below a chart's plot, e.g. its title.
 */
public class PlotAttrInfo {

	private static class Info {
		XEnum.Location location;
		String text;
		float offset;
		Paint paint;
	}

	private final List<Info> infos = new ArrayList<Info>();

	public void clearPlotAttrInfo() {
		infos.clear();
	}

	/**
	 * Adds a line at the location, drawn with the paint (its text align decides the side) and kept
	 * offset pixels away from the plot.
	 */
	public void addAttributeInfo(XEnum.Location location, String text, float offset, Paint paint) {
		Info info = new Info();
		info.location = location;
		info.text = text;
		info.offset = offset;
		info.paint = paint;
		infos.add(info);
	}

	/**
	 * Draws the lines at the top of area and takes their room out of it.
	 */
	public void render(Canvas canvas, RectF area) {
		for (Info info : infos) {
			Paint.FontMetrics fm = info.paint.getFontMetrics();
			float x = info.paint.getTextAlign() == Paint.Align.CENTER ? area.centerX()
					: info.paint.getTextAlign() == Paint.Align.LEFT ? area.left : area.right;
			canvas.drawText(info.text, x, area.top - fm.ascent, info.paint);
			area.top += fm.descent - fm.ascent + info.offset;
		}
	}
}
