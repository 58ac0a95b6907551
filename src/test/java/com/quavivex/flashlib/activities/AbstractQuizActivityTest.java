/*
 * Drives a small quiz activity under Robolectric's paused main looper, moving virtual time forward
 * to step through the countdown, the pause after each answer and the quiz clock. The subclass
 * builds its views in code and records each intro text, each results call and the last score
 * passed to the info bar, which is what the assertions read. The static helper sets the quiz type
 * before each launch, since Robolectric, not the test, creates the activity. The tests cover the
 * answer-limit ending, placing the correct answer when a question has more choices than buttons,
 * and a timed quiz that runs past a minute.
 */
package com.quavivex.flashlib.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quavivex.flashlib.QuizTestContent;
import com.quavivex.flashlib.model.Question;
import com.quavivex.flashlib.model.QuizDBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AbstractQuizActivityTest {

	/** A quiz screen built on the library's base, as a subclass writes one. */
	public static class SimpleQuizActivity extends AbstractQuizActivity {
		/**
		 * Static because Robolectric constructs the activity itself; startQuiz assigns it before
		 * every build, and the value carries over to later tests in the same class loader.
		 */
		static QuizType type = QuizType.ANSWER_LIMIT;
		final List<String> intro = new ArrayList<String>();
		int results = 0;
		/**
		 * Stays -1 until setInfoBar is first called, so a score of zero can be told apart from no
		 * update at all.
		 */
		int lastInfoScore = -1;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			LinearLayout layout = new LinearLayout(this);
			// mWebView is read on the next line, so setWebView has to come before the view is
			// added to the layout.
			setWebView(new WebView(this));
			layout.addView(mWebView);
			answerA_Button = new Button(this);
			answerB_Button = new Button(this);
			answerC_Button = new Button(this);
			answerD_Button = new Button(this);
			setContentView(layout);
			// The four buttons must already exist here, because setupButtons reads the fields to
			// attach its listeners.
			setupButtons();
			// The type, time and manager are all set before startQuiz, so the quiz starts with
			// them; the manager works over a six-card test pack.
			mQuizType = type;
			setQuizTime(75);
			setQuizManager(new QuizDBManager(new QuizTestContent(this, 6), this));
			// Moves the manager to the next question and redraws the screen with it.
			mAnswerSelectedDelay = new Runnable() {
				public void run() {
					mQuizManager.moveToNext();
					fillData();
				}
			};
			startQuiz();
		}

		@Override
		protected void setupButtons() {
			// Button i is paired with values()[i], so the first four Answer constants have to be A
			// to D in order.
			final Answer[] answers = Answer.values();
			final Button[] buttons = {answerA_Button, answerB_Button, answerC_Button, answerD_Button};
			for (int i = 0; i < 4; i++) {
				// A final local per pass, so each listener keeps its own answer rather than the
				// loop index.
				final Answer answer = answers[i];
				buttons[i].setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						answerSelected(answer);
					}
				});
			}
		}

		@Override
		protected void setInfoBar(int score, int seconds, int minutes) {
			lastInfoScore = score;
		}

		@Override
		protected void setTimerVisibility(int visibility) {
		}

		@Override
		protected void setOptionsVisibility(int visibility) {
		}

		@Override
		protected void showResultsScreen() {
			results++;
		}

		@Override
		protected void showIntroScreen(String text) {
			intro.add(text);
		}

		/** Clicks the button that holds the current question's right or a wrong answer. */
		void answer(boolean right) {
			// With right set, the first button whose text equals the correct answer is clicked;
			// otherwise the first button whose text differs. If no button fits, nothing is
			// clicked.
			String correct = mQuizManager.getCurrentQuestion().getCorrectAnswer();
			for (Button b : new Button[] {answerA_Button, answerB_Button, answerC_Button, answerD_Button}) {
				if (b.getText().toString().equals(correct) == right) {
					b.performClick();
					return;
				}
			}
		}
	}

	private static void idleFor(long millis) {
		// On the paused looper, posted tasks run only as virtual time advances, so this moves the
		// clock by millis and runs every task that is due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static SimpleQuizActivity startQuiz(AbstractQuizActivity.QuizType type) {
		SimpleQuizActivity.type = type;
		// setup() runs create, start and resume, so onCreate has already called startQuiz before
		// any virtual time passes.
		SimpleQuizActivity quiz = Robolectric.buildActivity(SimpleQuizActivity.class).setup().get();
		// Enough virtual time for all four countdown texts to be shown before answering starts.
		idleFor(4100);
		assertEquals(List.of("3", "2", "1", "GO!"), quiz.intro);
		return quiz;
	}

	@Test
	public void answerLimitQuizCountsAnswersAndShowsResultsAtThirty() {
		SimpleQuizActivity quiz = startQuiz(AbstractQuizActivity.QuizType.ANSWER_LIMIT);
		assertEquals(View.VISIBLE, quiz.answerA_Button.getVisibility());
		assertTrue(shadowOf(quiz.mWebView).getLastLoadDataWithBaseURL().data.contains("img"));

		// Thirty answers, the first four right and the rest wrong, each followed by 500 ms so the
		// next question is in place before the next click.
		for (int i = 0; i < 30; i++) {
			quiz.answer(i < 4);
			idleFor(500);
		}
		// The last answer needs time to finish the quiz: results are shown once, the score is 4
		// right and 26 wrong, and the buttons are hidden.
		idleFor(1000);
		assertEquals(1, quiz.results);
		assertEquals(4, quiz.mQuizManager.getScore());
		assertEquals(26, quiz.mQuizManager.getWrongScore());
		assertEquals(View.GONE, quiz.answerA_Button.getVisibility());
	}

	@Test
	public void aQuestionWithMoreThanFourChoicesShowsItsCorrectAnswer() {
		SimpleQuizActivity quiz = startQuiz(AbstractQuizActivity.QuizType.ANSWER_LIMIT);
		// Six wrong answers plus the right one is more than the four buttons. Over 40 rounds, the
		// right answer has to land on a button every time, and checkAnswer has to accept that
		// button.
		String[] wrong = {"w1", "w2", "w3", "w4", "w5", "w6"};
		Button[] buttons = {quiz.answerA_Button, quiz.answerB_Button, quiz.answerC_Button, quiz.answerD_Button};
		for (int round = 0; round < 40; round++) {
			quiz.setQuestionText(new Question("q", "right" + round, wrong, round));
			int shown = -1;
			for (int i = 0; i < 4; i++) {
				if (buttons[i].getText().toString().equals("right" + round)) {
					shown = i;
				}
			}
			assertTrue("the correct answer is on a button", shown >= 0);
			assertTrue(quiz.checkAnswer(AbstractQuizActivity.Answer.values()[shown]));
		}
	}

	@Test
	public void timedQuizEndsAtItsTimeEvenPastAMinute() {
		SimpleQuizActivity quiz = startQuiz(AbstractQuizActivity.QuizType.TIMED);
		// One right answer, then 70 s pass. That is past a minute but short of the 75 s set by
		// setQuizTime, so no results appear yet and the info bar shows a score of 1.
		quiz.answer(true);
		idleFor(70000);
		assertEquals(0, quiz.results);
		assertEquals(1, quiz.lastInfoScore);
		// Six more seconds bring the total to 76 s, past 75, and the results screen is shown once.
		idleFor(6000);
		assertEquals(1, quiz.results);
	}
}
