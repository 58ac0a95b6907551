package com.quavivex.flashlib.model;

import com.quavivex.flashlib.interfaces.ICardManager;
import com.quavivex.flashlib.toolbox.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This implementation performs in memory filtering on a copy of the complete
 * list of FlashCards.
 * 
 * This database is connected to a CardDBAdapter for persistence
 * 
 */
public class CardDBManager implements ICardManager {

	/**
	 * Complete list of cards
	 * This is filtered and added to mCardDbActive upon filter changes 
	 */
	protected List<FlashCard> mCardDbAll;
	
	/**
	 * Active list of cards
	 */
	protected List<FlashCard> mCardDbActive;
	
	
	/**
	 * Index into mCardDbActive; kept within 0..size-1 by the move methods, except that an empty
	 * active list leaves it at -1 after moveToLast.
	 */
	int mPosition;
	protected String mFilter;
	protected ContentBuilder mContentBuilder;
	protected CardDBAdapter mCardDBAdapter;


	/**
	 * Constructor takes in the contentBuilder, the cardDbAdapter
	 * The cardDbAdapter contains the persistence of booksmarks and learned
	 * The majority of the logic is the CardDBAdapter. 
	 * 
	 * @param contentBuilder
	 * @param cardDBAdapter
	 */
	public CardDBManager(ContentBuilder contentBuilder, CardDBAdapter cardDBAdapter) {
		// Stays empty if the content builder is null, so the adapter is initialised with no cards.
		mCardDbAll = new ArrayList<FlashCard>();

		mCardDbActive = new ArrayList<FlashCard>();
		mPosition=0;
		
		setContentBuilder(contentBuilder);
		if (mContentBuilder != null){
			mCardDbAll = mContentBuilder.getCardPack();
		}
		else{
			Log.e("CardDBManager::constructor", "content builder was null");
		}
		
		mCardDBAdapter = cardDBAdapter;
		// The adapter is opened and filled here, so it must be a fresh, unopened adapter.
		mCardDBAdapter.open();
		mCardDBAdapter.initialiseDB(mCardDbAll);
		setupPackVersion(); 
		
	}

	@Override
	public void upgrade(){
	}

	@Override
	public void setupPackVersion(){

	}

	@Override
	public void forgetAllCards(){
		// Reopening recreates an empty table; the full pack's rows are put back, as the
		// constructor does, so every card is simply unlearned again.
		mCardDBAdapter.dropCardTable();
		mCardDBAdapter.open();
		mCardDBAdapter.initialiseDB(mContentBuilder.getCardPack());

		
	}

	@Override
	public void moveToPrevious() {
		if (mPosition>0){
			mPosition--;
		}
	}

	@Override
	public void moveToNext(){
		mPosition++;
		// Stepping past the end clamps to the last card instead of wrapping.
		if (mPosition>mCardDbActive.size()-1){
			Log.d("CardDBManager::MoveToNext", "position= "+mPosition +",Size="+mCardDbActive.size());
			moveToLast();
		}
	}

	@Override
	public void moveToLast() {
		mPosition=mCardDbActive.size()-1;
	}

	@Override
	public void moveToFirst() {
		mPosition=0;
	}
	
	@Override
	public int getCount() {
		return mCardDbActive.size();
	}

	@Override
	public int getPosition() {
		return mPosition;
	}

	@Override
	public boolean isLast() {
		return (mPosition==mCardDbActive.size()-1);
	}

	@Override
	public boolean isFirst() {
		return (mPosition==0);
	}

	@Override
	public void setPackFilter(String filter){
		filterPack(filter);
	}
	
	@Override
	public FlashCard getCurrentCard() {
		FlashCard res = null;
		// Returns null for an empty active list rather than reading an invalid position.
		if (mCardDbActive != null && mCardDbActive.size()>0){
			res = mCardDbActive.get(mPosition);
		}
		return res;
	}
	
	/**
	 * @return ContentBuilder
	 */
	public ContentBuilder getContentBuilder() {
		return mContentBuilder;
	}
	/**
	 * @param aContentBuilder
	 */
	public void setContentBuilder(ContentBuilder aContentBuilder) {
		this.mContentBuilder = aContentBuilder;
	}
	
	@Override
	public void setBookmark(boolean b){
		FlashCard card = getCurrentCard();
		if (card!=null) {
			if (b){
				mCardDBAdapter.bookmarkCard(getCurrentCard().getUniqueId());

			}
			else{
				mCardDBAdapter.unBookmarkCard(getCurrentCard().getUniqueId());

			}
		}
	}

