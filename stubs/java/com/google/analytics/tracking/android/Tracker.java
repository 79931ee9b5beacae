/*
 * Plain stand-in for the Google Analytics v2 library (com.google.analytics.tracking.android),
 * which no package registry serves. It lets the project's code run; no network, it sends nothing.
 */
package com.google.analytics.tracking.android;

/**
 * Hit sender. Every hit is accepted and dropped.
 */
public class Tracker {

	Tracker() {
	}

	public void trackTiming(String category, long intervalMillis, String name, String label) {
	}
}
