package com.fenlara.lib.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide settings: the sort chosen for each list (by the list's key) and whether the last
 * update check found a newer build.
 */
public class ConfigManager {

	private static ConfigManager mConfigManager = null;

	public boolean updatesAvailable = false;

	/**
	 * Held in memory only, so the chosen sorts last as long as the process.
	 */
	private Map<String, Integer> sorts = new HashMap<String, Integer>();

	/**
	 * Synchronized, so two threads asking at once get the same instance.
	 */
	public static synchronized ConfigManager getInstance() {
		if (mConfigManager == null)
			mConfigManager = new ConfigManager();

		return mConfigManager;
	}

	public void setSort(String key, int sort) {
		sorts.put(key, sort);
	}

	/**
	 * The sort stored for the list, or BaseItemList.SORT_DEFAULT when none was chosen.
	 */
	public int getSort(String key) {
		Integer sort = sorts.get(key);
		return sort == null ? BaseItemList.SORT_DEFAULT : sort;
	}
}
