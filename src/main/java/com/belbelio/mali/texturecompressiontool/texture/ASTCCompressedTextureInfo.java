/*
 * Holds the settings and results of one compressed texture output and hands two of them, the
 * output path and the compression time, to callers through the CompressedTextureInfo interface. An
 * instance is built either from the output path alone and then filled in through setters, or all
 * at once through the long constructor. Nothing is derived or checked: each getter returns exactly
 * what was last stored. Every field except the output path stays mutable, so a change made through
 * a setter is seen by anything that holds the same instance.
 */
package com.belbelio.mali.texturecompressiontool.texture;

import org.eclipse.core.runtime.Path;

/**
 * Only getOutputFilePath and getCompressionTime belong to CompressedTextureInfo. Callers that hold
 * the interface type must cast to this class to read any other value.
 */
public class ASTCCompressedTextureInfo implements CompressedTextureInfo {
	private int baseWeightAlpha;
	private int baseWeightRgb;
	private double blockArtifact;
	private double blockModePercentileCutoff;
	/**
	 * Both block sizes are kept as the raw strings passed in. They are never parsed or checked, so
	 * any format the caller chose comes back unchanged.
	 */
	private String blockSize2D;
	private String blockSize3D;
	private int blocksNumber;
	private double compressionTime;
	/**
	 * This value is stored as a String rather than a number and is never converted, just like the
	 * block sizes.
	 */
	private String distinctPartitioningNumber;
	private double dualPlaneColorCorrelationCutoff;
	private double imagePsnrAlpha;
	private double imagePsnrRgb;
	private double imagePsnrRgba;
	private String imageResolution;
	private int localMeanWeightAlpha;
	private int localMeanWeightRgb;
	private int localStdevWeightAlpha;
	private int localStdevWeightRgb;
	private int maxRefinementIterations;
	private int meanAndStdevMixingRgb;
	private int numberOfComponents;
	/**
	 * This is the only final field and it has no setter. The path fixed at construction identifies
	 * the output for the object's whole life, and CompressedTexture builds its ImageEntry from it.
	 */
	private final Path outputFilePath;
	private double partitionLimit;
	private int powerAlpha;
	private int powerRgb;
	private double psnrDecibelLimit;
	private int radius;
	private String relativeWeighting;
	private int threadCount;
	private String weightsScaleWithAlpha;

	/**
	 * Every other field keeps its Java default until a setter is called: 0 for ints, 0.0 for
	 * doubles and null for Strings. For example, getCompressionTime() returns 0.0 and
	 * getBlockSize2D() returns null on a fresh instance.
	 */
	public ASTCCompressedTextureInfo(final Path outputFilePath) {
		this.outputFilePath = outputFilePath;
	}

	/**
	 * Each value argument is copied into the field of the same name without any check. Many
	 * neighbouring parameters share a type (runs of int, double and String), so a call that swaps
	 * two of them still compiles and silently stores the values in the wrong fields.
	 */
	public ASTCCompressedTextureInfo(final Path inputFilePath, final Path outputFilePath,
			final String imageResolution, final int numberOfComponents, final double compressionTime,
			final int blocksNumber, final String blockSize2D, final String blockSize3D, final int radius,
			final int powerRgb, final int baseWeightRgb, final int localMeanWeightRgb, final int localStdevWeightRgb,
			final int meanAndStdevMixingRgb, final int powerAlpha, final int baseWeightAlpha,
			final int localMeanWeightAlpha, final int localStdevWeightAlpha, final String weightsScaleWithAlpha,
			final String relativeWeighting, final double blockArtifact, final String distinctPartitioningNumber,
			final double psnrDecibelLimit, final double partitionLimit, final double dualPlaneColorCorrelationCutoff,
			final double blockModePercentileCutoff, final int maxRefinementIterations, final int threadCount,
			final double imagePsnrRgb, final double imagePsnrRgba, final double imagePsnrAlpha) {
		this.outputFilePath = outputFilePath;
		this.imageResolution = imageResolution;
		this.numberOfComponents = numberOfComponents;
		this.compressionTime = compressionTime;
		this.blocksNumber = blocksNumber;
		this.blockSize2D = blockSize2D;
		this.blockSize3D = blockSize3D;
		this.radius = radius;
		this.powerRgb = powerRgb;
		this.baseWeightRgb = baseWeightRgb;
		this.localMeanWeightRgb = localMeanWeightRgb;
		this.localStdevWeightRgb = localStdevWeightRgb;
		this.meanAndStdevMixingRgb = meanAndStdevMixingRgb;
		this.powerAlpha = powerAlpha;
		this.baseWeightAlpha = baseWeightAlpha;
		this.localMeanWeightAlpha = localMeanWeightAlpha;
		this.localStdevWeightAlpha = localStdevWeightAlpha;
		this.weightsScaleWithAlpha = weightsScaleWithAlpha;
		this.relativeWeighting = relativeWeighting;
		this.blockArtifact = blockArtifact;
		this.distinctPartitioningNumber = distinctPartitioningNumber;
		this.psnrDecibelLimit = psnrDecibelLimit;
		this.partitionLimit = partitionLimit;
		this.dualPlaneColorCorrelationCutoff = dualPlaneColorCorrelationCutoff;
		this.blockModePercentileCutoff = blockModePercentileCutoff;
		this.maxRefinementIterations = maxRefinementIterations;
		this.threadCount = threadCount;
		this.imagePsnrRgb = imagePsnrRgb;
		this.imagePsnrRgba = imagePsnrRgba;
		this.imagePsnrAlpha = imagePsnrAlpha;
	}

