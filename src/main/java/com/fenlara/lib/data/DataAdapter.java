/*
 * Gives the app one shared access point to its stored content, handing nearly every call straight
 * to a DbAdapter that is created together with the shared instance. Category lists are the one
 * place with a choice: the category's type decides whether entries come from an RSS feed through
 * RSSAdapter or from the database. The shared instance is built lazily from the first context
 * passed in, and it is rebuilt only when a caller asks for a reset.
 */
package com.fenlara.lib.data;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class DataAdapter {
    /**
     * Delegate for every database call, created once for each DataAdapter.
     */
    private DbAdapter dbAdapter;

    /**
     * Shared instance that both getInstance overloads return; it is cleared only by a reset
     * request.
     */
    private static DataAdapter mDataAdapter = null;

    protected DataAdapter(Context context) {
        this.dbAdapter = new DbAdapter(context);
    }

    /**
     * With reset true the old instance is dropped, so the following call builds a new DataAdapter
     * and DbAdapter from the given context.
     */
    public static DataAdapter getInstance(Context context, boolean reset) {
        if (reset)
            mDataAdapter = null;

        return getInstance(context);
    }

    /**
     * The context is used only when no instance exists yet; later calls return the same object and
     * ignore their argument.
     */
    public static DataAdapter getInstance(Context context) {
        if (mDataAdapter == null)
            mDataAdapter = new DataAdapter(context);

        return mDataAdapter;
    }

    public Item getItem(String key) {
        return dbAdapter.getItem(key);
    }

    public Cursor getBaseItem(String key) {
        return dbAdapter.getBaseItem(key);
    }

    public Cursor getAllImages() {
        return dbAdapter.getAllImages();
    }

    public Cursor getCatPickerList(String key) {
        return dbAdapter.getCatPickerList(key);
    }

    public ArrayList<Itinerary> getItinerariesOfCategory(String key) {
        return dbAdapter.getItinerariesOfCategory(key);
    }

    public ArrayList<Itinerary> getItinerariesByQuery(String query) {
        return dbAdapter.getItinerariesByQuery(query);
    }

    public BaseItemList getList(String key) {
        return this.getList(key, BaseItemList.SORT_DEFAULT);
    }

    // RSS categories (type 1) are fetched from their feed, all others from the database
    public BaseItemList getList(String key, int orderBy) {
        // Precondition: key must match a row present in both the lookup and category tables.
        Category category = dbAdapter.getCategory(key);

        BaseItemList list;

        if (category.type == BaseItem.TYPE_RSSLIST)
            list = RSSAdapter.getUnsortedList(category.url);

        else
            list = this.dbAdapter.getUnsortedList(key);

        return list;
    }

    /**
     * Returns whatever unsortedSearch yields, so a subclass that overrides unsortedSearch also
     * changes search.
     */
    public BaseItemList search(String query) {
        return unsortedSearch(query);
    }

    protected BaseItemList unsortedSearch(String query) {
        return dbAdapter.unsortedSearch(query);
    }

    public void setFave(String key, boolean isFave) {
        this.dbAdapter.setFave(key, isFave);
    }

    public BaseItemList getFaves() {
        return this.dbAdapter.getFaves();
    }

    public BaseItemList getListByQuery(String query) {
        return this.dbAdapter.getListByQuery(query);
    }

    public List<Media> getMedia(String key, String type) {
        return this.dbAdapter.getMedia(key, type);
    }


    public Cursor getItemMatches(String query, String[] projection) {
        return dbAdapter.getItemMatches(query, projection);
    }

}
