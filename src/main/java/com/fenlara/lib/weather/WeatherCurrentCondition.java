package com.fenlara.lib.weather;

/**
 * The current_conditions block. Temperature is in the units the request asked for.
 */
public class WeatherCurrentCondition {
	public String dayofWeek;
	public String iconURL;
	public String condition;
	/**
	 * Humidity and wind stay unparsed text; only the temperature is a number, 0 until set.
	 */
	public int temp;
	public String humidity;
	public String wind;

	@Override
	public String toString() {
		return "Current: " + dayofWeek + ", " + condition + ", " + temp + ", " + humidity + ", "
				+ wind + ", " + iconURL;
	}
}
