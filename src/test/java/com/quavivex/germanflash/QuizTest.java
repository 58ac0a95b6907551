/*
 * Plays the quiz screen through its answer buttons and checks the stored scores, the results page
 * and category unlocking. Each answer is read against the quiz manager's current question and
 * clicked. The main looper is then advanced, so the quiz has moved on before the next answer reads
 * the question again. A round has 20 questions and its results record one score; the level message
 * reports either the category's learned count or a newly unlocked category.
 */
package com.quavivex.germanflash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.quavivex.flashlib.model.Question;
import com.quavivex.germanflash.activities.MainMenuActivity;
import com.quavivex.germanflash.activities.QuizActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {

	/**
	 * The four answer buttons, in the order answer() checks them.
	 */
	private static final int[] ANSWERS = {R.id.quiz_btn1, R.id.quiz_btn2, R.id.quiz_btn3, R.id.quiz_btn4};
	private MainMenuActivity menu;

	@Before
	public void setUp() {
		AppTestSupport.reset();
		menu = AppTestSupport.startMenu();
	}

	private QuizActivity openQuiz() {
		AppTestSupport.tapTab(menu, R.id.button_learn);
		Intent intent = AppTestSupport.tapTile(menu, "Quiz");
		return Robolectric.buildActivity(QuizActivity.class, intent).setup().get();
	}

	private static String webData(QuizActivity quiz, int id) {
		return shadowOf((WebView) quiz.findViewById(id)).getLastLoadDataWithBaseURL().data;
	}

	private static String text(QuizActivity quiz, int id) {
		return ((TextView) quiz.findViewById(id)).getText().toString();
	}

	private static int backgroundOf(Button button) {
		return shadowOf(button.getBackground()).getCreatedFromResId();
	}

	/** Answers the question on screen, right or wrong, and returns its card id. */
	private static int answer(QuizActivity quiz, boolean right) {
		Question question = GermanFlash.getQuizManager().getCurrentQuestion();
		Set<String> shown = new HashSet<String>();
		Button pick = null;
		Button correct = null;
		for (int id : ANSWERS) {
			Button b = (Button) quiz.findViewById(id);
			shown.add(b.getText().toString());
			boolean isCorrect = b.getText().toString().equals(question.getCorrectAnswer());
			if (isCorrect) {
				correct = b;
			}
			// Picks the first button whose correctness matches the request, so a right answer
			// clicks the correct text and a wrong one clicks the first other text.
			if (isCorrect == right && pick == null) {
				pick = b;
			}
		}
		// The four buttons must show four distinct texts, or the correct one could not be told
		// apart by its text.
		assertEquals("four different answers", 4, shown.size());
		pick.performClick();
		// After the click the correct button gets the correct background even when a wrong one was
		// picked, and a wrong pick gets the wrong background.
		assertEquals(R.drawable.button_correct_quiz, backgroundOf(correct));
		if (!right) {
			assertEquals(R.drawable.button_wrong_quiz, backgroundOf(pick));
		}
		// Advances the main looper 500 ms so the work the click posted has run before the next
		// question is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return question.getCardId();
	}

	@Test
	public void quizRunsTwentyQuestionsScoresTheCardsAndShowsTheResults() {
		QuizActivity quiz = openQuiz();
		String intro = webData(quiz, R.id.quiz_webview_intro);
		assertTrue(intro.contains("ic_category_basic.png"));
		// Before any quiz, the intro table row ends with the cells 0, 0 and 22.
		assertTrue(intro.contains("<td align=\"center\">0</td><td align=\"center\">0</td><td align=\"center\">22</td>"));

		quiz.findViewById(R.id.quiz_button_start).performClick();
		AppTestSupport.idle();
		Question first = GermanFlash.getQuizManager().getCurrentQuestion();
		assertTrue(webData(quiz, R.id.quiz_webview).contains(first.getQuestion()));
		// The question shown is the card's reverse side.
		assertEquals(first.getFlashCard().getReverseSide(), first.getQuestion());

		for (int i = 0; i < 20; i++) {
			// Even turns answer right and odd ones wrong, giving 10 of each over 20 questions; a
			// right answer marks the card learned with an up score of 1, and a wrong one leaves it
			// unlearned with a down score of 1.
			boolean right = i % 2 == 0;
			int cardId = answer(quiz, right);
			assertEquals(right, GermanFlash.getCardDbAdapter().isCardLearned(cardId));
			assertEquals(right ? 1 : 0, GermanFlash.getCardDbAdapter().getUpScore(cardId));
			assertEquals(right ? 0 : 1, GermanFlash.getCardDbAdapter().getDownScore(cardId));
		}

		// Ten right answers give Score:10, and the user name from the preferences shows in green
		// on the results page.
		assertEquals("Score:10", text(quiz, R.id.quiz_score_textview));
		String results = webData(quiz, R.id.quiz_webview_results);
		assertTrue(results.contains("<font color=\"green\">Me</font>"));
		assertTrue(results.contains("yourscore.png"));
		assertEquals("Current Category", text(quiz, R.id.quiz_level_message));
		// With 10 learned, the category stays current and nothing is unlocked.
		assertEquals("basic (10 Learned)", text(quiz, R.id.quiz_level_unlocked));

		quiz.findViewById(R.id.quiz_requiz).performClick();
		AppTestSupport.idle();
		// Requiz goes back to the intro, whose table now counts the 10 learned cards.
		assertTrue(webData(quiz, R.id.quiz_webview_intro).contains("<td align=\"center\">10</td>"));

		quiz.findViewById(R.id.quiz_button_start).performClick();
		AppTestSupport.idle();
		for (int i = 0; i < 20; i++) {
			answer(quiz, true);
		}
		quiz.findViewById(R.id.quiz_main_menu).performClick();
		// The main menu button finishes the quiz.
		assertTrue(quiz.isFinishing());
	}

	@Test
	public void aDoubleTapCountsOneAnswerAndARotatedResultsScreenAddsNoSecondScore() {
		AppTestSupport.tapTab(menu, R.id.button_learn);
		ActivityController<QuizActivity> controller =
				Robolectric.buildActivity(QuizActivity.class, AppTestSupport.tapTile(menu, "Quiz")).setup();
		QuizActivity quiz = controller.get();
		quiz.findViewById(R.id.quiz_button_start).performClick();
		AppTestSupport.idle();
		int cardId = GermanFlash.getQuizManager().getCurrentQuestion().getCardId();
		quiz.findViewById(R.id.quiz_btn1).performClick();
		// A second tap on the same button before the looper moves on is ignored: the counter reads
		// 1/20 and the card got one score in total.
		quiz.findViewById(R.id.quiz_btn1).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("1/20", text(quiz, R.id.quiz_time));
		assertEquals(1, GermanFlash.getCardDbAdapter().getUpScore(cardId) + GermanFlash.getCardDbAdapter().getDownScore(cardId));

		// Nineteen more answers complete the round of 20.
		for (int i = 1; i < 20; i++) {
			answer(quiz, true);
		}
		assertEquals(1, GermanFlash.getQuizManager().getScoresByDate().size());
		// Recreating the activity, as on rotation, shows the results again while the score count
		// stays at 1.
		quiz = controller.recreate().get();
		assertTrue(webData(quiz, R.id.quiz_webview_results).contains("<font color=\"green\">Me</font>"));
		assertEquals(1, GermanFlash.getQuizManager().getScoresByDate().size());
	}

	@Test
	public void twentyLearnedCardsUnlockTheNextCategoryForTheNextQuiz() {
		QuizActivity quiz = openQuiz();
		quiz.findViewById(R.id.quiz_button_start).performClick();
		AppTestSupport.idle();
		for (int i = 0; i < 20; i++) {
			// Every question of the first round comes from the basic category.
			assertEquals("basic", GermanFlash.getQuizManager().getCurrentQuestion().getFlashCard().getCategory());
			answer(quiz, true);
		}
		// Twenty learned cards unlock family, where ten in the first test did not.
		assertEquals("New Category Unlocked", text(quiz, R.id.quiz_level_message));
		assertEquals("family", text(quiz, R.id.quiz_level_unlocked));

		quiz.findViewById(R.id.quiz_requiz).performClick();
		AppTestSupport.idle();
		// Requiz moves the quiz to the unlocked category.
		assertEquals("family", GermanFlash.getQuizManager().getCurrentCategory());
		assertTrue(webData(quiz, R.id.quiz_webview_intro).contains("ic_category_family.png"));
		assertFalse(webData(quiz, R.id.quiz_webview_intro).contains("ic_category_accommodation.png"));
	}
}
