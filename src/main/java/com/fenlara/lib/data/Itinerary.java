package com.fenlara.lib.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.maps.GeoPoint;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Container class for a DB "table" in order to carry the whole table content
 * from an Activity to another.
 *
 */
public class Itinerary implements Comparable<Itinerary>, Serializable {
	
	private static final long serialVersionUID = 1908742351519875610L;

	// DB table field names
	public static final String COL_ID = "_id";
	public static final String COL_KEY = "key";
	public static final String COL_PARENT = "parentkey";
	public static final String COL_COLOR = "color";
	public static final String COL_ALPHA = "alpha";
	public static final String COL_THICKNESS = "thickness";

	// Internal variables
	public long id;
	public String parent = null;
	public int color = 0;
	public int alpha = 0;
	public int thickness = 0;
	private ArrayList<Coord> pointList = null;
	
	/**
	 * Empty constructor.
	 */
	public Itinerary() {
	}
	
	/**
	 * Builder.
	 * @param c Cursor pointing to the current item
	 */
	public Itinerary(Cursor c) {
		fillFromCursor(c);
	}

	/**
	 * Gets the itinerary points as an ArrayList of GeoPoint.
	 */
	public ArrayList<GeoPoint> getGeoPointList() {
		// Throws NullPointerException if no point list was set, for example on an itinerary read
		// from a cursor.
		ArrayList<GeoPoint> list = new ArrayList<GeoPoint>();
		for (Coord p : pointList) {
			list.add(new GeoPoint(p.latitude, p.longitude));
		}
		return list;
	}
	
	public ArrayList<Coord> getPointList() {
		return pointList;
	}
	
	public void setPointList(ArrayList<Coord> pointList) {
		this.pointList = pointList;
	}

	protected void fillFromCursor(Cursor c) {
		if (c != null) {
	    // The row id is read with getInt, so values beyond int range would be cut.
	    id = c.getInt(c.getColumnIndex(COL_ID));
	    parent = c.getString(c.getColumnIndex(COL_PARENT));
	    color = c.getInt(c.getColumnIndex(COL_COLOR));
	    alpha = c.getInt(c.getColumnIndex(COL_ALPHA));
	    thickness = c.getInt(c.getColumnIndex(COL_THICKNESS));
		}
	}
	
	@Override
	public int compareTo(Itinerary another) {
		if (another instanceof Itinerary) {
		}
		return 0;
	}

	
	/**
	 * Inserts the current Itinerary object into an SQLiteDatabase
	 */
	public void insert(SQLiteDatabase db) {
    ContentValues values = new ContentValues();
    values.put(COL_PARENT, parent);
    values.put(COL_COLOR, color);
    values.put(COL_ALPHA, alpha);
    values.put(COL_THICKNESS, thickness);
    // The returned row id becomes the key for every point, so it must be assigned before
    // insertPoints. insert returns -1 on failure, and the points would then be stored under -1.
    id = db.insert("itinerary", null, values);
    insertPoints(db);
	}
	
	private void insertPoints(SQLiteDatabase db) {
	  // pointList must be set before insert; a null list throws here, after the itinerary row is
	  // already written.
	  for (Coord p : pointList) {
	    ContentValues values = new ContentValues();
	    values.put(COL_KEY, id);
	    values.put("latitude", p.latitude);
	    values.put("longitude", p.longitude);
	    db.insert("itinerary_points", null, values);
	  }
	}

	/**
	 * Debug representation of the Itinerary content
	 */
	@Override
	public String toString() {
    String NL = System.getProperty("line.separator");
    String s = "" +
    		getClass().getName() + " {" + NL +
    		" Id: " + id + NL +
    		" Parent: " + parent + NL +
    		" Color: " + color + NL +
        " Alpha: " + alpha + NL +
        " Thickness: " + thickness + NL +
        " Points: " + pointList + NL +
    		"" + "}"; 
    return super.toString() + NL + s;
	}
	
}
