/*
 * Reads and updates a SQLite content database through DbHelper. A lookup table holds the fields
 * shared by every entry, and it is joined with the item or category table for detail; separate
 * media, itinerary and itinerary-point tables hang off keys. Queries go through two paths:
 * select() binds ? arguments and leaves the cursor on its first row, while mOpenHelper.select()
 * runs a finished SQL string. Most readers copy rows into model objects by looping from the
 * cursor's current position until isAfterLast, and they close the cursor themselves. The
 * constructor also prepares a projection map that turns the lookup table into search-suggestion
 * rows.
 */
package com.fenlara.lib.data;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;

import com.fenlara.lib.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DbAdapter {

    private static final String TAG = "DbAdapter";

    /**
     * Table-qualified columns that buildColumnMap places on the left of its aliases, so suggestion
     * columns are read from the lookup table.
     */
    private static final String COL_KEY = DbAdapter.TABLE_LOOKUP + ".key";
    private static final String COL_TITLE = DbAdapter.TABLE_LOOKUP + ".title";
    private static final String COL_SUMMARY = DbAdapter.TABLE_LOOKUP + ".summary";
    private static final String COL_TYPE = DbAdapter.TABLE_LOOKUP + ".type";

    private DbHelper mOpenHelper;

    public static final String TABLE_LOOKUP = "lookuptable";
    public static final String TABLE_ITEM = "item";
    public static final String TABLE_CATEGORY = "category";
    public static final String TABLE_MEDIA = "media";
    public static final String TABLE_ITINERARY = "itinerary";
    public static final String TABLE_ITINERARY_POINTS = "itinerary_points";

    /**
     * Shared column list for the lookup table under alias l, giving every query the same result
     * names that the BaseItem, Item and Category constructors read; a column added here reaches
     * all of them. The trailing space keeps it apart from the next keyword.
     */
    private static final String QUERY_LOOKUPTABLE = "l.key AS key, l.parentkey AS parentkey, l.title AS title, l.type AS type, l.summary AS summary, l.iconSquare AS iconSquare, l.iconMap AS iconMap, l.iconFull AS iconFull, l.latitude AS latitude, l.longitude AS longitude, l.rating AS rating, l.nimages as nimages, l.naudios as naudios, l.nvideos AS nvideos, l.startdate as startdate, l.enddate as enddate, l.expiration as expiration, l.position as position, l.isfave as isfave ";

    /**
     * Projection map for suggestion queries, built once in the constructor and read by query().
     */
    private HashMap<String, String> mColumnMap;

    /**
     * The column map is built first, then the helper is created and set up; any exception is
     * logged and rethrown unchecked, so construction fails instead of returning an adapter without
     * a helper.
     */
    protected DbAdapter(Context context) {
        try {
            mColumnMap = buildColumnMap(context);
            mOpenHelper = new DbHelper(context);
            mOpenHelper.setup();
        } catch (Exception e) {
            Log.e(TAG, "Error creating a DbAdapter: " + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the select() cursor already on its first row; the caller owns it and must close it.
     */
    public Cursor getBaseItem(String key) {
        String q = "SELECT " + QUERY_LOOKUPTABLE +
                " FROM " + TABLE_LOOKUP + " AS l " +
                " WHERE key=?";

        return select(q, new String[]{key});
    }

    /**
     * The inner join means the key must exist in both the lookup and item tables; otherwise the
     * result is null. The cursor is closed before returning.
     */
    public Item getItem(String key) {
        String q = "SELECT " + QUERY_LOOKUPTABLE + ", " +
                "i.description AS description, i.banner AS banner, i.email AS email, i.telephone AS telephone, i.price AS price, i.hours AS hours, i.url AS url, i.street AS street, i.city AS city, i.country AS country, i.zipcode AS zipcode, i.more AS more " +
                " FROM " + TABLE_LOOKUP + " AS l, " + TABLE_ITEM + " AS i " +
                " WHERE l.key = i.key " +
                " AND l.key=? " +
                " LIMIT 1";

        Item item = null;
        Cursor cursor = select(q, new String[]{key});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                item = new Item(cursor);
            }
            cursor.close();
        }
        return item;
    }

    public Category getCategory(String key) {
        String q = "SELECT " + QUERY_LOOKUPTABLE + ", " +
                "c.description AS description, c.url AS url, c.banner AS banner, c.itinerary AS itinerary " +
                " FROM " + TABLE_LOOKUP + " AS l, " + TABLE_CATEGORY + " AS c " +
                " WHERE l.key = c.key " +
                " AND l.key=? " +
                " LIMIT 1";


        Category category = null;
        Cursor cursor = select(q, new String[]{key});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                category = new Category(cursor);
            }
            cursor.close();
        }
        return category;
    }

    /**
     * The caller's condition is wrapped in parentheses so an OR inside it stays grouped under the
     * join condition. Returns null when no row matches, otherwise a cursor on its first row that
     * the caller must close.
     */
    public Cursor getCatPickerList(String query) {
        String q = "SELECT " + QUERY_LOOKUPTABLE +
                " FROM " + TABLE_LOOKUP + " AS l, " + TABLE_CATEGORY + " AS c " +
                " WHERE l.key = c.key AND (" + query + ")";

        Cursor cursor = mOpenHelper.select(q);
        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }

    /**
     * query is inserted as a raw WHERE condition.
     */
    public ArrayList<Itinerary> getItinerariesByQuery(String query) {
        String q = "SELECT i._id AS _id, i.parentkey AS parentkey, i.color AS color, i.alpha AS alpha, i.thickness AS thickness " +
                " FROM " + TABLE_ITINERARY + " AS i " +
                " WHERE " + query;

        return readItineraries(mOpenHelper.select(q));
    }

    /**
     * Equal itineraries are skipped by list.contains, so three rows holding two equal itineraries
     * give a list of two. Each new itinerary runs its own query to load its points. The cursor is
     * closed here.
     */
    private ArrayList<Itinerary> readItineraries(Cursor cursor) {
        ArrayList<Itinerary> list = new ArrayList<Itinerary>();
        if (cursor != null) {
            Itinerary itinerary;

            // The loop starts at the cursor's current position, so it depends on the cursor
            // already sitting on its first row, as select() leaves it.
            while (!cursor.isAfterLast()) {
                itinerary = new Itinerary(cursor);
                if (!list.contains(itinerary)) {
                    itinerary.setPointList(this.getItineraryPoints(itinerary.id));
                    list.add(itinerary);
                }
                cursor.moveToNext();
            }

            cursor.close();
        }
        return list;
    }

    public ArrayList<Itinerary> getItinerariesOfCategory(String categoryKey) {
        String q = "SELECT i._id AS _id, i.parentkey AS parentkey, i.color AS color, i.alpha AS alpha, i.thickness AS thickness " +
                " FROM " + TABLE_ITINERARY + " AS i " +
                " WHERE i.parentkey=? ";

        return readItineraries(select(q, new String[]{categoryKey}));
    }

    /**
     * moveToFirst lets callers read at once. On an empty result it returns false, and isAfterLast
     * is true for a zero-row cursor, so the reading loops end without running.
     */
    private Cursor select(String q, String[] args) {
        Cursor cursor = mOpenHelper.getReadableDatabase().rawQuery(q, args);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * The numeric id is inlined into a quoted literal; the coordinates are read as ints and handed
     * unchanged to Coord.
     */
    public ArrayList<Coord> getItineraryPoints(long key) {
        String q = "SELECT " +
                "p.latitude AS latitude, p.longitude AS longitude " +
                " FROM " + TABLE_ITINERARY_POINTS + " AS p " +
                " WHERE key='" + key + "'";

        ArrayList<Coord> list = new ArrayList<Coord>();
        Cursor cursor = mOpenHelper.select(q);
        if (cursor != null) {
            Coord coord;
            int lat, lon;
            while (!cursor.isAfterLast()) {
                lat = cursor.getInt(cursor.getColumnIndex("latitude"));
                lon = cursor.getInt(cursor.getColumnIndex("longitude"));

                coord = new Coord(lat, lon);
                list.add(coord);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Both key and type are bound. Rows equal to one already collected are dropped through the
     * list.contains check.
     */
    public List<Media> getMedia(String key, String type) {
        String q = "SELECT key, caption, type, contentType, extension, url, thumb, source, duration " +
                " FROM " + TABLE_MEDIA +
                " WHERE key = ?" +
                " AND type = ?";

        Log.d(TAG, "sql");

        List<Media> list = new ArrayList<Media>();
        Cursor cursor = select(q, new String[]{key, type});
        if (cursor != null) {
            Media media;
            while (!cursor.isAfterLast()) {
                media = new Media(cursor);
                if (!list.contains(media)) {
                    list.add(media);
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
        return list;
    }

    /**
     * The appended * makes a prefix match, so "caf" is sent as "caf*" and matches words that begin
     * with caf.
     */
    public Cursor getItemMatches(String query, String[] columns) {
        String selection = "suggest_text_1 MATCH ?";
        String[] selectionArgs = new String[]{query + "*"};

        return query(selection, selectionArgs, columns);
    }

    /**
     * The boolean is written as 0 or 1; only the key is bound.
     */
    public void setFave(String key, boolean isFave) {
        int fave = 0;
        if (isFave)
            fave = 1;

        String q = "UPDATE " + TABLE_LOOKUP + " SET isfave=" + fave + " WHERE key=?";

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        Log.d(TAG, "Q: " + q);
        db.execSQL(q, new Object[]{key});
    }

    /**
     * A null cursor gives an empty list, not null.
     */
    public BaseItemList getFaves() {
        String q = "SELECT " + QUERY_LOOKUPTABLE +
                " FROM " + TABLE_LOOKUP + " AS l " +
                " WHERE isfave=1";

        Cursor cursor = mOpenHelper.select(q);
        BaseItemList list;
        if (cursor == null) {
            list = new BaseItemList();
        } else {
            list = new BaseItemList(cursor);
            cursor.close();
        }
        return list;
    }

    /**
     * query is inserted as a raw WHERE condition on the lookup table.
     */
    public BaseItemList getListByQuery(String query) {
        String q = "SELECT " + QUERY_LOOKUPTABLE +
                " FROM " + TABLE_LOOKUP + " AS l " +
                " WHERE " + query;

        Cursor cursor = mOpenHelper.select(q);
        BaseItemList list;
        if (cursor == null) {
            list = new BaseItemList();
        } else {
            list = new BaseItemList(cursor);
            cursor.close();
        }
        return list;
    }

    public SQLiteDatabase getReadableDatabase() {
        return mOpenHelper.getReadableDatabase();
    }

    public SQLiteDatabase getWritableDatabase() {
        return mOpenHelper.getWritableDatabase();
    }

    // Children of the given key, without the expired ones
    protected BaseItemList getUnsortedList(String key) {
        String q = "SELECT " + QUERY_LOOKUPTABLE +
                " FROM " + TABLE_LOOKUP + " AS l " +
                " WHERE parentkey=?";

        Cursor cursor = select(q, new String[]{key});
        BaseItemList list;
        if (cursor == null) {
            list = new BaseItemList();
        } else {
            list = new BaseItemList(cursor);
            cursor.close();
        }
        // A null expiration date means the item never expires. compareTo >= 0 keeps an item that
        // expires now or later, so one that expired yesterday is dropped.
        BaseItemList newList = new BaseItemList();
        Date now = new Date();

        for (BaseItem item : list) {
            if (item.expirationDate == null || item.expirationDate.compareTo(now) >= 0)
                newList.add(item);
        }

        return newList;
    }

    protected BaseItemList unsortedSearch(String query) {
        // quotes in the search text are doubled so they stay inside the literal
        String escaped = query == null ? null : query.replace("'", "''");
        // The escaped text is wrapped in asterisks inside a quoted literal, so caf becomes
        // '*caf*'.
        String q = "SELECT " + QUERY_LOOKUPTABLE +
                " FROM " + TABLE_LOOKUP + " AS l " +
                " WHERE title MATCH '*" + escaped + "*'";

        Cursor cursor = mOpenHelper.select(q);
        BaseItemList list;
        if (cursor == null) {
            list = new BaseItemList();
        } else {
            // Unlike the other list readers, this one builds its BaseItemList with the extra true
            // flag.
            list = new BaseItemList(cursor, true);
            cursor.close();
        }
        return list;
    }

    /**
     * Returns null when no row matches, otherwise a cursor on its first row. The projection map
     * rewrites each requested column into its aliased expression.
     */
    private Cursor query(String selection, String[] selectionArgs, String[] columns) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(TABLE_LOOKUP);
        builder.setProjectionMap(mColumnMap);

        // This string is built only for the debug log; the query that actually runs is built again
        // by builder.query below.
        String q = builder.buildQuery(columns, selection, selectionArgs, null, null, null, null);
        Log.d(TAG, "Q: " + q);

        Cursor cursor = builder.query(mOpenHelper.getReadableDatabase(),
                columns, selection, selectionArgs, null, null, null);

        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }

    // All distinct image urls referenced by the lookup table and the media table
    public Cursor getAllImages() {

        // UNION already removes duplicates, so five image columns from two tables collapse into
        // one distinct url column.
        String q = "SELECT DISTINCT * FROM " +
                "(" +
                "SELECT DISTINCT iconFull AS url " +
                " FROM " + TABLE_LOOKUP + " " +
                "UNION " +
                "SELECT DISTINCT iconMap AS url " +
                " FROM " + TABLE_LOOKUP + " " +
                "UNION " +
                "SELECT DISTINCT iconSquare AS url " +
                " FROM " + TABLE_LOOKUP + " " +
                "UNION " +
                "SELECT DISTINCT url AS url " +
                " FROM " + TABLE_MEDIA + " " +
                "UNION " +
                "SELECT DISTINCT thumb AS url " +
                " FROM " + TABLE_MEDIA +
                ")";

        return mOpenHelper.select(q);
    }

    /**
     * Maps each suggestion column name to an "expression AS name" string; for example,
     * SUGGEST_COLUMN_TEXT_1 becomes "lookuptable.title AS suggest_text_1".
     */
    private static HashMap<String, String> buildColumnMap(Context context) {
        HashMap<String, String> map = new HashMap<String, String>();

        String contenturi = MainProvider.getContentUri(context).toString();

        addAlias(map, BaseColumns._ID, "rowid");
        addAlias(map, SearchManager.SUGGEST_COLUMN_TEXT_1, COL_TITLE);
        addAlias(map, SearchManager.SUGGEST_COLUMN_TEXT_2, COL_SUMMARY);
        addAlias(map, SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID, COL_KEY);

        // A quoted constant built from the content URI plus "item", so every suggestion row
        // carries the same data URI while its id comes from the key column.
        addAlias(map, SearchManager.SUGGEST_COLUMN_INTENT_DATA, "'" + contenturi + "item" + "'");

        addAlias(map, SearchManager.SUGGEST_COLUMN_TEXT_1, COL_TITLE);
        addAlias(map, SearchManager.SUGGEST_COLUMN_TEXT_2, COL_SUMMARY);

        addAlias(map, "title", COL_TITLE);
        addAlias(map, "type", COL_TYPE);

        return map;
    }

    /**
     * A column that is added again replaces its earlier entry, because HashMap.put overwrites.
     */
    private static void addAlias(HashMap<String, String> map, String column, String as) {
        map.put(column, as + " AS " + column);
    }

}
