/*
 * Checks the main menu's tile grid and the cards it loads at start. Without an upgrade, pro topics
 * appear as locked tiles with a (Pro) suffix, and every card the card manager holds belongs to a
 * category in the free list. The tab buttons replace the grid with the settings or learn tiles,
 * and the home tab brings the topics back.
 */
package com.quavivex.germanflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavivex.flashlib.model.FlashCard;
import com.quavivex.germanflash.activities.MainMenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@Before
	public void setUp() {
		AppTestSupport.reset();
	}

	@Test
	public void startShowsTopicsWithLockedProTopicsAndLoadsOnlyFreeCards() {
		MainMenuActivity menu = AppTestSupport.startMenu();

		List<String> tiles = AppTestSupport.tileLabels(menu);
		assertEquals("Search", tiles.get(0));
		assertTrue(tiles.containsAll(Arrays.asList("All", "Basic Phrases", "Family", "Weather",
				"Cinema (Pro)", "Food List (Pro)", "Phone (Pro)")));
		// While locked, a pro topic never appears without its suffix.
		assertFalse(tiles.contains("Cinema"));

		List<String> free = Arrays.asList(GlobalPreferences.freeCategories);
		List<FlashCard> cards = GermanFlash.getCardManager().getAllCards();
		assertFalse(cards.isEmpty());
		for (FlashCard card : cards) {
			// The category is the failure message, so a failing card names its own category.
			assertTrue(card.getCategory(), free.contains(card.getCategory()));
		}
	}

	@Test
	public void tabButtonsSwitchTheGrid() {
		MainMenuActivity menu = AppTestSupport.startMenu();

		AppTestSupport.tapTab(menu, R.id.button_settings);
		assertEquals(Arrays.asList("Settings", "Email Dev", "Upgrade", "About", "Review App"),
				AppTestSupport.tileLabels(menu));

		AppTestSupport.tapTab(menu, R.id.button_learn);
		assertEquals(Arrays.asList("Quiz", "Review Wrong Answers", "Learning History", "Learning Progress"),
				AppTestSupport.tileLabels(menu));

		AppTestSupport.tapTab(menu, R.id.button_home);
		assertEquals("Basic Phrases", AppTestSupport.tileLabels(menu).get(2));
	}
}
