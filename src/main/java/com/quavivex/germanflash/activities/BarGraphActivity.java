/*
 * Shows how many cards are learned, forgotten and not yet learned across every pack, as a bar
 * chart under a percentage line. onCreate sets the shared card manager's pack filter to "all"
 * before reading its LearnedStats, so the counts cover all packs. The filter stays at "all"
 * afterwards for any later reader of that manager.
 */
package com.quavivex.germanflash.activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivex.flashlib.model.LearnedStats;
import com.quavivex.germanflash.GermanFlash;
import com.quavivex.germanflash.R;
import com.quavivex.germanflash.view.graphview.BarGraphView;
import com.quavivex.germanflash.view.graphview.GraphView;
import com.quavivex.germanflash.view.graphview.GraphView.GraphViewData;
import com.quavivex.germanflash.view.graphview.GraphView.GraphViewSeries;

public class BarGraphActivity extends Activity {

	@Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_graph);
        
        // Show stats for all packs
        GermanFlash.getCardManager().setPackFilter("all");
        LearnedStats learnedStats = GermanFlash.getCardManager().getLearnedStats();
		// Divides as doubles and then truncates. For example, 30 learned of 120 gives 25, and 1 of
		// 3 gives 33. With no cards, 0/0 is NaN, which the int cast turns into 0.
		int cardPercentage = (int)((double)learnedStats.learned / (double)learnedStats.totalCards * 100);
		// Zero-height entries at x 1, 3 and 5 sit between the three counts at x 2, 4 and 6.
		GraphViewData[] bar1 =
			{
			new GraphViewData(1, 0),
			new GraphViewData(2, learnedStats.learned),
			new GraphViewData(3, 0),
			new GraphViewData(4, learnedStats.forgot),
			new GraphViewData(5, 0),
			new GraphViewData(6, learnedStats.notLearned)
			};
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_graph);
        TextView textViewPercent = (TextView) findViewById(R.id.bargraph_TextView_percent);
        String percentDescription = "Phrases Learned: " + cardPercentage + "%";
        textViewPercent.setText(percentDescription);
        String barDescription = "Description";
        GraphViewSeries series = new GraphViewSeries(barDescription, Color.BLACK, bar1);
        GraphView barGraphView =  new BarGraphView(this, "");
        barGraphView.addSeries(series); // data
        layout.addView(barGraphView);
	}
	
}