	@Override
	public boolean isBookmarked(){
		FlashCard card = getCurrentCard();
		return ((card!=null) && (mCardDBAdapter.isCardBookmarked(card.getUniqueId())));
	}

	@Override
	public void setLearned(boolean learned){
		FlashCard card = getCurrentCard();
		if (card!=null){
			if (learned ){
				mCardDBAdapter.learnCard(getCurrentCard().getUniqueId());
			}
			else{
				mCardDBAdapter.forgetCard(getCurrentCard().getUniqueId());
			}
		}
	}

	@Override
	public boolean isLearned(){

		FlashCard card = getCurrentCard();
		return ((card!=null) && (mCardDBAdapter.isCardLearned(card.getUniqueId())));

	}
	
	@Override
	public void setScoreUp(int scoreUp){
		FlashCard card = getCurrentCard();
		if(card!=null){
			mCardDBAdapter.setUpScore(getCurrentCard().getUniqueId(), scoreUp);
		}
	}

	@Override
	public int getScoreUp(){
		int res =0;
		FlashCard card = getCurrentCard();
		if(card!=null){
			res = mCardDBAdapter.getUpScore(card.getUniqueId());
		}
		return res;
	}

	@Override	
	public void setScoreDown(int score){
		FlashCard card = getCurrentCard();
		if(card!=null){
			mCardDBAdapter.setDownScore(getCurrentCard().getUniqueId(), score);
		}
	}

	@Override	
	public int getScoreDown(){
		int res =0;
		FlashCard card = getCurrentCard();
		if(card!=null){
			res = mCardDBAdapter.getDownScore(card.getUniqueId());
		}
		return res;
	}
	
	/**
	 * @param filter
	 * clears current list and adds from main list depending filter
	 */
	protected void filterPack(String filter){
		Log.d("CardDBManager::filterPack", "entry");
		mFilter=filter;

		
		// clear the current list
		mCardDbActive.clear();
		
		// fill with filtered subset
		if (filter.equalsIgnoreCase("all")){
			mCardDbActive.addAll(mCardDbAll);
		}
		else if(filter.equalsIgnoreCase("forgot")) {
			Log.d("CardDBManager::filterForgot", "looping,size = "+mCardDbAll.size());
			// Passing false keeps only unlearned cards with a down score above zero.
			List<Integer> forgotList = mCardDBAdapter.getAllForgotIds(false);
			for(FlashCard fc: mCardDbAll){
				if (forgotList.contains(fc.getUniqueId())){
					mCardDbActive.add(fc);
				}
			}
		}
		else{
			Log.d("CardDBManager::filterPack", "looping,size = "+mCardDbAll.size()+"Filter on "+filter);
			for (FlashCard card : mCardDbAll){
				if ((card.getCategory().toLowerCase().indexOf(filter.toLowerCase())>=0)){
					mCardDbActive.add(card);
				}
			}
		}
		// move to first card of the new stack
		moveToFirst();
	}

	@Override
	public void setAll(){
		// Requires a filter to have been set before; a null mFilter throws in filterPack.
		filterPack(mFilter);

	}

	@Override
	public void setBookmarked(){
		// The base filter is rebuilt first so the bookmark restriction never stacks on a previous
		// one.
		filterPack(mFilter);

		// filter on bookmarks on top of existing subset
		Iterator<FlashCard> iter = mCardDbActive.iterator();
		List<Integer> bookmarkIdList = mCardDBAdapter.getAllBookmarkedIds();
		while(iter.hasNext()){
			int uid = iter.next().getUniqueId();
			if (bookmarkIdList.contains(uid)){
				// don't remove
			}
			else{
				iter.remove();
			}
		}
	}

	@Override
	public void setNotBookmarked(){
		filterPack(mFilter);

		// filter on non bookmarks on top of existing subset
		Iterator<FlashCard> iter = mCardDbActive.iterator();
		List<Integer> bookmarkIdList = mCardDBAdapter.getAllBookmarkedIds();
		while(iter.hasNext()){
			int uid = iter.next().getUniqueId();
			if (bookmarkIdList.contains(uid)){
				iter.remove();
			}
			else{
				// don't remove
			}
		}
	}

	@Override
	public String getPackFilter(){
		return mFilter;
	}

	@Override
	public boolean isPackEmpty(){
		return (mCardDbActive.size()==0);
	}

	/**
	 * Returns the internal list itself, so changes by the caller affect later filtering.
	 */
	@Override
	public List<FlashCard> getAllCards(){
		return mCardDbAll;
	}
	
	@Override
	public LearnedStats getLearnedStats(){
		return mCardDBAdapter.getLearnedStatsFast();
	}
}
