/*
 * Holds one category, list or point-of-interest record and moves it between three forms.
 * fillFromJSON reads a JSON feed entry but sets only the title, summary, key and icons.
 * fillFromCursor reads a database row at the cursor's current position, and insert writes a row to
 * the "lookuptable" table. Dates travel as strings through dateToString and parseDate, which share
 * one pattern, so a stored string can be parsed back when read. Type codes, coordinates and static
 * helpers let callers tell lists, mappable places, events and stories apart, and subclasses extend
 * both the cursor read and the insert.
 */
package com.fenlara.lib.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import com.fenlara.lib.util.Log;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for Categories and POIs
 */
public class BaseItem implements Comparable<BaseItem>, Serializable {
	private static final long serialVersionUID = 5768281612812737815L;

	// Database column names
	public static final String COL_KEY = "key";
	public static final String COL_PARENT = "parentkey";
	public static final String COL_TITLE = "title";
	public static final String COL_SUMMARY = "summary";
	public static final String COL_ICONSQUARE = "iconSquare";
	public static final String COL_ICONFULL = "iconFull";
	public static final String COL_ICONMAP = "iconMap";
	public static final String COL_TYPE = "type";
	public static final String COL_POSITION = "position";
	public static final String COL_LONG = "longitude";
	public static final String COL_LAT = "latitude";
	public static final String COL_RATING = "rating";
	public static final String COL_DEPTH = "depth";
	public static final String COL_FAVE = "isfave";
	public static final String COL_STARTDATE = "startdate";
	public static final String COL_ENDDATE = "enddate";
	public static final String COL_EXPIRATION_DATE = "expiration";
	public static final String COL_NIMAGES = "nimages";
	public static final String COL_NVIDEOS = "nvideos";
	public static final String COL_NAUDIOS = "naudios";

	// JSON property names
	public static final String JSON_TITLE = "title";
	public static final String JSON_SUMMARY = "summary";
	public static final String JSON_KEY = "url";
	public static final String JSON_ICON = "ico";
	public static final String JSON_ICONFULL = "full";
	public static final String JSON_ICONMAP = "map";
	public static final String JSON_ICONSQUARE = "square";

	// Types
	public static final int TYPE_CATEGORY = 0;	
	/**
	 * Type codes are stored as integers in the type column and are not declared in numeric order;
	 * list types use 0 to 5 and single entries 6 to 9.
	 */
	public static final int TYPE_POILIST = 2;
	public static final int TYPE_RSSLIST = 1;
	public static final int TYPE_EVENTLIST = 3;
	public static final int TYPE_ITEMLIST = 4;
	public static final int TYPE_MIXEDLIST = 5;
	public static final int TYPE_RSS = 6;
	public static final int TYPE_POI = 7;
	public static final int TYPE_EVENT = 8;
	public static final int TYPE_STORY = 9;

	/**
	 * Read from the JSON "url" property and written to the key column of each inserted row.
	 */
	public String key = null;
	public String parent = null;
	public int position = 0;
	public String title = null;
	public String summary = null;
	public String iconSquare = null;
	public String iconFull = null;
	public String iconMap = null;
	public int type;
	/**
	 * The 0.0 defaults mean no location: isPoi rejects an item whose longitude and latitude are
	 * both 0.0.
	 */
	public Double longitude = 0.0;
	public Double latitude = 0.0;
	public int nimages = 0;
	public int nvideos = 0;
	public int naudios = 0;
	public int rating = 0;
	/**
	 * Written by insert but never read back by fillFromCursor, so an item loaded from the database
	 * keeps -1.
	 */
	public int depth = -1;
	public boolean isfave = false;
	public Date startDate = null;
	public Date endDate = null;
	public Date expirationDate = null;

	/**
	 * Leaves every field at its default, for subclasses that fill themselves.
	 */
	protected BaseItem() {}

	public BaseItem(Cursor c) {
		fillFromCursor(c);
	}
	
	public BaseItem(JSONObject j) throws JSONException {
		fillFromJSON(j);
	}

