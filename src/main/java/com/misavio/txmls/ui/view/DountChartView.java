/*
 * Draws a ring chart from a list of slices and animates it sweeping open. setData stores the list,
 * applies the fixed chart styling, replaces the top title and starts a background thread. That
 * thread hands the data to the chart and grows its total angle step by step, calling
 * postInvalidate so that render redraws the chart on the UI thread. onSizeChanged gives the chart
 * the view's size, and render draws whatever the chart holds at that moment.
 */
package com.misavio.txmls.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;

import com.misavio.txmls.R;
import com.neusoft.app.ui.xclcharts.chart.DountChart;
import com.neusoft.app.ui.xclcharts.chart.PieData;
import com.neusoft.app.ui.xclcharts.renderer.XEnum;
import com.neusoft.app.ui.xclcharts.renderer.plot.PlotLegend;
import com.neusoft.app.ui.xclcharts.view.ChartView;

import java.util.LinkedList;

/**
 *
 * 功能：环形图显示
 */
public class DountChartView extends ChartView implements Runnable {
	
	private String TAG = "DountChartView";
	private DountChart chart = new DountChart();
	// 图表的数据容器
	LinkedList<PieData> data = new LinkedList<PieData>();

	public DountChartView(Context context) {
		super(context);
	}

    public DountChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DountChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The chart fills the whole view, so its drawing range follows every size change.
		super.onSizeChanged(w, h, oldw, oldh);
		// 设定图表位置
		chart.setChartRange(w, h);

	}

	/**
	 * 设置图表的数据
	 */
	public void setData(LinkedList<PieData> data, String title) {
		this.data = data;
		chartRender();
		addAttrInfo(title);
		new Thread(this).start();
	}

	/**
	 * 设置 Pie 属性
	 */
	private void chartRender() {
		try {
			chart.setPadding(20, 20, getResources().getDimension(R.dimen.pie_pading_left), 20);

			// 设置饼图的样式
			chart.setLabelStyle(XEnum.SliceLabelStyle.INSIDE);
			chart.getLabelPaint().setColor(Color.WHITE);
			chart.getLabelPaint().setTextSize(getResources().getDimension(R.dimen.pie_lebal_text_size));
			chart.hideGradient();


			PlotLegend legend = chart.getPlotLegend();
			legend.getPaint().setTextSize(getResources().getDimension(R.dimen.pie_lebal_text_size));
			legend.show();
			legend.setLabelMargin(getResources().getDimension(R.dimen.pie_lebal_magin));
			// The legend lists one entry per row, 10 apart, in a single column placed at the
			// right, vertically centred.
			legend.setRowSpan(10);
			legend.setColSpan(0);
			legend.setType(XEnum.LegendType.COLUMN);
			legend.setHorizontalAlign(XEnum.HorizontalAlign.RIGHT);
			legend.setVerticalAlign(XEnum.VerticalAlign.MIDDLE);
			legend.showBox();
			legend.hideBackground();
			legend.hideBorder();

			// The white inner fill and the white arc borders separate the slices. The inner radius
			// of 0.6 of the total radius leaves the hole that makes the chart a ring.
			chart.getInnerPaint().setColor(Color.WHITE);
			chart.getArcBorderPaint().setColor(Color.WHITE);

			//internal radius scale of the total scale（内部半径占总半径的比例）
			chart.setInnerRadius(0.6f);


			//initial angle of first pie of the first series.(第一组的第一个饼开始时的起始角)
			chart.setInitialAngle(90f);

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}
	
	/**
	 * 设置顶部标题
	 *
	 * @param title
     */
	private void addAttrInfo(String title) {
		// Clearing first keeps repeated setData calls from stacking several titles.
		chart.getPlotAttrInfo().clearPlotAttrInfo();
		Paint paintTB = new Paint();
		paintTB.setColor(Color.GRAY);
		paintTB.setTextAlign(Paint.Align.CENTER);
		paintTB.setTextSize(getResources().getDimension(R.dimen.pie_in_text_size));
		chart.getPlotAttrInfo().addAttributeInfo(XEnum.Location.TOP,title,0, paintTB);
	}
	
	@Override
	public void render(Canvas canvas) {
		try {
			chart.render(canvas);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	@Override
	public void run() {
		try {
			chartAnimation();
		} catch (Exception e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * 动画
	 */
	private void chartAnimation() {
		try {
			chart.setDataSource(data);

			// i runs from 1 to 35, so the sweep goes 10, 20 … 350 degrees, and the last step is
			// raised to 360 to close the ring. With 120 ms before the loop and 20 ms per step, the
			// animation takes about 820 ms.
			int count = 36;

			Thread.sleep(120);
            for(int i=1;i<count;i++){
                Thread.sleep(20);
                chart.setTotalAngle(i*10);
                if(  (count-1) == i )
                {
					chart.setTotalAngle(360f);
                    // Click handling on the slices is switched on only once the ring is complete.
                    chart.ActiveListenItemClick();
                    //标识触发监听程
                }
                // This runs off the UI thread, so postInvalidate is used; it schedules render on
                // the UI thread.
                postInvalidate();
            }
		} catch (Exception e) {
			Thread.currentThread().interrupt();
		}
	}
}
