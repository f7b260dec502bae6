/*
 * Stand-in for the maker's usage-statistics library (com.belbelio.analytics):
 * it keeps the values it is given in memory and sends nothing anywhere.
 */
package com.belbelio.analytics;

/**
 * Kind of value a tracking key holds.
 */
public enum TrackingKeyType
{
	BOOL, DECIMAL, LONG, PREFIX, STRING
}
