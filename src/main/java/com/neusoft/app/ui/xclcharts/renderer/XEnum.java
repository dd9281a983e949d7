package com.neusoft.app.ui.xclcharts.renderer;

/**
 * The chart options.
 */
public class XEnum {

	/** Where the slice labels go. */
	public enum SliceLabelStyle {
		INSIDE
	}

	/** Legend entries one under the other. */
	public enum LegendType {
		COLUMN
	}

	public enum HorizontalAlign {
		RIGHT
	}

	public enum VerticalAlign {
		MIDDLE
	}

	/** Above the plot. */
	public enum Location {
		TOP
	}
}
