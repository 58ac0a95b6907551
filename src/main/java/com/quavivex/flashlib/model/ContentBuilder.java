/*
 * Abstract source of flash cards and the quiz questions built from them. A subclass fills cardPack
 * in setupCardPack, and both getCardPack and getQuizPack call it the first time they find the pack
 * null. getQuizPack turns each card into a Question with three parts: an HTML page showing the
 * card's image, the card's title as the correct answer, and titles of other cards picked at random
 * as wrong answers. It then shuffles the one shared questionPack. The current category name and
 * score are plain state kept here for callers.
 */
package com.quavivex.flashlib.model;

import android.content.Context;

import com.quavivex.flashlib.toolbox.HtmlTemplateFactory;
import com.quavivex.flashlib.toolbox.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class ContentBuilder {

	/**
	 * Stays null until setupCardPack runs, and setupCardPack must leave it non-null, because
	 * getQuizPack and getRandomWrongAnswers index it directly.
	 */
	protected List<FlashCard> cardPack = null;
	protected List<Question> questionPack = new ArrayList<Question>();

	protected String mXmlFilename;
	protected String mImagePrefix;
	protected Context mContext;
	protected String mCurrentCategory = "";
	protected int mCurrentCategoryScore = 0;
	protected HtmlTemplateFactory mHtmlTemplateFactory;
	protected CategoryStats mCategoryStats = null;

	protected static Map<String, Integer> mCategoryLearnedCounts;

	/**
	 * Page shell for every question; getQuizPack replaces only the **BODY_TEXT** marker.
	 */
	String htmlQuestionTemplate = " \t"
			+ "<!doctype html> <html> <head> \t" + "<title>**TITLE_TEXT**</title> \t<meta name=\"viewport\" content=\"width=device-width\"/> "
			+ "</head> <body> \t" + "**BODY_TEXT** </body> </html>  ";

	public ContentBuilder(String xmlFilename,
			String imagePrefix, Context context, HtmlTemplateFactory htmlTemplateFactory) {
		this.mXmlFilename = xmlFilename;
		this.mImagePrefix = imagePrefix;
		this.mContext = context;
		mHtmlTemplateFactory = htmlTemplateFactory;

	}

	protected abstract void setupCardPack();

	public List<FlashCard> getCardPack() {

		if (cardPack == null)
			setupCardPack();

		return cardPack;
	}

	public List<Question> getQuizPack(String category) {

		Log.d("ContentBuilder::getQuizPack", "Entry");

		if (cardPack == null)
			setupCardPack();

		// The same list instance is reused, so a list handed out by an earlier call is emptied and
		// refilled here.
		questionPack.clear();

		for (int i = 0; i < cardPack.size(); i++) {

			String questionOneText = "<div style=\"text-align: center;\"><img src=\"" + cardPack.get(i).getImageFileName() + "\"/></div>";
			
			String questionOneHtmlText = htmlQuestionTemplate.replace(
					"**BODY_TEXT**", questionOneText);

			// Passing i excludes this card's own title from its wrong answers.
			String[] wrongAnswers = getRandomWrongAnswers(i);

			Question question = new Question(questionOneHtmlText,
					cardPack.get(i).getCardTitle(), wrongAnswers, cardPack.get(i).getUniqueId());

			questionPack.add(question);

		}

		// Shuffles the list in place and returns the same list instance each time.
		Collections.shuffle(questionPack);
		return questionPack;
	}

	/**
	 * Get current category being quizzed
	 */
	public String getCurrentCategory() 
	{
		return mCurrentCategory;
	}
	
	/**
	 * Get current category score
	 */
	public int getCurrentCategoryScore()
	{
		return mCurrentCategoryScore;
	}
	
	/**
	 * Set current category score
	 */
	public void setCurrentCategoryScore(int score)
	{
		Log.d("ContentBuilder::setCurrentCategoryScore", "Score="+score);
		mCurrentCategoryScore = score;
	}
	
	/**
	 * Returns three titles picked at random from other cards; the same title may appear more than
	 * once. A pack of a single card has no other card, so none are returned.
	 */
	protected String[] getRandomWrongAnswers(int indexOfCorrectAnswer) 
	{
		Log.d("ContentBuilder::Get Randeom Wrong Answers","Entry");

		// Three slots when there are at least two cards, none otherwise; with one card the loop
		// below could never draw an index other than the correct one.
		String[] wrongAnswers = new String[cardPack.size() > 1 ? 3 : 0];
		int answerIndex = 0;

		int validIndexs = cardPack.size();

		while (answerIndex < wrongAnswers.length) 
		{
			// Math.random() is in [0,1), so with 5 cards a draw of 0.87 gives index 4; a draw
			// equal to the correct index is retried without filling a slot.
			int randomIndex = (int) (Math.random() * validIndexs);

			if (randomIndex != indexOfCorrectAnswer) 
			{
				wrongAnswers[answerIndex] = cardPack.get(randomIndex)
						.getCardTitle();
				answerIndex++;
			}
		}
		return wrongAnswers;
	}
	
	

	
	/**
	 * Returns null here; subclasses can override it.
	 */
	public String getNextCategory() 
	{
		return null;
	}
	
	public CategoryStats getCategoryStats() {
		return mCategoryStats;
	}


}
