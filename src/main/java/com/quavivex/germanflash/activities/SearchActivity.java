/*
 * Lists flash cards that match a search query and lets the user act on each matching card.
 * onCreate loads every card from the card manager into mPack, wires the search and refresh
 * buttons, shows the whole pack, and then filters it if the launching intent is ACTION_SEARCH.
 * showResults keeps cards whose front or reverse side contains the query, ignoring case, and
 * records each match's index in mPack in mPositions. The row listeners in CardAdapter use
 * mPositions to map a list row back to its card in mPack, so they can toggle the card's learned
 * state in the database or play its sound.
 */
package com.quavivex.germanflash.activities;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivex.flashlib.model.FlashCard;
import com.quavivex.flashlib.toolbox.Log;
import com.quavivex.germanflash.GermanFlash;
import com.quavivex.germanflash.R;
import com.quavivex.germanflash.model.GermanAutoGen;
import com.quavivex.germanflash.toolbox.PlaySound;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Class for supporting search functionality. When the user
 * searches for a word defined in the card db, show the matching cards.
 */
public class SearchActivity extends Activity
{
	/**
	 * Header label that shows the match count or "No Results".
	 */
	private TextView mTextView;
	private ListView mListView;
	/**
	 * The full card list, fetched once in onCreate. showResults filters it, and the row listeners
	 * and playSound index into it.
	 */
	List<FlashCard> mPack; 
	/**
	 * For each row of the filtered list, the index of that card in mPack. It is cleared on every
	 * showResults call and stays empty for an empty query, so an empty vector means a row position
	 * equals a pack position.
	 */
	private Vector<Integer> mPositions = new Vector<Integer>();
	
    @Override
    public void onCreate(Bundle icicle)
    {
    	
        super.onCreate(icicle);
        setContentView(R.layout.layout_search);
        // Lets the hardware volume keys control the music stream while this screen is showing.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Must be filled before showResults, which reads mPack.
        mPack = GermanFlash.getCardManager().getAllCards();              
        
        Log.d("SearchActivity::onCreate", "Entry");

        mTextView = (TextView) findViewById(R.id.text);
        mListView = (ListView) findViewById(R.id.list);
        
        setupButtons();
        //By default, show all the results in the DB
        showResults("");

        // Get the intent, verify the action and get the query. A search intent then replaces the
        // full pack with its results.
        Intent intent = getIntent();
        handleIntent(intent);
    }

    @Override
    public boolean onSearchRequested() 
    {

        return super.onSearchRequested();
    }
    
    /**
     * Called when the running activity receives another intent, so a new search query filters the
     * list again without recreating the screen.
     */
    @Override
    protected void onNewIntent(Intent intent) 
    {      
        handleIntent(intent);
        setupButtons();
    }
    
    private void setupButtons()
    {
    	ImageButton searchButton = (ImageButton)findViewById(R.id.button_search);
    	searchButton.setOnClickListener(
    			new OnClickListener()
    	    	{
    	    		@Override
    	    		public void onClick(View v) 
    	    		{
    	    			SearchActivity.this.onSearchRequested();
    	    		}
    	    		
    	    	});
    	
    	ImageButton refreshButton = (ImageButton)findViewById(R.id.button_refresh);
    	refreshButton.setOnClickListener(
    			new OnClickListener()
    	    	{
    	    		@Override
    	    		public void onClick(View v) 
    	    		{
    	    			// An empty query restores the unfiltered pack.
    	    			SearchActivity.this.showResults("");
    	    		}
    	    		
    	    	});
    }
    
    private void handleIntent(Intent intent) 
    {
        // Any other action, such as a plain launch, leaves the full pack shown.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) 
        {
            String query = intent.getStringExtra(SearchManager.QUERY); 
            showResults(query);
        } 
    }
    
    private void sendResult(int position)
    {
    }
    
    private void showResults(String query) 
    {                
    	List<FlashCard> results = new ArrayList<FlashCard>(); 
    	mPositions.clear();
    	
    	// Both sides are lowercased before comparing, so the query "Haus" matches a front side of
    	// "das haus".
    	String queryLower = query.toLowerCase();
    	// The empty query shares mPack itself rather than a copy, and it adds nothing to
    	// mPositions.
    	if(query.equals(""))
    	{
    		results = mPack;
    	}else
    	{
	    	for(int i = 0; i < mPack.size(); i++)
	        {
	    		FlashCard card = mPack.get(i);
	    		Log.d("", i + ":" + card.getFrontSide() + ":" + queryLower);
	    		// indexOf greater than -1 is a substring test on either side, so "aus" matches
	    		// both "Haus" and "Ausgang".
	    		if(card.getFrontSide().toLowerCase().indexOf(queryLower) > -1 
	    				|| card.getReverseSide().toLowerCase().indexOf(queryLower) > -1)
	    		{
	    			results.add(card);
	    			// Keeps result row n tied to pack index i. For example, if matches sit at pack
	    			// indexes 4 and 9, mPositions becomes [4, 9].
	    			mPositions.add(i);
	    		}
	        }
    	}
    	
    	if(results.size() > 0)
    		mTextView.setText("Search Results: " + results.size());
    	else
    		mTextView.setText("No Results");
    	
    	// A new adapter is created on every call, which replaces the whole list contents.
    	CardAdapter adapter = new CardAdapter(this,R.layout.layout_search_result, results);
    	mListView.setAdapter(adapter);
    }     
    
	
	/**
	 * Builds one row per card in the given list, showing both sides and a learn button and a play
	 * button.
	 */
	private class CardAdapter extends ArrayAdapter<FlashCard> 
	{
	        private List<FlashCard> items;

