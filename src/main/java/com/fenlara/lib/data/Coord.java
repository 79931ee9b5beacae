package com.fenlara.lib.data;

import java.io.Serializable;

/**
 * One itinerary point in micro-degrees (E6), as stored in the itinerary_points table.
 */
public class Coord implements Serializable {

	private static final long serialVersionUID = 4413586105781960271L;

	public int latitude;
	public int longitude;

	public Coord(int latitude, int longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String toString() {
		// Both values in E6, e.g. "39215000,9110000".
		return latitude + "," + longitude;
	}
}
