/*
 * Builds an adaptive quiz from the generated card pack and the learned state stored in the
 * database. adaptiveQuizSetup reads per-category learned counts and walks the configured category
 * order, unlocking categories up to and including the first one that is not fully learned, which
 * becomes the current category. It collects the pack indexes of not-learned cards in the unlocked
 * categories and pads that list with random indexes up to the quiz size. setupQuestionList then
 * draws that many questions, each with three distractors taken from neighbouring cards. The
 * unlocked list is static, so getUnlockedCategories shares it with callers.
 */
package com.quavivex.germanflash.model;

import android.content.Context;

import com.quavivex.flashlib.model.ContentBuilder;
import com.quavivex.flashlib.model.FlashCard;
import com.quavivex.flashlib.model.Question;
import com.quavivex.flashlib.toolbox.HtmlTemplate;
import com.quavivex.flashlib.toolbox.HtmlTemplateFactory;
import com.quavivex.flashlib.toolbox.Log;
import com.quavivex.germanflash.GermanFlash;
import com.quavivex.germanflash.GlobalPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GermanFlashContentBuilder extends ContentBuilder
{
	protected List<FlashCard> mCategoryCardPack = new ArrayList<FlashCard>();
	
	/** A static list of strings that records unlocked categories. **/
	protected static List<String> mUnlockedCategories = new ArrayList<String>();
	
	public GermanFlashContentBuilder(String xmlFilename, String imagePrefix, Context con,
			HtmlTemplateFactory htmlTemplateFactory) 
	{
		super(xmlFilename, imagePrefix, con, htmlTemplateFactory);
	}

	@Override
	public List<Question> getQuizPack(String semiPackType)
	{
		// The pack is loaded lazily, and setupCardPack also registers the HTML templates, so they
		// are registered only on the call that finds the pack null.
		if(cardPack == null)						//retrieve the cards from the autogen file
			setupCardPack();
				
		// Cleared so that repeated calls do not add to the previous quiz's questions.
		questionPack.clear();
		
		adaptiveQuizSetup();
		
		Collections.shuffle(questionPack); 
					
		return questionPack;
	}
	
	public void adaptiveQuizSetup()
	{	
		/** Initializer Values **/
		List<Integer> notLearnedIds;
		long beforeTime;
    	long afterTime;
    	long duration;

    	beforeTime = System.nanoTime();
    	/** Determine the current category/unlocked categories/level and learned card IDs for that category **/
		mCategoryStats = GermanFlash.getCardDbAdapter().getCategoryLearnedStats(cardPack);
		notLearnedIds = mCategoryStats.notLearned;
		
		List<String> fullyLearnedCategories = new ArrayList<String>();		  		
		
		mCategoryLearnedCounts = mCategoryStats.categoryLearnedCounts;
		
		for(String key : mCategoryLearnedCounts.keySet())
		{
			// A category counts as fully learned at 20 learned cards, when the results screen
			// announces the next category as unlocked.
			if(mCategoryLearnedCounts.get(key) >= GlobalPreferences.QUIZ_CATEGORY_UNLOCK)
				fullyLearnedCategories.add(key);
		}
		
		// Rebuilt on every setup; since the list is static, earlier callers of
		// getUnlockedCategories see the new contents.
		mUnlockedCategories.clear();
		// With the order [a, b, c] and only a fully learned, the unlocked list becomes [a, b] and
		// b is current. If every category is fully learned, all are unlocked and mCurrentCategory
		// keeps its earlier value.
		for(String cat : GlobalPreferences.learnCategoryOrder)
		{
			Log.d("GermanFlashContentBuilder::adaptiveQuizSetup", "Adding unlocked category::" + cat);
			
			mUnlockedCategories.add(cat);
			
			if(fullyLearnedCategories.contains(cat) == false)
			{				
				mCurrentCategory = cat;
				
				// A category with no learned cards has no entry in the counts map, so its score
				// defaults to 0.
				if(mCategoryLearnedCounts.get(mCurrentCategory) != null)
					mCurrentCategoryScore = mCategoryLearnedCounts.get(mCurrentCategory);
				else
					mCurrentCategoryScore = 0;
				
				Log.d("SpansihFlashContentBuilder:adaptiveQuizSetup:", 
			    		"mCurrentCategory=" + mCurrentCategory + ",score = " + mCurrentCategoryScore);
				break;
			}		
		}
				
		List<Integer> listOfIndexWeCanLearn = new ArrayList<Integer>();
		for(int i = 0; i < this.cardPack.size(); i++)
		{
			// Card categories are lowercased before the lookup, so they match only lowercase
			// entries in learnCategoryOrder.
			if(mUnlockedCategories.contains(cardPack.get(i).getCategory().toLowerCase()))
			{
				// Membership is tested by unique id, but the pack index i is what gets recorded.
				if(notLearnedIds.contains(cardPack.get(i).getUniqueId()))
					listOfIndexWeCanLearn.add(i);
			}
		}
		
		if(listOfIndexWeCanLearn.size() < GlobalPreferences.QUIZ_SIZE)
		{
			Log.d("GermanFlashContentBuilder::AdaptiveQuizSetup", "Less than QUIZ_SIZE items");
			// Becomes the largest not-learned id, with a floor of 1.
			int maxIndex = 1;
			
			for(int i = 0; i < notLearnedIds.size(); i++)
			{
				if(notLearnedIds.get(i)> maxIndex)
					maxIndex = notLearnedIds.get(i);
			}
			
			while(listOfIndexWeCanLearn.size() < GlobalPreferences.QUIZ_SIZE)
			{
				// Yields a value from 0 to maxIndex - 1; for maxIndex 50 that is 0 to 49.
				// Duplicates of entries already in the list are possible.
				int rand = (int)(Math.random() * maxIndex);
				listOfIndexWeCanLearn.add(rand);
			}
		}	
		afterTime = System.nanoTime();
        duration = (afterTime - beforeTime) ;			  		
        Log.d("GermanFlashContentProvider", "Duration2=" + duration);
    	
		setupQuestionList(listOfIndexWeCanLearn);
		
	}
	
	/**
	 * Draws QUIZ_SIZE entries without replacement, removing each pick. The list must hold at least
	 * QUIZ_SIZE entries, which the padding in adaptiveQuizSetup ensures.
	 */
	private void setupQuestionList(List<Integer> listOfIndexWeCanLearn)
	{
		for(int j = 0; j < GlobalPreferences.QUIZ_SIZE; j++)
		{ 
			// Any list entry may be picked. For a size of 20, index runs from 0 to 19.
			int index = (int)(Math.random() * listOfIndexWeCanLearn.size());
			int ruid = listOfIndexWeCanLearn.get(index);
			
			String answer[] = new String[3];
			FlashCard theCard = cardPack.get(ruid);
			
			// The prompt is the reverse side and the correct answer is the front side.
			String questionText = theCard.getReverseSide();
			
			// For a pack of 100 cards: ruid 10 takes distractors from 8, 7 and 11; ruid 97 takes
			// them from 96, 95 and 94; ruid 3 takes them from 4, 5 and 6.
			if(ruid > 6 && ruid < (cardPack.size() - 6))
			{
				answer[0] = cardPack.get(ruid - 2).getFrontSide();
				answer[1] = cardPack.get(ruid - 3).getFrontSide();
				answer[2] = cardPack.get(ruid + 1).getFrontSide();
			}
			else if(ruid > 6)
			{
				answer[0] = cardPack.get(ruid - 1).getFrontSide();
				answer[1] = cardPack.get(ruid - 2).getFrontSide();
				answer[2] = cardPack.get(ruid - 3).getFrontSide();
			}
			else
			{
				answer[0] = cardPack.get(ruid + 1).getFrontSide();
				answer[1] = cardPack.get(ruid + 2).getFrontSide();
				answer[2] = cardPack.get(ruid + 3).getFrontSide();
			}					
			
			Question question = new Question(questionText,
									 theCard.getFrontSide(),
									 answer,
									 theCard.getUniqueId());									 
			question.setFlashCard(theCard); 
			questionPack.add(question);
			
			// index is an int, so this calls remove by position rather than remove by value.
			listOfIndexWeCanLearn.remove(index);
		}
	}
	
	
	
	/**
	 * Counts, per lowercased category, the cards whose pack index is not in the given list.
	 */
	private Map<String, Integer> getCategoryLearnedCounts(List<Integer> listOfIndexNotLearned)
	{
		Map<String, Integer> counts = new HashMap<String, Integer>();
	
		for(int i = 0; i < this.cardPack.size(); i++)
		{
			if(listOfIndexNotLearned.contains(i) == false)
			{
				FlashCard card = cardPack.get(i);
				String category = card.getCategory().toLowerCase();
				
				if(counts.containsKey(category))
					counts.put(category, counts.get(category) + 1);
				else
					counts.put(category, 1);
			}				
		}		
		
		return counts;
	}
	
	@Override
	protected void setupCardPack()
	{
		// Assigns the shared generated list itself, without copying it.
		cardPack = GermanAutoGen.cardPack;

		// The templates that the learn and quiz screens ask the factory for by name
		HtmlTemplate phrase = new HtmlTemplate(GermanAutoGen.PHRASE_TEMPLATE, "phrase");
		phrase.addTagToReplace("phrase", "**PHRASE**", "default");
		phrase.addTagToReplace("category_image", "**CATEGORY_IMAGE**", "default");
		mHtmlTemplateFactory.addTemplate(phrase);

		HtmlTemplate quizResults = new HtmlTemplate(GermanAutoGen.QUIZ_RESULTS_TEMPLATE, "quizResults");
		quizResults.addTagToReplace("score_image", "**SCORE_IMAGE**", "default");
		quizResults.addTagToReplace("high_score_image", "**HIGH_SCORE_IMAGE**", "default");
		quizResults.addTagToReplace("score", "**SCORE**", "default");
		quizResults.addTagToReplace("high_score_table", "**HIGH_SCORE_TABLE**", "default");
		mHtmlTemplateFactory.addTemplate(quizResults);
	}

	/** Return the current list of unlocked categories **/
	public static List<String> getUnlockedCategories()
	{
		// Returns the live static list, which the next adaptiveQuizSetup call clears and refills.
		return mUnlockedCategories;
	}
	
	
	@Override
	public String getNextCategory()
	{
		// Returned when the current category is last in the order or is not in it at all.
		String returnString = "Last Category";
		
		for(int i = 0; i < GlobalPreferences.learnCategoryOrder.length; i++)
		{
			// With the order [a, b, c], current b returns c, and current c keeps "Last Category".
			if(this.getCurrentCategory().equals(GlobalPreferences.learnCategoryOrder[i]))
			{
				if( i < GlobalPreferences.learnCategoryOrder.length - 1)
					returnString = GlobalPreferences.learnCategoryOrder[i+1];
				
				break;
			}
		}
		return returnString;
	}
	
}
