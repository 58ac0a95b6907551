package com.quavivex.germanflash.view.graphview;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateFormat;

import com.quavivex.flashlib.model.Score;
import com.quavivex.flashlib.toolbox.Log;
import com.quavivex.germanflash.GermanFlash;
import com.quavivex.germanflash.R;
import com.quavivex.germanflash.view.graphview.GraphView.GraphViewData;
import com.quavivex.germanflash.view.graphview.GraphView.GraphViewSeries;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Simple and straight forward example class for using graphviews
 */
public class GraphViewDemo extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_graph);
		GraphView graphView = new LineGraphView(this, "GraphViewDemo");

		graphView.setManualYAxisBounds(1000, 0);
		String[] vlabels = new String[]{"1000", "900", "800", "700", "600", "500", "400", "300", "200", "100", "0"};
		graphView.setVerticalLabels(vlabels);
		
		GermanFlash.getQuizDbManager().setCategory("all");
		
		List<Score> highScores = GermanFlash.getQuizDbManager().getScoresByDate();

		List<GraphViewData> data_list = new ArrayList<GraphViewData>();
		double count = 0;
		
		// workaround to make first date/point align with the y axis.
		// Without scores there is no first date, and no such point.
		if (!highScores.isEmpty()) {
			Calendar c = Calendar.getInstance(); 
			c.setTime(highScores.get(0).mDate); 
			c.add(Calendar.DATE, -1);
			Date previousDay = c.getTime();
			String previousDay_s = (String) DateFormat.format("dd/MM", previousDay);
			// Extra point at x 0, labelled with the day before the first score.
			data_list.add(new GraphViewData(0, 0, previousDay_s));
		}
		String lastDate="";
		for ( Score s : highScores ) {
			String date = (String)DateFormat.format("dd/MM", s.mDate);
			Log.d("GraphViewDemo::onCreate", "highScore=" + s.mTotalLearned + "," + s.mDate + ",da" + date);
			// A score on the same dd/MM as the previous one moves x on by 0.1 and takes it
			// unlabelled. A new day first adds 1. For example, dates A, A, B give x values 1,
			// 1.1 and 2.1.
			if ( date.equals(lastDate) ) {
				count += 0.10;
				data_list.add(new GraphViewData(count, s.mTotalLearned));
			} else {
				data_list.add(new GraphViewData(++count, s.mTotalLearned, date));
			}
			lastDate = date;
		}
		
		// closing point marked "end" after the last score
		data_list.add(new GraphViewData(count + 1, 0, "end"));
		
		GraphViewData[] data = data_list.toArray(new GraphViewData[0]);

		graphView.addSeries(new GraphViewSeries(data)); // data

		// The view port ends at the last x once that exceeds 3.5, so the newest scores show.
		double defaultViewPort = 3.50;
		if ( data[data.length - 1].valueX - defaultViewPort > 0) { 
			graphView.setViewPort(data[data.length - 1].valueX - defaultViewPort, defaultViewPort);
		} else {
			graphView.setViewPort(0, defaultViewPort);
		}
		graphView.setScrollable(true);
		graphView.setScalable(true);
	}
}
