/*
 * Stand-in for the maker's usage-statistics library (com.belbelio.analytics):
 * it keeps the values it is given in memory and sends nothing anywhere.
 */
package com.belbelio.analytics;

/**
 * Whether a tracking key holds a count or a plain value.
 */
public enum TrackingKeyValueType
{
	COUNT, VALUE
}
