package com.quavivex.germanflash;

import com.quavivex.germanflash.activities.MainMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (see README): runs the app in Robolectric as Android would, the Application and the
 * launcher activity from the manifest, waits for the card pack and prints what the main menu
 * shows. Not a test: the test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		AppTestSupport.reset();
		MainMenuActivity menu = AppTestSupport.startMenu();
		System.out.println("== " + menu.getString(R.string.app_name) + ": main menu, "
				+ GermanFlash.getCardManager().getAllCards().size() + " cards loaded ==");
		// Each label row pairs by index with ids below, so reordering one array alone prints the
		// wrong labels; the labels don't follow the id names.
		String[][] tabs = {{"Topics", "button_home"}, {"Main", "button_settings"}, {"Quiz", "button_learn"}};
		int[] ids = {R.id.button_home, R.id.button_settings, R.id.button_learn};
		// The loop runs over ids, so tabs needs at least as many rows or this throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < ids.length; i++) {
			AppTestSupport.tapTab(menu, ids[i]);
			System.out.println("[" + tabs[i][0] + "] " + AppTestSupport.tileLabels(menu));
		}
	}
}
