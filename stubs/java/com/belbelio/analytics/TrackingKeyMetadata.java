/*
 * Stand-in for the maker's usage-statistics library (com.belbelio.analytics):
 * it keeps the values it is given in memory and sends nothing anywhere.
 */
package com.belbelio.analytics;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes a tracking key: when it is reported and what it tracks.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TrackingKeyMetadata
{
	enum SentWhen
	{
		PER_SESSION, PER_COMPRESSED_IMAGE
	}

	SentWhen sentWhen();

	String description();
}
