/*
 * Stand-in for the maker's usage-statistics library (com.belbelio.analytics):
 * it keeps the values it is given in memory and sends nothing anywhere.
 */
package com.belbelio.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry point: the tracking state, the global tracker and one tracker per tracker class.
 */
public final class UsageStatsTracker
{
	private static volatile boolean dummy;
	private static volatile boolean enabled;
	private static final GlobalUsageStatsTracker global = new GlobalUsageStatsTracker();
	private static final Map<Class<?>, UsageStatsTrackerBase> trackers = new HashMap<Class<?>, UsageStatsTrackerBase>();

	private UsageStatsTracker()
	{
	}

	/**
	 * @param useDummy true to keep tracking off whatever the tracking state
	 */
	public static void useDummyTracker(boolean useDummy)
	{
		dummy = useDummy;
	}

	public static void setTrackingState(boolean state)
	{
		enabled = state;
	}

	static boolean isTracking()
	{
		return enabled && !dummy;
	}

	public static GlobalUsageStatsTracker getGlobal()
	{
		return global;
	}

	/**
	 * @return the one tracker of the given class, made on first use
	 */
	public static synchronized UsageStatsTrackerBase get(Class<? extends UsageStatsTrackerBase> trackerClass)
	{
		UsageStatsTrackerBase tracker = trackers.get(trackerClass);
		if (tracker == null)
		{
			try
			{
				tracker = trackerClass.getDeclaredConstructor().newInstance();
			}
			catch (ReflectiveOperationException e)
			{
				throw new IllegalArgumentException(e);
			}
			trackers.put(trackerClass, tracker);
		}
		return tracker;
	}

	/**
	 * Ends tracking for the session; there is nothing to send.
	 */
	public static void shutdown()
	{
		enabled = false;
	}
}
