/*
 * Renders the two graph screens with seeded data and checks, through Robolectric's legacy canvas
 * shadow, what they drew. Each test resets the app's static state, starts the menu and opens the
 * learn tab, whose tiles return the intents used to build the graph activities. The history line
 * graph is checked for point order, date labels, day lines and its scrolled range. The progress
 * bar graph is checked for each bar's count and label.
 */
package com.quavivex.germanflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivex.flashlib.model.GlobalDBAdapter;
import com.quavivex.flashlib.model.HighScoreDBAdapter;
import com.quavivex.germanflash.activities.BarGraphActivity;
import com.quavivex.germanflash.activities.LineGraphActivity;
import com.quavivex.germanflash.activities.MainMenuActivity;
import com.quavivex.germanflash.view.graphview.GraphView;
import com.quavivex.germanflash.view.graphview.GraphViewDemo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GraphTest {

	private MainMenuActivity menu;

	@Before
	public void setUp() {
		AppTestSupport.reset();
		menu = AppTestSupport.startMenu();
		AppTestSupport.tapTab(menu, R.id.button_learn);
	}

	/** A quiz's row in the score table, as the results screen stores it, at the given time. */
	private void quizAt(String date, int totalLearned) {
		// The row goes straight into the app's database under GlobalDBAdapter's name, using
		// HighScoreDBAdapter's columns, so the history screen reads it as a saved quiz; the date
		// is stored as the given text.
		SQLiteDatabase db = menu.openOrCreateDatabase(GlobalDBAdapter.DATABASE_NAME, 0, null);
		ContentValues row = new ContentValues();
		row.put(HighScoreDBAdapter.COLUMN_NAME, "Me");
		row.put(HighScoreDBAdapter.COLUMN_CATEGORY, "all");
		row.put(HighScoreDBAdapter.COLUMN_SCORE, 10);
		row.put(HighScoreDBAdapter.COLUMN_TOTAL_LEARNED, totalLearned);
		row.put(HighScoreDBAdapter.COLUMN_DATE, date);
		db.insert("highscores", null, row);
		db.close();
	}

	/** Draws the screen's graph and returns what it drew. */
	private static ShadowLegacyCanvas drawGraph(android.app.Activity screen) {
		ViewGroup holder = (ViewGroup) screen.findViewById(R.id.layout_graph);
		View graph = holder.getChildAt(0);
		// A fixed 480 by 400 measure and layout gives the graph repeatable coordinates; drawing
		// onto a bitmap canvas records each call in the shadow.
		graph.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		graph.layout(0, 0, 480, 400);
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 400, Bitmap.Config.ARGB_8888));
		graph.draw(canvas);
		return (ShadowLegacyCanvas) shadowOf(canvas);
	}

	private static List<String> texts(ShadowLegacyCanvas drawn) {
		List<String> texts = new ArrayList<String>();
		// Drawn texts are kept in draw order, which the index-based checks below depend on.
		for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
			texts.add(drawn.getDrawnTextEvent(i).text);
		}
		return texts;
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void historyPlotsOnePointPerQuizInDateOrderScrolledToTheNewest() {
		// Three quizzes are inserted out of date order, two of them on the same day; one learned
		// card gives the 1% shown.
		quizAt("2026-12-03 18:00:00", 20);
		quizAt("2026-12-01 10:00:00", 5);
		quizAt("2026-12-03 09:00:00", 12);
		GermanFlash.getCardDbAdapter().learnCard(0);

		Intent intent = AppTestSupport.tapTile(menu, "Learning History");
		LineGraphActivity history = Robolectric.buildActivity(LineGraphActivity.class, intent).setup().get();
		assertEquals("Learning History", text(history, R.id.layout_Graph_TextView_title));
		assertEquals("Phrases Learned: 1%", text(history, R.id.bargraph_TextView_percent));

		ShadowLegacyCanvas drawn = drawGraph(history);
		List<String> labels = texts(drawn);
		// the eleven vertical labels, then the dates below the plot and nothing else
		assertEquals(labels.toString(), 13, labels.size());
		assertEquals(Arrays.asList("01/12", "03/12"), labels.subList(11, 13));
		GraphView graph = (GraphView) ((ViewGroup) history.findViewById(R.id.layout_graph)).getChildAt(0);
		// Both maxima match, while getMinX(false) is above getMinX(true): the visible range ends
		// at the newest point and starts after the oldest.
		assertEquals(graph.getMaxX(true), graph.getMaxX(false), 1e-9);
		assertTrue(graph.getMinX(false) > graph.getMinX(true));
		// a dot for each point but the last: the day before, three quizzes
		assertEquals(4, drawn.getCirclePaintHistoryCount());
		float previousX = -1;
		float previousY = Float.MAX_VALUE;
		// Circles 1 to 3 are the quizzes in date order, with totals 5, 12 and 20. x rises, and y
		// falls because screen y grows downward.
		for (int i = 1; i < 4; i++) {
			float x = drawn.getDrawnCircle(i).centerX;
			float y = drawn.getDrawnCircle(i).centerY;
			assertTrue("x in date order", x > previousX);
			assertTrue("more learned is higher", y < previousY);
			previousX = x;
			previousY = y;
		}
		// each date and its day line stand at its own point; the same-day point, 0.11 right, has neither
		List<Float> dayLines = new ArrayList<Float>();
		for (int i = 0; i < drawn.getLinePaintHistoryCount(); i++) {
			ShadowCanvas.LinePaintHistoryEvent line = drawn.getDrawnLine(i);
			// A line whose start and stop x match is a vertical day line; there are two of them,
			// one per date.
			if (line.startX == line.stopX) {
				dayLines.add(line.startX);
			}
		}
		assertEquals(2, dayLines.size());
		// Circles 1 and 2, text events 11 and 12 (the dates), and the two day lines line up within
		// 2 pixels.
		for (int i = 1; i <= 2; i++) {
			float pointX = drawn.getDrawnCircle(i).centerX;
			assertEquals(pointX, drawn.getDrawnTextEvent(10 + i).x, 2);
			assertEquals(pointX, dayLines.get(i - 1), 2);
		}
		// the two days are one x unit apart
		float perUnit = drawn.getDrawnCircle(2).centerX - drawn.getDrawnCircle(1).centerX;
		// The same-day point sits 0.11 x units right of the one before it, measured in pixels per
		// unit, within half a pixel.
		assertEquals(0.11 * perUnit, drawn.getDrawnCircle(3).centerX - drawn.getDrawnCircle(2).centerX, 0.5);
	}

	@Test
	public void historyWithoutQuizzesShowsTheStartAndEndPoints() {
		Intent intent = AppTestSupport.tapTile(menu, "Learning History");
		LineGraphActivity history = Robolectric.buildActivity(LineGraphActivity.class, intent).setup().get();
		assertEquals("Phrases Learned: 0%", text(history, R.id.bargraph_TextView_percent));
		ShadowLegacyCanvas drawn = drawGraph(history);
		// With no quizzes, one circle is drawn.
		assertEquals(1, drawn.getCirclePaintHistoryCount());
		// the graph example starts without quizzes too
		Robolectric.buildActivity(GraphViewDemo.class).setup();
	}

	@Test
	public void progressDrawsLearnedForgotAndToLearnBarsWithTheirCounts() {
		// Cards 0 to 6 are learned and cards 10 and 11 are marked down, so the bars read 7, 2 and
		// total minus 9. The percent is 700 / total with integer division.
		for (int id = 0; id < 7; id++) {
			GermanFlash.getCardDbAdapter().learnCard(id);
		}
		GermanFlash.getCardDbAdapter().setDownScore(10, 1);
		GermanFlash.getCardDbAdapter().setDownScore(11, 2);
		int total = GermanFlash.getCardDbAdapter().countCardsInTable();

		Intent intent = AppTestSupport.tapTile(menu, "Learning Progress");
		BarGraphActivity progress = Robolectric.buildActivity(BarGraphActivity.class, intent).setup().get();
		assertEquals("Phrases Learned: " + (700 / total) + "%", text(progress, R.id.bargraph_TextView_percent));

		ShadowLegacyCanvas drawn = drawGraph(progress);
		List<String> labels = texts(drawn);
		// Each count is drawn just before its bar label; comparing last occurrences keeps an
		// earlier identical text from matching.
		assertEquals(labels.lastIndexOf("Learned") - 1, labels.lastIndexOf("7"));
		assertEquals(labels.lastIndexOf("Forgot") - 1, labels.lastIndexOf("2"));
		assertEquals(labels.lastIndexOf("To Learn") - 1, labels.lastIndexOf(Integer.toString(total - 9)));
		// One rounded rectangle is drawn for each of the three bars.
		assertEquals(3, drawn.getRoundRectPaintHistoryCount());
	}
}
