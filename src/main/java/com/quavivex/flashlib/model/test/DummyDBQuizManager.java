/*
 * Builds a list of four Question objects from one HTML template. All four share the same question
 * body, correct answer and wrong answers, and differ only in the last constructor argument, 1 to
 * 4. mPosition starts at 0 and none of the shown methods change it, so getCurrentQuestion returns
 * the first question.
 */
package com.quavivex.flashlib.model.test;

import com.quavivex.flashlib.interfaces.IQuizManager;
import com.quavivex.flashlib.model.CategoryStats;
import com.quavivex.flashlib.model.Question;
import com.quavivex.flashlib.model.Score;

import java.util.ArrayList;
import java.util.List;

/**
 * A class for testing purposes, which implements
 * IQuizManager
 * 
 * @see IQuizManager
 *
 */
public  class DummyDBQuizManager implements IQuizManager {

	int mPosition = 0;
	List<Question> mQuestionDB = new ArrayList<Question>();
	
	/**
	 * Only **BODY_TEXT** is replaced in the constructor, so the question HTML keeps the literal
	 * **TITLE_TEXT** placeholder in its title.
	 */
	String htmlQuestionTemplate = " 	<!doctype html> <html> <head> 	<title>**TITLE_TEXT**</title> 	<meta name=\"viewport\" content=\"width=device-width\"/> </head> <body> 	**BODY_TEXT** </body> </html>  ";
	
	public DummyDBQuizManager(){
		
		String questionOneText = "<p> What is this a picture of? </p> " + 
				"<img src=\"file:///android_asset/android.jpg\" />";
		
		// Every question below reuses this same filled string.
		String questionOneHtmlText = htmlQuestionTemplate.replace( "**BODY_TEXT**", questionOneText );
		String correctAnswer = "Andy the Android";
		// The same wrongAnswers array is passed to all four questions.
		String[] wrongAnswers = { "Apple","Orange","Pear" };
		mQuestionDB.add( new Question( questionOneHtmlText, correctAnswer, wrongAnswers, 1  ) );
		
		mQuestionDB.add( new Question( questionOneHtmlText, correctAnswer, wrongAnswers, 2  ) );
		mQuestionDB.add( new Question( questionOneHtmlText, correctAnswer, wrongAnswers, 3  ) );
		mQuestionDB.add( new Question( questionOneHtmlText, correctAnswer, wrongAnswers, 4  ) );
		
	}
	
	@Override
	public void moveToNext() {


	}

	@Override
	public int getCount() {
		return 0;
	}


	@Override
	public int getPosition() {

		return 0;
	}

	@Override
	public boolean isLast() {

		return false;
	}

	@Override
	public boolean isFirst() {

		return false;
	}

	@Override
	public Question getCurrentQuestion() {
		// With mPosition at 0 this returns the question added first, the one built with 1 as its
		// last argument.
		return mQuestionDB.get( mPosition );
	}


	@Override
	public void resetQuiz() {


	}
	@Override
	public int getScore() {

		return 0;
	}

	@Override
	public int getWrongScore() {

		return 0;
	}

	@Override
	public void correctAnswer() {


	}

	@Override
	public void wrongAnswer() {


	}

	@Override
	public List<Score> getHighScores() {

		return null;
	}

	@Override
	public void clearHighScores() {


	}

	@Override
	public void addHighScore( Score score, int totalLearned ) {


	}

	@Override
	public String getCategory() {

		return null;
	}

	@Override
	public void setCategory(String category) {


	}

	@Override
	public List<Score> getScoresByDate() {

		return null;
	}

	@Override
	public String getCurrentCategory(){
		return null;
	}

	@Override
	public int getCurrentCategoryScore(){
		return 0;
	}

	@Override
	public void setCurrentCategoryScore(int score){
	}

	@Override
	public String getNextCategory(){

		return null;
	}

	@Override
	public CategoryStats getCategoryStats() {
		return null;
	}

}
