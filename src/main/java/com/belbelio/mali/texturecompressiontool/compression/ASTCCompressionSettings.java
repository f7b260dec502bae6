package com.belbelio.mali.texturecompressiontool.compression;

import com.belbelio.mali.texturecompressiontool.compressionSettings.ASTCCompressionMode;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ASTCCompressionSubmode;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ASTCCompressorOption;
import com.belbelio.mali.texturecompressiontool.texture.Mipmap;
import com.belbelio.mali.texturecompressiontool.texture.TextureImage;
import com.belbelio.mali.texturecompressiontool.texture.TextureStatus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Path;

/**
 * The settings of an ASTC compression: they give the astcenc command line and
 * the files it writes.
 */
public class ASTCCompressionSettings extends CompressionSettings
{
	/** The swizzle letters, in the order of the swizzle combos of the other options dialog */
	private final static String SWIZZLE_COMPONENTS = "rgba01z";//$NON-NLS-1$
	private final static String ASTC_EXTENSION = "astc";//$NON-NLS-1$

	/**
	 * The texture whose mipmaps are being generated, kept to restore its
	 * status if the compression fails or is stopped
	 */
	TextureImage mipmapsParentTexture;

	private final String astcencPath;
	private ASTCCompressorOption astcCompressorOption;
	private final ASTCCompressionMode compressionMode;
	private final ASTCCompressionSubmode compressionSubmode;
	private final boolean is3DTexture;
	private final ASTCCompressionUnit compressionUnits;
	/** The astcenc arguments of the built-in error, low-level and other options switched on */
	private final List<String> options = new ArrayList<String>();
	/** Whether this run's compression time is to be recorded */
	private boolean timeSet = true;
	/** Whether this run's PSNR difference is to be recorded */
	private boolean psnrDifferenceSet = true;

