/*
 * Holds the localized strings for the compression info tables as public static fields that Eclipse
 * NLS fills in. The static initializer runs once, when the class is first used. It loads the
 * bundle named by BUNDLE_NAME and gives each field the value whose key equals the field's name.
 * Table code reads these fields directly as row labels and tooltip texts, so no lookup happens
 * when a row is drawn.
 */
package com.belbelio.mali.texturecompressiontool.infoTable;

import org.eclipse.osgi.util.NLS;

/**
 * Internationalization messages for {@code CompressionInfoTableNLS.}
 * 
 *
 */
public class CompressionInfoTableNLS extends NLS {
	/**
	 * Base name of the properties bundle that NLS loads. Keys in it must match the field names
	 * below exactly, including case, so renaming a field also means renaming its key in the
	 * bundle.
	 */
	private static final String BUNDLE_NAME = "com.belbelio.mali.texturecompressiontool.infoTable.compressionInfoTable"; //$NON-NLS-1$
	
	/**
	 * These two tips have no row of their own and sit apart from the per-row tips further down.
	 */
	public static String emptyTableTip;
	public static String partitionLimitTip;
	
	/**
	 * The upper-case fields are used as the first-column text of table rows. The ETC table appends
	 * " (alpha)" to some of them, so their values appear both alone and with that suffix.
	 */
	public static String INFO;
	public static String RESOLUTION;
	public static String COMPRESSION_TIME;
	public static String COMPONENTS;
	public static String RMSE;
	public static String PSNR;
	public static String PSNR_RGB;
	public static String PSNR_ALPHA;
	public static String BITRATE;
	public static String COMPRESSING_MIPMAP;
	public static String COMPRESSION_CODEC_ASTC;
	public static String BLOCK_SIZE_2D;
	public static String BLOCK_SIZE_3D;
	public static String BLOCKS_NUMBER;
	public static String PSNR_DECIBEL_LIMIT;
	public static String BLOCK_ARTIFACT;
	public static String COMPRESSION_MODE_VERYFAST;
	public static String COMPRESSION_MODE_THOROUGH;
	public static String COMPRESSION_MODE_EXHAUSTIVE;
	public static String COMPRESSION_MODE_MEDIUM;
	public static String WEIGHTS_SCALE_WITH_ALPHA;
	public static String PARTITION_LIMIT;
	public static String BASE_WEIGHT_APLHA;
	public static String BASE_WEIGHT_RGB;
	public static String MEAN_AND_STDEV_MIXING_RGB;
	public static String LOCAL_MEAN_WEIGHT_ALPHA;
	public static String LOCAL_STDEV_WEIGHT_ALPHA;
	public static String LOCAL_MEAN_WEIGHT_RGB;
	public static String LOCAL_STDEV_WEIGHT_RGB;
	public static String POWER_ALPHA;
	public static String POWER_RGB;
	public static String RADIUS;
	public static String PSNR_RGBA;
	public static String PERCEPTUALPSNR;
	public static String PERCEPTUALLY_WEIGHTED_RMSE;
	public static String COMPRESSION_CODEC_ASTC_TIP;
	public static String RELATIVE_WEIGHTING;
	public static String BLOCK_MODE_PERCENTILE_CUTOFF;
	public static String DUAL_PLANE_COLOR_CORRELATION_CUTOFF;
	public static String MAX_REFINEMENT_ITERATIONS;
	public static String DISTINCT_PARTITIONING_NUMBER;
	public static String THREAD_COUNT;
	public static String RED_CHANNEL_RMSE;
	public static String RED_CHANNEL_PSNR;
	public static String GREEN_CHANNEL_RMSE;
	public static String GREEN_CHANNEL_PSNR;
	public static String ALPHA_CHANNEL_RMSE;
	public static String ALPHA_CHANNEL_PSNR;
	
	/**
	 * Fields ending in ItemTip hold tooltip texts. setTableItemTooltip puts them on the tip label
	 * for the row they belong to.
	 */
	public static String compressionFormatItemTip;
	public static String alphaItemTip;
	public static String errorMetricItemTip;
	public static String compressionMethodItemTip;
	public static String compressionModeItemTip;
	public static String numberOfComponentsItemTip;
	public static String compressionTimeItemTip;
	public static String imageResolutionItemTip;
	public static String imagePSNRItemTip;
	public static String blockArtifactItemTip;
	public static String psnrItemTip;
	public static String rmseItemTip;
	public static String compressMipmapsItemTip;
	public static String blockSize2DItemTip;
	public static String blocksNumberItemTip;
	public static String imagePsnrRgbaItemTip;
	public static String imagePsnrRgbItemTip;
	public static String imagePsnrAlphaItemTip;
	public static String perceptualPSNRItemTip;
	public static String perceptuallyWeightRMSEItemTip;
	public static String psnrDecibelLimitItemTip;
	public static String partitionLimitItemTip;
	public static String baseWeightAlphaItemTip;
	public static String baseWeightRgbItemTip;
	public static String meanAndStdevMixingRgbItemTip;
	public static String localMeanWeightAlphaItemTip;
	public static String localStdevWeightAlphaItemTip;
	public static String localMeanWeightRgbItemTip;
	public static String localStdevWeightRgbItemTip;
	public static String powerAlphaItemTip;
	public static String powerRgbItemTip;
	public static String radiusItemTip;
	public static String weightsScaleWithAlphaItemTip;
	
	/**
	 * These tips belong to settings rows, for example the output file format row that the ETC
	 * table fills.
	 */
	public static String outputFileFormatItemTip;
	public static String relativeWeightingItemTip;
	public static String blockModePercentileCutoffItemTip;
	public static String dualPlaneColorCorrelationCutoffItemTip;
	public static String maxRefinementIterationsItemTip;
	public static String distinctPartitioningNumberItemTip;
	public static String threadCountItemTip;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, CompressionInfoTableNLS.class);
	}

	/**
	 * Private so that the class is never instantiated; every value is read through the static
	 * fields.
	 */
	private CompressionInfoTableNLS() {
	}

}
