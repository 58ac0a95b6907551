/*
 * Counts of cards learned, forgotten and not yet learned, with a total.
 */
package com.quavivex.flashlib.model;

public class LearnedStats {
	
	public int learned = 0;
	public int forgot = 0;
	public int notLearned = 0;
	public int totalCards = 0;
}
