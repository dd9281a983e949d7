package com.neusoft.app.ui.xclcharts.renderer;

/**
 * The chart options.
 */
public class XEnum {

	/** Where the slice labels go. */
	public enum SliceLabelStyle {
		INSIDE, HIDE
	}

	/** Legend entries one beside the other, or one under the other. */
	public enum LegendType {
		ROW, COLUMN
	}

	public enum HorizontalAlign {
		LEFT, CENTER, RIGHT
	}

	public enum VerticalAlign {
		TOP, MIDDLE, BOTTOM
	}

	/** Above or below the plot. */
	public enum Location {
		TOP, BOTTOM
	}
}
