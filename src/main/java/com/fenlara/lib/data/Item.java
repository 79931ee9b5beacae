/*
 * Holds the detail fields of one item row on top of the shared fields that BaseItem handles. Reads
 * go through fillFromCursor, which first lets BaseItem fill its part. Writes go through insert,
 * which first lets BaseItem write its part and then adds the item row under the inherited key.
 * getAddress and the has methods turn the raw strings into values ready for display.
 */
package com.fenlara.lib.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Item extends BaseItem {
	
	private static final long serialVersionUID = 3598724429647281500L;
	/**
	 * Database fields
	 */
	public final static String COL_DESCRIPTION = "description";
	public final static String COL_BANNER = "banner";
	public final static String COL_EMAIL = "email";
	public final static String COL_TELEPHONE = "telephone";
	public final static String COL_PRICE = "price";
	public final static String COL_HOURS = "hours";
	public final static String COL_URL = "url";
	public final static String COL_STREET = "street";
	public final static String COL_CITY = "city";
	public final static String COL_COUNTRY = "country";
	public final static String COL_ZIP = "zipcode";
	public final static String COL_MORE = "more";
	
	/**
	 * Fields
	 */
	public String description;
	public String banner;
	public String email;
	public String telephone;
	public String price;
	public String hours;
	public String url;
	public String street;
	public String city;
	public String country;
	public String zip;
	public String more;
	
	/**
	 * Constructor using a given Cursor
	 * @param c Cursor pointing to the Item to fetch or null to just create
	 * an empty item.
	 */
	public Item(Cursor c) {
		// fillFromCursor skips a null cursor, so building from null leaves every field declared
		// here null.
		super(c);
		fillFromCursor(c);
	}
	
	/**
	 * Constructor.
	 */
	public Item() {
	}
	
	@Override
	protected void fillFromCursor(Cursor c) {
		if (c != null) {
			super.fillFromCursor(c);
    	// The cursor must sit on a row and carry every column named by the COL_ constants; these
    	// names match the item table that DbHelper.dropAndCreate builds.
    	description = c.getString(c.getColumnIndex(COL_DESCRIPTION));
    	banner = c.getString(c.getColumnIndex(COL_BANNER));
    	email = c.getString(c.getColumnIndex(COL_EMAIL));
    	telephone = c.getString(c.getColumnIndex(COL_TELEPHONE));
    	price = c.getString(c.getColumnIndex(COL_PRICE));
    	hours = c.getString(c.getColumnIndex(COL_HOURS));
    	url = c.getString(c.getColumnIndex(COL_URL));
    	street = c.getString(c.getColumnIndex(COL_STREET));
    	city = c.getString(c.getColumnIndex(COL_CITY));
    	country = c.getString(c.getColumnIndex(COL_COUNTRY));
    	zip = c.getString(c.getColumnIndex(COL_ZIP));
    	more = c.getString(c.getColumnIndex(COL_MORE));
		}
	}
	
	@Override
	public int compareTo(BaseItem another) {
		if (another instanceof Item) {
		}
		return 0;
	}
	
	@Override
	public void insert(SQLiteDatabase db) {
	  // BaseItem writes its own part first. The item row then goes into the item table, where key
	  // is the primary key, so inserting a second row with the same key makes
	  // SQLiteDatabase.insert return -1 and that row is not written.
	  super.insert(db);
    ContentValues values =new ContentValues();
    values.put("key", key);
    values.put(COL_DESCRIPTION, description);
    values.put(COL_BANNER, banner);
    values.put(COL_EMAIL, email);
    values.put(COL_TELEPHONE, telephone);
    values.put(COL_PRICE, price);
    values.put(COL_HOURS, hours);
    values.put(COL_URL, url);
    values.put(COL_STREET, street);
    values.put(COL_CITY, city);
    values.put(COL_COUNTRY, country);
    values.put(COL_ZIP, zip);
    values.put(COL_MORE, more);
    db.insert("item", null, values);    
	}
	
	public String getAddress() {
		// Puts the street on its own line above "zip - city" and drops any null or empty part
		// along with its separator. For example, zip Z, city C and street S give S, a newline,
		// then Z - C; only city C gives C; nothing set gives an empty string.
		String address = "";
		if (zip != null && zip.length() > 0) {
			address += zip;
		}
		if (city != null && city.length() > 0) {
			if (address.length() > 0) {
				address += " - ";
			}
			address += city;
		}
		if (street != null && street.length() > 0) {
			if (address.length() > 0) {
				address =  street + "\n" + address;
			} else {
				address = street;
			}
		}
		return address;
	}
	
	/**
	 * Debug representation of the Item content
	 */
	@Override
	public String toString() {
    String NL = System.getProperty("line.separator");
    String s = "" +
    		getClass().getName() + " {" + NL +
    		" Banner: " + banner + NL +
    		" Email: " + email + NL +
    		" Telephone: " + telephone + NL +
    		" Price: " + price + NL +
    		" Hours: " + hours + NL +
    		" Url: " + url + NL +
    		" Street: " + street + NL +
    		" City: " + city + NL +
    		" Country: " + country + NL +
    		" Zip: " + zip + NL +
    		" More: " + more + NL +
    		" Description: " + description + NL +
    		"" + "}"; 
    return super.toString() + NL + s;
	}

	/**
	 * Both has methods return false for null and for an empty string.
	 */
	public boolean hasEmail() {
		return (email != null && email.length() != 0);
	}
	
  public boolean hasTelephone() {
    return (telephone != null && telephone.length() != 0);
  }
}
