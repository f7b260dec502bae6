/*
 * Drives a test over a grid of ASTC compression settings by calling the abstract execute once per
 * combination, all from the constructor. Instance field initialisers first build the four option
 * lists. The constructor then walks every ASTCCompressionMode, every 2D block size pair plus one
 * 3D case, every ASTCCompressionSubmode and both mipmap values. It passes the first entry of each
 * option list, spread out into execute's flat parameter list. A subclass supplies the action in
 * execute, and an exception from execute stops the sweep and propagates out of the constructor.
 */
package com.belbelio.mali.texturecompressiontool.compression.testutils;

import com.belbelio.mali.texturecompressiontool.compressionSettings.ASTCCompressionMode;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ASTCCompressionSubmode;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public abstract class ForEachAstcSettingDo {
	/**
	 * Sets the iteration order, false before true, for every boolean sweep here and in
	 * BuiltInErrorPossibleOptions. Its two entries fix how many configurations those loops
	 * produce.
	 */
	static boolean[] booleanOptions = { false, true };

	/**
	 * Returns a value from 0 to maxValue inclusive, since the bound given to nextInt is exclusive;
	 * maxValue 3 gives one of 0, 1, 2 or 3. maxValue must be at least 0, otherwise nextInt gets a
	 * bound of 0 or less and throws IllegalArgumentException. The same happens for
	 * Integer.MAX_VALUE, whose + 1 overflows to a negative bound.
	 */
	static int getRandomIntValue(int maxValue) {
		Random rand = new Random();
		return rand.nextInt(maxValue + 1);
	}

	/**
	 * Called once per setting combination while the subclass is still being constructed, so it
	 * runs before the subclass's own field initialisers and constructor body. The argument order
	 * must match the call in additionalSettingsGeneration exactly. Many neighbouring parameters
	 * share a type, so a swap would still compile.
	 */
	public abstract void execute(ASTCCompressionMode astcCompressionMode,
			boolean is2D,
			int xAxisValue2D, int yAxisValue2D, boolean is3D, String bitrateValue3D,
			ASTCCompressionSubmode astcCompressionSubmode,
			boolean builtInErrorSelected, boolean psnrOptimization,
			boolean perceptualOptimization, boolean maskOptimization, boolean alphaBlending,
			boolean hdrOptimization, boolean hdraOptimization, boolean hdrLogOptimization, boolean hdraLogOptimization,
			boolean lowLevelErrorSelected, boolean rgbErrorWeighting, 
			int rgbErrorWeightingRadius,int rgbErrorWeightingPower,
			int rgbErrorWeightingBaseWeight,int rgbErrorWeightingAvgScale,
			int rgbErrorWeightingStdevScale, int rgbErrorWeightingMixingFactor,
			boolean rgbaErrorWeighting,	int rgbaErrorWeightingRadius,int rgbaErrorWeightingPower,
			int rgbaErrorWeightingAvgScale,int rgbaErrorWeightingStdevScale,
			boolean alphaWeightsScale,	int alphaWeightsScaleRadius,
			boolean relativeWeightEachChannel,	int relativeWeightEachChannelR,
			int relativeWeightEachChannelG,	int relativeWeightEachChannelB,
			int relativeWeightEachChannelA,
			boolean angularError,
			boolean edgesCornersError,	int edgesCornersErrorWeight,
			boolean lowLewelPerformanceOptionsSelected, boolean partitioningLimit,
			int partitioningLimitNumber, boolean psnrLimit, int psnrLimitValue,
			boolean partitioningErrorLimit, int partitioningErrorLimitMaximum,
			boolean correlationLimit, int correlationLimitMinimum,
			boolean blockModes, int blockModesCutoff,
			boolean refinementIterations, int refinementIterationsMaxLimit,
			boolean otherOptionsSelected, boolean forceHDREndpointModes,
			boolean forceHDREndpointModesAlphaLdr, boolean forceHDREndpointModesAlphaHdr,
			boolean swizzleColorEnc, int swizzleColorEncR, int swizzleColorEncG, int swizzleColorEncB, int swizzleColorEncA,
			boolean swizzleColorDec, int swizzleColorDecR, int swizzleColorDecG, int swizzleColorDecB, int swizzleColorDecA,
			boolean signedLinearRGBConversion,
			boolean multithreading, int multithreadingThreads,
			boolean mPSNRErrorMetric, int mPSNRErrorMetricLow, int mPSNRErrorMetricHigh,
			boolean enableMipmap)
			throws InterruptedException, Exception;

	/**
	 * Java runs these initialisers before the constructor body, so the lists are filled by the
	 * time forEachSettingWorkOn reads them. Each list must be non-empty, since index 0 is read.
	 */
	List<BuiltInErrorPossibleOptions> builtInErrorPossibleOptions = BuiltInErrorPossibleOptions
			.prepareAllPossibleConfigurations();
	List<LowLevelErrorPossibleOptions> lowLevelErrorPossibleOptions = LowLevelErrorPossibleOptions
			.prepareAllPossibleConfigurations();
	List<LowLevelTradeoffPossibleOptions> lowLevelTradeoffPossibleOptions = LowLevelTradeoffPossibleOptions
			.prepareAllPossibleConfigurations();
	List<OtherPossibleOptions> otherPossibleOptions = OtherPossibleOptions
			.prepareAllPossibleConfigurations();

	public ForEachAstcSettingDo() throws Exception {
		forEachSettingWorkOn();
	}

	private void additionalSettingsGeneration(
			ASTCCompressionMode astcCompressionMode, boolean is2D,
			int xAxisValue2D, int yAxisValue2D, boolean is3D,String bitrateValue3D)
			throws InterruptedException, Exception {
		// Each call therefore runs execute once per submode and mipmap value, that is submodes × 2
		// times.
		for (ASTCCompressionSubmode astcCompressionSubmode : ASTCCompressionSubmode
				.values()) {
			// only the first configuration of each option group is used
			BuiltInErrorPossibleOptions builtInErrorPossibleOption = builtInErrorPossibleOptions.get(0);
			LowLevelErrorPossibleOptions lowLevelErrorPossibleOption = lowLevelErrorPossibleOptions.get(0);
			LowLevelTradeoffPossibleOptions lowLevelTradeoffPossibleOption = lowLevelTradeoffPossibleOptions.get(0);
			OtherPossibleOptions otherPossibleOption = otherPossibleOptions.get(0);
			for (boolean enableMipmap : booleanOptions) {
				execute(astcCompressionMode, is2D,
						xAxisValue2D, yAxisValue2D, is3D, bitrateValue3D,
						astcCompressionSubmode,
						builtInErrorPossibleOption.isBuiltInErrorSelected(),
						builtInErrorPossibleOption.isPsnrOptimization(),
						builtInErrorPossibleOption.isPerceptualOptimization(),
						builtInErrorPossibleOption.isMaskOptimization(),
						builtInErrorPossibleOption.isAlphaBlendingOptimization(),
						builtInErrorPossibleOption.isHdrOptimization(),
						builtInErrorPossibleOption.isHdraOptimization(),
						builtInErrorPossibleOption.isHdrLogOptimization(),
						builtInErrorPossibleOption.isHdraLogOptimization(),
						lowLevelErrorPossibleOption.isLowLevelErrorSelected(),
						lowLevelErrorPossibleOption.isRgbErrorWeighting(),
						lowLevelErrorPossibleOption.getRgbErrorWeightingRadius(),
						lowLevelErrorPossibleOption.getRgbErrorWeightingPower(),
						lowLevelErrorPossibleOption.getRgbErrorWeightingBaseWeight(),
						lowLevelErrorPossibleOption.getRgbErrorWeightingAvgScale(),
						lowLevelErrorPossibleOption.getRgbErrorWeightingStdevScale(),
						lowLevelErrorPossibleOption.getRgbErrorWeightingMixingFactor(),
						lowLevelErrorPossibleOption.isRgbaErrorWeighting(),
						lowLevelErrorPossibleOption.getRgbaErrorWeightingRadius(),
						lowLevelErrorPossibleOption.getRgbaErrorWeightingPower(),
						lowLevelErrorPossibleOption.getRgbaErrorWeightingAvgScale(),
						lowLevelErrorPossibleOption.getRgbaErrorWeightingStdevScale(),
						lowLevelErrorPossibleOption.isAlphaWeightsScale(),
						lowLevelErrorPossibleOption.getAlphaWeightsScaleRadius(),
						lowLevelErrorPossibleOption.isRelativeWeightEachChannel(),
						lowLevelErrorPossibleOption.getRelativeWeightEachChannelR(),
						lowLevelErrorPossibleOption.getRelativeWeightEachChannelG(),
						lowLevelErrorPossibleOption.getRelativeWeightEachChannelB(),
						lowLevelErrorPossibleOption.getRelativeWeightEachChannelA(),
						lowLevelErrorPossibleOption.isAngularError(),
						lowLevelErrorPossibleOption.isEdgesCornersError(),
						lowLevelErrorPossibleOption.getEdgesCornersErrorWeight(),
						lowLevelTradeoffPossibleOption.isLowLewelPerformanceOptionsSelected(),
						lowLevelTradeoffPossibleOption.isPartitioningLimit(),
						lowLevelTradeoffPossibleOption.getPartitioningLimitNumber(),
						lowLevelTradeoffPossibleOption.isPsnrLimit(),
						lowLevelTradeoffPossibleOption.getPsnrLimitValue(),
						lowLevelTradeoffPossibleOption.isPartitioningErrorLimit(),
						lowLevelTradeoffPossibleOption.getPartitioningErrorLimitMaximum(),
						lowLevelTradeoffPossibleOption.isCorrelationLimit(),
						lowLevelTradeoffPossibleOption.getCorrelationLimitMinimum(),
						lowLevelTradeoffPossibleOption.isBlockModes(),
						lowLevelTradeoffPossibleOption.getBlockModesCutoff(),
						lowLevelTradeoffPossibleOption.isRefinementIterations(),
						lowLevelTradeoffPossibleOption.getRefinementIterationsMaxLimit(),
						otherPossibleOption.isOtherOptionsSelected(),
						otherPossibleOption.isForceHDREndpointModes(),
						otherPossibleOption.isForceHDREndpointModesAlphaLdr(),
						otherPossibleOption.isForceHDREndpointModesAlphaHdr(),
						otherPossibleOption.isSwizzleColorEnc(),
						otherPossibleOption.getSwizzleColorEncR(),
						otherPossibleOption.getSwizzleColorEncG(),
						otherPossibleOption.getSwizzleColorEncB(),
						otherPossibleOption.getSwizzleColorEncA(),
						otherPossibleOption.isSwizzleColorDec(),
						otherPossibleOption.getSwizzleColorDecR(),
						otherPossibleOption.getSwizzleColorDecG(),
						otherPossibleOption.getSwizzleColorDecB(),
						otherPossibleOption.getSwizzleColorDecA(),
						otherPossibleOption.isSignedLinearRGBConversion(),
						otherPossibleOption.isMultithreading(),
						otherPossibleOption.getMultithreadingThreads(),
						otherPossibleOption.ismPSNRErrorMetric(),
						otherPossibleOption.getmPSNRErrorMetricLow(),
						otherPossibleOption.getmPSNRErrorMetricHigh(),
						enableMipmap);
			}
		}
	}

	/**
	 * For each compression mode, the 3D case runs first, because is2D false comes first in
	 * booleanOptions; it uses a fixed 4×4 pair and the random bitrate. Then all 6 × 6 = 36 ordered
	 * 2D block sizes run with bitrate "8.0" and is3D false. That makes 37
	 * additionalSettingsGeneration calls per mode and 37 × submodes × 2 execute calls; with 3
	 * submodes, for example, that is 222 per mode.
	 */
	private void forEachSettingWorkOn() throws Exception {
		 int[] allASTCCompressionDimensions2D={4,5,6,8,10,12};
		// Drawn once per construction, so the 3D case of every compression mode shares the same
		// bitrate text.
		String bitrateValue3D=generateRandomBitrateValue();	
		ASTCCompressionMode[] allASTCCompressionModes=ASTCCompressionMode.values();
		for (ASTCCompressionMode astcCompressionMode : allASTCCompressionModes) {
			for (boolean is2D : booleanOptions) {
				if (is2D) {
					for (int xAxisValue2D : allASTCCompressionDimensions2D) {
						// Both axes take every listed size, so non-square pairs such as 4×12 and
						// 12×4 are each visited.
						for (int yAxisValue2D : allASTCCompressionDimensions2D) {
							additionalSettingsGeneration(astcCompressionMode,
									is2D, xAxisValue2D, yAxisValue2D, false, "8.0");
						}
					}
				} else {
					additionalSettingsGeneration(astcCompressionMode, is2D, 4,
							4, true, bitrateValue3D);
				}
			}
		}
	}
	
	private String generateRandomBitrateValue() {
		// Changes the JVM-wide default locale, which the NumberFormat below picks up, so the text
		// uses '.' as its decimal separator. It also affects any other code in the same JVM that
		// relies on the default locale.
		Locale.setDefault(Locale.UK);
		NumberFormat nf = NumberFormat.getInstance();
		// Keeps one or two fraction digits: 3.14159 becomes "3.14" and 5.0 becomes "5.0".
		nf.setMaximumFractionDigits(2);
		nf.setMinimumFractionDigits(1);
		
		Random rand = new Random();
		// nextDouble lies in [0, 1), so this value lies in [0, 8). Rounding to two digits can
		// still give "8.0" for values just under 8.
		double randomBitrate = 8d * rand.nextDouble();
		
		return nf.format(randomBitrate);		
	}
}
