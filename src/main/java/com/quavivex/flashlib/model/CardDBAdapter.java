/*
 * Persists per-card study state in a SQLite table keyed by card id: bookmark flag, learned flag,
 * and up and down scores. open() must run before any other call, because it builds the helper and
 * the writable handle that every query uses. Single-field setters read the row through fetchCard,
 * then rewrite all four fields with updateCard, so unchanged fields keep their stored values. The
 * scans walk fetchAllCards and classify each row as learned, forgot (not learned with a down score
 * above zero) or not learned.
 */
package com.quavivex.flashlib.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavivex.flashlib.toolbox.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class To access to the state database
 * 
 * There should be only one line per card at any time
 * The card database is the complete list of all cards for the pack
 * It will be loaded from the content builder upon first start of application
 * 
 */
public class CardDBAdapter {

	/**
	 * The _ID constants index the five-column projection of fetchAllCards and fetchCard, not the
	 * table layout; learned_hard is left out of that projection, so score_up sits at index 3
	 * there.
	 */
	public static final String KEY_ROWID = "_id";
	public static final int KEY_ROWID_ID = 0;
	public static final String KEY_BOOKMARK = "bookmarked";
	public static final int KEY_BOOKMARK_ID = 1;
	public static final String KEY_LEARNED = "learned";
	public static final int KEY_LEARNED_ID = 2;
	public static final String KEY_SCORE_UP = "score_up";
	public static final int KEY_SCORE_UP_ID = 3;
	public static final String KEY_SCORE_DOWN = "score_down";
	public static final int KEY_SCORE_DOWN_ID = 4;
	/**
	 * learned_hard appears only in the schema and the version-2 upgrade; no method here reads or
	 * writes it.
	 */
	public static final String KEY_LEARNED_HARD ="learned_hard";
	private static final String DATABASE_NAME = "carddb";
	private static String DATABASE_TABLE = "cards";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version as oldVersion.
	 */
	private static final int DATABASE_VERSION = 3;

	private final Context mContext;
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	public CardDBAdapter(Context context) {
		this.mContext = context;
	}

	//---opens the database---
	public CardDBAdapter open() throws SQLException {
		Log.d("CardDBAdapter::open", "Entry");
		// A new helper is built on every open; getWritableDatabase runs onCreate or onUpgrade as
		// needed and then onOpen, which recreates the table if it was dropped.
		mDbHelper = new DatabaseHelper(mContext);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	//---closes the database---    
	public void close() {
		Log.d("CardDBAdapter::close", "Entry");
		// Closing the helper also closes the handle in mDb, so open() must run again before
		// further use.
		mDbHelper.close();
	}

	/**
	 * Inserts a default row with learned false and both scores zero; the score argument is not
	 * stored. Returns the new row id, or -1 if the insert fails, for example on an existing id.
	 */
	public long createCard(int id, boolean bookmark, int score) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_ROWID, id);
		initialValues.put(KEY_BOOKMARK, bookmark);
		initialValues.put(KEY_LEARNED, false);
		initialValues.put(KEY_SCORE_UP, 0);
		initialValues.put(KEY_SCORE_DOWN,0);

