/*
 * Contract for browsing a card pack: a position moves over an active, filtered list of FlashCard
 * objects, while bookmark, learned flag and up and down scores are read and written for the card
 * at that position, alongside pack-wide learned statistics.
 */
package com.quavivex.flashlib.interfaces;

import com.quavivex.flashlib.model.FlashCard;
import com.quavivex.flashlib.model.LearnedStats;

import java.util.List;

public interface ICardManager {

	void upgrade();

	void setPackFilter(String filter);

	void moveToPrevious();

	void moveToNext();

	void moveToFirst();

	void moveToLast();

	boolean isLast();

	boolean isFirst();

	int getCount();

	int getPosition();

	FlashCard getCurrentCard();

	void setBookmark(boolean b);

	boolean isBookmarked();

	void setLearned(boolean learned);

	boolean isLearned();

	void setScoreUp(int scoreUp);

	int getScoreUp();

	void setScoreDown(int scoreDown);

	int getScoreDown();

	void setAll();

	void setBookmarked();

	void setNotBookmarked();

	void setupPackVersion();

	String getPackFilter();

	boolean isPackEmpty();

	void forgetAllCards();

	List<FlashCard> getAllCards();

	LearnedStats getLearnedStats();
}
