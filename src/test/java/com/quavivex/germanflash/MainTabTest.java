/*
 * Tests the tiles on the settings tab, which setUp opens, and the screens they start. Settings are
 * changed through the preference widgets and then checked in the global values after the menu is
 * returned to, and the quiz is run to see it obey them. The upgrade runs through the purchase
 * screen with billing set unpaid or paid. The other tiles are checked by the chooser, web page or
 * dialog they produce.
 */
package com.quavivex.germanflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.quavivex.germanflash.activities.LearnCardsActivity;
import com.quavivex.germanflash.activities.MainMenuActivity;
import com.quavivex.germanflash.activities.PurchaseActivity;
import com.quavivex.germanflash.activities.QuizActivity;
import com.quavivex.germanflash.activities.SettingsActivity;
import com.quavivex.germanflash.activities.SimpleWebViewActivity;
import com.quavivex.stubs.billing.AppStoreBilling;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class MainTabTest {

	private MainMenuActivity menu;

	@Before
	public void setUp() {
		AppTestSupport.reset();
		menu = AppTestSupport.startMenu();
		// Every test starts from the settings tab's grid.
		AppTestSupport.tapTab(menu, R.id.button_settings);
	}

	@SuppressWarnings("deprecation")
	@Test
	public void changedSettingsReachThePreferencesAndTheQuizOnReturnToTheMenu() {
		Intent intent = AppTestSupport.tapTile(menu, "Settings");
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		((ListPreference) settings.findPreference("playAllFrontTimePref")).setValue("3");
		((ListPreference) settings.findPreference("playAllReverseTimePref")).setValue("5");
		((CheckBoxPreference) settings.findPreference("quizPlaySoundPref")).setChecked(false);
		((CheckBoxPreference) settings.findPreference("quizShowTextPref")).setChecked(false);
		// After the reset the user name starts as Me.
		assertEquals("Me", ((EditTextPreference) settings.findPreference("username")).getText());
		((EditTextPreference) settings.findPreference("username")).setText("Anna");
		// The new values are checked in GlobalPreferences only after the menu has been returned
		// to.
		settings.finish();

		AppTestSupport.returnToMenu();
		assertEquals(3, GlobalPreferences.PLAY_ALL_FRONT_TIME);
		assertEquals(5, GlobalPreferences.PLAY_ALL_REVERSE_TIME);
		assertFalse(GlobalPreferences.QUIZ_PLAY_SOUND);
		assertFalse(GlobalPreferences.QUIZ_SHOW_TEXT);

		AppTestSupport.tapTab(menu, R.id.button_learn);
		QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class, AppTestSupport.tapTile(menu, "Quiz")).setup().get();
		quiz.findViewById(R.id.quiz_button_start).performClick();
		AppTestSupport.idle();
		String question = shadowOf((WebView) quiz.findViewById(R.id.quiz_webview)).getLastLoadDataWithBaseURL().data;
		// With quiz text off, the question area shows the off phrase instead of the question, and
		// with sound off no player is created.
		assertTrue(question.contains(quiz.getString(R.string.phrase_off)));
		assertFalse(question.contains(GermanFlash.getQuizManager().getCurrentQuestion().getQuestion()));
		assertTrue(AppTestSupport.players.isEmpty());
	}

	@Test
	public void emailDevOffersAMailToTheSupportAddress() {
		Intent chooser = AppTestSupport.tapTile(menu, "Email Dev");
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the send intent in its EXTRA_INTENT extra.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// The mail subject is the app name string.
		assertEquals(menu.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void unpaidUpgradeShowsTheMarketDialogAndUnlocksNothing() {
		Intent intent = AppTestSupport.tapTile(menu, "Upgrade");
		assertEquals(PurchaseActivity.class.getName(), intent.getComponent().getClassName());
		PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get();
		// With billing unpaid, the purchase attempt shows a dialog instead of unlocking anything.
		purchase.findViewById(R.id.button_upgrade).performClick();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The expected title ends with a space and has to match exactly.
		assertEquals("Market not available ", shadowOf(dialog).getTitle().toString());
		assertFalse(GlobalPreferences.UPGRADED_VERSION);
		// Neither the global flag nor the stored upgraded preference is set, so the pro tiles stay
		// locked after returning.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(menu).getBoolean("upgraded", false));

		AppTestSupport.returnToMenu();
		AppTestSupport.tapTab(menu, R.id.button_home);
		assertTrue(AppTestSupport.tileLabels(menu).contains("Cinema (Pro)"));
		assertEquals(PurchaseActivity.class.getName(),
				AppTestSupport.tapTile(menu, "Cinema (Pro)").getComponent().getClassName());
	}

	@Test
	public void paidUpgradeUnlocksTheFullPack() {
		// Set before the purchase screen is built, so that the purchase goes through.
		AppStoreBilling.setPaidForTest(true);
		Intent intent = AppTestSupport.tapTile(menu, "Upgrade");
		PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get();
		purchase.findViewById(R.id.button_upgrade).performClick();

		// A paid purchase stores the upgraded preference and sets the global flag straight away,
		// before the menu is returned to.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(menu).getBoolean("upgraded", false));
		assertTrue(GlobalPreferences.UPGRADED_VERSION);
		AppTestSupport.returnToMenu();
		AppTestSupport.tapTab(menu, R.id.button_home);
		for (String label : AppTestSupport.tileLabels(menu)) {
			assertFalse(label, label.contains("(Pro)"));
		}
		// The unlocked topic is now tapped by its plain label, since the suffix is gone.
		Intent cinema = AppTestSupport.tapTile(menu, "Cinema");
		assertEquals(LearnCardsActivity.class.getName(), cinema.getComponent().getClassName());
		// Tapping the tile has already made a cinema card current, before the learn activity is
		// built.
		assertEquals("cinema", GermanFlash.getCardManager().getCurrentCard().getCategory());
	}

	@Test
	public void aboutShowsTheInstructionsPage() throws Exception {
		Intent intent = AppTestSupport.tapTile(menu, "About");
		SimpleWebViewActivity about = Robolectric.buildActivity(SimpleWebViewActivity.class, intent).setup().get();
		assertEquals("file:///android_asset/instructions.html",
				shadowOf((WebView) about.findViewById(R.id.layout_simple_webview)).getLastLoadedUrl());
		// open throws if the asset is missing, so this also checks that the page is packaged.
		assertNotNull(about.getAssets().open("instructions.html"));
	}

	@Test
	public void reviewAppAsksToRateAndRateOpensTheStorePage() {
		// The tile starts nothing directly; it shows a rating dialog instead.
		assertNull(AppTestSupport.tapTile(menu, "Review App"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The positive button opens the store page for the app's package as a view intent.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
		Intent store = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.quavivex.germanflash", store.getDataString());
	}
}