	public ASTCCompressionSettings(ASTCCompressorOption astcCompressorOption, String astcencPath,
			TextureImage textureImage, String outputDirectory,
			ASTCCompressionMode compressionMode, ASTCCompressionSubmode compressionSubmode,
			boolean is3DTexture, ASTCCompressionUnit compressionUnits,
			boolean builtInErrorSelected, boolean psnrOptimization,
			boolean perceptualOptimization, boolean maskOptimization, boolean alphaBlendingOptimization,
			boolean hdrOptimization, boolean hdraOptimization, boolean hdrLogOptimization, boolean hdraLogOptimization,
			boolean lowLevelOptionsSelected, boolean rgbErrorWeighting,
			int rgbErrorWeightingRadius, int rgbErrorWeightingPower,
			int rgbErrorWeightingBaseWeight, int rgbErrorWeightingAvgScale,
			int rgbErrorWeightingStdevScale, int rgbErrorWeightingMixingFactor,
			boolean rgbaErrorWeighting, int rgbaErrorWeightingRadius, int rgbaErrorWeightingPower,
			int rgbaErrorWeightingAvgScale, int rgbaErrorWeightingStdevScale,
			boolean alphaWeightsScale, int alphaWeightsScaleRadius,
			boolean relativeWeightEachChannel, int relativeWeightEachChannelR,
			int relativeWeightEachChannelG, int relativeWeightEachChannelB,
			int relativeWeightEachChannelA,
			boolean angularError,
			boolean edgesCornersError, int edgesCornersErrorWeight,
			boolean lowLevelPerformanceOptionsSelected, boolean partitioningLimit,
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
			boolean mipmapGeneration)
	{
		this.astcCompressorOption = astcCompressorOption;
		this.astcencPath = astcencPath;
		this.textureImage = textureImage;
		this.outputDirectory = outputDirectory;
		this.compressionMode = compressionMode;
		this.compressionSubmode = compressionSubmode;
		this.is3DTexture = is3DTexture;
		this.compressionUnits = compressionUnits;
		generateMipmaps = mipmapGeneration;

		// Built-in error weighting presets
		if (builtInErrorSelected)
		{
			addOption(psnrOptimization, "-normal_psnr");//$NON-NLS-1$
			addOption(perceptualOptimization, "-normal_percep");//$NON-NLS-1$
			addOption(maskOptimization, "-mask");//$NON-NLS-1$
			addOption(alphaBlendingOptimization, "-alphablend");//$NON-NLS-1$
			addOption(hdrOptimization, "-hdr");//$NON-NLS-1$
			addOption(hdraOptimization, "-hdra");//$NON-NLS-1$
			addOption(hdrLogOptimization, "-hdr_log");//$NON-NLS-1$
			addOption(hdraLogOptimization, "-hdra_log");//$NON-NLS-1$
		}

		// Low-level error weighting
		if (lowLevelOptionsSelected)
		{
			addOption(rgbErrorWeighting, "-v", rgbErrorWeightingRadius, rgbErrorWeightingPower,//$NON-NLS-1$
					rgbErrorWeightingBaseWeight, rgbErrorWeightingAvgScale,
					rgbErrorWeightingStdevScale, rgbErrorWeightingMixingFactor);
			addOption(rgbaErrorWeighting, "-va", rgbaErrorWeightingRadius, rgbaErrorWeightingPower,//$NON-NLS-1$
					rgbaErrorWeightingAvgScale, rgbaErrorWeightingStdevScale);
			addOption(alphaWeightsScale, "-a", alphaWeightsScaleRadius);//$NON-NLS-1$
			addOption(relativeWeightEachChannel, "-ch", relativeWeightEachChannelR,//$NON-NLS-1$
					relativeWeightEachChannelG, relativeWeightEachChannelB, relativeWeightEachChannelA);
			addOption(angularError, "-rn");//$NON-NLS-1$
			addOption(edgesCornersError, "-b", edgesCornersErrorWeight);//$NON-NLS-1$
		}

		// Low-level performance/quality tradeoff
		if (lowLevelPerformanceOptionsSelected)
		{
			addOption(partitioningLimit, "-plimit", partitioningLimitNumber);//$NON-NLS-1$
			addOption(psnrLimit, "-dblimit", psnrLimitValue);//$NON-NLS-1$
			addOption(partitioningErrorLimit, "-oplimit", partitioningErrorLimitMaximum);//$NON-NLS-1$
			if (correlationLimit)
			{
				// The dialog shows the correlation spinner after a fixed "0."
				options.add("-mincorrel");//$NON-NLS-1$
				options.add("0." + correlationLimitMinimum);//$NON-NLS-1$
			}
			addOption(blockModes, "-bmc", blockModesCutoff);//$NON-NLS-1$
			addOption(refinementIterations, "-maxiters", refinementIterationsMaxLimit);//$NON-NLS-1$
		}

		// Other options
		if (otherOptionsSelected)
		{
			if (forceHDREndpointModes)
			{
				addOption(forceHDREndpointModesAlphaLdr, "-forcehdr_rgb");//$NON-NLS-1$
				addOption(forceHDREndpointModesAlphaHdr, "-forcehdr_rgba");//$NON-NLS-1$
			}
			if (swizzleColorEnc)
			{
				options.add("-esw");//$NON-NLS-1$
				options.add(swizzle(swizzleColorEncR, swizzleColorEncG, swizzleColorEncB, swizzleColorEncA));
			}
			if (swizzleColorDec)
			{
				options.add("-dsw");//$NON-NLS-1$
				options.add(swizzle(swizzleColorDecR, swizzleColorDecG, swizzleColorDecB, swizzleColorDecA));
			}
			addOption(multithreading, "-j", multithreadingThreads);//$NON-NLS-1$
			addOption(mPSNRErrorMetric, "-mpsnr", mPSNRErrorMetricLow, mPSNRErrorMetricHigh);//$NON-NLS-1$
		}
	}

	private static String swizzle(int r, int g, int b, int a)
	{
		return new StringBuilder().append(SWIZZLE_COMPONENTS.charAt(r)).append(SWIZZLE_COMPONENTS.charAt(g))
				.append(SWIZZLE_COMPONENTS.charAt(b)).append(SWIZZLE_COMPONENTS.charAt(a)).toString();
	}

	/**
	 * Adds an astcenc switch and its values to the options if it is switched on
	 */
	private void addOption(boolean switchedOn, String option, int... values)
	{
		if (switchedOn)
		{
			options.add(option);
			for (int value : values)
			{
				options.add(Integer.toString(value));
			}
		}
	}

