/*
 * Contract for running a quiz over a category's questions: a position advances through them,
 * correct and wrong answers feed two running scores, and finished scores join a high-score list,
 * viewable by rank or by date, next to per-category scores and statistics.
 */
package com.quavivex.flashlib.interfaces;

import com.quavivex.flashlib.model.CategoryStats;
import com.quavivex.flashlib.model.Question;
import com.quavivex.flashlib.model.Score;

import java.util.List;

public interface IQuizManager {

	String getCategory();

	void setCategory(String category);

	Question getCurrentQuestion();

	int getPosition();

	int getCount();

	void wrongAnswer();

	void correctAnswer();

	void moveToNext();

	int getScore();

	int getWrongScore();

	List<Score> getHighScores();

	void clearHighScores();

	/**
	 * Stores a score in the high score list, with the number of cards learned so far.
	 */
	void addHighScore(Score newscore, int totalLearned);

	List<Score> getScoresByDate();

	void resetQuiz();

	boolean isFirst();

	boolean isLast();

	void setCurrentCategoryScore(int catScore);

	int getCurrentCategoryScore();

	String getCurrentCategory();

	String getNextCategory();

	CategoryStats getCategoryStats();

}
