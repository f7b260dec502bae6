/*
 * Stand-in for the maker's usage-statistics library (com.belbelio.analytics):
 * it keeps the values it is given in memory and sends nothing anywhere.
 */
package com.belbelio.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * A tracker: keeps the values and counts it is given while tracking is on.
 */
public abstract class UsageStatsTrackerBase
{
	private final Map<String, Object> values = new HashMap<String, Object>();

	/**
	 * @return the name the values of this tracker are reported under
	 */
	protected abstract String getKey();

	public void setString(TrackingKey key, String value)
	{
		put(key.id, value);
	}

	public void setBoolean(TrackingKey key, boolean value)
	{
		put(key.id, value);
	}

	public void setDecimal(TrackingKey key, double value)
	{
		put(key.id, value);
	}

	synchronized void put(String id, Object value)
	{
		if (UsageStatsTracker.isTracking())
		{
			values.put(id, value);
		}
	}

	synchronized void add(String id, long amount)
	{
		if (UsageStatsTracker.isTracking())
		{
			values.merge(id, amount, (count, more) -> (Long) count + (Long) more);
		}
	}
}
