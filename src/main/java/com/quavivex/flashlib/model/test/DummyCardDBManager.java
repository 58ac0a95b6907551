/*
 * Keeps a fixed in-memory list of four flash cards and a cursor, mPosition, that the move methods
 * shift through the list. The constructor builds each card's HTML from one page template. It fills
 * the title placeholder once for the front and once for the back, then fills the body placeholder
 * per card. The move methods keep mPosition between 0 and size-1, so getCurrentCard, isFirst and
 * isLast can read it directly.
 */
package com.quavivex.flashlib.model.test;

import com.quavivex.flashlib.interfaces.ICardManager;
import com.quavivex.flashlib.model.FlashCard;
import com.quavivex.flashlib.model.LearnedStats;
import com.quavivex.flashlib.toolbox.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * A class for testing purposes, which implements ICardManager
 * 
 * @see ICardManager
 */
public class DummyCardDBManager implements ICardManager {

	
	/**
	 * Index of the current card in fakeFlashCardDB; it starts at 0, the first card.
	 */
	int mPosition=0;
	List<FlashCard> fakeFlashCardDB = new ArrayList<FlashCard>();
	
	/**
	 * String.replace swaps every literal occurrence of a placeholder, so a placeholder that
	 * appeared twice here would be filled twice.
	 */
	String htmlSideTemplate = " 	<!doctype html> <html> <head> 	<title>**TITLE_TEXT**</title> 	<meta name=\"viewport\" content=\"width=device-width\"/> </head> <body> 	**BODY_TEXT** </body> </html>  ";
	
	public DummyCardDBManager(){
	
	
		// The title is filled first so frontSide and reverseSide keep **BODY_TEXT** and can be
		// reused as the base for all four card bodies.
		String frontSide = htmlSideTemplate.replace( "**TITLE_TEXT**", "Test Card Front" );
		String reverseSide = htmlSideTemplate.replace( "**TITLE_TEXT**","Test Card Back");
		String frontSide1 = frontSide.replace( "**BODY_TEXT**", "Is there anyone outthere?" );
		String reverseSide1 = reverseSide.replace( "**BODY_TEXT**", "Hello world!" );
		String frontSide2 = frontSide.replace( "**BODY_TEXT**", "<p> What html is this? </p>" );
		String reverseSide2 = reverseSide.replace( "**BODY_TEXT**", "<p> A Paragraph </p>" );
		String frontSide3 = frontSide.replace( "**BODY_TEXT**", "<p> Should I put something more complicated in this card? </p>" );
		String reverseSide3 = reverseSide.replace( "**BODY_TEXT**", "<p> Yes! </p>" );
		
		String frontSide4TextModded = "<p> A Image </p> <img src=\"file:///android_asset/android.jpg\" />";
		
		String frontSide4 = frontSide.replace( "**BODY_TEXT**", frontSide4TextModded );
		
		String reverseSide4 = reverseSide.replace( "**BODY_TEXT**", "<p> A Paragraph </p>" );
		Log.d( "frontSide4:", frontSide4TextModded );
		// List order, not the uid argument, sets position: the image card goes in first, so it
		// sits at index 0 with uid 1, and uids 2 to 4 follow at indexes 1 to 3.
		fakeFlashCardDB.add( new FlashCard( "noName", frontSide4, reverseSide4,"none",1,"none") );
		fakeFlashCardDB.add(  new FlashCard( "noName", frontSide1, reverseSide1,"none",2,"none" ) );
		fakeFlashCardDB.add( new FlashCard( "noName", frontSide2, reverseSide2,"none",3,"none" ) );
		fakeFlashCardDB.add( new FlashCard( "noName", frontSide3, reverseSide3,"none",4,"none" ) );
	}

	@Override
	public void moveToPrevious() {
		// At position 0 the call does nothing, so the cursor never goes negative.
		if(this.mPosition>0)
			mPosition--;
	}

	@Override
	public void moveToNext() {
		// Increment, then clamp: with four cards at position 3 this gives 4, which is above 3, so
		// it is logged and set back to 3; repeated calls stay on the last card.
		mPosition++;
		if(mPosition>fakeFlashCardDB.size()-1){
			Log.d("DummyCardDBManager::MoveToNext","position= "+mPosition+",Size="+fakeFlashCardDB.size());
			mPosition=fakeFlashCardDB.size()-1;
		}
		
	}

	@Override
	public void moveToLast() {
		// The constructor always adds four cards, so this sets the cursor to 3.
		mPosition=fakeFlashCardDB.size()-1;
	}

	@Override
	public void moveToFirst() {
		mPosition=0;
	}

	@Override
	public FlashCard getCurrentCard() {
		// List.get throws IndexOutOfBoundsException for an index outside 0 to size-1, which the
		// move methods prevent.
		return fakeFlashCardDB.get( mPosition );
	}

	@Override
	public int getPosition() {
		return mPosition;
	}

	@Override
	public int getCount() {
		return fakeFlashCardDB.size(); // Size of list of Cards
	}

	@Override
	public boolean isLast() {
		// True at index 3 with the four cards built here.
		return mPosition==fakeFlashCardDB.size()-1;
	}

	@Override
	public boolean isFirst() {
		return mPosition==0;
	}

	@Override
	public void setBookmark(boolean bookmark) {
	}

	@Override
	public boolean isBookmarked() {
		return false;
	}

	@Override
	public void setAll() {

		
	}

	@Override
	public void setBookmarked() {

		
	}

	@Override
	public void setNotBookmarked() {

		
	}

	@Override
	public void upgrade() {
		

		
	}

	@Override
	public void setPackFilter(String category) {
		
		
		
	}

	@Override
	public String getPackFilter() {
		return null;
		
	}

	@Override
	public boolean isPackEmpty() {
		return false;
	}

	@Override
	public List<FlashCard> getAllCards() {
		return null;
	}

	@Override
	public void setLearned(boolean learned) {
		
	}

	@Override
	public boolean isLearned() {
		return false;
	}

	@Override
	public void setScoreUp(int scoreUp) {
		
	}

	@Override
	public int getScoreUp() {
		return 0;
	}

	@Override
	public void setScoreDown(int scoreDown) {
		
	}

	@Override
	public int getScoreDown() {
		return 0;
	}

	@Override
	public LearnedStats getLearnedStats() {
		return null;
	}

	@Override
	public void forgetAllCards() {
		
	}

	@Override
	public void setupPackVersion() {
		
	}

}
