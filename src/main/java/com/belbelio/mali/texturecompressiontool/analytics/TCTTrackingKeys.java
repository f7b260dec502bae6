/*
 * Declares the analytics tracking keys for the texture compression tool as public static final
 * constants, built once when the class is initialised. Each key is built from four parts: a
 * storage type, a value kind, a root string from the nested Group holder and a key name. Its
 * annotation records when the key is sent. The action counters are sent per session and use the
 * COUNT kind. The compression, ETC and ASTC attributes are sent per compressed image and use the
 * VALUE kind.
 */
package com.belbelio.mali.texturecompressiontool.analytics;

import com.belbelio.analytics.TrackingKey;
import com.belbelio.analytics.TrackingKeyMetadata;
import com.belbelio.analytics.TrackingKeyMetadata.SentWhen;
import com.belbelio.analytics.TrackingKeyType;
import com.belbelio.analytics.TrackingKeyValueType;

/**
 * TCTTrackingKeys.java
 * Class containing all TCT-specific tracking keys.
 * Tracking keys are intended to be public and static.
*/
public class TCTTrackingKeys{

	/**
	 * Private holder of the root strings passed as the third constructor argument, so only this
	 * class can use them. ETC and ASTC keys use their own roots rather than Group.COMPRESSION, so
	 * changing a root string moves every key built from it.
	 */
	private static class Group {
		
		/** Action tracking root */
		private static final String ACTION      = "action";
		/** Compression group messages root */
		private static final String COMPRESSION = "compression";
	
		/** Compression ASTC group message root */
		private static final String ASTC = "ASTC";
		/** Compression ETC group message root */
		private static final String ETC  = "ETC";
	}

	// /////////////////////////////////////////////////////////
	// Actions
	//
	
	@TrackingKeyMetadata(sentWhen=SentWhen.PER_SESSION, description="Tracks the number of times a user has compressed an image")
	public static final TrackingKey ACTION_COMPRESSION_IMAGE = new TrackingKey(TrackingKeyType.PREFIX, TrackingKeyValueType.COUNT, Group.ACTION, "image_compression_jobs");
	/**
	 * Counted as a LONG, unlike the compression-job counter above, which is built with the PREFIX
	 * storage type.
	 */
	@TrackingKeyMetadata(sentWhen=SentWhen.PER_SESSION, description="Tracks the number of times the user opens a file")
	public static final TrackingKey ACTION_IMAGE_OPENED    = new TrackingKey(TrackingKeyType.LONG, TrackingKeyValueType.COUNT, Group.ACTION, "image_opened");
	/**
	 * LONG counter, bumped per sort-criteria change and sent once per session.
	 */
	@TrackingKeyMetadata(sentWhen=SentWhen.PER_SESSION, description="Tracks the number of times the user changes the sort criteria for the TreeView")
	public static final TrackingKey ACTION_SORT            = new TrackingKey(TrackingKeyType.LONG, TrackingKeyValueType.COUNT, Group.ACTION, "viewer_sort");
	/**
	 * Separate from ACTION_SORT, so inverting the order is counted apart from picking a new
	 * criterion.
	 */
	@TrackingKeyMetadata(sentWhen=SentWhen.PER_SESSION, description="Tracks the number of times the user inverts the sort for the texture list")
	public static final TrackingKey ACTION_SORT_INVERSE    = new TrackingKey(TrackingKeyType.LONG, TrackingKeyValueType.COUNT, Group.ACTION, "viewer_sort_inverse");
	/**
	 * Last of the per-session COUNT keys; every key after this is a per-image VALUE.
	 */
	@TrackingKeyMetadata(sentWhen=SentWhen.PER_SESSION, description="Tracks the number of times the user filters the texture list")
	public static final TrackingKey ACTION_FILTER          = new TrackingKey(TrackingKeyType.LONG, TrackingKeyValueType.COUNT, Group.ACTION, "viewer_filter");
	
	// /////////////////////////////////////////////////////////
	// Tracking keys per compressed image
	//
	
	@TrackingKeyMetadata(sentWhen=SentWhen.PER_COMPRESSED_IMAGE, description="Tracks the file type of the image to be compressed")
	public static final TrackingKey COMPRESSION_INPUT_FILETYPE  = new TrackingKey(TrackingKeyType.STRING, TrackingKeyValueType.VALUE, Group.COMPRESSION, "compression_file_type");
	/**
	 * The outcome is stored as a STRING value, not a BOOL, so its wording depends on whatever
	 * string the sender passes.
	 */
	@TrackingKeyMetadata(sentWhen=SentWhen.PER_COMPRESSED_IMAGE, description="Tracks whether the outcome succeeded or failed")
	public static final TrackingKey COMPRESSION_OUTCOME         = new TrackingKey(TrackingKeyType.STRING, TrackingKeyValueType.VALUE, Group.COMPRESSION, "compression_outcome");
	/**
	 * Carries the error as a STRING under the compression root, alongside COMPRESSION_OUTCOME for
	 * the same image.
	 */
	@TrackingKeyMetadata(sentWhen=SentWhen.PER_COMPRESSED_IMAGE, description="Tracks an error thrown during compression")
	public static final TrackingKey COMPRESSION_FAILURE         = new TrackingKey(TrackingKeyType.STRING, TrackingKeyValueType.VALUE, Group.COMPRESSION, "image_compression_error");
	/**
	 * The only BOOL key in the class; every other per-image key is STRING except ASTC_BITRATE.
	 */
	@TrackingKeyMetadata(sentWhen=SentWhen.PER_COMPRESSED_IMAGE, description="Tracks whether mipmaps have been enabled")
	public static final TrackingKey COMPRESSION_MIPMAPS         = new TrackingKey(TrackingKeyType.BOOL, TrackingKeyValueType.VALUE, Group.COMPRESSION, "mipmaps_generated");

