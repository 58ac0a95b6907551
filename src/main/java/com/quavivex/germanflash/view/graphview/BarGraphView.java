/*
 * Draws a fixed three-bar chart on top of the GraphView base, whose scaling values it receives in
 * drawSeries. Only positions 1, 3 and 5 of the series are painted: a green "Learned" bar, a red
 * "Forgot" bar and a grey "To Learn" bar. The other positions just take up their column width and
 * act as gaps. Each drawn bar has its value written above it and its caption written beneath the
 * axis.
 */
package com.quavivex.germanflash.view.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class BarGraphView extends GraphView {

	public BarGraphView(Context context, String title) {
		super(context, title);
		
		// Fixes the y range to 0..1000, matching the eleven labels below, which run top to bottom
		// in steps of 100.
		setManualYAxisBounds(1000, 0);
		String[] vlabels = new String[]{"1000", "900", "800", "700", "600", "500", "400", "300", "200", "100", "0"};
		setVerticalLabels(vlabels);
	}

	@Override
	public void drawSeries(Canvas canvas, GraphViewData[] values, float graphwidth, float graphheight, float border, double minX,
			double minY, double diffX, double diffY, float horstart) {
		
		// Each series point gets an equal column; with a plot 300 px wide, a 20 px border and 7
		// values, each column is (300-40)/7, about 37 px.
		float colwidth = (graphwidth-2*border) / values.length;

		// draw data
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setTextSize(8);
		Paint greenBarPaint = new Paint();
		greenBarPaint.setAntiAlias(true);

		greenBarPaint.setColor(Color.rgb(154, 255, 154));
		Paint redBarPaint = new Paint();
		redBarPaint.setAntiAlias(true);

		redBarPaint.setColor(Color.rgb(232, 82, 82));
		Paint greyBarPaint = new Paint();
		greyBarPaint.setAntiAlias(true);

		greyBarPaint.setColor(Color.GRAY);
		int horOffset = -2;
		int verOffset = 15;
        for (int i=0; i < values.length; i++) {
        	float valY = (float) (values[i].valueY - minY);
            float ratY = (float) (valY / diffY);
            // Converts the value to a pixel height; with minY 0, diffY 1000 and a 200 px plot, a
            // value of 250 gives 50 px.
            float y = graphheight * ratY;
            
        	// The bar runs from border+graphheight-y down to one pixel above the bottom edge and
        	// is one pixel narrower than its column, which leaves a gap between bars.
        	RectF rectangle = new RectF((i*colwidth + horstart), (border - y + graphheight), i*colwidth + horstart + (colwidth-1), (graphheight + border-1));
        	if (i == 1) { // correct
        		// The number sits 10 px above the bar top, and the caption 15 px below the plot,
        		// shifted left by a hand-tuned amount so each word sits roughly under its bar.
        		canvas.drawText(Integer.toString((int) values[i].valueY), i*colwidth + horstart + horOffset, (border - y + graphheight - 10), greyBarPaint);
                canvas.drawText("Learned", i*colwidth + horstart - 15, (border + graphheight + verOffset), greyBarPaint);
        	} else if (i == 3) { // wrong answers
        		canvas.drawText(Integer.toString((int) values[i].valueY), i*colwidth + horstart + horOffset, (border - y + graphheight - 10), greyBarPaint);
                canvas.drawText("Forgot", i*colwidth + horstart - 5, (border + graphheight + verOffset), greyBarPaint);
        	} else if (i == 5) { // still to learn
        		canvas.drawText(Integer.toString((int) values[i].valueY), i*colwidth + horstart + horOffset, (border - y + graphheight - 10), greyBarPaint);
                canvas.drawText("To Learn", i*colwidth + horstart - 8, (border + graphheight + verOffset), greyBarPaint);
        	}
            
        	if (i == 1) { // correct
        		canvas.drawRoundRect(rectangle, 10, 10, greenBarPaint);
        	} else if (i == 3) { // wrong answers
        		canvas.drawRoundRect(rectangle, 10, 10, redBarPaint);
        	} else if (i == 5) { // still to learn
        		canvas.drawRoundRect(rectangle, 10, 10, greyBarPaint);
        	}

        }
	}

}
