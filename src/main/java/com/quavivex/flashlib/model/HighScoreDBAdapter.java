package com.quavivex.flashlib.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavivex.flashlib.toolbox.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Database adapter for highscores
 */
public class HighScoreDBAdapter {

	public static final String COLUMN_IDENTIFIER = "ID";
	public static final String COLUMN_NAME = "NAME";
	public static final String COLUMN_CATEGORY = "CATEGORY";
	public static final String COLUMN_SCORE = "SCORE";
	public static final String COLUMN_TOTAL_LEARNED = "LEARNED";
	public static final String COLUMN_DATE = "DATE";
	/**
	 * Highest-ranked rows per category that limitScoreSize keeps.
	 */
	public static final int SCORE_SIZE_LIMIT = 10;
	private SQLiteDatabase mDb; // To hold database instance
	private static String DATABASE_TABLE = "highscores"; //Database table name
	private final Context mContext; 
	private DatabaseHelper mDbHelper;

	/**
	 * Constructor
	 */
	public HighScoreDBAdapter(Context context)
	{
		this.mContext = context;
	}

	/**
	 * open highscore database for reading/writing
	 * @throws SQLException
	 */
	public HighScoreDBAdapter open() throws SQLException {
		
		Log.d("HighScoreDBAdapter::open", "Entry");
		mDbHelper = new DatabaseHelper(mContext);
		// Creates a new helper on every open, so clearScores can reopen after closing mDb.
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * close currently opened database
	 */
	public void close() {
		Log.d("HighScoreDBAdapter::close", "Entry");
		mDbHelper.close();
	}

	/**
	 * add high score to database
	 */
	public long addHighScore(String name, String gameType, int score, int totalLearned) 
	{
		long returnVal;
		
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME,name);
		values.put(COLUMN_CATEGORY,gameType);
		values.put(COLUMN_SCORE,score);
		values.put(COLUMN_TOTAL_LEARNED, totalLearned);
		
		// Dates are stored as text in this format, with ASCII digits whatever the device's locale,
		// so that sorting them in ascending order is chronological, and getScoresByDate parses
		// them with the same pattern and locale.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.ENGLISH);
		Date date = new Date();
		
		values.put(COLUMN_DATE,dateFormat.format(date));

		// Returns the new row id, or -1 if the insert fails.
		returnVal = mDb.insert(DATABASE_TABLE, null, values);

		return returnVal;
	}

	/**
	 * delete score
	 * @param rowIdToDelete
	 * @return boolean returns true if deleted successfully
	 */
	private boolean deleteScore(long rowIdToDelete) {
		// The id is joined into the where clause; it is a long, so no quoting is needed.
		return mDb.delete(DATABASE_TABLE, COLUMN_IDENTIFIER + "="
				+ rowIdToDelete, null) > 0;
	}
	
	/**
	 * deletes all scores form the table
	 */
	public void clearScores()
	{
		// Dropping the table removes every category; the table is recreated because reopening runs
		// onOpen.
		mDb.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
		mDb.close();
		open();
	}
	
	/**
	 * Keeps the SCORE_SIZE_LIMIT highest scores for a category and deletes the rest; with 13 rows,
	 * positions 10 to 12 go.
	 */
	private void limitScoreSize(String gameTypeFilter)
	{
		//Delete scores ranked below the size limit
		Cursor cursor = mDb.query(true, DATABASE_TABLE, new String[] { COLUMN_IDENTIFIER, COLUMN_NAME, COLUMN_CATEGORY, COLUMN_SCORE }, COLUMN_CATEGORY + "=?",
				new String[] { gameTypeFilter }, null, null, COLUMN_SCORE + " DESC", null);

		List<Integer> deleteIndexs = new ArrayList<Integer>();
		
		if(cursor.getCount() > SCORE_SIZE_LIMIT)
		{
			// Positions are zero-based, so this is the first row past the limit.
			cursor.moveToPosition(SCORE_SIZE_LIMIT);
			
			//Get identifiers to delete
			while(cursor.isAfterLast() == false)
			{
				int id = (cursor.getInt(cursor.getColumnIndex(COLUMN_IDENTIFIER)));
				// Ids are collected first and deleted after, so the open cursor is not read while
				// rows are being removed.
				deleteIndexs.add(id);
				cursor.moveToNext();
			}
			
			
			//Delete scores by identifier
			for(int index : deleteIndexs)
			{
				Log.d("","Delete Score" + index);
				deleteScore(index);
			}
		}
		
		cursor.close();
		
	}

