package com.belbelio.mali.texturecompressiontool.compression;

import com.belbelio.mali.texturecompressiontool.Activator;
import com.belbelio.mali.texturecompressiontool.texture.ASTCCompressedTextureInfo;
import com.belbelio.mali.texturecompressiontool.treeview.TextureTreeViewNLS;
import com.belbelio.mali.texturecompressiontool.view.TextureViewNLS;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;

/**
 * Reads what astcenc prints while it compresses an image: the encoding
 * settings, the image, the PSNR figures and the time, one "Name: value" per
 * line, and the error messages.
 */
public class ASTCCommandLineParser
{
	/** e.g. "in.png: 2D LDR image, 256 x 256 x 1, 4 components" */
	private static final Pattern IMAGE_PATTERN = Pattern.compile("^(.*): ([23])D (LDR|HDR) image, (\\d+ x \\d+ x \\d+), (\\d+) components?$");//$NON-NLS-1$
	/** e.g. "1849 blocks to process .." */
	private static final Pattern BLOCKS_PATTERN = Pattern.compile("^(\\d+) blocks to process.*$");//$NON-NLS-1$
	private static final Pattern ERROR_PATTERN = Pattern.compile("(?i).*\\b(error|failed|cannot|invalid|unknown|unsupported|not recognized)\\b.*");//$NON-NLS-1$
	/** e.g. "RGB power: 1", "Thread count : 4 (autodetected)" */
	private static final Pattern DATA_PATTERN = Pattern.compile("^([^:]+?)\\s*:\\s*(.*)$");//$NON-NLS-1$
	/** e.g. "2D: 38.26 3D: 38.26 (preset)" */
	private static final Pattern DB_LIMIT_PATTERN = Pattern.compile("^2D:\\s*(\\S+)\\s+3D:\\s*(\\S+).*$");//$NON-NLS-1$
	/** e.g. "0.52 seconds, of which coding time: 0.41 seconds" */
	private static final Pattern CODING_TIME_PATTERN = Pattern.compile("^.*coding time:\\s*(\\S+).*$");//$NON-NLS-1$

	private final IProgressMonitor monitor;
	private final BufferedReader stdInput;
	private final Path inputFilePath;
	private final Path outputFilePath;
	private final List<String> errorMessages = new ArrayList<String>();

	private int mipmapLevel;
	private int percentage;

	// Info values, read from the settings and results astcenc prints
	private String imageResolution;
	private int numberOfComponents;
	private boolean is3DImage;
	private double compressionTime;
	private int blocksNumber;
	private String blockSize2D;
	private String blockSize3D;
	private int radius;
	private int powerRgb;
	private int baseWeightRgb;
	private int localMeanWeightRgb;
	private int localStdevWeightRgb;
	private int meanAndStdevMixingRgb;
	private int powerAlpha;
	private int baseWeightAlpha;
	private int localMeanWeightAlpha;
	private int localStdevWeightAlpha;
	private String weightsScaleWithAlpha;
	private String relativeWeighting;
	private double blockArtifact;
	private String distinctPartitioningNumber;
	private double psnrDecibelLimit2D;
	private double psnrDecibelLimit3D;
	private double partitionLimit;
	private double dualPlaneColorCorrelationCutoff;
	private double blockModePercentileCutoff;
	private int maxRefinementIterations;
	private int threadCount;
	private double imagePsnrRgb;
	private double imagePsnrRgba;
	private double imagePsnrAlpha;

	/**
	 * @param monitor
	 *            - the monitor the progress is reported to, may be null
	 * @param in
	 *            - the standard output of astcenc
	 * @param input
	 *            - the image being compressed
	 * @param output
	 *            - the file astcenc writes
	 */
	public ASTCCommandLineParser(IProgressMonitor monitor, BufferedReader in, Path input, Path output)
	{
		this.monitor = monitor;
		stdInput = in;
		inputFilePath = input;
		outputFilePath = output;
	}

