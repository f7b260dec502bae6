/*
 * Reads the tagged progress and statistics lines that an external compressor prints and turns them
 * into a list of ParsedMipmap entries, each pairing a color image's statistics with those of its
 * alpha image, if any. parseMipmaps uses the first tagged line to pick between a loop over mipmap
 * levels (tag 11) and a single color image with an optional alpha image. The image parsers record
 * the file path and then hand off to parseInfo. parseInfo stores statistic lines in shared fields
 * until a line with another tag turns up, and returns that line so the caller can dispatch on it.
 * Each image snapshots the shared fields into the color or alpha list, and saveMipmaps pairs the
 * two lists only after all input is read. Progress is reported to the optional monitor as
 * increments between successive percentages.
 */
package com.belbelio.mali.texturecompressiontool.compression;

import com.belbelio.mali.texturecompressiontool.Activator;
import com.belbelio.mali.texturecompressiontool.compressionSettings.AlphaHandling;
import com.belbelio.mali.texturecompressiontool.compressionSettings.OutputFileFormat;
import com.belbelio.mali.texturecompressiontool.texture.ETCCompressedTextureInfo;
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

public class ETCCommandLineParser {
	private final List<ParsedMipmap> mipmaps;
	/**
	 * Entry i of this list is the i-th color image parsed; saveMipmaps pairs it by index with the
	 * alpha list.
	 */
	private final List<ETCCompressedTextureInfo> colorCompressedInfoList;
	private final List<ETCCompressedTextureInfo> alphaCompressedInfoList;
	
	private final BufferedReader stdInput;
	private final IProgressMonitor monitor;
	private final OutputFileFormat outputFileFormat;
	private final AlphaHandling alphaHandling;
	
	private final Path originalFileName;
	
	// Info values, when a mipmap is completed we need to save compression info
	private double compressionTime;
	private double imageRmse;
	private double imagePsnr;
	private double imagePerceptuallyWeightRMSE;
	private double imagePerceptualPSNR;
	private double redChannelRmse;
	private double redChannelPsnr;
	private double greenChannelRmse;
	private double greenChannelPsnr;
	private double alphaChannelRmse;
	private double alphaChannelPsnr;
	/**
	 * Shown in the monitor's task name; updated each time a tag 11 line is read.
	 */
	private int newMipmapLevel;
	/**
	 * Last percentage reported; monitor.worked receives differences from it, so the total passed
	 * to the monitor reaches 100 at the end of parseMipmaps.
	 */
	private int percentage;
	/**
	 * One tagged output line split into its tag number, the text between the tag and the first
	 * colon, and the text after the colon.
	 */
	private static class ParsedLine {
		int number;
		String message;
		String value;

	    public ParsedLine(int number, String message, String value) {
	        this.number = number;
	        this.message = message;
	        this.value = value;
	    }

	}

	public ETCCommandLineParser(IProgressMonitor monitor, BufferedReader in, Path name, AlphaHandling alphaSettings, OutputFileFormat outputFileFormat) {
		this.monitor = monitor;
		stdInput = in;
		this.outputFileFormat = outputFileFormat;
		alphaHandling = alphaSettings;
		originalFileName = name;
		
		mipmaps = new ArrayList<ParsedMipmap>();
		colorCompressedInfoList = new ArrayList<ETCCompressedTextureInfo>();
		alphaCompressedInfoList = new ArrayList<ETCCompressedTextureInfo>();
		
		newMipmapLevel = 0;
		percentage = 0;
				
	}
	
	/*
	 * This function parses command line output form ETCPack and fill in
	 * mipmaps list of the class
	 */
	public List<ParsedMipmap> parseMipmaps() throws CompressorExceptions, IOException {
			
		ParsedLine line = readLine(stdInput);

		if (line != null) {
			// Tag 11 announces a mipmap level, so the output is parsed level by level until input
			// ends.
			if (line.number == 11) {
				while (line != null) {
					// Clears the statistics before each step so values from a previous image
					// cannot leak into the next snapshot.
					resetOldInfo();
					line = parseMipmapLevel(stdInput, line);
				}
			} else {
				resetOldInfo();
				line = parseImage(stdInput, line);
				if(line != null) {
					// An alpha image is expected only in these two alpha modes; in other modes any
					// further lines are left unread.
					if ((alphaHandling.equals(AlphaHandling.ALPHA_COMPRESSED_IMAGE) || (alphaHandling.equals(AlphaHandling.ALPHA_UNCOMPRESSED_IMAGE)))) {
						line = parseImageAlpha(stdInput, line);		
					}
				}
			}
		}
		
		saveMipmaps();
		if (monitor != null) {
			// Tops up progress to 100; for example, if the last report was 85%, worked(15) is
			// called.
			monitor.worked(100 - percentage);
		}
		return mipmaps;
	}
	
