/*
 * Runs one quiz session. It keeps the question list taken from the content builder, a position
 * into that list, and counts of right and wrong answers. High scores are stored and read through a
 * HighScoreDBAdapter that is opened in the constructor. resetQuiz must run before navigation or
 * getCurrentQuestion, because mQuestionDB is only set there. Methods about the current category,
 * its score, the next category and category stats go straight to the content builder, while
 * mCategory selects the quiz pack and the high score list.
 */
package com.quavivex.flashlib.model;

import android.content.Context;

import com.quavivex.flashlib.interfaces.IQuizManager;
import com.quavivex.flashlib.toolbox.Log;

import java.util.List;

/**
 * This class manages queries, scores and current state for a quiz game (Simple DB version).
 * Stores scores in the highscore database
 * 
 */
public class QuizDBManager implements IQuizManager {

	List<Question> mQuestionDB;
	int mPosition = 0;
	int mScore = 0;
	int mWrongScore = 0;
	String[] highScorePrefId = { "highscore1", "highscore2", "highscore3",
			"highscore4", "highscore5" };
	String[] userNamePrefId = { "username1", "username2", "username3",
			"username4", "username5" };
	/**
	 * Default category, passed to getQuizPack and to the high score queries.
	 */
	String mCategory = "all";
	ContentBuilder mContentBuilder;
	Context mContext;
	HighScoreDBAdapter mHighScoreDB;

	
	/**
	 * Constructor 
	 */
	public QuizDBManager(ContentBuilder contentBuilder, Context context) {
		
		this.mContentBuilder = contentBuilder;
		this.mContext = context;
		mHighScoreDB = new HighScoreDBAdapter(mContext);
		// Opened here so the score methods can use the database without any setup.
		mHighScoreDB.open();
		
	}
	

	@Override
	public void moveToNext() 
	{
		mPosition++;

		// Clamps at the end: with 10 questions, moving from 9 goes to 10 and back to 9, so the
		// last question repeats; an empty list leaves position at -1.
		if (mPosition > mQuestionDB.size() - 1) 
		{
			Log.d("quizDBManager::MoveToNext","position= " + mPosition
					+ ",Size=" + mQuestionDB.size());
			mPosition = mQuestionDB.size() - 1;
		}
	}

	@Override
	public int getCount() {
		return mQuestionDB.size();
	}

	@Override
	public int getPosition() {
		return mPosition;
	}

	@Override
	public boolean isLast() {
		return mPosition == mQuestionDB.size() - 1;
	}

	@Override
	public boolean isFirst() {
		return mPosition == 0;
	}

	@Override
	public Question getCurrentQuestion() {
		// Throws IndexOutOfBoundsException when the position is outside the list, such as -1 on an
		// empty list.
		return mQuestionDB.get(mPosition);
	}

	public ContentBuilder getContentBuilder() {
		return mContentBuilder;
	}

	public void setContentBuilder(ContentBuilder contentBuilder) {
		this.mContentBuilder = contentBuilder;
	}

	@Override
	public void resetQuiz() {
		mPosition = 0;
		// Scores are zeroed before the new pack is fetched, so the fresh questions start from
		// nothing.
		this.resetScores();
		// The builder refills and shuffles one shared list, so a reset replaces the questions.
		mQuestionDB = mContentBuilder.getQuizPack(mCategory);
		
	}

	
	@Override
	public int getScore() {
		return mScore;
	}

	
	@Override
	public int getWrongScore() {
		return mWrongScore;
	}

	@Override
	public void correctAnswer() {
		mScore++;
	}

	@Override
	public void wrongAnswer() {
		mWrongScore++;
	}

	/**
	 * resets current scores
	 */
	private void resetScores() {
		mScore = 0;
		mWrongScore = 0;
	}

	@Override
	public void addHighScore(Score score, int totalLearned)
	{
		// The stored category comes from the Score object, not from mCategory.
		mHighScoreDB.addHighScore(score.mName, score.mCategory, score.mScore,totalLearned);
	}
	
	@Override
	public List<Score> getHighScores() {
		
		// Highest scores first, since getScores orders rows by score, descending.
		return mHighScoreDB.getScores(mCategory);
	}

	@Override
	public void clearHighScores() {
		
		// Drops and recreates the whole table, so scores of every category are removed, not only
		// mCategory.
		mHighScoreDB.clearScores();
	}


	@Override
	public String getCategory() {
		return mCategory;
	}

	@Override
	public void setCategory(String category) {
		mCategory = category;
		Log.d("QuizDBManager","Setting category to " + category);
	}

	@Override
	public String getCurrentCategory() {
		return mContentBuilder.getCurrentCategory();
	}

	@Override
	public List<Score> getScoresByDate() {
		return mHighScoreDB.getScoresByDate(mCategory);
	}

	@Override
	public int getCurrentCategoryScore() {
		return mContentBuilder.getCurrentCategoryScore();
	}

	@Override
	public void setCurrentCategoryScore(int score) {
		mContentBuilder.setCurrentCategoryScore(score);
	}

	@Override
	public String getNextCategory() {
		return mContentBuilder.getNextCategory();
	}

	@Override
	public CategoryStats getCategoryStats() {
		return mContentBuilder.getCategoryStats();
	}

	
}