	/**
	 * gets all scores pulled out of database by category
	 */
	public List<Score> getScores(String gameTypeFilter)
	{
		ArrayList<Score> scoresList = new ArrayList<Score>();
		
		Cursor cursor = mDb.query(true, DATABASE_TABLE, new String[] { COLUMN_IDENTIFIER, COLUMN_NAME, COLUMN_CATEGORY, COLUMN_SCORE }, COLUMN_CATEGORY + "=?",
				new String[] { gameTypeFilter }, null, null, COLUMN_SCORE + " DESC", null);

		if (cursor != null) {

			try 
			{
				// On an empty result moveToFirst fails and isAfterLast is true, so the list comes
				// back empty.
				cursor.moveToFirst();

				while (cursor.isAfterLast() == false) 
				{
				
					int score = cursor.getInt(cursor
							.getColumnIndex(COLUMN_SCORE));
					
					String name = cursor.getString(cursor
							.getColumnIndex(COLUMN_NAME));

					// Date and learned count are not read here, so those Score fields keep their
					// defaults.
					Score scoreObj = new Score(name,gameTypeFilter,score);
					scoresList.add(scoreObj);
					cursor.moveToNext();	

				}
				
			}
			catch(Exception e)
			{
				Log.e("HighScoreDBAdapter::getScores",e.toString());
			}
		}

		cursor.close();

		return scoresList;
	}
	
	/**
	 * gets all scores of every category ordered by date, tagged with the given category
	 */
	public List<Score> getScoresByDate(String gameTypeFilter)
	{
		Log.d("HighScoreDBAdapter::getScoresByDate", "entry");
		ArrayList<Score> scoresList = new ArrayList<Score>();
		
		// No selection is given, so rows of every category are returned; the filter is only copied
		// onto each Score.
		Cursor cursor = mDb.query(true, DATABASE_TABLE, new String[] { COLUMN_IDENTIFIER, COLUMN_NAME, COLUMN_CATEGORY, COLUMN_SCORE,COLUMN_TOTAL_LEARNED,COLUMN_DATE },
				null, 
				null,
				null, null, COLUMN_DATE + " ASC", null);

		if (cursor != null) {

			try 
			{
				cursor.moveToFirst();

				while (cursor.isAfterLast() == false) 
				{
				
					int score = cursor.getInt(cursor.getColumnIndex(COLUMN_SCORE));
					int learned = cursor.getInt(cursor.getColumnIndex(COLUMN_TOTAL_LEARNED));
					String dateStr = cursor.getString(cursor.getColumnIndex(COLUMN_DATE));
					Log.d("HighScoreDBAdapter","date = ," + cursor.getString(cursor.getColumnIndex(COLUMN_DATE)));
					Log.d("HighScoreDBAdapter","Learned="+learned);
					
					String name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));

					Score scoreObj = new Score(name,gameTypeFilter,score);
					// A parse failure jumps to the catch and ends the loop, returning only the
					// rows read so far.
					scoreObj.mDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.ENGLISH).parse(dateStr);
					scoreObj.mTotalLearned = learned;
					scoresList.add(scoreObj);
					cursor.moveToNext();	

				}
				
			}
			catch(Exception e)
			{
				Log.e("HighScoreDBAdapter::getScores",e.toString());
			}
		}
		else
		{
			Log.e("HighScoreDBAdapter::getScoresWithDate","Cursor was null");
		}

		// Called after the null check as well, so a null cursor would fail here.
		cursor.close();
		
		Log.d("HighScoreDBAdapter::getScoresByDate", "exit, scores=" + scoresList.size());

		return scoresList;
	}
	
	/**
	 * Class for highscore db helper
	 *
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper
	{
		/**
		 * Constructor
		 */
		DatabaseHelper(Context context)
		{
			super(context, GlobalDBAdapter.DATABASE_NAME, null, GlobalDBAdapter.DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) 
		{
			// Creates nothing; the table is made in onOpen, which runs on every open, including
			// right after clearScores drops it.
			Log.d("HighScoreDBAdapter","Creating Database with SQL:");
		}

		@Override
		public void onOpen(SQLiteDatabase db)
		{

			Log.d("HighScoreDBAdapter","DB on Open");
			
			//Create table if it does not exist
			db.execSQL(getDBCreateString());
			
		}

		/**
		 * Overide of on upgrade method
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		{
			Log.w("HighScoreDBAdapter", "Upgrading database from version " + oldVersion + " to " + newVersion
					+ ", which will destroy all old data");
			// The drop names "notes", so the highscores table and its rows stay through an
			// upgrade.
			db.execSQL("DROP TABLE IF EXISTS notes");
			onCreate(db);
		}
		
		/**
		 * Get DB Create sql statement
		 * @return String sql statements
		 */
		private String getDBCreateString() 
		{
			// "if not exists" lets this run on every open without failing once the table is there.
			String dbCreateString = "create table if not exists " + DATABASE_TABLE + "(" + 
					COLUMN_IDENTIFIER + " integer primary key autoincrement, "+ 
					COLUMN_NAME + " text not null, " +
					COLUMN_CATEGORY + " text not null," + 
					COLUMN_SCORE + " integer not null," +
					COLUMN_TOTAL_LEARNED + " integer not null," +
					COLUMN_DATE + "  date not null" +
				");";
			
			return dbCreateString;
		}
	}
}
