/*
 * One quiz item: HTML page text, the correct answer, the wrong choices and the source card's id.
 * The card itself is null until setFlashCard is called.
 */
package com.quavivex.flashlib.model;

public class Question {

	String mQuestion;
	String mCorrectAnswer;
	String[] mWrongAnswers;
	FlashCard mCard;
	int mCardId = 0;

	public Question(String question, String correctAnswer, String wrongAnswers[], int cardId) {

		mQuestion = question;
		mCorrectAnswer = correctAnswer;
		mWrongAnswers = wrongAnswers;
		mCardId = cardId;

	}

	public String getCorrectAnswer() {
		return mCorrectAnswer;
	}

	public int getCardId() {
		return mCardId;
	}
	
	public String[] getWrongAnswers() {
		return mWrongAnswers;
	}

	public String getQuestion() {
		return mQuestion;
	}

	public FlashCard getFlashCard() {
		return mCard;
	}
	
	public void setFlashCard(FlashCard card) {
		mCard = card;
	}
	
}
