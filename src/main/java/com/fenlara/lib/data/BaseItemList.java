package com.fenlara.lib.data;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;

import com.cyrilia.WayCAppCagliari.ahJzfm1hcDJhcHAtcGxhdGZvcm1yHgsSC1VzZXJBY2NvdW50GMbTvwEMCxIDQXBwGIF9DA.R;
import com.fenlara.lib.util.LocationHelper;
import com.fenlara.lib.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base item list class
 */
public class BaseItemList implements Serializable, Iterable<BaseItem> {
	/**
	 * Ordered, serializable list of BaseItem with sort helpers for the list screens.
	 */
	private static final long serialVersionUID = -2052699060100742619L;
	private static final String TAG = "BaseItemList";
	
	// Sort modes
	public static final int SORT_DEFAULT = 0;
	/**
	 * SORT_POSITION and SORT_DEFAULT share the value 0, so the position sort is the default.
	 */
	public static final int SORT_POSITION = 0;
	public static final int SORT_NAME = 1;
	public static final int SORT_DISTANCE = 2;
	public static final int SORT_FAVES = 3;
	public boolean error = false;

	private LinkedList<BaseItem> list = null;

	public BaseItemList() {
		list = new LinkedList<BaseItem>();
	}

	/*
	 * DEFAULT JSON CONSTRUCTOR
	 */
	public BaseItemList(JSONObject j) {
		this();
		fillFromJSON(j);
	}	

	/*
	 * DEFAULT CURSOR CONSTRUCTOR
	 */
	public BaseItemList(Cursor c) {
		this();
		// Reads from the cursor's current row through the last row. The caller positions the
		// cursor first.
		fillWithCurosr(c, false);
	}	

	/*
	 * Filtered list
	 */
	public BaseItemList(Cursor c, boolean itemsOnly) {
		this();
		fillWithCurosr(c, itemsOnly);
	}

	/*
	 * Returns a BaseItem at a given position
	 */
	public BaseItem get(int location) {
		return list.get(location);
	}

	/**
	 * Returns the size of the list
	 * 
	 * @return int Size of the list.
	 */
	public int size() {
		return list.size();
	}

	/**
	 * This function adds an element at the end of the list
	 * 
	 * @param item
	 *            Element for adding into list
	 */
	public void add(BaseItem item) {
		list.add(item);
	}

	/**
	 * This function removes the given element
	 * 
	 * @param object
	 *            Element to remove
	 */
	public void remove(BaseItem object) {
		list.remove(object);
	}

	/**
	 * Adds all elements of the given list at the end of the current list
	 * 
	 * @param mList
	 *            The list of all elements for adding in the current list
	 */
	public void add(BaseItemList mList) {
		for (BaseItem object : mList.list) {
			add(object);
		}
	}

	/**
	 * Clear all objects in the list
	 */
	public void clear() {
		list.clear();
	}

	/**
	 * Searchs an element in the list, if it exists return true otherwise return
	 * false
	 * 
	 * @param object
	 *            Object to Search in the current list
	 * @return Return true if object exists in the list, otherwise return false
	 */
	public boolean contains(BaseItem object) {
		return list.contains(object);
	}

	/**
	 * Unknown orders leave the list unchanged. A distance sort with a null context also does
	 * nothing.
	 */
	public void sort(Context context, int order) {
		switch (order) {
		case SORT_DEFAULT:
			Collections.sort(list, new PosComparator());
			break;
		case SORT_NAME:
			Collections.sort(list, new AlphaComparator());
			break;
		case SORT_DISTANCE:
			if (context != null){
				Collections.sort(list, new DistanceComparator(context));
			}
			break;
		case SORT_FAVES:
			Collections.sort(list, new FavesComparator());
			break;
		}
	}

