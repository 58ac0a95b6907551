/*
 * Covers the search screen's card list: its header, its rows, the play and learned-bulb buttons on
 * each row, and filtering by a search query. A query arrives either as the starting intent or
 * through newIntent on a running screen. Results are checked against a filter computed here over
 * the card manager's cards, and rows are matched back to cards by their front-side text.
 */
package com.quavivex.germanflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivex.flashlib.model.FlashCard;
import com.quavivex.germanflash.activities.MainMenuActivity;
import com.quavivex.germanflash.activities.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private MainMenuActivity menu;

	@Before
	public void setUp() {
		AppTestSupport.reset();
		menu = AppTestSupport.startMenu();
	}

	private Intent searchTile() {
		return AppTestSupport.tapTile(menu, "Search");
	}

	private static Intent query(String text) {
		// Builds the same kind of intent that platform search delivers, with the text in the QUERY
		// extra.
		return new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, text);
	}

	private static String header(SearchActivity search) {
		return ((TextView) search.findViewById(R.id.text)).getText().toString();
	}

	private static ListView list(SearchActivity search) {
		ListView list = (ListView) search.findViewById(R.id.list);
		// A ListView creates its row views only during layout, so measuring and laying it out at
		// 480 by 4000 pixels makes the rows reachable through getChildAt.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list;
	}

	private static String sideA(View row) {
		return ((TextView) row.findViewById(R.id.searchResultSideA)).getText().toString();
	}

	private static int bulb(View row) {
		return shadowOf(((ImageButton) row.findViewById(R.id.layout_search_result_learnButton)).getDrawable()).getCreatedFromResId();
	}

	private static FlashCard cardOf(View row) {
		for (FlashCard card : GermanFlash.getCardManager().getAllCards()) {
			if (card.getFrontSide().equals(sideA(row))) {
				return card;
			}
		}
		// If no card has that front side, the row shows text outside the card set, and the error
		// carries that text.
		throw new AssertionError(sideA(row));
	}

	/** The free pack's cards that have the text on either side, in any letter case. */
	private static List<FlashCard> matching(String text) {
		List<FlashCard> found = new ArrayList<FlashCard>();
		for (FlashCard card : GermanFlash.getCardManager().getAllCards()) {
			// The sides are joined with a bar so that a match cannot run across the end of one
			// side and the start of the other.
			if ((card.getFrontSide() + "|" + card.getReverseSide()).toLowerCase().contains(text.toLowerCase())) {
				found.add(card);
			}
		}
		return found;
	}

	@Test
	public void listsEveryCardWithItsLearnedBulb() {
		int learnedId = GermanFlash.getCardManager().getAllCards().get(1).getUniqueId();
		// Marks the second card learned before the screen is built, so its row starts with the
		// green bulb.
		GermanFlash.getCardDbAdapter().learnCard(learnedId);
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, searchTile()).setup().get();

		int total = GermanFlash.getCardManager().getAllCards().size();
		assertEquals("Search Results: " + total, header(search));
		ListView list = list(search);
		assertEquals(total, list.getAdapter().getCount());
		// Rows follow getAllCards order: row 0 is unlearned and shows red, and row 1 is learned
		// and shows green.
		assertEquals(R.drawable.ic_bulb_red, bulb(list.getChildAt(0)));
		assertEquals(R.drawable.ic_bulb_green, bulb(list.getChildAt(1)));
	}

	@Test
	public void queryFiltersBothSidesInAnyCaseWhetherItStartsOrReachesTheScreen() {
		List<FlashCard> guten = matching("GUTEN");
		// The query needs more than one match for the row order check below to mean something.
		assertTrue(guten.size() > 1);

		SearchActivity started = Robolectric.buildActivity(SearchActivity.class, query("GUTEN")).setup().get();
		assertEquals("Search Results: " + guten.size(), header(started));

		ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, searchTile()).setup();
		SearchActivity search = controller.get();
		// The running screen refilters on a new intent and sets the header to the match count.
		controller.newIntent(query("GUTEN"));
		assertEquals("Search Results: " + guten.size(), header(search));
		ListView list = list(search);
		for (int i = 0; i < guten.size(); i++) {
			// Matches appear in the same order as in the card list.
			assertEquals(guten.get(i).getFrontSide(), sideA(list.getChildAt(i)));
		}

		controller.newIntent(query("xyzzy"));
		// A query with no match shows No Results and an empty adapter.
		assertEquals("No Results", header(search));
		assertEquals(0, list(search).getAdapter().getCount());

		// Refresh drops the filter and lists every card again.
		search.findViewById(R.id.button_refresh).performClick();
		assertEquals("Search Results: " + GermanFlash.getCardManager().getAllCards().size(), header(search));
	}

	@Test
	public void rowPlayButtonPlaysThatRowsCardAlsoInAFilteredList() {
		ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, searchTile()).setup();
		SearchActivity search = controller.get();
		controller.newIntent(query("nacht"));
		View row = list(search).getChildAt(0);
		// The first row of the filtered list plays the card that row shows, not the first card of
		// the full list.
		row.findViewById(R.id.button_play).performClick();
		assertEquals(1, AppTestSupport.players.size());
		assertEquals(AppTestSupport.soundOf(cardOf(row)), AppTestSupport.players.get(0).getDataSource());
	}

	@Test
	public void rowBulbTogglesTheCardLearned() {
		ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, searchTile()).setup();
		SearchActivity search = controller.get();
		controller.newIntent(query("danke"));
		View row = list(search).getChildAt(1);
		int id = cardOf(row).getUniqueId();

		// Each click toggles the learned state and the bulb: green when learned, red when not.
		row.findViewById(R.id.layout_search_result_learnButton).performClick();
		assertTrue(GermanFlash.getCardDbAdapter().isCardLearned(id));
		assertEquals(R.drawable.ic_bulb_green, bulb(row));
		row.findViewById(R.id.layout_search_result_learnButton).performClick();
		assertFalse(GermanFlash.getCardDbAdapter().isCardLearned(id));
		assertEquals(R.drawable.ic_bulb_red, bulb(row));
	}
}