	        public CardAdapter(Context context, int textViewResourceId, List<FlashCard> items) 
	        {
	                super(context, textViewResourceId, items);
	                this.items = items;
	        }
	        
	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) 
	        {
	                // Reuses the recycled row view when the list supplies one, and inflates a new
	                // row only when it is null.
	                View v = convertView;
	                if (v == null) 
	                {
	                    LayoutInflater vi = 
	                    	(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                    v = vi.inflate(R.layout.layout_search_result, null);
	                }
	                
	                // position indexes this adapter's own list, which is the filtered results and
	                // not mPack.
	                FlashCard card = items.get(position);
	                
	                if (card != null) 
	                {
	                        TextView tt = (TextView) v.findViewById(R.id.searchResultSideA);
	                        TextView bt = (TextView) v.findViewById(R.id.searchResultSideB);
	                        LinearLayout ll = (LinearLayout)v.findViewById(R.id.Layout_search_text);
	                        
	                        ImageButton playButton = (ImageButton)v.findViewById(R.id.button_play);
	                        ImageButton learnButton = (ImageButton)v.findViewById(R.id.layout_search_result_learnButton);	   
	                                                
	                        //Adjusts the color of the learn button based on whether a card has been learned or not
	    	        		if(GermanFlash.getCardDbAdapter().isCardLearned(card.getUniqueId()))
	    	        		{
	    	        			learnButton.setImageResource(R.drawable.ic_bulb_green);	    	        				    	        		
	    	        		}
	    	        		else
	    	        			learnButton.setImageResource(R.drawable.ic_bulb_red);	    	        		    	     	        		
	                        
	                        /** This listener passes the card's position in the full pack to sendResult **/
	                        ll.setOnClickListener(
	                        		new OnClickListener()
	                        		{
	                        			public void onClick(View v)
	                        			{ 
	                        				// The clicked view's parent is the row, so
	                        				// getPositionForView gives the row position. With
	                        				// mPositions [4, 9], tapping the second row gives
	                        				// position 1 and pack index 9.
	                        				int position = mListView.getPositionForView((View)v.getParent());  
	                        				if(mPositions.size() > 0)  //if the search string != ""
	                        					sendResult(mPositions.get(position));
	                        				else
	                        					sendResult(position);
	                        			}
	                        		});
	                        /** This listener is to toggle the learned status of a card **/
	                        learnButton.setOnClickListener(
	                        		new OnClickListener()
	                        		{
	                        			public void onClick(View v)
	                        			{
	                        				FlashCard card;
	                        				// The card is looked up again from mPack when the
	                        				// button is clicked, using the same row-to-pack
	                        				// mapping as the row listener.
	                        				int position = mListView.getPositionForView((View)v.getParent());  	                        				
	                        				if(mPositions.size() > 0)  //if the search string != ""
	                        					card = mPack.get(mPositions.get(position)); 
	                        				 else
	                        					 card = mPack.get(position);
	        	    	        			
	        	    	        		    // findViewById also checks the view it is called on,
	        	    	        		    // so this resolves to the clicked learn button itself.
	        	    	        		    ImageButton viewIB = (ImageButton)v.findViewById(R.id.layout_search_result_learnButton);	   
	        	    	        		    	    	        		    
	        	    	        		    // The database is the source of truth here: learned
	        	    	        		    // cards are forgotten and shown red, and other cards
	        	    	        		    // are learned and shown green. getView reads the state
	        	    	        		    // again whenever a row is redrawn.
	        	    	        		    if(GermanFlash.getCardDbAdapter().isCardLearned(card.getUniqueId()))
	        	    	        		    {
	        	    	        		    	GermanFlash.getCardDbAdapter().forgetCard(card.getUniqueId());
	        	    	        		    	viewIB.setImageResource(R.drawable.ic_bulb_red);	    	        				    	        		
	        	    	        		    }
	        	    	        		    else
	        	    	        		    {
	        	    	        		    	GermanFlash.getCardDbAdapter().learnCard(card.getUniqueId());
	        	    	        		    	viewIB.setImageResource(R.drawable.ic_bulb_green);
	        	    	        		    }	        	    	        		    	                        				
	                        			}
	                        		});
	                        /** This listener allows us to play the audio associated with a card
	                         * but we need the position per above **/
	                        playButton.setOnClickListener(
	                        		new OnClickListener()
	                        		{
	                        			public void onClick(View v)
	                        			{
	                        				/** Play sound **/
	                        				int position = mListView.getPositionForView((View)v.getParent());  	                     	                        					                        		    	        		    	    			
	                        				// Passes the row position; playSound converts it to a
	                        				// pack index.
	                        				playSound(position);
	    	        		    	    }
	                        		});
	                        
	                        // The null checks let a row layout leave out either text view.
	                        if (tt != null)
	                              tt.setText(card.getFrontSide());	                        
	                        
	                        if (bt != null)
	                              bt.setText(card.getReverseSide());
	                }
	                
	                return v;
	        }
	        
	        
	}
	
	/**
	 * Maps a list row to its card the same way the row listeners do. It then looks up the card's
	 * sound resource id in GermanAutoGen.sounds by sound file name and plays it.
	 */
	public void playSound(int position)
	{
		FlashCard card; 
		
		if(mPositions.size() > 0)  //if the search string != ""
				card = mPack.get(mPositions.get(position));
		else
			card = mPack.get(position);
			
		int rid = GermanAutoGen.sounds.get(card.getSoundFileName());	  										
		
		Log.d("SearchActivity::getView", "Play button clicked:" + card.getSoundFileName() + ":" + rid);
		PlaySound.play(this, rid);
	}
	
}
