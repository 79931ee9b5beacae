/*
 * Extends BaseItem with description, url, banner and itinerary. These are read from extra columns
 * of the same cursor row and written, after the base row, to a separate "category" table under the
 * same key.
 */
package com.fenlara.lib.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Category Class
 */
public class Category extends BaseItem {
	private static final long serialVersionUID = 3598724429647281500L;

	// Database column names
	public static final String COL_DESCRIPTION = "description";
	public static final String COL_EMAIL = "email";
	public static final String COL_URL = "url";	
	public static final String COL_BANNER = "banner";
	public static final String COL_ITINERARY = "itinerary";

	/**
	 * Unlike the other added fields, description starts as an empty string rather than null.
	 */
	public String description = "";	
	public String url = null;
	public String banner = null;
	public String itinerary = null;

	public Category() {
		super();
	}

	public Category(Cursor c) {
		// The base constructor has already filled the fields, so the cursor is read a second time
		// here.
		super(c);
		fillFromCursor(c);
	}	

	/**
	 * BaseItem's constructor already reaches this override. Category's field initializers run
	 * after that and reset the four added fields, so the constructor's second call is what keeps
	 * the cursor values.
	 */
	protected void fillFromCursor(Cursor c) {
		if (c != null) {
			super.fillFromCursor(c);
			description = c.getString(c.getColumnIndex(COL_DESCRIPTION));
			url = c.getString(c.getColumnIndex(COL_URL));
			banner = c.getString(c.getColumnIndex(COL_BANNER));
			itinerary = c.getString(c.getColumnIndex(COL_ITINERARY));
		}
	}

	public int compareTo(BaseItem another) {
		if (another instanceof Category) {}
		return 0;
	}

	/*
	 * Insert in the app database
	 */
	public void insert(SQLiteDatabase db) {
		super.insert(db);
		// Insert in the category table
		ContentValues values = new ContentValues();
		values.put(COL_KEY, key);
		values.put(COL_URL, url);
		values.put(COL_DESCRIPTION, description);
		values.put(COL_BANNER, banner);
		values.put(COL_ITINERARY, itinerary);		
		db.insert("category", null, values);
	}

	/*
	 * Stringify an object
	 */
	public String toString() {
		// Prints the base fields first, then the category fields in their own block.
		String NL = System.getProperty("line.separator");
		String s = this.getClass().getName() + " {" + NL;
		String d = " Description: " + description + NL;
		String u = " Url: " + url + NL;	
		String b = " Banner: " + banner + NL;	
		String it = " Itinerary: " + itinerary + NL;
		return super.toString() + NL +s + d + u + b + it + "}";
	}	
}
