package com.fenlara.lib.util;

import java.util.Locale;

/**
 * The unit system of the default locale: imperial in the countries that use it (US, LR, MM),
 * metric elsewhere.
 */
public class UnitLocale {
	public static final UnitLocale Metric = new UnitLocale("metric");
	public static final UnitLocale Imperial = new UnitLocale("imperial");

	private static final float METRES_PER_MILE = 1609.344f;
	private static final float FEET_PER_METRE = 3.28084f;

	private final String name;

	private UnitLocale(String name) {
		this.name = name;
	}

	/**
	 * Read afresh from the default locale on every call, so a locale change takes effect at once.
	 */
	public static UnitLocale getCurrent() {
		String country = Locale.getDefault().getCountry();
		if ("US".equals(country) || "LR".equals(country) || "MM".equals(country)) {
			return Imperial;
		}
		return Metric;
	}

	/**
	 * Metric: "850 m" under a kilometre, "1.2 km" from there. Imperial: "300 ft" under a tenth of
	 * a mile, "0.5 mi" from there.
	 */
	public static String getLocalizedDistance(float metres) {
		// Identity comparison works because the private constructor leaves only the two constants.
		if (getCurrent() == Imperial) {
			float miles = metres / METRES_PER_MILE;
			// A tenth of a mile is about 161 m, so e.g. 100 m gives "328 ft" and 200 m gives "0.1
			// mi".
			if (miles < 0.1f) {
				return Math.round(metres * FEET_PER_METRE) + " ft";
			}
			// String.format uses the default locale here, so the decimal mark may be a comma.
			return String.format("%.1f mi", miles);
		}
		if (metres < 1000f) {
			return Math.round(metres) + " m";
		}
		return String.format("%.1f km", metres / 1000f);
	}

	/**
	 * "metric" or "imperial", as the weather request's system parameter wants it.
	 */
	@Override
	public String toString() {
		return name;
	}
}
