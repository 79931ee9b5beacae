package com.fenlara.lib.data;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyrilia.WayCAppCagliari.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GMbTvwEMCxIDQXBwGIF9DA.R;
import com.fenlara.lib.util.Log;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Owns the local SQLite file: a "prefs" key/value table created once, plus data tables that
 * setup() drops and rebuilds whenever the build timestamp or the chosen language changes.
 */
class DbHelper extends SQLiteOpenHelper {

	private static final String MASTER_DATABASE_NAME = "fenlara.db";
	private static final int MASTER_DATABASE_VERSION = 1;
	private static final String TABLE_PREFS = "prefs";
	private static final String PREF_TSTAMP = "buildtstamp";
	private static final String PREF_CLANG = "currentlang";

	private static final String TAG = "DbHelper";
	private Context context;

	DbHelper(Context context) throws IOException {
		super(context, MASTER_DATABASE_NAME, null, MASTER_DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	  db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_PREFS + "(name TEXT PRIMARY KEY, txtValue TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(TAG, "On upgrade");
	}

	public void setup() {
	  
	  Log.d(TAG, "DB setup started...");
	  
	  // Get Database
	  SQLiteDatabase db = getWritableDatabase();
	  
	  // Get timestamp
	  int tstampConfig = context.getResources().getInteger(R.integer.tsamp_build);
    // A missing pref reads as "0", so a first install always counts as older than any positive
    // build timestamp and triggers a full rebuild.
    int tstampPrefs = Integer.parseInt(getPref(PREF_TSTAMP, "0"));
    
    // Get languages  
    String rLang = Locale.getDefault().getLanguage();
    // Empty when no language has been stored yet, so any device language differs from it on first
    // run.
    String cLang = getPref(PREF_CLANG, "");
    
    String dLang = context.getResources().getString(R.string.default_lang);
    String[] sLangs = context.getResources().getString(R.string.supported_langs).split(",");
    
    Log.d(TAG, "cLang: " + cLang + ", rLang: " + rLang + ", dLang: " + dLang + ", tstampConfig: " + tstampConfig + ", tstampPrefs: " + tstampPrefs);
    
    // Compare timestamps and get full DB update if needed
    if (tstampPrefs < tstampConfig || langChanged(rLang, cLang, dLang, sLangs)) {
      // Fallback example: supported_langs "it,en", default "it", device "fr" gives lang "it".
      String lang = rLang;
      if (strInArray(sLangs, rLang) < 0) {
        // If current app language is not in supported list
        lang = dLang;
      }
      Log.w(TAG, "" + "Full DB update required: " + tstampPrefs + "/" + cLang + " to " + tstampConfig + "/" + lang);
      List<String> favKeys = null;
      // A stored timestamp of 0 means no earlier data tables exist, so there is nothing to back up
      // and favKeys stays null.
      if (tstampPrefs != 0) {
        // Backup "favourites" if it's not first 
        // configuration of the App
        favKeys = backupFaves();
      }
      try {
        // Drops every data table before regeneration; favourites survive only through the favKeys
        // list taken just above.
        dropAndCreate(db);
        // Follows heavy operations
        DbGenerator.generate(context, lang, getWritableDatabase());
        // Update timestamp and language 
        setPref(PREF_CLANG, lang);
        // Written only after a generation that did not fail, so a failed one is retried on the
        // next start.
        setPref(PREF_TSTAMP, "" + tstampConfig);
      } catch (DbGenerator.UnsupportedLanguageException ex) {
        // The unsupported-language error is only logged, so the tables may stay empty after
        // dropAndCreate until a later start builds them.
        Log.e(TAG, "Error with unsupported language: " + ex.getMessage());
      } finally {
        SQLiteDatabase.releaseMemory();
      }
      // Restore favourites
      restoreFaves(favKeys);
    }
    
    Log.d(TAG, "DB setup complete");
    
	}
	
	/**
	 * Check if the previous language is different from the current one.
	 * Moreover, this is considered CHANGED only if it is different and:
	 *  1) it is supported
   *  2) it is not supported but not even the oldest language was supported.
   *      In this case we switched to the fallback (default one). 
   *      
   * This is to avoid having the language changed all the time on 
   * phones with locale not supported.
	 */
	private boolean langChanged(String rLang, String cLang, String dLang, String[] sLangs) {
	  // Example: stored "it", default "it", device "fr" (unsupported) gives false, so an
	  // unsupported locale does not rebuild on every start. Stored "en" with the same device gives
	  // true, moving it to the default.
	  return ((!rLang.equalsIgnoreCase(cLang)) &&  // if it's a different language and ...
	      (strInArray(sLangs, rLang) > -1 ||       //   1) current lang is supported or ...
	       !cLang.equals(dLang)));                 //   2) current lang is not supported and the old one wasn't the fallback
	}
	   
	/**
	 * Checks if currently set language is different from
	 * the one requested for the App. If so, restart the App
	 * so that changes will take effect.
	 */
  public void restartIfLangChanged() {
    String rLang = Locale.getDefault().getLanguage();
    String cLang = getPref(PREF_CLANG, "");
    String dLang = context.getResources().getString(R.string.default_lang);
    String[] sLangs = context.getResources().getString(R.string.supported_langs).split(",");
    
    // Same test as setup(), so a restart happens exactly when the next setup() will rebuild in the
    // new language.
    if (langChanged(rLang, cLang, dLang, sLangs)) {
      Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
      PendingIntent intent = PendingIntent.getActivity(context, 0, i, Intent.FLAG_ACTIVITY_NEW_TASK);
      AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
      // Schedules a relaunch 500 ms ahead and then kills the process, so the relaunch runs setup()
      // again from a fresh start.
      manager.set(AlarmManager.RTC, System.currentTimeMillis() + 500, intent);
      System.exit(2);
    }
	}
	
	/**
	 * Gets a preference by its name, returns default value
	 * if pref not found.
	 */
	protected String getPref(String prefName, String defaultValue) {
	  String retval = defaultValue;
	  // The name is bound as a parameter and only the table name is concatenated.
	  String query = "" +
	  		"SELECT txtValue " +
        "FROM " + TABLE_PREFS + " " +
        "WHERE name=?";
	  Cursor c = select(query, new String[] { prefName });
    if (c != null) {
      // A missing row or a failed query (null cursor) both return defaultValue.
      if (c.getCount() == 0) {
        c.close();
      } else {
        c.moveToFirst();
        retval = c.getString(c.getColumnIndex("txtValue"));
        c.close();
      }
    }  
    return retval;	  
	}
	
	/**
	 * Sets a preference (see getPref)
	 */
	protected void setPref(String prefName, String value) {
	  // name is the primary key, so REPLACE overwrites the earlier value instead of adding a
	  // duplicate row.
	  String sql = "" +
	  		"INSERT OR REPLACE INTO " + TABLE_PREFS + " " +
	  		"(name, txtValue) " +
	  		"VALUES (?, ?)";
	  getWritableDatabase().execSQL(sql, new Object[] { prefName, value });
	}
  
	/**
	 * Gets the keys of all faves so that they can be restored
	 * after the tables are rebuilt
	 */
	protected List<String> backupFaves() {
	  // Relies on select() having moved the cursor to the first row; with an empty result
	  // isAfterLast() is already true.
	  String query = "SELECT key FROM lookuptable WHERE isfave=1";
	  List<String> favKeys = new LinkedList<String>();
	  Cursor c = select(query);
	  if (c != null) {
	    while (!c.isAfterLast()) {
	      favKeys.add(c.getString(c.getColumnIndex("key")));
	      c.moveToNext();
	    }
	    c.close();
	  }
	  return favKeys;
	}
	
	/**
	 * Restores and set faves to true starting from the keys list
	 */
	protected void restoreFaves(List<String> favKeys) {
	  // null (first install) and an empty list both skip the update.
	  if (favKeys!=null && favKeys.size() != 0) {
	    Iterator<String> iterator = favKeys.iterator();
	    String sql = "UPDATE lookuptable SET isfave=1 WHERE key=?";
	    Log.d(TAG, "Q: " + sql);
	    SQLiteDatabase db = getWritableDatabase();
	    // One transaction for all updates, so the restore either commits as a whole or not at all.
	    db.beginTransaction();
	    try {
	      while (iterator.hasNext()) {
	        db.execSQL(sql, new Object[] { iterator.next() });
	      }
	      db.setTransactionSuccessful();
	    } finally {
	      db.endTransaction();
	    }
	  }
	}
	
  protected Cursor select(String sql) {
    return select(sql, null);
  }
	
	/**
	 * Returns a cursor already on its first row, or null if the query threw SQLiteException;
	 * callers must check for null and close the cursor.
	 */
	protected Cursor select(String sql, String[] selectionArgs) {
	  Log.d(TAG, "Q: " + sql);
	  SQLiteDatabase db = null;
	  Cursor cursor = null;
    try {
      db = getReadableDatabase();
      cursor = db.rawQuery(sql, selectionArgs);
      if (cursor != null) {
        cursor.moveToFirst();
      }
    }
    catch (SQLiteException ex) {
      Log.e(TAG, "Error executing query: " + ex.getMessage());
    }
    return cursor;	  
	}
	
	/**
	 * Drops all data tables and creates them again empty.
	 */
	private void dropAndCreate(SQLiteDatabase db) {
	  Log.d(TAG, "Drop and create");

	  // lookuptable
		db.execSQL("DROP TABLE if EXISTS lookuptable");
		// FTS3 virtual table used for text search; fts3 stores every column as text, so the
		// declared types and constraints carry no weight.
		db.execSQL("" +
				"CREATE VIRTUAL TABLE lookuptable " +
				"USING fts3(" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
        "key TEXT, " +
        "parentkey TEXT, " +
        "depth INTEGER, " +
				"title TEXT, " +
				"type INTEGER, " +
				"summary TEXT, " +
				"position INTEGER, " +
        "iconSquare TEXT, " +
        "iconMap TEXT, " +
        "iconFull TEXT, " +
        "latitude INTEGER, " +
        "longitude INTEGER, " +
        "nimages INTEGER, " +
        "naudios INTEGER, " +
        "nvideos INTEGER, " +
        "startdate TEXT, " +
        "enddate TEXT, " +
        "expiration TEXT, " +
        "rating INTEGER, " +
        "isfave INTEGER" +
				"); ");
		
		// item
		db.execSQL("DROP TABLE if EXISTS item");
		db.execSQL("CREATE TABLE item(" +
				"key TEXT PRIMARY KEY, " +
				"description TEXT, " +
				"banner TEXT, " +
				"email TEXT, " +
				"telephone TEXT, " +
				"price TEXT, " +
				"hours TEXT, " +
				"url TEXT, " +
				"street TEXT, " +
				"city TEXT, " +
				"country TEXT, " +
				"zipcode TEXT, " +
        "more TEXT" +
				"); ");
		
		// category
		db.execSQL("DROP TABLE if EXISTS category");
		db.execSQL("CREATE TABLE category(" +
				"key TEXT PRIMARY KEY, " +
				"url TEXT, " +
				"banner TEXT, " +
				"description TEXT, " +
				"itinerary TEXT" +
				");");
		
		// itinerary
		db.execSQL("DROP TABLE if EXISTS itinerary");
		db.execSQL("CREATE TABLE itinerary(" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"parentkey TEXT, " +
				"color INTEGER, " +
				"alpha INTEGER," +
				"thickness INTEGER" +
				");");
		db.execSQL("DROP TABLE if EXISTS itinerary_points");
		// key holds the row id of the owning itinerary row, which Itinerary.insert writes after
		// inserting it.
		db.execSQL("CREATE TABLE itinerary_points(" +
        "key INTEGER, " +
        "latitude INTEGER, " +
        "longitude INTEGER" +
        ");");
		
		// media
		db.execSQL("DROP TABLE if EXISTS media");
		db.execSQL("CREATE TABLE media(" +
        "key TEXT, " +
        "caption TEXT, " +
        "shortname TEXT, " +
        "extension TEXT, " +
        "type TEXT, " +
        "contentType TEXT, " +
        "source TEXT, " +
        "thumb TEXT, " +
        "duration INTEGER, " +
        "url TEXT" +
        ");");			
	}
	
	/**
	 * Searches for a string in an array of string, ignoring case.
	 * 
	 * @return the index of the match, or -1 if not found
	 */
	private static int strInArray(String[] array, String pattern) {
	  for (int i = 0; i < array.length; i++) {
	    if (array[i].equalsIgnoreCase(pattern)) {
	      return i;
	    }
	  }
	  return -1;
	}
	
}