	/*
	 * Returns a lookup table of available sort style for a given type
	 */
	public static Map<String, Integer> getAvailableSortStyles(Context context,
			int type) {
		List<Integer> order = new ArrayList<Integer>();
		order.add(SORT_DEFAULT);
		order.add(SORT_NAME);	
		
		// Check if we have POIs
		if (type == BaseItem.TYPE_EVENTLIST || type == BaseItem.TYPE_POILIST
				|| type == BaseItem.TYPE_MIXEDLIST || type == BaseItem.TYPE_ITEMLIST) {			
			// The faves sort applies to item lists. The distance sort applies only to types that
			// hold POIs.
			order.add(SORT_FAVES);
			if (type == BaseItem.TYPE_EVENTLIST || type == BaseItem.TYPE_POILIST
					|| type == BaseItem.TYPE_MIXEDLIST)
				order.add(SORT_DISTANCE);
		}
		

		Map<String, Integer> styles = new HashMap<String, Integer>();
		Iterator<Integer> itr = order.iterator();
		while (itr.hasNext()) {
			int style = itr.next();
			styles.put(getSortName(context, style), style);
		}

		return styles;
	}

	private void fillWithCurosr(Cursor c, boolean itemsOnly) {
		if (c != null) {
			// Each row becomes a plain BaseItem, so fields specific to subclasses are not read.
			while (!c.isAfterLast()) {
				BaseItem mBaseItem = new BaseItem(c);
				// When itemsOnly is set, rows whose type is a list type are skipped.
				if (!itemsOnly || !BaseItem.isList(mBaseItem.type)) {
					add(mBaseItem);
				}
				c.moveToNext();
			}
		}
	}	

	/*
	 * Fills from json of an RSS
	 */
	private void fillFromJSON(JSONObject j) {
		try {
			JSONArray entries = j.getJSONArray("entry");
			for (int x = 0; x < entries.length(); x++) {

				// Every entry is marked as RSS. A bad entry throws, stops the loop and keeps the
				// items already added.
				JSONObject entry = (JSONObject) entries.get(x);
				Log.d(TAG, "The json is: "
						+ entry.toString());
				BaseItem item = new BaseItem(entry);
				item.type = BaseItem.TYPE_RSS;
				add(item);


			}
		} catch (JSONException e) {
			Log.e("BaseItemList","Error filling from json: " + e.getMessage());
		}

	}

	private static String getSortName(Context context, int order) {
		Resources res = context.getResources();
		String result = "";
		switch (order) {
		case SORT_POSITION:
			result = res.getString(R.string.sort_position);
			break;
		case SORT_NAME:
			result = res.getString(R.string.sort_name);
			break;
		case SORT_DISTANCE:
			result = res.getString(R.string.sort_distance);
			break;
		case SORT_FAVES:
			result = res.getString(R.string.sort_stars);
			break;
		}
		return result;
	}

	class AlphaComparator implements Comparator<BaseItem> {
		public int compare(BaseItem item1, BaseItem item2) {
			// A null title throws here.
			return item1.title.compareTo(item2.title);
		}
	}

	class PosComparator implements Comparator<BaseItem> {
		public int compare(BaseItem item1, BaseItem item2) {
			int result = 0;
			if (item1.position > item2.position) {
				result = 1;
			} else if (item1.position < item2.position) {
				result = -1;
			}
			return result;
		}
	}

	class FavesComparator implements Comparator<BaseItem> {
		public int compare(BaseItem item1, BaseItem item2) {
			int result = 0;
			if (item1.isfave == item2.isfave) {
				result = 0;
			} else if (item2.isfave) {
				result = 1;
			} else {
				result = -1;
			}
			return result;
		}
	}

	class DistanceComparator implements Comparator<BaseItem> {
		private Context context;

		public DistanceComparator(Context context) {
			this.context = context;
		}

		public int compare(BaseItem item1, BaseItem item2) {
			int result = 0;
			Float item1Distance = LocationHelper.getDistance(context,
					item1.getLocation());
			Float item2Distance = LocationHelper.getDistance(context,
					item2.getLocation());

			// Items without a location, or without a known distance, come after all the others.
			if (item1Distance != null && item2Distance != null) {
				if (item1Distance > item2Distance) {
					result = 1;
				} else if (item1Distance < item2Distance) {
					result = -1;
				}
			} else if (item1Distance != null) {
				result = -1;
			} else if (item2Distance != null) {
				result = 1;
			}
			return result;
		}
	}

	public Iterator<BaseItem> iterator() {
		return list.iterator();
	}

	public String toString() {
		return list.toString();
	}
}
