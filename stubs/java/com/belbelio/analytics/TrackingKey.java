/*
 * Stand-in for the maker's usage-statistics library (com.belbelio.analytics):
 * it keeps the values it is given in memory and sends nothing anywhere.
 */
package com.belbelio.analytics;

/**
 * A named value that trackers record, filed under its group.
 */
public class TrackingKey
{
	/** Name the value is kept under: group/name */
	final String id;

	/**
	 * The type and value type describe how the maker's library reports the key;
	 * the stand-in only keeps the value under group/name.
	 */
	public TrackingKey(TrackingKeyType type, TrackingKeyValueType valueType, String group, String name)
	{
		this.id = group + "/" + name;
	}
}
