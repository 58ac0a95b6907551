/*
 * One high score: name, category and points. Date and learned count are set only by
 * getScoresByDate.
 */
package com.quavivex.flashlib.model;

import java.util.Date;

/**
 * Class for Highscores
 */
public class Score
{
	public Score(String name, String category, int score)
	{
		mName = name;
		mCategory = category;
		mScore = score;
	}
	
	public String mName;
	public String mCategory;
	public int mScore;
	public Date mDate;
	public int mTotalLearned;
	
}