	private ParsedLine parseImage(BufferedReader stdInput, ParsedLine line) throws CompressorExceptions, IOException {
		
		if (line.number == 1) {

				// The path is saved first because line is replaced by the next line read.
				String filePath = line.value;
				line = readLine(stdInput);

				// Parse info, if available 
				if (line != null) {
					line = parseInfo(stdInput, line);
				}
				
				// Snapshots the shared fields; statistics with no matching line keep their reset
				// value of 0.
				colorCompressedInfoList.add(new ETCCompressedTextureInfo(new Path(filePath), compressionTime, imageRmse, imagePsnr, imagePerceptuallyWeightRMSE, imagePerceptualPSNR , redChannelRmse, redChannelPsnr, greenChannelRmse, greenChannelPsnr, alphaChannelRmse, alphaChannelPsnr ));

				return line;
	
		} else {
			throw new CompressorExceptions("Expected [malitc-1]");
		}
	}

	private ParsedLine parseImageAlpha(BufferedReader stdInput, ParsedLine line) throws CompressorExceptions, IOException {
		if((line.number == 2) || (line.number == 3)) {

				String filePath = line.value;
				line = readLine(stdInput);

				// Parse info, if available 
				if (line != null) {
					line = parseInfo(stdInput, line);
				}
				
				alphaCompressedInfoList.add(new ETCCompressedTextureInfo(new Path(filePath), compressionTime, imageRmse, imagePsnr, imagePerceptuallyWeightRMSE, imagePerceptualPSNR , redChannelRmse, redChannelPsnr, greenChannelRmse, greenChannelPsnr, alphaChannelRmse, alphaChannelPsnr ));
				return line;

	
		} else {
			throw new CompressorExceptions("Expected [malitc-2] or [malitc-3]");
		}
	}

	/*
	 * Reads info lines until a line that is not an info line is found,
	 * which is returned to the caller.
	 */
	private ParsedLine parseInfo(BufferedReader stdInput, ParsedLine line) throws CompressorExceptions, IOException {

		while (line != null) {

			switch (line.number) {
	
			// These tags set the matching PSNR to positive infinity; their value text is ignored.
			case 9:
				imagePsnr = Double.POSITIVE_INFINITY;
				break;
			case 10:
				imagePerceptualPSNR = Double.POSITIVE_INFINITY;
				break;
			case 19:
				alphaChannelPsnr = Double.POSITIVE_INFINITY;
				break;
			case 20:
				redChannelPsnr = Double.POSITIVE_INFINITY;
				break;
			case 21:
				greenChannelPsnr = Double.POSITIVE_INFINITY;
				break;
	
			case 4:
				// Only a value ending in " ms" is used; otherwise compressionTime keeps its
				// earlier value.
				String timeRegex = "^(.*?) ms$";
				Pattern timePattern = Pattern.compile(timeRegex);
				Matcher timeMatch = timePattern.matcher(line.value);
				if (timeMatch.matches()) {
					compressionTime = Double.parseDouble(timeMatch.group(1));
				}
				break;
			case 5:
				// A value that is not a number makes parseDouble throw NumberFormatException,
				// which ends parsing.
				imageRmse = Double.parseDouble(line.value);
				break;
			case 6:
				imagePsnr = Double.parseDouble(line.value);
				break;
			case 13:
				alphaChannelRmse = Double.parseDouble(line.value);
				break;
			case 14:
				alphaChannelPsnr = Double.parseDouble(line.value);
				break;
			case 15:
				redChannelRmse = Double.parseDouble(line.value);
				break;
			case 16:
				redChannelPsnr = Double.parseDouble(line.value);
				break;
			case 17:
				greenChannelRmse = Double.parseDouble(line.value);
				break;
			case 18:
				greenChannelPsnr = Double.parseDouble(line.value);
				break;
			case 7:
				imagePerceptuallyWeightRMSE = Double.parseDouble(line.value);
				break;
			case 8:
				imagePerceptualPSNR = Double.parseDouble(line.value);
				break;
			case 12:
				String percentageRegex = "^(.*?) %$";
				Pattern percentagePattern = Pattern.compile(percentageRegex);
				
				Matcher result = percentagePattern.matcher(line.value);
				
				if (result.matches()) {
					// For "42.7 %", newPercentage is 42; worked runs before percentage is updated,
					// so the monitor receives 42 minus the previous value.
					int newPercentage = Double.valueOf(result.group(1)).intValue();
					worked(newPercentage);
					percentage = newPercentage;
					setTaskname();
				}
				break;
			default:
				// A line that is not a statistic is handed back unconsumed so the caller can
				// dispatch on its tag.
				return line;
			}
			line = readLine(stdInput);

		}

		return line;
	}
	
