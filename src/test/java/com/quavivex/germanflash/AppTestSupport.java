package com.quavivex.germanflash;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.quavivex.flashlib.model.FlashCard;
import com.quavivex.germanflash.activities.MainMenuActivity;
import com.quavivex.germanflash.model.GermanAutoGen;
import com.quavivex.stubs.billing.AppStoreBilling;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as Android does and drives the menu; GermanFlash keeps its managers in static
 * fields, so each test starts from reset().
 */
public class AppTestSupport {

	/** The sound players that the app created in this test, in order. */
	public static final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	public static void reset() {
		players.clear();
		// Records every player as it is created, so tests can check which sounds the app played.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// The managers are static; clearing them makes the next startMenu load the pack again.
		GermanFlash.setCardManager(null);
		GermanFlash.setQuizManager(null);
		// Cleared so that waitForCards waits for the new load rather than returning at once.
		GermanFlash.mInitialised = false;
		GlobalPreferences.UPGRADED_VERSION = false;
		AppStoreBilling.setPaidForTest(false);
		for (FlashCard card : GermanAutoGen.cardPack) {
			// Robolectric's MediaPlayer needs media info for each data source before it will play
			// it: 150 ms long, no preparation delay.
			ShadowMediaPlayer.addMediaInfo(soundOf(card), new ShadowMediaPlayer.MediaInfo(150, 0));
		}
	}

	/** The data source that a card's sound plays from. */
	public static DataSource soundOf(FlashCard card) {
		return DataSource.toDataSource("android.resource://com.quavivex.germanflash/"
				+ GermanAutoGen.sounds.get(card.getSoundFileName()));
	}

	/** The launcher activity that startMenu started, to pause and resume it. */
	public static ActivityController<MainMenuActivity> menuController;

	/** The launcher activity, resumed, with the card pack loaded behind its loading dialog. */
	public static MainMenuActivity startMenu() {
		menuController = Robolectric.buildActivity(MainMenuActivity.class).setup();
		waitForCards();
		return menuController.get();
	}

	/** Leaves the menu for another screen and comes back to it. */
	public static void returnToMenu() {
		menuController.pause().stop().restart().start().resume();
		idle();
	}

	public static void waitForCards() {
		// The pack loads on another thread; wait up to 20 s for it, then run the main looper so
		// what it posted is handled.
		long end = System.currentTimeMillis() + 20000;
		while (!GermanFlash.isInitialised() && System.currentTimeMillis() < end) {
			Thread.yield();
		}
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static List<String> tileLabels(MainMenuActivity menu) {
		GridView grid = (GridView) menu.findViewById(R.id.grid);
		ListAdapter adapter = grid.getAdapter();
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each tile view is a TextView holding its label.
			labels.add(((TextView) adapter.getView(i, null, grid)).getText().toString());
		}
		return labels;
	}

	/** Taps the grid tile with this label and returns the activity it started, if any. */
	public static Intent tapTile(MainMenuActivity menu, String label) {
		GridView grid = (GridView) menu.findViewById(R.id.grid);
		int position = tileLabels(menu).indexOf(label);
		if (position < 0) {
			throw new AssertionError("No tile " + label + " in " + tileLabels(menu));
		}
		View tile = grid.getAdapter().getView(position, null, grid);
		// The position is passed as the item id as well.
		grid.performItemClick(tile, position, position);
		idle();
		return shadowOf(menu).getNextStartedActivity();
	}

	public static void tapTab(MainMenuActivity menu, int buttonId) {
		menu.findViewById(buttonId).performClick();
		idle();
	}
}