	/**
	 * The getters are plain reads with no defaulting or conversion. A value that was never set
	 * reads back as 0, 0.0 or null.
	 */
	public int getBaseWeightAlpha() {
		return baseWeightAlpha;
	}

	public int getBaseWeightRgb() {
		return baseWeightRgb;
	}

	public double getBlockArtifact() {
		return blockArtifact;
	}

	public double getBlockModePercentileCutoff() {
		return blockModePercentileCutoff;
	}

	public String getBlockSize2D() {
		return blockSize2D;
	}

	public String getBlockSize3D() {
		return blockSize3D;
	}

	public int getBlocksNumber() {
		return blocksNumber;
	}

	/**
	 * This method fulfils the CompressedTextureInfo contract. It returns whatever number the
	 * caller supplied, or 0.0 if the object came from the path-only constructor and
	 * setCompressionTime was never called.
	 */
	@Override
	public double getCompressionTime() {
		return compressionTime;
	}

	public String getDistinctPartitioningNumber() {
		return distinctPartitioningNumber;
	}

	public double getDualPlaneColorCorrelationCutoff() {
		return dualPlaneColorCorrelationCutoff;
	}

	public double getImagePsnrAlpha() {
		return imagePsnrAlpha;
	}

	public double getImagePsnrRgb() {
		return imagePsnrRgb;
	}

	public double getImagePsnrRgba() {
		return imagePsnrRgba;
	}

	public String getImageResolution() {
		return imageResolution;
	}

	public int getLocalMeanWeightAlpha() {
		return localMeanWeightAlpha;
	}

	public int getLocalMeanWeightRgb() {
		return localMeanWeightRgb;
	}

	public int getLocalStdevWeightAlpha() {
		return localStdevWeightAlpha;
	}

	public int getLocalStdevWeightRgb() {
		return localStdevWeightRgb;
	}

	public int getMaxRefinementIterations() {
		return maxRefinementIterations;
	}

	public int getMeanAndStdevMixingRgb() {
		return meanAndStdevMixingRgb;
	}

	public int getNumberOfComponents() {
		return numberOfComponents;
	}

	/**
	 * This method fulfils the CompressedTextureInfo contract and always returns the reference
	 * given at construction. There is no way to replace it afterwards.
	 */
	@Override
	public Path getOutputFilePath() {
		return outputFilePath;
	}

	public double getPartitionLimit() {
		return partitionLimit;
	}

	public int getPowerAlpha() {
		return powerAlpha;
	}

	public int getPowerRgb() {
		return powerRgb;
	}

	public double getPsnrDecibelLimit() {
		return psnrDecibelLimit;
	}

	public int getRadius() {
		return radius;
	}

	public String getRelativeWeighting() {
		return relativeWeighting;
	}

	public int getThreadCount() {
		return threadCount;
	}

	public String getWeightsScaleWithAlpha() {
		return weightsScaleWithAlpha;
	}