		return mDb.insert(DATABASE_TABLE, null, initialValues);
	}

	public boolean deleteCard(long rowId) {
		return mDb.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
	}

	public Cursor fetchAllCards() {
		Cursor mCursor = 
				mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID,           
						KEY_BOOKMARK, KEY_LEARNED,
						KEY_SCORE_UP,KEY_SCORE_DOWN}, 
						null, 
						null, 
						null, 
						null, 
						null);
		return mCursor;
	}

	/**
	 * Returns a cursor already on the matching row, which the caller must close. A missing id
	 * closes the cursor and throws SQLException, so every per-card getter and setter below throws
	 * for an unknown card.
	 */
	public Cursor fetchCard(long rowId) throws SQLException {
		Cursor mCursor =
				mDb.query(true, DATABASE_TABLE, new String[] {KEY_ROWID,                    
						KEY_BOOKMARK, KEY_LEARNED,
						KEY_SCORE_UP,KEY_SCORE_DOWN}, 
						KEY_ROWID + "=" + rowId, 
						null,
						null, 
						null, 
						null, 
						null);
		if (mCursor != null && mCursor.getCount() > 0) {
			mCursor.moveToFirst();
		} else {
			if (mCursor != null) mCursor.close();
			throw new SQLException("Card not in database");
		}
		return mCursor;

	}

	public boolean isCardBookmarked(long cardId){
		boolean res = false;
		Cursor c = fetchCard(cardId);
		// Booleans were stored through ContentValues as 1 or 0, so only 1 counts as true.
		int isBookmarked = c.getInt(KEY_BOOKMARK_ID);
		c.close();
		if (isBookmarked==1){
			res=true;
		}
		return res;
	}
	
	public boolean isCardLearned(long cardId){
		boolean res = false;
		Cursor c = fetchCard(cardId);
		int isLearned = c.getInt(KEY_LEARNED_ID);
		c.close();
		if (isLearned==1){
			res=true;
		}
		return res;
	}

	/**
	 * Reads the other three fields first because updateCard writes all four; only the learned flag
	 * changes.
	 */
	public void learnCard(long cardId){
		Cursor c = fetchCard(cardId);
		int upScore = c.getInt(KEY_SCORE_UP_ID);
		int downScore = c.getInt(KEY_SCORE_DOWN_ID);
		int isBookmarked = c.getInt(KEY_BOOKMARK_ID);
		
		updateCard(cardId, isBookmarked==1, true,  upScore,   downScore);
		
		c.close();
		
	}
	
	/**
	 * Scores are kept, so a forgotten card whose down score is above zero is counted as forgot by
	 * the scans.
	 */
	public void forgetCard(long cardId){
		Cursor c = fetchCard(cardId);
		int upScore = c.getInt(KEY_SCORE_UP_ID);
		int downScore = c.getInt(KEY_SCORE_DOWN_ID);
		int isBookmarked = c.getInt(KEY_BOOKMARK_ID);
		
		updateCard(cardId, isBookmarked==1, false,  upScore,   downScore);
		
		c.close();
		
	}

	public void bookmarkCard(long cardId){
		Cursor c = fetchCard(cardId);
		int upScore = c.getInt(KEY_SCORE_UP_ID);
		int downScore = c.getInt(KEY_SCORE_DOWN_ID);
		int isLearned = c.getInt(KEY_LEARNED_ID);
		
		updateCard(cardId, true, isLearned==1,  upScore,   downScore);
		
		c.close();
		
	}
	
	public void unBookmarkCard(long cardId){
		Cursor c = fetchCard(cardId);
		int upScore = c.getInt(KEY_SCORE_UP_ID);
		int downScore = c.getInt(KEY_SCORE_DOWN_ID);
		int isLearned = c.getInt(KEY_LEARNED_ID);
		
		updateCard(cardId, false, isLearned==1,  upScore,   downScore);
		
		c.close();
		
	}

	public int getUpScore(long cardId){
		Cursor c = fetchCard(cardId);
		int upScore = c.getInt(KEY_SCORE_UP_ID);
		c.close();
		return upScore;
	}

	public int getDownScore(long cardId){
		Cursor c = fetchCard(cardId);
		int downScore = c.getInt(KEY_SCORE_DOWN_ID);
		c.close();
		return downScore;
	}

	/**
	 * The bookmark flag, learned flag and down score are copied from the current row so that only
	 * the up score changes.
	 */
	public void setUpScore(long cardId, int upScore){
		Cursor c = fetchCard(cardId);
		int downScore = c.getInt(KEY_SCORE_DOWN_ID);
		int isLearned = c.getInt(KEY_LEARNED_ID);
		int isBookmarked = c.getInt(KEY_BOOKMARK_ID);
		updateCard(cardId, isBookmarked==1, isLearned==1,  upScore,   downScore);
		c.close();
		
	}
	
	public void setDownScore(long cardId, int downScore){
		Cursor c = fetchCard(cardId);
		int upScore = c.getInt(KEY_SCORE_UP_ID);
		int isLearned = c.getInt(KEY_LEARNED_ID);
		int isBookmarked = c.getInt(KEY_BOOKMARK_ID);
		updateCard(cardId, isBookmarked==1, isLearned==1,  upScore,   downScore);
		c.close();
		
	}
	
	public boolean isCardExist(long cardId){
		// Turns the SQLException that fetchCard raises for a missing id into false.
		boolean res = false;
		try{
			Cursor c = fetchCard(cardId);
			c.close();
			res = true;
		}
		catch (SQLException e){
			// card not in database
		}
		return res;
	}

	/**
	 * Callers that change one field must pass the stored values for the others. Returns false when
	 * no row has that id.
	 */
	public boolean updateCard(long rowId, boolean isBookmarked, boolean isLearned, 
			int upScore, int downScore) {
		ContentValues args = new ContentValues();
		args.put(KEY_BOOKMARK, isBookmarked);
		args.put(KEY_LEARNED, isLearned);
		args.put(KEY_SCORE_UP, upScore);
		args.put(KEY_SCORE_DOWN, downScore);


		return mDb.update(DATABASE_TABLE, args, 
				KEY_ROWID + "=" + rowId, null) > 0;
	}

	/**
	 * The table comes back only when the database is opened again, through the helper's onOpen.
	 */
	public void dropCardTable(){
		//Delete the table cards
		String sql = "DROP TABLE IF EXISTS "+ DATABASE_TABLE;
		mDb.execSQL(sql);
	}

	public int countCardsInTable(){
		int res = 0;
		Cursor c = fetchAllCards();
		res = c.getCount();
		c.close();
		return res;
	}


	/**
	 * Any difference between the row count and the pack size inserts a default row for every card
	 * in one transaction. For example, an empty table and a 3-card pack yield 3 rows, while equal
	 * counts leave the table untouched. Inserts for ids already present fail and leave those rows
	 * as they were.
	 */
	public void initialiseDB(List<FlashCard> masterCardList){
		Cursor c = fetchAllCards();
		// if card count in database differs from the pack size
		if (c.getCount()!= masterCardList.size()){

			mDb.beginTransaction();
			for(FlashCard fc : masterCardList){
				createCard(fc.getUniqueId(), false, 0);
			}
			// endTransaction commits only because setTransactionSuccessful ran first; otherwise
			// every insert would be rolled back.
			mDb.setTransactionSuccessful();
			mDb.endTransaction();
		}
		c.close();
	}

	public List<Integer> getAllBookmarkedIds(){
		List<Integer> res = new ArrayList<Integer>();
		Cursor c = fetchAllCards();
		c.moveToFirst();
		int rowId;
		int isBookmarked;
		while (! c.isAfterLast()){
			rowId = c.getInt(KEY_ROWID_ID);
			isBookmarked = c.getInt(KEY_BOOKMARK_ID);
			if (isBookmarked==1){
				res.add(rowId);
			}
			c.moveToNext();
		}
		c.close();
		return res;
	}

	/**
	 * With true, returns every row that is not learned; with false, only those whose down score is
	 * above zero. A row with learned 0 and score_down 2 is returned in both cases, but one with
	 * score_down 0 only in the first.
	 */
	public List<Integer> getAllForgotIds(boolean includeNotLearned){
		List<Integer> res = new ArrayList<Integer>();
		Cursor c = fetchAllCards();
		c.moveToFirst();
		int rowId;

		while (! c.isAfterLast()){
			rowId = c.getInt(KEY_ROWID_ID);
			if ( includeNotLearned){
				if (c.getInt(KEY_LEARNED_ID)==0){
					res.add(rowId);
				}
			}
			else 
				if (c.getInt(KEY_LEARNED_ID)==0 && c.getInt(KEY_SCORE_DOWN_ID) > 0 ){
					res.add(rowId);
				}
			c.moveToNext();
		}
		c.close();
		return res;
	}

	/**
	 * Each row id is used as an index into masterCardList, so position i must hold the card with
	 * unique id i, and an id at or beyond the list size throws. A row whose id does not match is
	 * logged and left out of the category maps, but it still appears in the id lists.
	 */
	public CategoryStats getCategoryLearnedStats(List<FlashCard> masterCardList){
		CategoryStats stats = new CategoryStats();
		Cursor c = fetchAllCards();
		c.moveToFirst();
		int rowId;
		int isLearned;
		int forgot;

		while (! c.isAfterLast()){
			rowId = c.getInt(KEY_ROWID_ID);
			isLearned = c.getInt(KEY_LEARNED_ID);
			forgot = c.getInt(KEY_SCORE_DOWN_ID);

			if (isLearned==1){
				stats.learned.add(rowId);
			}
			else{
				// Cards not learned but with a down score go into forgot, and never-scored ones
				// into notLearned, as in the per-category maps below.
				if (isLearned==0 && forgot>0){
					stats.forgot.add(rowId);
				}
				else {
					if (isLearned==0){
						stats.notLearned.add(rowId);
					}
				}
			}
			// Keys are lower-cased, so categories that differ only in case share one count.
			String category = masterCardList.get(rowId).getCategory().toLowerCase();

			if (masterCardList.get(rowId).getUniqueId() != rowId){
				Log.e("CardDBAdapter::CategoryLearnedStats", " Card Id mismatch::"+rowId+","+masterCardList.get(rowId));
			}
			else{
				if(isLearned==1){
					if(stats.categoryLearnedCounts.containsKey(category)){
						stats.categoryLearnedCounts.put(category, stats.categoryLearnedCounts.get(category)+1);
					}
					else{
						stats.categoryLearnedCounts.put(category, 1);
					}
				}
				else { 
					if (isLearned==0 && forgot>0){
						if (stats.categoryForgotCounts.containsKey(category)){
							stats.categoryForgotCounts.put(category,stats.categoryForgotCounts.get(category)+1);
						}
						else{
							stats.categoryForgotCounts.put(category, 1);
						}
					}
					else {
						if (isLearned==0){
							if (stats.categoryUnlearnedCounts.containsKey(category)){
								stats.categoryUnlearnedCounts.put(category,stats.categoryUnlearnedCounts.get(category)+1);
							}
							else{
								stats.categoryUnlearnedCounts.put(category, 1);
							}
						}
					}
				}
			}
			c.moveToNext();
		}
		c.close();
		return stats;
	}

	/**
	 * Counts only: each row adds to exactly one of learned, forgot or notLearned, so the three add
	 * up to totalCards.
	 */
	public LearnedStats getLearnedStatsFast(){
		LearnedStats res = new LearnedStats();
		Cursor c = fetchAllCards();
		res.totalCards = c.getCount();
		c.moveToFirst();
		int forgot;


		while (! c.isAfterLast()){
			boolean learned;
			if (c.getInt(KEY_LEARNED_ID)==1){
				learned = true;
			}
			else{
				learned = false;
			}
			forgot = c.getInt(KEY_SCORE_DOWN_ID);
			if (learned){
				res.learned++;
			}
			else{
				if (forgot>0){
					res.forgot++;
				}
				else{

					res.notLearned++;
				}
			}

			c.moveToNext();
		}
		c.close();
		return res;
	}

	public void getQuizStatFast(){
		Cursor c = fetchAllCards();
		c.moveToFirst();

		while (! c.isAfterLast()){

			c.getInt(KEY_SCORE_DOWN_ID);
			if (c.getInt(KEY_LEARNED_ID)==1){
			}

			c.moveToNext();
		}
		c.close();
	}

	public void printToDebugCardTable(){
		Cursor c = fetchAllCards();
		c.moveToFirst();
		while (! c.isAfterLast()){

			Log.d("CardDBAdapter::printToDebugFlashCardTable",
					c.getString(KEY_ROWID_ID)
					+c.getString(KEY_BOOKMARK_ID) + "," 
					+ c.getString(KEY_SCORE_UP_ID));
			c.moveToNext();
		}
		c.close();
	}


	/**
	 * The table is created in onOpen rather than onCreate, so it is also recreated after a drop.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			Log.d("FlashCardDBAdapter","Creating Database with SQL:");
			Log.d("FlashCardDBAdapter",getDBCreateString());
		}

		// the table is created (if missing) each time the database is opened
		@Override
		public void onOpen(SQLiteDatabase db){
			Log.d("FlashCardDBAdapter","DB on Open");
			db.execSQL(getDBCreateString());
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			// Version 2 data is kept and only gains the learned_hard column; any other older
			// version loses the table, which onOpen then recreates empty.
			if (oldVersion==2){
				Log.w("FlashCardDBAdapter", "Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", this is only a table alteration");
				db.execSQL("ALTER TABLE "+ DATABASE_TABLE +" ADD COLUMN "+KEY_LEARNED_HARD +" boolean");

			}else{
				Log.w("FlashCardDBAdapter", "Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
				db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
				onCreate(db);
			}

		}

		private String getDBCreateString(){

			// "if not exists" lets this run harmlessly on every open; learned_hard is the only
			// nullable column.
			String dbCreateString = "create table if not exists " + DATABASE_TABLE + " (" +
					KEY_ROWID + " integer primary key, "
					+ KEY_BOOKMARK + " boolean not null,"
					+ KEY_LEARNED + " boolean not null,"
					+ KEY_LEARNED_HARD + " boolean,"
					+ KEY_SCORE_UP + " integer not null,"
					+ KEY_SCORE_DOWN + " integer not null"											 
					+");";
			return dbCreateString;
		}

	}
}
