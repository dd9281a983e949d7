/*
 * Renders a two-slice donut into a real 400 by 300 bitmap and counts the pixels of each exact
 * slice colour, so the drawing itself is checked and not only the return value. Native graphics
 * mode is what makes Canvas fill real pixels under Robolectric, and hideGradient keeps the slices
 * in flat colours an exact comparison can match.
 */
package com.neusoft.app.ui.xclcharts;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.neusoft.app.ui.xclcharts.chart.DountChart;
import com.neusoft.app.ui.xclcharts.chart.PieData;
import com.neusoft.app.ui.xclcharts.renderer.XEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.LinkedList;

/** A sex breakdown drawn the way the event statistics pages set the chart up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DountChartTest {

    /**
     * Opaque ARGB values; a pixel counts only when equal to one of these, so blended edge pixels
     * fall out.
     */
    private static final int MEN = 0xFFFF6B13;
    private static final int WOMEN = 0xFF7ED321;

    @Test
    public void drawsTheSlicesByTheirShare() throws Exception {
        DountChart chart = new DountChart();
        chart.setChartRange(400, 300);
        chart.setPadding(20, 20, 60, 20);
        chart.setLabelStyle(XEnum.SliceLabelStyle.INSIDE);
        chart.hideGradient();
        chart.getPlotLegend().show();
        chart.getPlotLegend().showBox();
        chart.getPlotLegend().setType(XEnum.LegendType.COLUMN);
        chart.getPlotLegend().setHorizontalAlign(XEnum.HorizontalAlign.RIGHT);
        chart.getPlotLegend().setVerticalAlign(XEnum.VerticalAlign.MIDDLE);
        chart.setInnerRadius(0.6f);
        chart.setInitialAngle(90f);
        Paint title = new Paint();
        title.setTextSize(20);
        title.setTextAlign(Paint.Align.CENTER);
        chart.getPlotAttrInfo().addAttributeInfo(XEnum.Location.TOP, "全程 性别", 0, title);
        LinkedList<PieData> data = new LinkedList<PieData>();
        data.add(new PieData("男", "75.0%", 75.0, MEN));
        data.add(new PieData("女", "25.0%", 25.0, WOMEN));
        chart.setDataSource(data);

        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        assertTrue(chart.render(new Canvas(bitmap)));

        int men = 0;
        int women = 0;
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 400; x++) {
                int pixel = bitmap.getPixel(x, y);
                if (pixel == MEN) {
                    men++;
                } else if (pixel == WOMEN) {
                    women++;
                }
            }
        }
        // Over 1000 pixels proves the small slice was drawn at all.
        assertTrue("women " + women, women > 1000);
        // The data are 75 to 25, a ratio of 3; asking only 2.5 leaves room for edges, the labels
        // inside the slices and any legend swatches in the same colours.
        assertTrue("men " + men + " women " + women, men > 2.5 * women);
    }
}