	/**
	 * Stores the compression results (the mipmaps of each z slice) on the
	 * texture, after checking that every expected mipmap is there and valid.
	 * 
	 * @param zSlicesCount
	 *            - the number of z slices of the compressed texture
	 * @param mipmapLevelsCount
	 *            - the number of mipmap levels of each slice
	 * @param mipmaps
	 *            - the mipmaps of each slice, by z index
	 * @throws IOException
	 */
	public void checkFiles(int zSlicesCount, int mipmapLevelsCount, Map<Integer, List<Mipmap>> mipmaps) throws IOException
	{
		if (mipmaps.size() != zSlicesCount)
		{
			throw new IOException(String.format("%s: %s", CompressorExceptions.Exceptions.FILENOTFOUND.getCompressorException(), outputDirectory));//$NON-NLS-1$
		}

		for (List<Mipmap> zMipmaps : mipmaps.values())
		{
			if (zMipmaps.size() != mipmapLevelsCount)
			{
				throw new IOException(String.format("%s: %s", CompressorExceptions.Exceptions.FILENOTFOUND.getCompressorException(), outputDirectory));//$NON-NLS-1$
			}
			for (Mipmap mipmap : zMipmaps)
			{
				mipmap.validate();
			}
		}

		textureImage.setGenerateMipmaps(generateMipmaps);
		textureImage.setMipmaps(mipmaps);
		textureImage.setTextureStatus(TextureStatus.COMPRESSED);
	}

	public ASTCCompressorOption getASTCCompressorOption()
	{
		return astcCompressorOption;
	}

	/**
	 * Gets the astcenc command line: the program, the mode, the input and
	 * output files, the block size or bitrate, the speed and the options
	 * switched on.
	 * 
	 * @throws IOException
	 *             if the image to compress cannot be made
	 * @throws CompressorExceptions
	 *             if the block size or bitrate does not suit the texture
	 */
	public String[] getCommandLine() throws IOException, CompressorExceptions
	{
		if (!compressionUnits.validate(is3DTexture))
		{
			throw new CompressorExceptions(String.format("Invalid ASTC block size or bitrate for this texture: %s", compressionUnits.toCommandLineArg()));//$NON-NLS-1$
		}

		ArrayList<String> commands = new ArrayList<String>();
		commands.add(astcencPath);
		commands.add(astcCompressorOption.getCommandLineArg() + compressionSubmode.getCommandLineArg());
		commands.add(textureImage.getPathForCompression());
		commands.add(getOutputFilePath().toOSString());
		commands.add(compressionUnits.toCommandLineArg());
		commands.add(compressionMode.getCommandLineArg());
		commands.addAll(options);

		return commands.toArray(new String[commands.size()]);
	}

	public ASTCCompressionMode getCompressionMode()
	{
		return compressionMode;
	}

	public ASTCCompressionSubmode getCompressionSubmode()
	{
		return compressionSubmode;
	}

	public ASTCCompressionUnit getCompressionUnits()
	{
		return compressionUnits;
	}

	/**
	 * Gets the file astcenc writes: the .astc file in the output directory
	 * when compressing, the decompressed image (.ktx, or .dds for HDR) in the
	 * temporary directory when compressing and decompressing.
	 */
	public Path getOutputFilePath()
	{
		if (astcCompressorOption == ASTCCompressorOption.COMPRESS_DECOMPRESS)
		{
			return ASTCCompressorJob.getPathForLod(textureImage, /* original = */ false, 0);
		}

		return (Path) new Path(outputDirectory).append(textureImage.getOriginalInfo().getImageNameNoExtension())
				.addFileExtension(ASTC_EXTENSION);
	}

	public boolean isTextureDDS()
	{
		return textureImage.isDDSTexture();
	}

	public boolean isTextureHDR()
	{
		return textureImage.isHDR();
	}

	public void setASTCCompressorOption(ASTCCompressorOption astcCompressorOption)
	{
		this.astcCompressorOption = astcCompressorOption;
	}

	/** Sets whether this run's PSNR difference is to be recorded */
	public void setPSNRDifferenceSet(boolean psnrDifferenceSet)
	{
		this.psnrDifferenceSet = psnrDifferenceSet;
	}

	/** Sets whether this run's compression time is to be recorded */
	public void setTimeSet(boolean timeSet)
	{
		this.timeSet = timeSet;
	}
}