	/**
	 * A missing required property makes getString or getJSONObject throw JSONException, and the
	 * fields assigned before it keep their new values. The three icon values come from the nested
	 * "ico" object. Type is not set here, so callers assign it, as BaseItemList does with
	 * TYPE_RSS.
	 */
	public void fillFromJSON(JSONObject j) throws JSONException {
		title = j.getString(JSON_TITLE);
		summary = j.getString(JSON_SUMMARY);
		key = j.getString(JSON_KEY);

		JSONObject ico = j.getJSONObject(JSON_ICON);

		iconMap = ico.getString(JSON_ICONMAP);
		iconSquare = ico.getString(JSON_ICONSQUARE);
		iconFull = ico.getString(JSON_ICONFULL);
	}

	/**
	 * Reads only the row the cursor points at and never moves the cursor; callers such as
	 * BaseItemList advance it themselves. A null cursor leaves all fields unchanged. Subclasses
	 * override this and call it first.
	 */
	protected void fillFromCursor(Cursor c) {
		if (c != null) {

			key = c.getString(c.getColumnIndex(COL_KEY));
			parent = c.getString(c.getColumnIndex(COL_PARENT));
			title = c.getString(c.getColumnIndex(COL_TITLE));

			iconSquare = c.getString(c.getColumnIndex(COL_ICONSQUARE));
			iconMap = c.getString(c.getColumnIndex(COL_ICONMAP));
			iconFull = c.getString(c.getColumnIndex(COL_ICONFULL));

			type = c.getInt(c.getColumnIndex(COL_TYPE));
			summary = c.getString(c.getColumnIndex(COL_SUMMARY));
			rating = c.getInt(c.getColumnIndex(COL_RATING));
			position = c.getInt(c.getColumnIndex(COL_POSITION));

			latitude = c.getDouble(c.getColumnIndex(COL_LAT));
			longitude = c.getDouble(c.getColumnIndex(COL_LONG));

			nimages = c.getInt(c.getColumnIndex(COL_NIMAGES));
			nvideos = c.getInt(c.getColumnIndex(COL_NVIDEOS));
			naudios = c.getInt(c.getColumnIndex(COL_NAUDIOS));
			
			// Null or blank date columns become null, as do strings parseDate cannot read.
			startDate = parseDate(c.getString(c.getColumnIndex(COL_STARTDATE)));
			endDate = parseDate(c.getString(c.getColumnIndex(COL_ENDDATE)));
			expirationDate = parseDate(c.getString(c.getColumnIndex(COL_EXPIRATION_DATE)));
			
			// The flag is stored as an integer; only the value 1 counts as a favourite.
			if (c.getInt(c.getColumnIndex(COL_FAVE)) == 1) {
				isfave = true;
			} else {
				isfave = false;
			}
		}
	}

	/**
	 * Every pair compares equal, so a sort by natural order keeps items where they are;
	 * BaseItemList sorts with its own comparators instead.
	 */
	public int compareTo(BaseItem arg0) {
		return 0;
	}	 

	/**
	 * True for the six list codes 0 to 5; single entries such as TYPE_POI give false.
	 */
	public static boolean isList(int type) {
		return (type == TYPE_CATEGORY || type == TYPE_ITEMLIST
				|| type == TYPE_POILIST || type == TYPE_RSSLIST 
				|| type == TYPE_EVENTLIST || type == TYPE_MIXEDLIST);
	}
	
	/**
	 * A subset of isList: the POI, mixed and event lists, but not the category, RSS or item lists.
	 */
	public static boolean isPoiList(int type) {
		return (type == TYPE_POILIST || type == TYPE_MIXEDLIST 
				|| type == TYPE_EVENTLIST);
	}
	
	/**
	 * Either coordinate being NaN, or both being exactly 0.0, marks an item as not a POI;
	 * longitude 9.0 with latitude 0.0 still counts as one.
	 */
	public boolean isPoi() {
		boolean isPoi = true;
		if (Double.isNaN(longitude) || Double.isNaN(latitude)
				|| (longitude == 0.0 && latitude == 0.0)) {
			isPoi = false;
		}
		return isPoi;
	}

	public boolean isEvent() {
		return type == TYPE_EVENT;
	}
	
