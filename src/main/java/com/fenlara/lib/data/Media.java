/*
 * Carries one row of the media table, holding the metadata of an image, video or audio entry under
 * a key, and is Serializable. fillFromCursor reads a positioned row, insert writes the fields back
 * through ContentValues, and getReadableDuration formats the stored duration for display.
 */
package com.fenlara.lib.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;

public class Media implements Comparable<Media>, Serializable {
	
	private static final long serialVersionUID = 5768281612812737815L;
	/**
	 * The only source constant defined here; fillFromCursor assigns it to every row it reads back.
	 */
	public final static int SOURCE_BLOB = 1;
	public final static String TYPE_IMAGE = "image";
	public final static String TYPE_VIDEO = "video";
	public final static String TYPE_AUDIO = "audio";
	
	// DB field names
	public final static String COL_KEY = "key";
	public final static String COL_CAPTION = "caption";
	public final static String COL_URL = "url";
	public final static String COL_THUMB = "thumb";
	public final static String COL_TYPE = "type";
	public final static String COL_CTYPE = "contentType";
	public final static String COL_EXTENSION = "extension";
	public final static String COL_DURATION = "duration";
	public final static String COL_SOURCE = "source";
	
	// Paths for directories
	public final static String PATH_IMG = "img";
	
	
	public String key;
	public String caption;
	public String url;
	public String thumb;
	public String type;
	public String contentType;  // mime type
	public String extension;
	public int duration = 0;
	public int source = 0;
	
	/**
	 * Empty constructor.
	 */
	public Media() {
	}
	
	/**
	 * Build a Media from an already existing DB Cursor
	 * @param c A cursor already positioned in the correct row.
	 */
	public Media(Cursor c) {
		fillFromCursor(c);
	}
	
	/**
	 * @return The duration as a readable mm:ss string
	 */
	public String getReadableDuration() {
		// Splits duration into whole minutes and zero-padded seconds: 125 gives 2:05, and 3725
		// gives 62:05 because minutes are never wrapped into hours.
		return String.format("%d:%02d", duration/60, duration%60);
	}
	
	protected void fillFromCursor(Cursor c) {
  	if (c!= null)
  	{
	  	// The cursor must include each COL_ column read below. The source column is not read;
	  	// source is set to SOURCE_BLOB instead.
	  	key = c.getString(c.getColumnIndex(COL_KEY));
	  	caption = c.getString(c.getColumnIndex(COL_CAPTION));
	  	url = c.getString(c.getColumnIndex(COL_URL));
	  	thumb = c.getString(c.getColumnIndex(COL_THUMB));
	  	type = c.getString(c.getColumnIndex(COL_TYPE));
	  	contentType = c.getString(c.getColumnIndex(COL_CTYPE));
	  	extension = c.getString(c.getColumnIndex(COL_EXTENSION));
	  	duration = c.getInt(c.getColumnIndex(COL_DURATION));
	  	source = SOURCE_BLOB;
  	}
	}
	
	@Override
	public int compareTo(Media another) {
		return 0;
	}
	
	/**
	 * Debug representation of the Media content
	 */
	@Override
	public String toString() {
    String NL = System.getProperty("line.separator");
    // Unlike the toString of Item and Itinerary, this one does not prepend super.toString().
    String s = "" +
    		getClass().getName() + " {" + NL +
    		" Key: " + key + NL +
    		" Caption: " + caption + NL +
    		" Url: " + url + NL +
    		" Thumb: " + thumb + NL +
    		" Type: " + type + NL +
    		" ContentType: " + contentType + NL +
    		" Extension: " + extension + NL +
    		" Duration: " + duration + NL +
    		"" + "}"; 
	  return s;
	}
	
	/**
	 * Inserts the current Media object into an SQLiteDatabase
	 */
	public void insert(SQLiteDatabase db) {
    // Writes all nine columns, source included, so a Media built with the empty constructor is
    // stored with source 0 unless the caller sets it.
    ContentValues values = new ContentValues();
    values.put(COL_KEY, key);
    values.put(COL_CAPTION, caption);
    values.put(COL_URL, url);
    values.put(COL_THUMB, thumb);
    values.put(COL_TYPE, type);
    values.put(COL_CTYPE, contentType);
    values.put(COL_EXTENSION, extension);
    values.put(COL_DURATION, duration);
    values.put(COL_SOURCE, source);
    db.insert("media", null, values);    
	}
	
}
