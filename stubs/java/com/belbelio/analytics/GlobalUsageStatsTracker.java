/*
 * Stand-in for the maker's usage-statistics library (com.belbelio.analytics):
 * it keeps the values it is given in memory and sends nothing anywhere.
 */
package com.belbelio.analytics;

/**
 * The tracker of the whole program: system, product, memory, preferences and action counts.
 */
public class GlobalUsageStatsTracker extends UsageStatsTrackerBase
{
	/** Group of the user interface preferences */
	public static final String UI_PREFERENCE = "ui_preference";

	@Override
	protected String getKey()
	{
		return "global";
	}

	public void trackSystemLevelStatistics()
	{
		put("system/os", System.getProperty("os.name") + " " + System.getProperty("os.version") + " " + System.getProperty("os.arch"));
		put("system/java", System.getProperty("java.version"));
		put("system/processors", Runtime.getRuntime().availableProcessors());
	}

	public void trackProductVersion(String version, String build)
	{
		put("product/version", version);
		put("product/build", build);
	}

	public void trackMemoryStatistics()
	{
		put("memory/max", Runtime.getRuntime().maxMemory());
	}

	public void setBoolean(String group, String name, boolean value)
	{
		put(group + "/" + name, value);
	}

	public void addToCount(TrackingKey key, long amount)
	{
		add(key.id, amount);
	}

	/**
	 * Counts under the key's name followed by the given suffix (keys of type PREFIX).
	 */
	public void addToCount(TrackingKey key, String suffix, long amount)
	{
		add(key.id + "_" + suffix, amount);
	}

	public void incrementCount(TrackingKey key)
	{
		addToCount(key, 1L);
	}
}
