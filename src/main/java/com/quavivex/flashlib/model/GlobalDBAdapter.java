/*
 * Shared database name and version; raising the version triggers SQLiteOpenHelper.onUpgrade.
 */
package com.quavivex.flashlib.model;

public class GlobalDBAdapter {

	public static final String DATABASE_NAME = "FlashCards";
	public static final int DATABASE_VERSION = 2;
}