	/**
	 * Gets the error messages astcenc printed, one per line, or null if there
	 * were none
	 */
	public String getErrorMessages()
	{
		if (errorMessages.isEmpty())
		{
			return null;
		}
		return String.join("\n", errorMessages);//$NON-NLS-1$
	}

	/**
	 * Reads the whole output of astcenc, keeping the figures and the error
	 * messages it prints, and reports the progress of the compression.
	 * 
	 * @param lod
	 *            - the mipmap level being compressed
	 * @throws IOException
	 */
	public void parseInfo(int lod) throws IOException
	{
		mipmapLevel = lod;
		setTaskname();

		String output;
		while ((output = stdInput.readLine()) != null)
		{
			parseLine(output.trim());
		}

		worked(100);
	}

	/**
	 * Gets the compression info read by {@link #parseInfo(int)}: astcenc
	 * compresses a single image, hence a single mipmap.
	 */
	public List<ParsedMipmap> parseMipmaps()
	{
		List<ParsedMipmap> mipmaps = new ArrayList<ParsedMipmap>();
		mipmaps.add(new ParsedMipmap(new ASTCCompressedTextureInfo(inputFilePath, outputFilePath,
				imageResolution, numberOfComponents, compressionTime,
				blocksNumber, blockSize2D, blockSize3D, radius,
				powerRgb, baseWeightRgb, localMeanWeightRgb, localStdevWeightRgb,
				meanAndStdevMixingRgb, powerAlpha, baseWeightAlpha,
				localMeanWeightAlpha, localStdevWeightAlpha, weightsScaleWithAlpha,
				relativeWeighting, blockArtifact, distinctPartitioningNumber,
				is3DImage ? psnrDecibelLimit3D : psnrDecibelLimit2D, partitionLimit, dualPlaneColorCorrelationCutoff,
				blockModePercentileCutoff, maxRefinementIterations, threadCount,
				imagePsnrRgb, imagePsnrRgba, imagePsnrAlpha)));
		return mipmaps;
	}

	private void parseLine(String line)
	{
		Matcher imageMatch = IMAGE_PATTERN.matcher(line);
		if (imageMatch.matches())
		{
			is3DImage = "3".equals(imageMatch.group(2));//$NON-NLS-1$
			imageResolution = imageMatch.group(4);
			numberOfComponents = Integer.parseInt(imageMatch.group(5));
			worked(20);
			return;
		}

		Matcher blocksMatch = BLOCKS_PATTERN.matcher(line);
		if (blocksMatch.matches())
		{
			blocksNumber = Integer.parseInt(blocksMatch.group(1));
			worked(30);
			return;
		}

		if (ERROR_PATTERN.matcher(line).matches())
		{
			Activator.getLogger().warning(line);
			errorMessages.add(line);
			return;
		}

		Matcher dataMatch = DATA_PATTERN.matcher(line);
		if (dataMatch.matches())
		{
			parseValue(dataMatch.group(1), dataMatch.group(2));
		}
	}