	// ////////////////////////////////////
	// ETC-specific tracking keys
	//
	
	@TrackingKeyMetadata(sentWhen=SentWhen.PER_COMPRESSED_IMAGE, description="Tracks whether the user has used ETC version 1 or 2")
	public static final TrackingKey ETC_CODEC   = new TrackingKey(TrackingKeyType.STRING, TrackingKeyValueType.VALUE, Group.ETC, "etc_compression_codec");
	/**
	 * The speed setting is reported as a STRING, not a number.
	 */
	@TrackingKeyMetadata(sentWhen=SentWhen.PER_COMPRESSED_IMAGE, description="Tracks ETC job speed setting")
	public static final TrackingKey ETC_SPEED   = new TrackingKey(TrackingKeyType.STRING, TrackingKeyValueType.VALUE, Group.ETC, "etc_compression_speed");
	/**
	 * STRING value under the ETC root, described as applying to ETC1 jobs.
	 */
	@TrackingKeyMetadata(sentWhen=SentWhen.PER_COMPRESSED_IMAGE, description="Tracks the alpha handling mode associated with an ETC1 job")
	public static final TrackingKey ETC_ALPHA   = new TrackingKey(TrackingKeyType.STRING, TrackingKeyValueType.VALUE, Group.ETC, "etc_compression_alpha");
	/**
	 * STRING value under the ETC root, described as applying to ETC2 jobs.
	 */
	@TrackingKeyMetadata(sentWhen=SentWhen.PER_COMPRESSED_IMAGE, description="Tracks the ETC2 compression format")
	public static final TrackingKey ETC_FORMAT  = new TrackingKey(TrackingKeyType.STRING, TrackingKeyValueType.VALUE, Group.ETC, "etc_compression_format");
	/**
	 * STRING value for the output format, sent per compressed image.
	 */
	@TrackingKeyMetadata(sentWhen=SentWhen.PER_COMPRESSED_IMAGE, description="Tracks the output format of an ETC compression job")
	public static final TrackingKey ETC_OUT     = new TrackingKey(TrackingKeyType.STRING, TrackingKeyValueType.VALUE, Group.ETC, "etc_compression_out");
	/**
	 * Error metric as a STRING value under the ETC root.
	 */
	@TrackingKeyMetadata(sentWhen=SentWhen.PER_COMPRESSED_IMAGE, description="Tracks the ETC compression error metric")
	public static final TrackingKey ETC_ERROR   = new TrackingKey(TrackingKeyType.STRING, TrackingKeyValueType.VALUE, Group.ETC, "etc_compression_error");
	
	// ////////////////////////////////////
	// ASTC-specific tracking keys
	//
	
	@TrackingKeyMetadata(sentWhen=SentWhen.PER_COMPRESSED_IMAGE, description="Tracks the speed category of the compression job (as defined in the ASTC compression settings)")
	public static final TrackingKey ASTC_SPEED    = new TrackingKey(TrackingKeyType.STRING,  TrackingKeyValueType.VALUE, Group.ASTC, "astc_compression_speed");
	/**
	 * The only DECIMAL key, so the bitrate is sent as a fractional number rather than a string.
	 */
	@TrackingKeyMetadata(sentWhen=SentWhen.PER_COMPRESSED_IMAGE, description="Tracks the bitrate associated with the ASTC compression job")
	public static final TrackingKey ASTC_BITRATE  = new TrackingKey(TrackingKeyType.DECIMAL, TrackingKeyValueType.VALUE, Group.ASTC, "astc_compression_bitrate");
	/**
	 * Sent as a STRING value under the ASTC root with the key name astc_compression_type.
	 */
	@TrackingKeyMetadata(sentWhen=SentWhen.PER_COMPRESSED_IMAGE, description="Tracks the bitrate associated with the ASTC compression job")
	public static final TrackingKey ASTC_TYPE     = new TrackingKey(TrackingKeyType.STRING, TrackingKeyValueType.VALUE, Group.ASTC, "astc_compression_type");
	/**
	 * Last ASTC key; STRING value sent per compressed image.
	 */
	@TrackingKeyMetadata(sentWhen=SentWhen.PER_COMPRESSED_IMAGE, description="Tracks the ASTC compression submode")
	public static final TrackingKey ASTC_SUBMODE  = new TrackingKey(TrackingKeyType.STRING, TrackingKeyValueType.VALUE, Group.ASTC, "astc_compression_submode");
	
}
