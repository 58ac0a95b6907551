/*
 * Drives the learn-cards screen from the main menu's topic tiles and checks what it shows and what
 * it stores. Each test resets shared state, starts the menu, taps a tile and builds the activity
 * from the intent that comes back. The helpers read the card HTML last loaded into the flipper's
 * current web view, the position label and the button images. Expected cards come from the
 * generated card pack filtered by category, so indexes follow the pack's order. Every click is
 * followed by an idle so that posted work has run before the asserts.
 */
package com.quavivex.germanflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavivex.flashlib.model.FlashCard;
import com.quavivex.flashlib.view.SafeViewFlipper;
import com.quavivex.germanflash.activities.LearnCardsActivity;
import com.quavivex.germanflash.activities.MainMenuActivity;
import com.quavivex.germanflash.activities.PurchaseActivity;
import com.quavivex.germanflash.model.GermanAutoGen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LearnCardsTest {

	/**
	 * Menu activity started fresh by setUp for every test; topics are opened by tapping its tiles.
	 */
	private MainMenuActivity menu;

	@Before
	public void setUp() {
		AppTestSupport.reset();
		menu = AppTestSupport.startMenu();
	}

	/**
	 * Fails at once if the tile would start some other screen, such as the purchase page for a
	 * locked topic, before building and fully setting up the learn activity with that intent.
	 */
	private LearnCardsActivity openTopic(String label) {
		Intent intent = AppTestSupport.tapTile(menu, label);
		assertEquals(LearnCardsActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(LearnCardsActivity.class, intent).setup().get();
	}

	private static String shown(LearnCardsActivity learn) {
		SafeViewFlipper flipper = (SafeViewFlipper) learn.findViewById(R.id.flipper);
		// Reads the data of the last loadDataWithBaseURL call on the visible child, so it reflects
		// whichever side or card was rendered most recently.
		return shadowOf((WebView) flipper.getCurrentView()).getLastLoadDataWithBaseURL().data;
	}

	private static String position(LearnCardsActivity learn) {
		return ((TextView) learn.findViewById(R.id.learnCards_TextView_position)).getText().toString();
	}

	private static void click(LearnCardsActivity learn, int id) {
		learn.findViewById(id).performClick();
		AppTestSupport.idle();
	}

	private static int imageOf(LearnCardsActivity learn, int id) {
		// Images are compared by the resource id the drawable was created from, which is how
		// pressed and unpressed icons or the bulb colors are told apart.
		return shadowOf(((ImageButton) learn.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Returns the index-th card of the category in pack order; it throws IndexOutOfBoundsException
	 * if the category is shorter, for example index 3 of the three family cards.
	 */
	private static FlashCard card(int index, String category) {
		List<FlashCard> cards = new ArrayList<FlashCard>();
		for (FlashCard c : GermanAutoGen.cardPack) {
			if (c.getCategory().equals(category)) {
				cards.add(c);
			}
		}
		return cards.get(index);
	}

	/**
	 * Fakes a horizontal fling at height 300 in three events 10 ms apart: from 400 to 100 moves
	 * left and shows the next card, and from 100 to 400 moves right and shows the previous one, as
	 * the first test checks.
	 */
	private static void swipe(LearnCardsActivity learn, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		learn.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		learn.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		learn.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 300, 0));
		AppTestSupport.idle();
	}

	@Test
	public void topicShowsFrontThenReverseAndMovesByArrowsAndSwipes() {
		LearnCardsActivity learn = openTopic("Family");
		FlashCard first = card(0, "family");
		assertTrue(shown(learn).contains(first.getFrontSide()));
		assertTrue(shown(learn).contains("ic_category_family.png"));
		// The family topic holds three cards, so the label starts at 1/3.
		assertEquals("1/3", position(learn));

		click(learn, R.id.learn_flip);
		// One flip shows the reverse side of the same card.
		assertTrue(shown(learn).contains(first.getReverseSide()));

		click(learn, R.id.learn_right_arrow);
		assertEquals("2/3", position(learn));
		assertTrue(shown(learn).contains(card(1, "family").getFrontSide()));

		click(learn, R.id.learn_left_arrow);
		assertEquals("1/3", position(learn));

		swipe(learn, 400, 100);
		assertEquals("2/3", position(learn));
		swipe(learn, 100, 400);
		assertEquals("1/3", position(learn));
	}

	@Test
	public void starsCycleThroughStarredUnstarredAndAllCards() throws Exception {
		LearnCardsActivity learn = openTopic("Family");
		// The bookmark button cycles its label through Stars, No Star and back to All, filtering
		// the cards shown.
		Button cycle = (Button) learn.findViewById(R.id.learnCards_bookmark_button);

		click(learn, R.id.learnCards_bookmark_button);
		assertEquals("Stars", cycle.getText().toString());
		// With nothing starred, Stars mode shows a message card instead of an empty list, with the
		// none category image.
		assertTrue(shown(learn).contains("No cards bookmarked"));
		assertTrue(shown(learn).contains("category/ic_category_none.png"));
		// Opening the asset throws if the image the message card refers to is not packaged.
		learn.getAssets().open("category/ic_category_none.png").close();
		// the message card has no sound to play
		click(learn, R.id.learnCards_button_play);
		assertEquals(0, AppTestSupport.players.size());
		// Two more clicks go through No Star back to All.
		click(learn, R.id.learnCards_bookmark_button);
		click(learn, R.id.learnCards_bookmark_button);
		assertEquals("All", cycle.getText().toString());

		click(learn, R.id.learn_right_arrow);
		// Stars the second family card, and the off button gives way to the visible on button.
		click(learn, R.id.learnCards_bookmarkOff_button_flip);
		assertEquals(View.VISIBLE, learn.findViewById(R.id.learnCards_bookmarkOn_button_flip).getVisibility());

		click(learn, R.id.learnCards_bookmark_button);
		// Only the starred card remains, so the label reads 1/1.
		assertEquals("1/1", position(learn));
		assertTrue(shown(learn).contains(card(1, "family").getFrontSide()));

		click(learn, R.id.learnCards_bookmark_button);
		assertEquals("No Star", cycle.getText().toString());
		// No Star leaves the two unstarred cards, starting with the first family card.
		assertEquals("1/2", position(learn));
		assertTrue(shown(learn).contains(card(0, "family").getFrontSide()));

		click(learn, R.id.learnCards_bookmark_button);
		// All brings back the three cards.
		assertEquals("1/3", position(learn));

		// unstarring the starred card leaves no stars again
		click(learn, R.id.learn_right_arrow);
		click(learn, R.id.learnCards_bookmarkOn_button_flip);
		assertFalse(GermanFlash.getCardManager().isBookmarked());
	}

	@Test
	public void learnPanelBulbsMarkTheCardAndCountScores() {
		LearnCardsActivity learn = openTopic("Basic Phrases");
		int id = card(0, "basic").getUniqueId();
		View panel = learn.findViewById(R.id.LinearLayoutLearn);
		assertEquals(View.GONE, panel.getVisibility());
		// The learn panel starts hidden, and this button shows it.
		click(learn, R.id.learnCards_button_show_learn);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertBulbs(learn, false);

		click(learn, R.id.learnCards_learnUp_button);
		// Each up click adds one to the score: two clicks give an up score of 2 and mark the card
		// learned.
		click(learn, R.id.learnCards_learnUp_button);
		assertTrue(GermanFlash.getCardDbAdapter().isCardLearned(id));
		assertEquals(2, GermanFlash.getCardDbAdapter().getUpScore(id));
		assertBulbs(learn, true);

		// the bulbs follow the card shown
		click(learn, R.id.learn_right_arrow);
		assertBulbs(learn, false);
		click(learn, R.id.learn_left_arrow);
		assertBulbs(learn, true);

		// One down click unmarks the card and sets the down score to 1 while the up score stays at
		// 2, so the two scores count separately.
		click(learn, R.id.learnCards_learnDown_button);
		assertFalse(GermanFlash.getCardDbAdapter().isCardLearned(id));
		assertEquals(1, GermanFlash.getCardDbAdapter().getDownScore(id));
		assertEquals(2, GermanFlash.getCardDbAdapter().getUpScore(id));
		assertBulbs(learn, false);
	}

	/** Green on and red off for a learned card, the reverse for one not learned. */
	private static void assertBulbs(LearnCardsActivity learn, boolean learned) {
		assertEquals(learned ? R.drawable.ic_bulb_green : R.drawable.ic_bulb_off, imageOf(learn, R.id.learnCards_learnUp_button));
		assertEquals(learned ? R.drawable.ic_bulb_off : R.drawable.ic_bulb_red, imageOf(learn, R.id.learnCards_learnDown_button));
	}

	@Test
	public void playPlayOnFlipAndPlayAllPlayTheCardsSounds() {
		LearnCardsActivity learn = openTopic("Family");
		click(learn, R.id.learnCards_button_play);
		// Each sound played adds one entry to the players list, so its size counts the plays and
		// each entry's data source names the file.
		assertEquals(1, AppTestSupport.players.size());
		assertEquals(AppTestSupport.soundOf(card(0, "family")), AppTestSupport.players.get(0).getDataSource());

		click(learn, R.id.learnCards_button_playOnFlip);
		// The pressed icon shows play-on-flip is on; the first flip then plays one sound and the
		// flip back plays none, so the count stays at 2.
		assertEquals(R.drawable.ic_action_playonflip_press, imageOf(learn, R.id.learnCards_button_playOnFlip));
		click(learn, R.id.learn_flip);
		assertEquals(2, AppTestSupport.players.size());
		click(learn, R.id.learn_flip);
		assertEquals(2, AppTestSupport.players.size());
		// Turns play-on-flip off again so that the later count covers play all alone.
		click(learn, R.id.learnCards_button_playOnFlip);

		click(learn, R.id.learnCards_button_playAll);
		assertEquals(R.drawable.ic_action_playall_press, imageOf(learn, R.id.learnCards_button_playAll));
		// Advances the main looper clock by 20 seconds so the timed play-all run can step through
		// every card.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));

		// Three new plays on top of the two before make 5, at indexes 2 to 4 in card order; play
		// all ends on the last card at 3/3 with its icon unpressed.
		assertEquals(5, AppTestSupport.players.size());
		for (int i = 0; i < 3; i++) {
			assertEquals(AppTestSupport.soundOf(card(i, "family")), AppTestSupport.players.get(2 + i).getDataSource());
		}
		assertEquals("3/3", position(learn));
		assertEquals(R.drawable.ic_action_playall, imageOf(learn, R.id.learnCards_button_playAll));
	}

	@Test
	public void reviewWrongAnswersOpensOnlyCardsMarkedDown() {
		AppTestSupport.tapTab(menu, R.id.button_learn);
		// With no card marked down, the tile starts nothing and a toast gives the reason.
		assertNull(AppTestSupport.tapTile(menu, "Review Wrong Answers"));
		assertEquals("No wrong answers for review", ShadowToast.getTextOfLatestToast());

		AppTestSupport.tapTab(menu, R.id.button_home);
		LearnCardsActivity learn = openTopic("Family");
		click(learn, R.id.learn_right_arrow);
		click(learn, R.id.learnCards_button_show_learn);
		// Marks the second family card down from the learn panel.
		click(learn, R.id.learnCards_learnDown_button);

		AppTestSupport.tapTab(menu, R.id.button_learn);
		Intent intent = AppTestSupport.tapTile(menu, "Review Wrong Answers");
		LearnCardsActivity review = Robolectric.buildActivity(LearnCardsActivity.class, intent).setup().get();
		assertEquals("1/1", position(review));
		assertTrue(shown(review).contains(card(1, "family").getFrontSide()));
		// The review screen opens with the learn panel already shown and the red bulb lit for the
		// wrong card.
		assertEquals(View.VISIBLE, review.findViewById(R.id.LinearLayoutLearn).getVisibility());
		assertEquals(R.drawable.ic_bulb_red, imageOf(review, R.id.learnCards_learnDown_button));
	}

	@Test
	public void proTopicOpensTheUpgradeScreen() {
		Intent intent = AppTestSupport.tapTile(menu, "Cinema (Pro)");
		// Locked topics carry the (Pro) suffix and lead to the purchase screen instead of the
		// cards.
		assertEquals(PurchaseActivity.class.getName(), intent.getComponent().getClassName());
	}
}