	public boolean isStory() {
		return type == TYPE_STORY;
	}

	/**
	 * Returns null for items isPoi rejects; otherwise returns a Location whose provider name is
	 * the title.
	 */
	public Location getLocation() {
		Location location = null;
		if (isPoi()) {
			location = new Location(title);
			location.setLongitude(longitude);
			location.setLatitude(latitude);
		}
		return location;
	}

	/*
	 * Stringify an object
	 */
	public String toString() {
		// Builds one line per field plus the isPoi and isList results, separated by the platform
		// line separator.
		String NL = System.getProperty("line.separator");
		String s = this.getClass().getName() + " {" + NL;
		String t = " Title: " + title + NL;
		String k = " Key: " + key + NL;
		String pk = " Parent: " + parent + NL;
		String i = " IconSquare: " + iconSquare + NL;
		String im = " IconMap: " + iconMap + NL;
		String if2 = " IconFull: " + iconFull + NL;
		String sm = " Summary: " + summary + NL;
		String ty = " Type: " + type + NL;
		String pos = " Position: " + position + NL;
		String lon = " Longitude: " + longitude + NL;
		String lat = " Latitude: " + latitude + NL;
		String rti = " Rating: " + rating + NL;
		String fave = " Fave: " + isfave + NL;
		String ni = " Images: " + nimages + NL;
		String nv = " Videos: " + nvideos + NL;
		String na = " Audios: " + naudios + NL;
		String sd = " StartDate: " + startDate + NL;
		String ed = " EndDate: " + endDate + NL;
		String exp = " ExpirationDate: " + expirationDate + NL;
		String ip = " IsPoi: " + isPoi() + NL;
		String il = " IsList: " + isList(type) + NL;
		return s + t + k + pk + i + im + if2 + sm + ty + pos + lon + lat + rti + fave + ni + nv + na + sd + ed + exp + ip + il + "}";
	}

	/**
	 * Adds one row to "lookuptable". Dates go in as strings from dateToString, so a null date is
	 * stored as an empty string, which parseDate turns back into null.
	 */
	public void insert(SQLiteDatabase db) {
		ContentValues values = new ContentValues();

		values.put(COL_KEY, key);
		values.put(COL_DEPTH, depth);
		values.put(COL_PARENT, parent);
		values.put(COL_TITLE, title);
		values.put(COL_TYPE, type);
		values.put(COL_SUMMARY, summary);
		values.put(COL_POSITION, position);
		values.put(COL_ICONSQUARE, iconSquare);
		values.put(COL_ICONFULL, iconFull);
		values.put(COL_ICONMAP, iconMap);
		values.put(COL_LAT, latitude);
		values.put(COL_LONG, longitude);
		values.put(COL_RATING, rating);
		values.put(COL_NAUDIOS, naudios);
		values.put(COL_NVIDEOS, nvideos);
		values.put(COL_NIMAGES, nimages);
		values.put(COL_STARTDATE, dateToString(startDate));
		values.put(COL_ENDDATE, dateToString(endDate));
		values.put(COL_EXPIRATION_DATE, dateToString(expirationDate));
		values.put(COL_RATING, rating);

		db.insert("lookuptable", null, values);
	}	
	
	/**
	 * The 'T' and 'Z' in the pattern are literal characters, so the text is read in the device's
	 * default time zone rather than as UTC. Each call makes its own formatter, so no
	 * SimpleDateFormat is shared between threads. Null, blank or unparsable input gives null.
	 */
	public static Date parseDate(String datest) {
		SimpleDateFormat sdf = null;
		Date date = null;
		if (datest != null && datest.trim().length() > 0) {
			sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
			try {
				date = sdf.parse(datest);
			} catch (ParseException e) {
				Log.e("Error parsing date: " + e.getMessage());
			}
		}
		return date;
	}
	
	/**
	 * Uses the same pattern as parseDate; a null date gives an empty string.
	 */
	public static String dateToString(Date d) {
		SimpleDateFormat sdf = null;
		String dString = "";
		if (d == null) {
			dString = "";
		} else {
			sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
			dString = sdf.format(d);			
		}
		return dString;
	}
}