	private void parseValue(String name, String value)
	{
		switch (name)
		{
		case "Encoding settings"://$NON-NLS-1$
			worked(10);
			break;
		case "2D Block size"://$NON-NLS-1$
			blockSize2D = value;
			break;
		case "3D Block size"://$NON-NLS-1$
			blockSize3D = value;
			break;
		case "Radius for mean-and-stdev calculations"://$NON-NLS-1$
			radius = (int) number(value);
			break;
		case "RGB power"://$NON-NLS-1$
			powerRgb = (int) number(value);
			break;
		case "RGB base-weight"://$NON-NLS-1$
			baseWeightRgb = (int) number(value);
			break;
		case "RGB local-mean weight"://$NON-NLS-1$
			localMeanWeightRgb = (int) number(value);
			break;
		case "RGB local-stdev weight"://$NON-NLS-1$
			localStdevWeightRgb = (int) number(value);
			break;
		case "RGB mean-and-stdev mixing across color channels"://$NON-NLS-1$
			meanAndStdevMixingRgb = (int) number(value);
			break;
		case "Alpha power"://$NON-NLS-1$
			powerAlpha = (int) number(value);
			break;
		case "Alpha base-weight"://$NON-NLS-1$
			baseWeightAlpha = (int) number(value);
			break;
		case "Alpha local-mean weight"://$NON-NLS-1$
			localMeanWeightAlpha = (int) number(value);
			break;
		case "Alpha local-stdev weight"://$NON-NLS-1$
			localStdevWeightAlpha = (int) number(value);
			break;
		case "RGB weights scale with alpha"://$NON-NLS-1$
			weightsScaleWithAlpha = value;
			break;
		case "Color channel relative weighting"://$NON-NLS-1$
			relativeWeighting = value;
			break;
		case "Block-artifact suppression parameter"://$NON-NLS-1$
			blockArtifact = number(value);
			break;
		case "Number of distinct partitionings to test"://$NON-NLS-1$
			distinctPartitioningNumber = value;
			break;
		case "PSNR decibel limit"://$NON-NLS-1$
			Matcher dbLimitMatch = DB_LIMIT_PATTERN.matcher(value);
			if (dbLimitMatch.matches())
			{
				psnrDecibelLimit2D = number(dbLimitMatch.group(1));
				psnrDecibelLimit3D = number(dbLimitMatch.group(2));
			}
			break;
		case "1->2 partition limit"://$NON-NLS-1$
			partitionLimit = number(value);
			break;
		case "Dual-plane color-correlation cutoff"://$NON-NLS-1$
			dualPlaneColorCorrelationCutoff = number(value);
			break;
		case "Block Mode Percentile Cutoff"://$NON-NLS-1$
			blockModePercentileCutoff = number(value);
			break;
		case "Max refinement iterations"://$NON-NLS-1$
			maxRefinementIterations = (int) number(value);
			break;
		case "Thread count"://$NON-NLS-1$
			threadCount = (int) number(value);
			break;
		case "PSNR (LDR-RGBA)"://$NON-NLS-1$
		case "PSNR (RGBA, HDR)"://$NON-NLS-1$
			imagePsnrRgba = number(value);
			worked(90);
			break;
		case "Alpha-Weighted PSNR"://$NON-NLS-1$
			imagePsnrAlpha = number(value);
			break;
		case "PSNR (LDR-RGB)"://$NON-NLS-1$
		case "PSNR (RGB, HDR)"://$NON-NLS-1$
			imagePsnrRgb = number(value);
			break;
		case "Elapsed time"://$NON-NLS-1$
			Matcher codingTimeMatch = CODING_TIME_PATTERN.matcher(value);
			compressionTime = number(codingTimeMatch.matches() ? codingTimeMatch.group(1) : value);
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the number a value starts with (e.g. "38.1 dB", "0.75 (preset)");
	 * astcenc prints "inf" for the PSNR of identical images
	 */
	private static double number(String value)
	{
		String token = value.trim().split("\\s+")[0];//$NON-NLS-1$
		if (token.toLowerCase().startsWith("inf"))//$NON-NLS-1$
		{
			return Double.POSITIVE_INFINITY;
		}
		return Double.parseDouble(token);
	}

	private void setTaskname()
	{
		if (monitor != null)
		{
			monitor.setTaskName(String.format("%s %s - %d%% (%s: %d)",//$NON-NLS-1$
					TextureTreeViewNLS.COMPRESSING,
					inputFilePath.lastSegment(),
					percentage,
					TextureViewNLS.MIPMAP_LEVEL,
					mipmapLevel));
		}
	}

	/**
	 * Reports the progress of the compression up to newPercentage
	 */
	private void worked(int newPercentage)
	{
		if (newPercentage > percentage)
		{
			if (monitor != null)
			{
				monitor.worked(newPercentage - percentage);
			}
			percentage = newPercentage;
			setTaskname();
		}
	}
}