	private ParsedLine parseMipmapLevel(BufferedReader stdInput, ParsedLine line) throws CompressorExceptions, IOException {
		

		if (line.number == 11) {
			// trim removes trailing whitespace, because the regex only strips whitespace right
			// after the colon.
			String mipmapLevelStr = line.value.trim();
			newMipmapLevel = Integer.parseInt(mipmapLevelStr);
			setTaskname();
			
			line = readLine(stdInput);
			// After the level marker, tag 1 starts a color image and tags 2 or 3 an alpha image;
			// any other tag is returned unprocessed.
			if (line.number == 1) {
				line = parseImage(stdInput, line);
				// A null result means input ended, which stops the loop in parseMipmaps.
				if(line == null) {
					return null;
				}
			} else if((line.number == 2) || (line.number == 3)) {
				line = parseImageAlpha(stdInput, line);
				
			}
			return line;

						
		} else if(line.number == 3) {
			line = parseImageAlpha(stdInput, line);
			return line;
	
		} else {
			throw new CompressorExceptions("Expected [malitc-11] or [malitc-3]");
		}
		
	}

	
	/**
	 * Skips lines that match neither pattern and returns null at end of input; an "Error:" line is
	 * logged and aborts the whole parse.
	 */
	private ParsedLine readLine(BufferedReader stdInput) throws CompressorExceptions, IOException {
		String output = null;

		while ((output = stdInput.readLine()) != null) {

			// For "[malitc-5] Image RMSE: 1.2", number is 5, message is " Image RMSE" and value is
			// "1.2".
			String dataPatter = "^\\[malitc-([0-9]*)\\](.*?):\\s*(.*)$";
			Pattern error = Pattern.compile("^Error:(.*)$");
			Matcher errorMatch = error.matcher(output);
			Pattern data = Pattern.compile(dataPatter);
			Matcher dataMatch = data.matcher(output);

			if (errorMatch.matches()) {
				Activator.getLogger().warning(output);
				throw new CompressorExceptions(output);
			}
			if (dataMatch.matches()) {
				int number = Integer.parseInt(dataMatch.group(1));
				String message = dataMatch.group(2);
				String value = dataMatch.group(3);	
				return new ParsedLine(number, message, value);
			}
		}
			 
		return null;
	}
	
	private void resetOldInfo() {
		compressionTime = 0;
		imageRmse  = 0;
		imagePsnr  = 0;
		redChannelRmse  = 0;
		redChannelPsnr  = 0;
		greenChannelRmse  = 0;
		greenChannelPsnr  = 0;
		alphaChannelRmse  = 0;
		alphaChannelPsnr  = 0;
		imagePerceptuallyWeightRMSE = 0;
		imagePerceptualPSNR = 0;
	}

	/*
	 * Pairs each parsed color image with its parsed alpha image, if any,
	 * and stores the pairs in the mipmaps list of the class.
	 */
	private void saveMipmaps() {
		
		// In KTX output with the alpha image uncompressed, every color entry shares the single
		// alpha entry at index 0; otherwise color i is paired with alpha i.
		for(int i = 0; i < colorCompressedInfoList.size(); i++) {	
			ParsedMipmap mipmap = null ;

			
			if (alphaCompressedInfoList.isEmpty()) {
				mipmap = new ParsedMipmap(colorCompressedInfoList.get(i), null);
			} else {
				if (alphaHandling.equals(AlphaHandling.ALPHA_UNCOMPRESSED_IMAGE) && outputFileFormat.equals(OutputFileFormat.OUTPUT_FILE_FORMAT_KTX)) {
					mipmap = new ParsedMipmap(colorCompressedInfoList.get(i), alphaCompressedInfoList.get(0));
				} else {
					mipmap = new ParsedMipmap(colorCompressedInfoList.get(i), alphaCompressedInfoList.get(i));			
				}
			}
			mipmaps.add(i, mipmap);
		}
	}
	
	private void setTaskname() {
		if (monitor != null) {
			// The task name shows the file name, the last percentage and the current mipmap level.
			monitor.setTaskName(String.format("%s %s - %d%% (%s: %d)", 			
					TextureTreeViewNLS.COMPRESSING,
					originalFileName.lastSegment(),
					percentage, 
					TextureViewNLS.MIPMAP_LEVEL, 
					newMipmapLevel));
		}
	}

	private void worked(int newPercentage) {
		if (monitor != null) {
			monitor.worked(newPercentage - percentage);
		}
	}

	

	

	
}
