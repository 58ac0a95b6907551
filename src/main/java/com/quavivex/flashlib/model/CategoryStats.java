/*
 * Result holder filled by CardDBAdapter.getCategoryLearnedStats, in which card ids are split into
 * three lists and counts are kept per lower-cased category name.
 */
package com.quavivex.flashlib.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryStats{
	
	public List<Integer> notLearned = new ArrayList<Integer>();
	public List<Integer> forgot = new ArrayList<Integer>();
	public List<Integer> learned = new ArrayList<Integer>();
	public Map<String, Integer> categoryLearnedCounts = new HashMap<String, Integer>();
	public Map<String, Integer> categoryForgotCounts = new HashMap<String, Integer>();
	public Map<String, Integer> categoryUnlearnedCounts = new HashMap<String, Integer>();
}