	/**
	 * The setters overwrite their field with no validation. Because CompressedTexture exposes this
	 * same object through getCompressedInfo, a change made here is visible to every holder of that
	 * reference.
	 */
	public void setBaseWeightAlpha(final int baseWeightAlpha) {
		this.baseWeightAlpha = baseWeightAlpha;
	}

	public void setBaseWeightRgb(final int baseWeightRgb) {
		this.baseWeightRgb = baseWeightRgb;
	}

	public void setBlockArtifact(final double blockArtifact) {
		this.blockArtifact = blockArtifact;
	}

	public void setBlockModePercentileCutoff(final double blockModePercentileCutoff) {
		this.blockModePercentileCutoff = blockModePercentileCutoff;
	}

	public void setBlockSize2D(final String blockSize2D) {
		this.blockSize2D = blockSize2D;
	}

	public void setBlockSize3D(final String blockSize3D) {
		this.blockSize3D = blockSize3D;
	}

	public void setBlocksNumber(final int blocksNumber) {
		this.blocksNumber = blocksNumber;
	}

	/**
	 * This value is also what the interface method getCompressionTime reports, so setting it
	 * changes what generic CompressedTextureInfo callers see.
	 */
	public void setCompressionTime(final double compressionTime) {
		this.compressionTime = compressionTime;
	}

	public void setDistinctPartitioningNumber(final String distinctPartitioningNumber) {
		this.distinctPartitioningNumber = distinctPartitioningNumber;
	}

	public void setDualPlaneColorCorrelationCutoff(final double dualPlaneColorCorrelationCutoff) {
		this.dualPlaneColorCorrelationCutoff = dualPlaneColorCorrelationCutoff;
	}

	/**
	 * The three PSNR values are stored independently. Setting one does not update or check the
	 * others.
	 */
	public void setImagePsnrAlpha(final double imagePsnrAlpha) {
		this.imagePsnrAlpha = imagePsnrAlpha;
	}

	public void setImagePsnrRgb(final double imagePsnrRgb) {
		this.imagePsnrRgb = imagePsnrRgb;
	}

	public void setImagePsnrRgba(final double imagePsnrRgba) {
		this.imagePsnrRgba = imagePsnrRgba;
	}

	public void setImageResolution(final String imageResolution) {
		this.imageResolution = imageResolution;
	}

	public void setLocalMeanWeightAlpha(final int localMeanWeightAlpha) {
		this.localMeanWeightAlpha = localMeanWeightAlpha;
	}

	public void setLocalMeanWeightRgb(final int localMeanWeightRgb) {
		this.localMeanWeightRgb = localMeanWeightRgb;
	}

	public void setLocalStdevWeightAlpha(final int localStdevWeightAlpha) {
		this.localStdevWeightAlpha = localStdevWeightAlpha;
	}

	public void setLocalStdevWeightRgb(final int localStdevWeightRgb) {
		this.localStdevWeightRgb = localStdevWeightRgb;
	}

	public void setMaxRefinementIterations(final int maxRefinementIterations) {
		this.maxRefinementIterations = maxRefinementIterations;
	}

	public void setMeanAndStdevMixingRgb(final int meanAndStdevMixingRgb) {
		this.meanAndStdevMixingRgb = meanAndStdevMixingRgb;
	}

	/**
	 * This value is stored as given. No range is enforced, so zero or a negative count is
	 * accepted.
	 */
	public void setNumberOfComponents(final int numberOfComponents) {
		this.numberOfComponents = numberOfComponents;
	}

	public void setPartitionLimit(final double partitionLimit) {
		this.partitionLimit = partitionLimit;
	}

	public void setPowerAlpha(final int powerAlpha) {
		this.powerAlpha = powerAlpha;
	}

	public void setPowerRgb(final int powerRgb) {
		this.powerRgb = powerRgb;
	}

	public void setPsnrDecibelLimit(final double psnrDecibelLimit) {
		this.psnrDecibelLimit = psnrDecibelLimit;
	}

	public void setRadius(final int radius) {
		this.radius = radius;
	}

	public void setRelativeWeighting(final String relativeWeighting) {
		this.relativeWeighting = relativeWeighting;
	}

	public void setThreadCount(final int threadCount) {
		this.threadCount = threadCount;
	}

	public void setWeightsScaleWithAlpha(final String weightsScaleWithAlpha) {
		this.weightsScaleWithAlpha = weightsScaleWithAlpha;
	}

}
