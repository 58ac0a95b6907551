package com.quavivex.germanflash.model;

import com.quavivex.flashlib.model.CardDBAdapter;
import com.quavivex.flashlib.model.CardDBManager;
import com.quavivex.flashlib.model.ContentBuilder;
import com.quavivex.flashlib.model.FlashCard;
import com.quavivex.germanflash.GlobalPreferences;

import java.util.ArrayList;
import java.util.List;

public class GermanFlashCardManager extends CardDBManager{
	
	public GermanFlashCardManager(ContentBuilder cb, CardDBAdapter dbAdapter)
	{
        super(cb, dbAdapter);   //pass along to the base class
	}
	
    /** In the free version, keep only the cards whose category is one of the free categories. **/
	@Override
	public void setupPackVersion()
	{
		// Free version only: mCardDbAll is cut down to cards whose lowercased category is in
		// freeCategories. The upgraded version keeps the full pack.
		List<FlashCard> mCardDbFree = new ArrayList<FlashCard>();
		
		if(GlobalPreferences.UPGRADED_VERSION == false)
		{
			for(FlashCard current : mCardDbAll)
			{
				for(int i = 0; i < GlobalPreferences.freeCategories.length; i++)
				{
					// Only the card category is lowercased, so freeCategories entries must already
					// be lowercase to match.
					if(current.getCategory().toLowerCase().equals(GlobalPreferences.freeCategories[i]))
					{						
						mCardDbFree.add(current);
						break;
					}
				}
			}			
			this.mCardDbAll = mCardDbFree;
		}		
	}
	
	/** Reload the full card pack from the content builder **/
	@Override
	public void upgrade()
	{
		// Replaces any free-version filtering with the full pack from the content builder.
		this.mCardDbAll = mContentBuilder.getCardPack(); 
	}
	
}
