/*
 * Checks the rules behind the card database adapter, the card manager's filters and statistics,
 * the free-version category limit, the high-score store and quiz building. All of it runs over the
 * ten-card QuizTestContent pack, where even ids are "Basic" and odd ids are "Cinema". Cards are
 * changed directly through the adapter or through the manager, and the counts, ids and lists that
 * follow are checked against that split.
 */
package com.quavivex.flashlib.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quavivex.flashlib.QuizTestContent;
import com.quavivex.germanflash.GlobalPreferences;
import com.quavivex.germanflash.model.GermanFlashCardManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The card and score rules that the learn, quiz, search and graph screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

	private Context context;
	/**
	 * Ids 0 to 9: five Basic cards (0, 2, 4, 6, 8) and five Cinema cards (1, 3, 5, 7, 9).
	 */
	private QuizTestContent content;
	private CardDBAdapter db;
	private CardDBManager cards;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		content = new QuizTestContent(context, 10);
		db = new CardDBAdapter(context);
		cards = new CardDBManager(content, db);
	}

	@Test
	public void cardUpdatesKeepTheOtherColumns() {
		// Card 3's scores, bookmark and learned flag are set one after another, and each later
		// update has to leave the columns set earlier untouched.
		db.setUpScore(3, 4);
		db.setDownScore(3, 2);
		db.bookmarkCard(3);
		db.learnCard(3);
		assertTrue(db.isCardBookmarked(3));
		assertTrue(db.isCardLearned(3));
		assertEquals(4, db.getUpScore(3));
		assertEquals(2, db.getDownScore(3));

		db.unBookmarkCard(3);
		db.setUpScore(3, 5);
		assertTrue(db.isCardLearned(3));
		assertEquals(2, db.getDownScore(3));
		// forgetCard clears only the learned flag; the up score of 5 stays, and the bookmark was
		// already removed.
		db.forgetCard(3);
		db.setDownScore(3, 3);
		assertFalse(db.isCardBookmarked(3));
		assertFalse(db.isCardLearned(3));
		assertEquals(5, db.getUpScore(3));
		assertEquals(3, db.getDownScore(3));
		// Card 2 was never touched, so it reads as not learned with an up score of 0.
		assertFalse(db.isCardLearned(2));
		assertEquals(0, db.getUpScore(2));
	}

	@Test
	public void filtersSelectCategoryForgotAndStarredCards() {
		// The filter is lower case yet matches the "Cinema" category, giving ids 1, 3, 5, 7, 9:
		// five cards, starting at id 1.
		cards.setPackFilter("cinema");
		assertEquals(5, cards.getCount());
		assertEquals(1, cards.getCurrentCard().getUniqueId());
		// Moves to card 3 and bookmarks it, so the bookmarked filter finds one card and the
		// not-bookmarked filter finds the other four.
		cards.moveToNext();
		cards.setBookmark(true);

		cards.setBookmarked();
		assertEquals(1, cards.getCount());
		assertEquals(3, cards.getCurrentCard().getUniqueId());
		cards.setNotBookmarked();
		assertEquals(4, cards.getCount());
		cards.setAll();
		assertEquals(5, cards.getCount());

		// forgot: not learned and marked down; a card learned again leaves the list
		db.setDownScore(4, 1);
		// Card 6 is marked down but learned again, and card 8 has a down score of 0, so the
		// "forgot" filter keeps only card 4.
		db.setDownScore(6, 1);
		db.learnCard(6);
		db.setDownScore(8, 0);
		cards.setPackFilter("forgot");
		assertEquals(1, cards.getCount());
		assertEquals(4, cards.getCurrentCard().getUniqueId());
	}

	@Test
	public void learnedStatisticsCountEachCardOnceAndByCategory() {
		// Learned are 0, 1 and 2, with card 1 counted once even though it is also marked down.
		// Forgot are 5 and 7, which are marked down and not learned. Not learned are 3, 4, 6, 8
		// and 9. That gives 3 + 2 + 5 = 10.
		db.learnCard(0);
		db.learnCard(2);
		db.learnCard(1);
		db.setDownScore(1, 1);
		db.setDownScore(5, 2);
		db.setDownScore(7, 1);

		LearnedStats stats = cards.getLearnedStats();
		assertEquals(10, stats.totalCards);
		assertEquals(3, stats.learned);
		assertEquals(2, stats.forgot);
		assertEquals(5, stats.notLearned);

		CategoryStats byCategory = db.getCategoryLearnedStats(content.getCardPack());
		// Category keys are lower case. Basic learned is 0 and 2, Cinema learned is 1, Cinema
		// forgot is 5 and 7, and Basic unlearned is 4, 6 and 8.
		assertEquals(Integer.valueOf(2), byCategory.categoryLearnedCounts.get("basic"));
		assertEquals(Integer.valueOf(1), byCategory.categoryLearnedCounts.get("cinema"));
		assertEquals(Integer.valueOf(2), byCategory.categoryForgotCounts.get("cinema"));
		assertEquals(Integer.valueOf(3), byCategory.categoryUnlearnedCounts.get("basic"));
		assertEquals(List.of(5, 7), byCategory.forgot);
		assertEquals(List.of(3, 4, 6, 8, 9), byCategory.notLearned);
	}

	@Test
	public void freeVersionKeepsOnlyTheFreeCategoriesUntilUpgraded() {
		// The static flag is saved here and restored in finally, so other tests see its earlier
		// value.
		boolean upgraded = GlobalPreferences.UPGRADED_VERSION;
		try {
			GlobalPreferences.UPGRADED_VERSION = false;
			// With the flag false, the manager keeps only the five Basic cards. upgrade() then
			// opens all ten on the same manager, and a manager built with the flag true starts
			// with all ten.
			GermanFlashCardManager free = new GermanFlashCardManager(content, new CardDBAdapter(context));
			assertEquals(5, free.getAllCards().size());
			for (FlashCard card : free.getAllCards()) {
				assertEquals("Basic", card.getCategory());
			}
			free.upgrade();
			assertEquals(10, free.getAllCards().size());

			GlobalPreferences.UPGRADED_VERSION = true;
			assertEquals(10, new GermanFlashCardManager(content, new CardDBAdapter(context)).getAllCards().size());
		} finally {
			GlobalPreferences.UPGRADED_VERSION = upgraded;
		}
	}

	@Test
	public void forgetAllCardsStartsEveryCardOverUnlearned() {
		// Learned, up score and bookmark are set on the current card; forgetAllCards keeps all ten
		// rows but resets every card's flags and score.
		cards.setPackFilter("all");
		cards.setLearned(true);
		cards.setScoreUp(3);
		cards.setBookmark(true);

		cards.forgetAllCards();

		assertEquals(10, db.countCardsInTable());
		assertFalse(cards.isLearned());
		assertFalse(cards.isBookmarked());
		assertEquals(0, cards.getScoreUp());
		assertEquals(10, cards.getLearnedStats().notLearned);
	}

	@Test
	public void highScoresComeBestFirstPerCategoryAndByDate() throws Exception {
		QuizDBManager quiz = new QuizDBManager(content, context);
		quiz.setCategory("all");
		// scores saved while the device's language wrote other digits still come first by date
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.forLanguageTag("ar-EG"));
		quiz.addHighScore(new Score("Anna", "all", 7), 10);
		quiz.addHighScore(new Score("Ben", "all", 15), 12);
		// The locale is restored right after the two saves, so the later saves and later tests use
		// the original one.
		Locale.setDefault(locale);
		// Over a second passes, so the later saves carry a later time even if times are kept to
		// the second.
		Thread.sleep(1100);
		// The "basic" score is left out of getHighScores because the quiz category is "all"; the
		// remaining scores come highest first: 15, 11, 7.
		quiz.addHighScore(new Score("Cem", "basic", 20), 14);
		quiz.addHighScore(new Score("Dora", "all", 11), 16);

		List<String> best = new ArrayList<String>();
		for (Score s : quiz.getHighScores()) {
			best.add(s.mName + s.mScore);
		}
		assertEquals(List.of("Ben15", "Dora11", "Anna7"), best);

		List<Score> byDate = quiz.getScoresByDate();
		assertEquals(4, byDate.size());
		for (int i = 1; i < byDate.size(); i++) {
			// Each date is no earlier than the one before it.
			assertFalse(byDate.get(i).mDate.before(byDate.get(i - 1).mDate));
		}
		// The last saved score carries addHighScore's second argument, 16, as its total learned.
		assertEquals(16, byDate.get(3).mTotalLearned);

		quiz.clearHighScores();
		assertTrue(quiz.getHighScores().isEmpty());
		assertTrue(quiz.getScoresByDate().isEmpty());
	}

	@Test
	public void resettingAQuizReplacesItsQuestions() throws Exception {
		QuizDBManager quiz = new QuizDBManager(content, context);
		// Resetting twice still leaves 10 questions, so a reset replaces the questions rather than
		// adding to them; each question has 3 wrong answers.
		quiz.resetQuiz();
		quiz.resetQuiz();
		assertEquals(10, quiz.getCount());
		assertEquals(3, quiz.getCurrentQuestion().getWrongAnswers().length);

		// a pack of one card has no other card to offer as a wrong answer
		QuizDBManager single = new QuizDBManager(new QuizTestContent(context, 1), context);
		// resetQuiz runs on a daemon thread joined for up to 10 s, so a build that never ends
		// fails the isAlive check instead of hanging the run.
		Thread reset = new Thread(single::resetQuiz);
		reset.setDaemon(true);
		reset.start();
		reset.join(10000);
		assertFalse("a one-card quiz is built", reset.isAlive());
		assertEquals(1, single.getCount());
		assertEquals(0, single.getCurrentQuestion().getWrongAnswers().length);
	}
}
