/*
 * Exposes the item data as a read-only content provider that answers search-suggestion queries and
 * single-item fetches through DataAdapter. onCreate reads the authority from a string resource and
 * only then builds the UriMatcher, because every pattern is registered under that authority. query
 * and getType both route through that matcher. Shortcut and online-key URIs are registered, but
 * query rejects them and getType rejects online keys. insert, delete and update always throw.
 */
package com.fenlara.lib.data;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.cyrilia.WayCAppCagliari.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GMbTvwEMCxIDQXBwGIF9DA.R;

/**
 * Content provider for the entire application. In charge of external queries
 * for search suggestions and item details.
 *
 */
public class MainProvider extends ContentProvider {

  /**
   * Set in onCreate from the provider_name resource and null until then, so buildUriMatcher must
   * not run before it is set.
   */
  public String AUTHORITY;
  public Uri CONTENT_URI; 
  
	public static final String LIST_MIME_TYPE = 
      ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.fenlara.list"; 
	public static final String ITEM_MIME_TYPE = 
      ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.fenlara.item"; 

  String TAG = "MainProvider";

  private UriMatcher sURIMatcher;

  /**
   * Match codes for the Uri type
   */
  public static final int URI_FETCH_KEY = 0x01;
  public static final int URI_SEARCH_SUGGEST = 0x02;
  public static final int URI_SEARCH_SHORTCUT = 0x03;
  public static final int URI_FETCH_ONLINE_KEY = 0x04;

  /**
   * Builds up a UriMatcher for search suggestion and shortcut refresh queries.
   */
  private UriMatcher buildUriMatcher() {
    // UriMatcher.NO_MATCH is the return value if the uri doesn't match
    UriMatcher matcher =  new UriMatcher(UriMatcher.NO_MATCH);
    // For item fetches
    matcher.addURI(AUTHORITY, "item/*", URI_FETCH_KEY);
    // For online key fetches
    matcher.addURI(AUTHORITY, "onlinekey/*", URI_FETCH_ONLINE_KEY);
    // For search suggestions
    matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY, URI_SEARCH_SUGGEST);
    // Each search path is registered both bare and with a trailing segment, so
    // search_suggest_query and search_suggest_query/foo map to the same code.
    matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", URI_SEARCH_SUGGEST);
    // For shortcuts
    matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_SHORTCUT, URI_SEARCH_SHORTCUT);
    matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/*", URI_SEARCH_SHORTCUT);

    return matcher;
  } 

  @Override
  public boolean onCreate() {
    AUTHORITY = getAuthority(getContext());
    CONTENT_URI = getContentUri(getContext());
    sURIMatcher = buildUriMatcher();
    return true;
  }

  private static String getAuthority(Context context) {
    return context.getResources().getString(R.string.provider_name);
  }
  
  public static Uri getContentUri(Context context) {
    return Uri.parse("content://" + getAuthority(context) + "/");
  }

  /**
   * Handle incoming queries
   */
  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    DataAdapter mDatabase = DataAdapter.getInstance(getContext());
    Cursor cursor;

    switch(sURIMatcher.match(uri)) {
      case URI_SEARCH_SUGGEST:
        // Only selectionArgs[0] is used as the search text, so the caller must pass at least one
        // argument.
        if (selectionArgs == null) {
          throw new IllegalArgumentException("selectionArgs must be provided for the Uri: " + uri);
        }
        cursor = getSuggestions(selectionArgs[0]);
        break;
      case URI_FETCH_KEY:
          String key = uri.getLastPathSegment();
          cursor = mDatabase.getBaseItem(key);
          break;
      default:
        throw new IllegalArgumentException("Unknown Uri: " + uri);
    }
    return cursor;
  }


  /**
   * Get suggestions for the given query
   */
  private Cursor getSuggestions(String query) {
    // Lowercases the query before matching, then asks DataAdapter for rows carrying the id, two
    // text lines and intent-data columns that the search framework reads from suggestion cursors.
    query = query.toLowerCase();
    String[] columns = new String[] {
        BaseColumns._ID,
        SearchManager.SUGGEST_COLUMN_TEXT_1,
        SearchManager.SUGGEST_COLUMN_TEXT_2,
        SearchManager.SUGGEST_COLUMN_INTENT_DATA,
        SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID
    };
    DataAdapter mDatabase = DataAdapter.getInstance(getContext());
    return mDatabase.getItemMatches(query, columns);      
  }

  @Override
  public String getType(Uri uri) {
    final String type;
    switch (sURIMatcher.match(uri)) {
    case URI_FETCH_KEY:
      type = ITEM_MIME_TYPE;
      break;
    case URI_SEARCH_SUGGEST:
      type = SearchManager.SUGGEST_MIME_TYPE;
      break;
    case URI_SEARCH_SHORTCUT:
      type = SearchManager.SHORTCUT_MIME_TYPE;
    break;
    default:
      // Online-key URIs match a code but fall through to this branch, so getType throws for them
      // just as it does for unknown URIs.
      throw new IllegalArgumentException("Unknown URL " + uri);
    }
    return type;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    throw new UnsupportedOperationException();
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException();
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException();
  }


}
