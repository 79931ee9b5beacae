package com.fenlara.lib.weather;

import java.util.ArrayList;

/**
 * A parsed weather answer: the place, the current conditions and the forecast days in document
 * order.
 */
public class WeatherSet {
	/**
	 * Info and current condition stay null until set.
	 */
	private WeatherForecastInfo myForecastInfo = null;
	private WeatherCurrentCondition myCurrentCondition = null;
	/**
	 * Never null. The getter hands out this list itself, so days added through it land here.
	 */
	private ArrayList<WeatherForecastCondition> myForecastConditions = new ArrayList<WeatherForecastCondition>();

	public WeatherForecastInfo getWeatherForecastInfo() {
		return myForecastInfo;
	}

	public void setWeatherForecastInfo(WeatherForecastInfo forecastInfo) {
		myForecastInfo = forecastInfo;
	}

	public WeatherCurrentCondition getWeatherCurrentCondition() {
		return myCurrentCondition;
	}

	public void setWeatherCurrentCondition(WeatherCurrentCondition currentCondition) {
		myCurrentCondition = currentCondition;
	}

	public ArrayList<WeatherForecastCondition> getWeatherForecastConditions() {
		return myForecastConditions;
	}

	/**
	 * The forecast day added last. The list must not be empty.
	 */
	public WeatherForecastCondition getLastWeatherForecastCondition() {
		// On an empty list this throws IndexOutOfBoundsException.
		return myForecastConditions.get(myForecastConditions.size() - 1);
	}
}
