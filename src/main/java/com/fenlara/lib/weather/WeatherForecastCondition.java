package com.fenlara.lib.weather;

/**
 * One forecast_conditions block: a day's forecast. Temperatures are in the units the request
 * asked for.
 */
public class WeatherForecastCondition {
	public String dayofWeek;
	public String iconURL;
	public String condition;
	public int tempMin;
	public int tempMax;

	@Override
	public String toString() {
		// A negative minimum still prints plainly, e.g. -3 and 5 give "-3-5".
		return "Forecast: " + dayofWeek + ", " + condition + ", " + tempMin + "-" + tempMax + ", "
				+ iconURL;
	}
}
