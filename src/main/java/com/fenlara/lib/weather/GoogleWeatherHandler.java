/*
 * SAX handler that builds a WeatherSet from XML in which every value sits in a "data" attribute
 * rather than in element text. startDocument creates a fresh set. Each of the three section tags
 * creates its target object and raises a flag, and its closing tag in endElement lowers that flag
 * again. Child elements are routed by those flags: dayOfTheWeek, icon and condition go to the
 * current condition or to the newest forecast entry. temp, humidity and wind_condition always go
 * to the current condition, and low and high always go to the newest forecast entry. Read the
 * result with getWeatherSet after parsing ends.
 */
package com.fenlara.lib.weather;

import com.fenlara.lib.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GoogleWeatherHandler extends DefaultHandler{

	private static final String TAG = "WeatherHandler"; 
	// =========================================
	// Private Fields
	// =========================================

	private WeatherSet myWeatherSet = null;
	/**
	 * Raised on a section's opening tag and lowered on its closing tag; startElement reads them to
	 * pick the object a child's data belongs to.
	 */
	private boolean in_forecast_information;
	private boolean in_current_conditions;
	private boolean in_forecast_conditions;

	// =========================================
	// Getter & Setter
	// =========================================

	public WeatherSet getWeatherSet() {
		// Null until startDocument has run; afterwards it is the set built by the most recent
		// parse.
		return myWeatherSet;
	}

	// ===========================================================
	// Methods
	// ===========================================================
	@Override
	public void startDocument() throws SAXException {

		// A new set per document, so parsing a second document with the same handler starts empty
		// instead of appending.
		myWeatherSet = new WeatherSet();

	}

	@Override
	public void endDocument() throws SAXException {
	}

	/** Gets be called on opening tags like:
	 * <tag>
	 * Can provide attribute(s), when xml was like:
	 * <tag attribute="attributeValue">*/
	public void startElement(String namespaceURI, String localName,
	              String qName, Attributes atts) throws SAXException {

		Log.d(TAG,"Parsing: " + localName );
		
		// Section tags create their object before any child arrives, and the return keeps them
		// from also being matched as data elements.
		if (localName.equals("forecast_information")) {
			myWeatherSet.setWeatherForecastInfo(new WeatherForecastInfo());
			in_forecast_information = true;
			return;
		}

		if (localName.equals("current_conditions")) {
			myWeatherSet.setWeatherCurrentCondition(new WeatherCurrentCondition());
			in_current_conditions = true;
			return;
		}

		if (localName.equals("forecast_conditions")) {
			// Each forecast_conditions appends a new entry, and later children write into it
			// through getLastWeatherForecastCondition.
			myWeatherSet.getWeatherForecastConditions().add(new WeatherForecastCondition());
			in_forecast_conditions = true;
			return;
		}		
		
		// Attributes.getValue returns null when the element has no data attribute, so string
		// fields below may be set to null.
		String dataAttribute = atts.getValue("data");
		        
		//forecast_information
		if (localName.equals("city") && in_forecast_information) {
			myWeatherSet.getWeatherForecastInfo().city = dataAttribute;
			return;
		}

		// These elements are recognised but nothing is stored for them.
		if (localName.equals("forecast_date") || localName.equals("current_date_time")
				|| localName.equals("postal_code") || localName.equals("latitude_e6") || localName.equals("longitude_e6") ) {
			return;
		}
		
		//forecast_conditions
		if (localName.equals("dayOfTheWeek")) {
			// The current-conditions flag is checked first, so it wins if both flags are raised.
			if (in_current_conditions) {
				myWeatherSet.getWeatherCurrentCondition().dayofWeek = dataAttribute;
			}
			else {
				if (in_forecast_conditions) {
					myWeatherSet.getLastWeatherForecastCondition().dayofWeek = dataAttribute;
				}
			}
			return;
		}

		if (localName.equals("icon")) {
			if (in_current_conditions) {
				myWeatherSet.getWeatherCurrentCondition().iconURL = atts.getValue("data");
			}
			else {
				if (in_forecast_conditions) {
					myWeatherSet.getLastWeatherForecastCondition().iconURL = atts.getValue("data");
				}
			}
			return;
		}

		if (localName.equals("condition")) {
			if (in_current_conditions) {
				myWeatherSet.getWeatherCurrentCondition().condition = atts.getValue("data");
			}
			else {
				if (in_forecast_conditions) {
					myWeatherSet.getLastWeatherForecastCondition().condition = atts.getValue("data");
				}
			}
			return;
		}
		
		// Parsed as an integer; a missing or non-numeric data value makes Integer.parseInt throw
		// NumberFormatException, which ends the parse.
		if (localName.equals("temp")) {
			myWeatherSet.getWeatherCurrentCondition().temp = Integer.parseInt(atts.getValue("data"));
			return;
		}

		if (localName.equals("humidity")) {
			myWeatherSet.getWeatherCurrentCondition().humidity = atts.getValue("data");
			return;
		}

		if (localName.equals("wind_condition")) {
			myWeatherSet.getWeatherCurrentCondition().wind = atts.getValue("data");
			return;
		}

		// Flags are not consulted here; for example data="12" inside the third forecast_conditions
		// sets that entry's tempMin to 12.
		if (localName.equals("low")) {
			myWeatherSet.getLastWeatherForecastCondition().tempMin = Integer.parseInt(atts.getValue("data"));
			return;
		}

		if (localName.equals("high")) {
			myWeatherSet.getLastWeatherForecastCondition().tempMax = Integer.parseInt(atts.getValue("data"));
			return;
		}

	}// end StartElement

	/** Gets be called on closing tags like:
	 * </tag> */
	public void endElement(String namespaceURI, String localName, String qName)
	              throws SAXException {

		// Lowering the flag on the closing tag keeps children of a later section from being
		// written into an earlier one.
		if (localName.equals("forecast_information")) {
			in_forecast_information = false;			
			return;
		}

		if (localName.equals("current_conditions")) {
			in_current_conditions = false;			
			return;
		}

		if (localName.equals("forecast_conditions")) {
			in_forecast_conditions = false;			
			return;
		}
	}// end endElement

	/**
	 * Element text is ignored; every value is taken from attributes in startElement.
	 */
	public void characters(char ch[], int start, int length) {
	}

}
