/*
 * Plots learned totals from saved quiz scores as a scrollable, zoomable line graph, with the
 * percentage of cards learned shown above it. Scores come from the quiz manager after its category
 * is set to "all". Each score becomes a point whose x grows by 1 for each new day and by 0.11 for
 * each extra score on the same day, and zero points frame the series at both ends. The viewport is
 * then aimed at the right-hand end so the newest scores are in view first.
 */
package com.quavivex.germanflash.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivex.flashlib.model.LearnedStats;
import com.quavivex.flashlib.model.Score;
import com.quavivex.flashlib.toolbox.Log;
import com.quavivex.germanflash.GermanFlash;
import com.quavivex.germanflash.R;
import com.quavivex.germanflash.view.graphview.GraphView.GraphViewData;
import com.quavivex.germanflash.view.graphview.GraphView.GraphViewSeries;
import com.quavivex.germanflash.view.graphview.LineGraphView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LineGraphActivity extends Activity {

	/**
	 * Listed top to bottom to match the manual y bounds of 1000 down to 0 set on the graph.
	 */
	private static final String yLabels[] = {"1000","900","800","700","600","500","400","300","200","100","0"};
	private static double viewPortLength = 3.5;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_graph);
        
        // Show stats for all packs
        GermanFlash.getQuizDbManager().setCategory("all");
        
        List<Score> highScores = GermanFlash.getQuizDbManager().getScoresByDate(); 
        List<GraphViewData> dataList = new ArrayList<GraphViewData>();
        if (highScores.size() > 0)
        {
        	Calendar cal = Calendar.getInstance();
            // The opening zero point is labelled with the day before the first score, so the first
            // score has a dated point before it. The list is used in the order getScoresByDate
            // returns it.
            Date d1 = highScores.get(0).mDate;        	
        	cal.setTime(d1);
        	cal.add(Calendar.DATE, -1);
        	Date previousDay = cal.getTime();
        	String previousDay_s = (String)DateFormat.format("dd/MM",previousDay);
        	dataList.add(new GraphViewData(0, 0, previousDay_s));
        }
        else
        {
        	dataList.add(new GraphViewData(0, 0, "start"));
        }
        
        // Starts at 1 so the first new day lands at x=2, one step right of the opening point at 0.
        double count = 1;
        String lastDate = "";
        for (Score score : highScores)
        {
            String date = (String)DateFormat.format("dd/MM",score.mDate);
            Log.d("LineGraphActivity::onCreate", "highScore="+score.mTotalLearned + "," + score.mDate+",da"+date);
            // Only the dd/MM text is compared, and only with the score just before. So only runs
            // of consecutive scores with the same day and month share an integer step.
            if (date.equals(lastDate))
        	{
            	// Scores on the same day are placed slightly to the right of each other: a new day
            	// at x=2 then two repeats give 2, 2.11 and 2.22.
            	count +=0.11;
            	dataList.add(new GraphViewData(count, score.mTotalLearned));
        	}
        	else
        	{
        		Log.d("LineGraphActivity::onCreate", "Adding new date "+date);
        		count +=1;
        		dataList.add(new GraphViewData(count, score.mTotalLearned, date));
        	}
            lastDate = date;
        }
        // Closing zero point one step past the last score. With no scores it sits at x=2.
        dataList.add(new GraphViewData(count+1, 0, "end"));
        GraphViewData[] data = dataList.toArray(new GraphViewData[0]);
        LineGraphView gv =  new LineGraphView(this, "");
        gv.setManualYAxisBounds(1000, 0);
        gv.setVerticalLabels(yLabels);
        gv.addSeries(new GraphViewSeries(data)); // data
        gv.setScrollable(true);
        gv.setScalable(true);
        // Shows the last 3.5 units of x. If the end point is at 7, the view starts at 3.5. When
        // the data is shorter, for example ending at 2, vw is negative and the view starts at 0.
        double vw = data[data.length-1].valueX - viewPortLength;
        if (vw > 0){
        	gv.setViewPort(vw, viewPortLength);
        }
        else {
        	gv.setViewPort(0, viewPortLength);
        }
        
        // Sets the card manager's shared pack filter to "all" before reading stats. The percentage
        // is the int of learned/total*100, so it is 0 when there are no cards.
        GermanFlash.getCardManager().setPackFilter("all");
        LearnedStats learnedStats = GermanFlash.getCardManager().getLearnedStats();
		int cardPercentage = (int)((double)learnedStats.learned / (double)learnedStats.totalCards * 100);
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_graph);
        TextView textViewTitle = (TextView) findViewById(R.id.layout_Graph_TextView_title);
        textViewTitle.setText("Learning History");
        TextView textViewPercent = (TextView) findViewById(R.id.bargraph_TextView_percent);
        String percentDescription = "Phrases Learned: " + cardPercentage + "%";
        textViewPercent.setText(percentDescription);
        layout.addView(gv);
	}
	
}
