/*
 * Draws a series as a green polyline scaled into the area that the GraphView base passes to
 * drawSeries, with an optional filled area underneath. The fill pass and the line pass each walk
 * the points in order, carrying the previous point in lastEndX and lastEndY. A point labelled
 * "end" is never joined by a line; it only gets a larger dot drawn on the point before it.
 * Labelled points get their text and a vertical grid line. The fill is off until
 * setDrawBackground(true) is called.
 */
package com.quavivex.germanflash.view.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.quavivex.flashlib.toolbox.Log;

public class LineGraphView extends GraphView {

	/**
	 * Defaults to false, so the fill pass is skipped unless it is turned on.
	 */
	private boolean drawBackground;
    private final Paint paintBackground = new Paint();
    /**
     * Optional label table looked up by x value; the array passed to setXLabels is stored as
     * given.
     */
    private String[] mXLabelsSet = null;
    
    
    public LineGraphView(Context context, String title) {
        super(context, title);
        paintBackground.setARGB(255, 20, 40, 60);
        paintBackground.setStrokeWidth(4);
    }

    @Override
    public void drawSeries(Canvas canvas, GraphViewData[] values, float graphwidth, float graphheight, float border, double minX, double minY, double diffX, double diffY, float horstart) {
        // draw background
        double lastEndY = 0;
        double lastEndX = 0;
        float startY;

        if (drawBackground) {
            // The fill lines all start from the bottom edge of the plot.
            startY = graphheight+border;
            for (int i = 0; i < values.length; i++) {
            	double valY = values[i].valueY - minY;
            	double ratY = valY / diffY;
            	double y = graphheight * ratY;
            	
            	double valX = values[i].valueX - minX;
            	double ratX = valX / diffX;
            	double x = graphwidth * ratX;
            	
            	// Unlike the line pass, this pass keeps pixel coordinates in lastEndX and
            	// lastEndY; the +2 on endY keeps the fill just below the drawn line.
            	float endX = (float) x + (1 + horstart);
                float endY = (float) (border - y) + graphheight  + 2;
                
                if (i > 0) {
                    // fill space between last and current point
                    // cap interpolation every 3 pixels
                    int numSpace = (int) ((endX-lastEndX) / 3d) + 1;
                    
                    for (int xi=0; xi<numSpace; xi++) {
                    	float spaceX = (float) ((endX-lastEndX)*xi/(numSpace-1) + lastEndX);
                        float spaceY = (float) ((endY-lastEndY)*xi/(numSpace-1) + lastEndY);
                        
                        // start => bottom edge
                        float startX = spaceX;

                        // do not draw over the left edge
                        if (startX-horstart > 1) {
                            canvas.drawLine(startX, startY, spaceX, spaceY, paintBackground);
                        }
                    }
                }

                lastEndY = endY;
                lastEndX = endX;
            }
        }

        // draw data
        lastEndY = 0;
        lastEndX = 0;

        
        for (int i = 0; i < values.length; i++) {
        	
        	// Maps the value into the plot; with border 20, a 200 px plot, minY 0 and diffY 1000,
        	// a value of 500 gives y = 100 and a screen y of 20 - 100 + 200 = 120.
        	double valY = values[i].valueY - minY;
        	double ratY = valY / diffY;
        	double y = graphheight * ratY;
        	
        	double valX = values[i].valueX - minX;
        	double ratX = valX / diffX;
        	double x = graphwidth * ratX;
        	
            if (i > 0) {
                // The segment runs from the previous point to this one, so drawing starts at i = 1
                // and the first point's label is never drawn.
                float startX = (float) lastEndX + (1 + horstart);
                float startY1 = (float) (border - lastEndY) + graphheight;
                float endX = (float) x + (1 + horstart);
                float endY = (float) (border - y) + graphheight;
                boolean endPoint = values[i].xLabel.equals("end");

                // An ordinary point gets a green 3 px segment from the previous point and a small
                // grey dot on that previous point. For the "end" point, no segment is drawn and
                // the dot on the previous point (the last real score) is drawn with radius 4
                // instead of 2.
                if (!endPoint) {
                    paint.setStrokeWidth(3);
                	paint.setColor(Color.GREEN);
                    canvas.drawLine(startX, startY1, endX, endY, paint);
                	
                    paint.setStrokeWidth(0);
                    paint.setColor(Color.GRAY);
                    canvas.drawCircle(startX, startY1, 2, paint);
                } else {
                    paint.setStrokeWidth(0);
                    paint.setColor(Color.GRAY);
                    canvas.drawCircle(startX, startY1, 4, paint);
                }
            	
                paint.setStrokeWidth(0);
            	paint.setColor(Color.GRAY);
            	// Labelled points get their text 20 px below the plot and a vertical grid line, at
            	// the point's own x. Unlabelled same-day points get neither.
            	if ( ! values[i].xLabel.equals("") && !endPoint) { 
            		canvas.drawText(values[i].xLabel, endX, border + graphheight + 20, paint);
            		canvas.drawLine(endX, border + graphheight, endX, border, paint);
            	}
            }
            // Stores the unscaled plot offsets, because startX and startY1 are worked out from
            // these on the next pass.
            lastEndY = y;
            lastEndX = x;
            
        }
    }

    public boolean getDrawBackground() {
        return drawBackground;
    }

    private String[] generateHorDateLabels(float graphwidth) {
        // One label per 100 px of width, plus one more, so a 350 px graph gets 3 steps and 4
        // labels.
        int numLabels = (int) (graphwidth/100);

        String[] labels = new String[numLabels+1];

        double min = getMinX(false);
        double max = getMaxX(false);
        for (int i = 0; i <= numLabels; i++) {
        	if (mXLabelsSet != null) {
        		// The x value at each step is truncated to an index into mXLabelsSet; with min 0
        		// and max 6 over 3 steps the indices are 0, 2, 4 and 6. Index 0 and any index past
        		// the array end get "h".
        		int index = (int) ((max-min) * i / numLabels + min);
        		Log.d("LineGraphView::generateHorDateLabels", "index=" + index);
        		if  ( index > 0 &&
        			  index < mXLabelsSet.length) {
        			labels[i] = mXLabelsSet[index]; 
        			Log.d("LineGraphView::generateHorDateLabels", "index="+index+",label=" + mXLabelsSet[index]);
        		} else {
        			labels[i] = "h"; 
        		}
        	} else {
        		// Without a label table, the numeric x value at that step is formatted by the base
        		// class.
        		labels[i] = formatLabel(((max-min) * i / numLabels + min), true);
        	}
        }
        return labels;
    }

    public void setDrawBackground(boolean drawBackground) {
        this.drawBackground = drawBackground;
    }
    
    public void setXLabels(String[] xlabels) {
    	mXLabelsSet = xlabels;
    }

}
