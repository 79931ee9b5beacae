package com.fenlara.lib.weather;

/**
 * The forecast_information block: the place the forecast is for.
 */
public class WeatherForecastInfo {
	/**
	 * Null until set; readers must allow for that.
	 */
	public String city;
}
