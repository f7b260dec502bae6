/*
 * Runs an external ASTC compressor process as an Eclipse job, parses its standard output into
 * compressed texture data, and reports the outcome to usage tracking. run() starts the process
 * from the settings' command line and throws if the parser collects error text. In
 * compress-decompress mode it reads the decompressed output back as one CompressedTexture per Z
 * slice, stored as level 0 in the mipmaps map, which is keyed by slice index. When mipmaps are
 * requested, each further level is written to a temporary file and the settings are pointed at it.
 * The process then runs twice per level, first compress-decompress and then compress only. The
 * astcProcess and isCanceled fields are shared between the worker and cancel calls, which destroy
 * whichever process is current.
 */
package com.belbelio.mali.texturecompressiontool.compression;

import com.belbelio.analytics.UsageStatsTracker;
import com.belbelio.mali.texturecompressiontool.Activator;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ASTCCompressorOption;
import com.belbelio.mali.texturecompressiontool.compressionSettings.CompressorType;
import com.belbelio.mali.texturecompressiontool.texture.CompressedTexture;
import com.belbelio.mali.texturecompressiontool.texture.CompressedTextureInfo;
import com.belbelio.mali.texturecompressiontool.texture.ImageInfo;
import com.belbelio.mali.texturecompressiontool.texture.KTXTextureImage;
import com.belbelio.mali.texturecompressiontool.texture.KTXTextureImageSlice;
import com.belbelio.mali.texturecompressiontool.texture.Mipmap;
import com.belbelio.mali.texturecompressiontool.texture.TextureImage;
import com.belbelio.mali.texturecompressiontool.texture.TextureImageFactory;
import com.belbelio.mali.texturecompressiontool.texture.TextureImageSlice;
import com.belbelio.mali.texturecompressiontool.texture.TextureStatus;
import com.belbelio.mali.texturecompressiontool.texture.UncompressedDDSMipmap;
import com.belbelio.mali.texturecompressiontool.texture.UncompressedMipmap;
import com.belbelio.mali.texturecompressiontool.texture.UncompressedRGBEMipmap;
import com.belbelio.mali.texturecompressiontool.utility.DDSImage;
import com.belbelio.mali.texturecompressiontool.utility.DDSReader;
import com.belbelio.mali.texturecompressiontool.utility.DDSWriter;
import com.belbelio.mali.texturecompressiontool.utility.HDRImage;
import com.belbelio.mali.texturecompressiontool.utility.KTXReader;
import com.belbelio.mali.texturecompressiontool.utility.KTXWriter;
import com.belbelio.mali.texturecompressiontool.utility.RGBEImage;
import com.belbelio.mali.texturecompressiontool.utility.RGBEWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;

public class ASTCCompressorJob extends Job
{
	/**
	 * belongsTo returns true only for a string equal to this one, so Eclipse job-manager queries
	 * by family find these jobs.
	 */
	public final static String compressorFamily = "com.belbelio.mali.texturecompressiontool.compressor"; //$NON-NLS-1$
	/**
	 * Read once when the class loads; every path from getPathForLod lies directly in this
	 * directory.
	 */
	private final static String TEMP_DIRECTORY = System.getProperty("java.io.tmpdir"); //$NON-NLS-1$

	/**
	 * Gets the path where a mipmap (lod) should be saved
	 * 
	 * @param original
	 *            - If true, the path for storing the original mipmap is
	 *            returned. If false, the path for storing the mipmap decompressed
	 *            should be returned
	 * @param mipmapLevel
	 *            - the level of mipmap for which the path should be returned
	 * @return Path
	 */
	public static Path getPathForLod(TextureImage baseTextureImage, boolean original, int mipmapLevel)
	{
		ImageInfo originalFileInfo = baseTextureImage.getOriginalInfo();
		// Decompressed copies get a suffix, so they never overwrite the original stored for the
		// same level.
		String decompressedStr = (original ? "" : "_decompressed"); //$NON-NLS-1$ //$NON-NLS-2$
		String targetExtension = null;
		Path uncompressedMipmapPath = null;
		
		// Choose the file extension the mipmap is stored with
		if (baseTextureImage.isHDR())
		{
			if (original && baseTextureImage.isRGBETexture() && !baseTextureImage.is3DTexture())
			{
				targetExtension = "hdr";//$NON-NLS-1$
			} else // we are decompressing a DDS file: its original mipmaps will be stored as DDS, ...
			{
				targetExtension = "dds";//$NON-NLS-1$
			}
		} else // LDR, ...
		{
			// Decompressed 2D LDR output also lands in the ktx branch, not only 3D images.
			if (original && !baseTextureImage.is3DTexture())
				// uncompressed mipmaps will be stored as PNG
				targetExtension = "png";//$NON-NLS-1$ 
			else
				// ... but the "3D" images will (always) be stored into ktx
				targetExtension = "ktx";//$NON-NLS-1$
		}
		
		// Build the lod/mipmap path for "level 0" (base image)
		if (mipmapLevel == 0)
		{
			uncompressedMipmapPath = (Path)(new Path(TEMP_DIRECTORY + File.separator +
					originalFileInfo.getImageNameNoExtension() +
					decompressedStr)).addFileExtension(targetExtension);
		} 

		// Build the "other" lod/mipmap paths 
		else if (mipmapLevel > 0)
		{
			// Example: image "rock" at level 0, original, LDR 2D gives <tmp>/rock.png, while level
			// 2 decompressed gives <tmp>/rock_mip_2_decompressed.ktx.
			uncompressedMipmapPath = (Path)(new Path(TEMP_DIRECTORY + File.separator +
					originalFileInfo.getImageNameNoExtension() + "_mip_" +//$NON-NLS-1$
					Integer.toString(mipmapLevel) + decompressedStr)).addFileExtension(targetExtension);
		}
		
		// A negative level matches neither branch and returns null.
		return uncompressedMipmapPath;
	}
	
	/**
	 * generateCompressedMipmap temporarily swaps this object's texture image and compressor
	 * option, and run() reads the option again in its outer finally block.
	 */
	private final ASTCCompressionSettings setting;
	/**
	 * The process currently running; it is replaced for each pass and destroyed by killProcess
	 * from either the worker or canceling().
	 */
	private Process astcProcess = null;
	/**
	 * Set only when killProcess finds a process, and reset to false right after each new process
	 * starts.
	 */
	private boolean isCanceled = false;
	/**
	 * Keyed by Z-slice index; each list holds that slice's mipmaps in level order, with level 0
	 * first.
	 */
	private Map<Integer, List<Mipmap>> mipmaps;
	/**
	 * Captured at construction, so it keeps the base texture while generateCompressedMipmap points
	 * the settings at temporary mipmap images.
	 */
	private final TextureImage originalImage;

	public ASTCCompressorJob(ASTCCompressionSettings astcCompressionSettings,
			String compressionName)
	{
		super(compressionName);
		setting = astcCompressionSettings;
		originalImage = astcCompressionSettings.getTextureImage();
	}

	public TextureImage getOriginalImage()
	{
		return originalImage;
	}
	
	@Override
	public boolean belongsTo(Object family)
	{
		return compressorFamily.equals(family);
	}

	@Override
	public void canceling()
	{
		// Destroying the process first makes run's pending read or waitFor return instead of
		// blocking.
		killProcess();
		super.canceling();
	}

	public void killProcess()
	{
		// With no process started yet, nothing is destroyed and isCanceled stays unchanged.
		if (astcProcess != null)
		{
			astcProcess.destroy();

			isCanceled = true;
		}
	}

	private boolean checkIfCanceled()
	{
		// a stop that came while no process was alive was wiped out by the next start
		isCanceled |= CompressorRunner.INSTANCE.isAstcCompressionCanceled();
		if (isCanceled)
		{
			killProcess();
		}

		return isCanceled;
	}

	/**
	 * Waits for the ASTC process and checks its exit code. Exit code 1 means
	 * the process was stopped, any other non-zero code means it crashed.
	 * 
	 * @throws InterruptedException
	 * @throws Exception
	 */
	protected void checkAstcProcess() throws InterruptedException, Exception
	{
		// Check if the process was stopped during compression
		if (astcProcess.waitFor() != 0)
		{
			// Once the process has ended, waitFor returns the same exit code on every call, so
			// repeating it only rereads that code.
			if (astcProcess.waitFor() != 1)
			{
				String message = MessageFormat.format(
						CompressorNLS.COMPRESSOR_CRASHED, astcProcess.waitFor());
				Activator.getLogger().warning(message);
				throw new Exception(message);
			} else
			{
				throw new InterruptedException(
						CompressorNLS.compressionProccessStopped);
			}
		}
	}

	/**
	 * Run the ASTC process and, if requested, decompress the result and
	 * generate the compressed mipmaps.
	 */
	protected IStatus run(IProgressMonitor monitor)
	{
		// Taken before mipmap generation swaps the settings' texture, so status messages name the
		// user's image.
		String absoluteImagePath = setting.getTextureImage().getOriginalInfo()
				.getAbsolutePath();

		long jobStartTime = System.currentTimeMillis();
		
		// These two tell the outer finally block whether the job succeeded, failed with a recorded
		// exception, or was canceled.
		boolean jobCompletedSuccessfully = false;
		Exception jobFailureException = null;
		
		try
		{
			int mipmapTotalWork = 0;
			int maxLod = 0;
			
			TextureImage baseTextureImage = setting.getTextureImage();
			ImageData baseTextureImageData = baseTextureImage.getImageForCanvas(Activator.getDisplay()).getImageData();
			if (setting.getGenerateMipmaps())
			{
				// Marks the base texture as the parent of the generated mipmaps, with a status
				// saying whether it was already compressed.
				setting.mipmapsParentTexture  = baseTextureImage;
				if (baseTextureImage.wasCompressed())
					setting.mipmapsParentTexture.setMipmapsParentTextureStatus(TextureStatus.COMPRESSED);
				else
					setting.mipmapsParentTexture.setMipmapsParentTextureStatus(TextureStatus.UNCOMPRESSED);
				
				maxLod = UncompressedMipmap.getMaxLod(baseTextureImageData);
				if (maxLod > 0)
				{
					// Will generate "maxLod" work for the process to generate
					// compressed mipmaps
					mipmapTotalWork = maxLod;
				}
			}
			
			// One 100-unit share for the main pass plus one per extra level; with maxLod 3,
			// totalWork is 400.
			int totalWork = 100 * (mipmapTotalWork + 1);
			
			monitor.beginTask(setting.getTextureImage().getOriginalInfo()
					.getImageNameWithExtension(), totalWork);

			try
			{
				// A new map for each run; prepareCompressDecompressASTCProcess fills it.
				mipmaps = new HashMap<Integer, List<Mipmap>>();
				
				ProcessBuilder pb = new ProcessBuilder(setting.getCommandLine());
				astcProcess = pb.start();

				BufferedReader stdInput = new BufferedReader(
						new InputStreamReader(astcProcess.getInputStream()));

				// Records which compressor produced the input texture, or null if neither check
				// matches.
				if (setting.getTextureImage().wasCompressedByASTC())
				{
					setting.getTextureImage().setCompressorType(CompressorType.ASTC);
				} else if (setting.getTextureImage().wasCompressedByETC())
				{
					setting.getTextureImage().setCompressorType(CompressorType.ETC);
				} else
				{
					setting.getTextureImage().setCompressorType(null);
				}

				Path originalImagePath = 
						(Path) Path.fromOSString(setting.getTextureImage().getPathForCompression()); 
				
				ASTCCommandLineParser parseStream = new ASTCCommandLineParser(monitor,
						stdInput, originalImagePath,
						setting.getOutputFilePath());

				// Throws before any output file is read if the parser collected error text.
				checkASTCProcessErrorMessages(parseStream);
				
				// In COMPRESS mode nothing is read back, and the job only waits for the exit code.
				if (setting.getASTCCompressorOption() == ASTCCompressorOption.COMPRESS_DECOMPRESS)
				{
					prepareCompressDecompressASTCProcess(parseStream, maxLod, monitor, baseTextureImage);
					
				}

				// The exit code is checked only after all output has been consumed; a non-zero
				// code turns the job into an error or a cancel.
				checkAstcProcess();
				jobCompletedSuccessfully = true;
				return new Status(
						IStatus.OK,
						"com.belbelio.mali.texturecompressiontool", //$NON-NLS-1$
						MessageFormat.format(
								CompressorNLS.compressionFinished,
								absoluteImagePath));
			} catch (CompressorExceptions compressionException)
			{
				// Recorded so the outer finally block reports FAILURE with this cause.
				jobFailureException = compressionException;
				
				String errorMessage = MessageFormat.format(
						CompressorNLS.ERROR_COMPRESSING, absoluteImagePath,
						compressionException.getMessage());
				
				return new Status(IStatus.ERROR, "com.belbelio.mali.texturecompressiontool", //$NON-NLS-1$
						errorMessage);
			} catch (Exception ex)
			{
				// Cancellation takes priority over the exception type. A destroyed process makes
				// later steps throw (exit code 1 becomes InterruptedException), and that case is
				// reported as CANCEL with no failure recorded.
				if (CompressorRunner.INSTANCE.isAstcCompressionCanceled() ||
					isCanceled)
				{
					return new Status(
							IStatus.CANCEL,
							"com.belbelio.mali.texturecompressiontool", //$NON-NLS-1$
							MessageFormat.format(
									CompressorNLS.COMPRESSION_CANCELED,
									absoluteImagePath));

				} else
				{
					jobFailureException = ex;
					
					String messageToBeDisplayed = ex.getMessage();
					// Fallback text for an exception that carries no message.
					if (messageToBeDisplayed == null)
					{
						messageToBeDisplayed = CompressorNLS.compressionStopped;
					}
					String errorMessage = MessageFormat
							.format(CompressorNLS.ERROR_COMPRESSING,
									absoluteImagePath, messageToBeDisplayed);
					return new Status(IStatus.ERROR,
							"com.belbelio.mali.texturecompressiontool", errorMessage); //$NON-NLS-1$
				}
			} finally
			{
				// Runs on every exit path; after a normal finish the process has already exited.
				killProcess();
				monitor.done();
			}
		} finally
		{
			// Reports COMPRESS jobs, any job that did not succeed, and canceled runs; a successful
			// compress-decompress run is not reported here.
			if (setting.getASTCCompressorOption() == ASTCCompressorOption.COMPRESS
					|| !jobCompletedSuccessfully
					|| CompressorRunner.INSTANCE.isAstcCompressionCanceled())
			{
				ASTCJobTracker astcCompressorJobTracker = (ASTCJobTracker)UsageStatsTracker.get(ASTCJobTracker.class);
				astcCompressorJobTracker.reportAttempt(setting);

				// Elapsed wall-clock time in milliseconds since run() began.
				Long duration = System.currentTimeMillis() - jobStartTime;

				// Success or a recorded exception gives SUCCESS or FAILURE. A runner-level cancel,
				// or a local cancel with no recorded exception, gives CANCELLED.
				if (!CompressorRunner.INSTANCE.isAstcCompressionCanceled() &&
					(jobCompletedSuccessfully || jobFailureException != null))
				{
					JobTracker.Outcome result = 
						jobCompletedSuccessfully ? JobTracker.Outcome.SUCCESS : JobTracker.Outcome.FAILURE;

					astcCompressorJobTracker.reportOutcome(
							result,
							jobFailureException,
							duration);
				}
				else
				{
					astcCompressorJobTracker.reportOutcome(
							JobTracker.Outcome.CANCELLED,
							null,
							duration
							);
				}
			}
		}
	}

	/**
	 * Check the output stream of the ASTC process if there are any error messages
	 * 
	 * @param parseStream
	 *            - the parser of the ASTC process output
	 * @throws CompressorExceptions 
	 * @throws Exception 
	 */
	private void checkASTCProcessErrorMessages(ASTCCommandLineParser parseStream) throws CompressorExceptions, Exception
	{
		// Level 0 is parsed here; generateCompressedMipmap parses each further level with its own
		// lod number.
		parseStream.parseInfo(0);
		
		String astcProcessErrorMessages = parseStream.getErrorMessages();
		// Null means no errors; any text aborts the job as a compressor error.
		if (astcProcessErrorMessages != null)
		{
			throw new CompressorExceptions(astcProcessErrorMessages);
		}
	}

	/**
	 * Reads one mipmap pass's decompressed output from colorInfo's output file and wraps each
	 * decoded slice in a Mipmap tied to the base texture's slice at the same index.
	 */
	private List<Mipmap> createCompressedMipmap(
			TextureImage baseTextureImage,
			int lod,
			CompressedTextureInfo colorInfo)
			throws Exception
	{
		List<Mipmap> result = new ArrayList<Mipmap>();
		
		// HDR output is read as DDS; the boolean passed is false for DDS sources and true for
		// every other HDR source.
		if (baseTextureImage.isHDR())
		{
			List<DDSImage> ddsImages;
			if (baseTextureImage.isDDSTexture())
			{
				ddsImages = DDSReader.getDDSImage(colorInfo.getOutputFilePath(), false);
			} else
			{
				ddsImages = DDSReader.getDDSImage(colorInfo.getOutputFilePath(), true);
			}
			
			int zIndex = 0;
			for (DDSImage ddsImage: ddsImages)
			{
				// Copies the base texture's exposure onto the decoded image before it is converted
				// to RGB image data.
				ddsImage.setOriginalExposure(baseTextureImage.getHDRImage().getOriginalExposure());
				CompressedTexture compressedColorTexture =
					new CompressedTexture(ddsImage.toRGBImageData(), colorInfo, CompressorType.ASTC, ddsImage);
				Mipmap mipmap =
					new Mipmap(baseTextureImage.getZSliceAt(zIndex++), lod, compressedColorTexture, null, colorInfo.getOutputFilePath());
				result.add(mipmap);
			}
		} else
		{
			// LDR output is read as KTX; the flag passed is true only for 2D textures.
			KTXTextureImage ktxImage = KTXReader.getImageDataList(colorInfo.getOutputFilePath(), !baseTextureImage.is3DTexture());

			int zIndex = 0;
			for (TextureImageSlice slice: ktxImage.getZSlices())
			{
				KTXTextureImageSlice ktxSlice = (KTXTextureImageSlice) slice;
				
				CompressedTexture compressedColorTexture =
					new CompressedTexture(ktxSlice.getImageData().get(0), colorInfo, CompressorType.ASTC);
				Mipmap mipmap = new Mipmap(baseTextureImage.getZSliceAt(zIndex++), lod, compressedColorTexture, null, colorInfo.getOutputFilePath());
				result.add(mipmap);
			}
		}
		
		return result;
	}
	
	/**
	 * Builds one CompressedTexture per Z slice from the level-0 output; it reads through setting,
	 * which at this point still holds the base texture.
	 */
	private List<CompressedTexture> createCompressedTexture(TextureImage baseTextureImage, CompressedTextureInfo compressedTextureInfo) throws Exception
	{
		if (setting.isTextureHDR())
		{
			List<DDSImage> ddsImages = null;
			
			// DDS HDR sources read from the parsed info's output path with the texture's flip
			// flag; other HDR sources read from the settings' output path with true.
			if (setting.isTextureDDS())
			{
				ddsImages = DDSReader.getDDSImage(
					compressedTextureInfo.getOutputFilePath(), setting.getTextureImage().needsFlip());
			} else
			{
				ddsImages = DDSReader.getDDSImage(setting.getOutputFilePath(), true);
			}
			
			List<CompressedTexture> result = new ArrayList<CompressedTexture>();
			for (DDSImage ddsImage: ddsImages)
			{
				ddsImage.setOriginalExposure(baseTextureImage.getHDRImage().getOriginalExposure());
				result.add(new CompressedTexture(ddsImage.toRGBImageData(), compressedTextureInfo, CompressorType.ASTC, ddsImage));
			}
			
			return result;
		} else
		{
			Path filePath = setting.getOutputFilePath();
			KTXTextureImage ktxFile = null;
			if (setting.isTextureDDS())
			{
				ktxFile = KTXReader.getImageDataList(
						filePath, 
						setting.getTextureImage().needsFlip());
			} else
			{	
				// The flag is true only for a 2D, non-KTX texture that needs no flip, while DDS
				// sources pass needsFlip directly.
				ktxFile = KTXReader.getImageDataList(filePath,
						!setting.getTextureImage().needsFlip() &&
						!setting.getTextureImage().is3DTexture() &&
						!(setting.getTextureImage() instanceof KTXTextureImage));	
			}
			
			List<CompressedTexture> result = new ArrayList<CompressedTexture>();
			for (TextureImageSlice slice: ktxFile.getZSlices())
			{
				KTXTextureImageSlice ktxSlice = (KTXTextureImageSlice) slice;
				result.add(new CompressedTexture(ktxSlice.getImageData().get(0), compressedTextureInfo, CompressorType.ASTC));
			}
			
			return result;
		}
	}

	/**
	 * Writes the given lod of the base HDR texture: every slice into one DDS file for 3D textures,
	 * otherwise one RGBE or DDS file matching the source HDR image type.
	 */
	private void createUncompressedHdrMipmap(TextureImage baseTextureImage, int lod, Path uncompressedMipmapPath) throws IOException
	{
		if (baseTextureImage.is3DTexture())
		{
			// 3D texture is always DDS
			assert(baseTextureImage.isDDSTexture());
			
			// All slices are collected first because DDSWriter writes them together into a single
			// file.
			List<UncompressedDDSMipmap> mipmapData = new ArrayList<UncompressedDDSMipmap>();
			for (TextureImageSlice slice: baseTextureImage.getZSlices())
			{	
				UncompressedDDSMipmap uncompressedMipmap = new UncompressedDDSMipmap(
						(DDSImage)slice.getHDRImage(), lod, false);
				mipmapData.add(uncompressedMipmap);
			}
			
			// A 3D texture is never RGBE, hence we can always
			// call DDSWriter
			DDSWriter.saveDDSImage(mipmapData, uncompressedMipmapPath);
		} else
		{
			UncompressedMipmap uncompressedMipmap = null;
			HDRImage hdrMipmap = null;
			if (baseTextureImage.getHDRImage() instanceof RGBEImage)
			{
				uncompressedMipmap = new UncompressedRGBEMipmap(
						(RGBEImage)baseTextureImage.getHDRImage(), lod);
				hdrMipmap = ((UncompressedRGBEMipmap)uncompressedMipmap).getRGBEImage();
				
				RGBEWriter.saveRGBEImage((RGBEImage)hdrMipmap, uncompressedMipmapPath);
			} else if (baseTextureImage.getHDRImage() instanceof DDSImage)
			{
				uncompressedMipmap = new UncompressedDDSMipmap(
						(DDSImage)baseTextureImage.getHDRImage(), lod, false);
				
				DDSWriter.saveDDSImage((UncompressedDDSMipmap)uncompressedMipmap, uncompressedMipmapPath);
			}	
			
		}
	}
	
	/**
	 * Chooses the writer from the extension that getPathForLod picked: KTX receives every slice,
	 * while PNG receives only the base image.
	 */
	private void createUncompressedLdrMipmap(TextureImage baseTextureImage, int lod, Path uncompressedMipmapPath) throws IOException
	{
		if ("ktx".equalsIgnoreCase(uncompressedMipmapPath.getFileExtension())) //$NON-NLS-1$
		{
			List<ImageData> mipmapData = new ArrayList<ImageData>();
			for (TextureImageSlice slice: baseTextureImage.getZSlices())
			{	
				ImageData sliceImageData = slice.getImageForCanvas(Activator.getDisplay()).getImageData();
				
				UncompressedMipmap uncompressedMipmap = new UncompressedMipmap(
						sliceImageData, lod);
				// Only the KTX branch caches the downscaled data on each slice under this lod; the
				// PNG branch does not.
				slice.setCachedUncompressedMipmap(lod, uncompressedMipmap.getImageData());
				mipmapData.add(uncompressedMipmap.getImageData());
			}
			
			KTXWriter.write(baseTextureImage.is3DTexture(), uncompressedMipmapPath, mipmapData);
		} else
		{
			assert(!baseTextureImage.is3DTexture());
			ImageData baseTextureImageData = baseTextureImage.getImageForCanvas(Activator.getDisplay()).getImageData();
			
			UncompressedMipmap uncompressedMipmap = new UncompressedMipmap(
					baseTextureImageData, lod);
			File file = new File(uncompressedMipmapPath.toOSString());

			ImageLoader imgLoader = new ImageLoader();
			imgLoader.data = new ImageData[] { uncompressedMipmap.getImageData() };
			imgLoader.save(file.getAbsolutePath(), SWT.IMAGE_PNG);	
		}
	}
	
	/**
	 * Writes the original, not decompressed, image for one level to the same path that
	 * generateCompressedMipmap then loads.
	 */
	private void createUncompressedMipmap(TextureImage baseTextureImage, int lod) throws IOException
	{
		Path uncompressedMipmapPath = getPathForLod(baseTextureImage, /* original = */ true, lod);

		if (baseTextureImage.isHDR())
		{
			createUncompressedHdrMipmap(baseTextureImage, lod, uncompressedMipmapPath);
		} else
		{
			createUncompressedLdrMipmap(baseTextureImage, lod, uncompressedMipmapPath);
		}
	}
	
	private List<Mipmap> generateCompressedMipmap(
			ASTCCompressionSettings setting,
			int lod,
			IProgressMonitor monitor,
			TextureImage baseTextureImage)
			throws Exception, CompressorExceptions
	{
		// The first pass runs with COMPRESS_DECOMPRESS, so parseMipmaps yields color info whose
		// output file can be read back.
		setting.setASTCCompressorOption(ASTCCompressorOption.COMPRESS_DECOMPRESS);
		
		// Generate the original image(s) for this lod before compressing
		createUncompressedMipmap(baseTextureImage, lod);

		// The original image(s) as mipmaps will be stored here
		Path uncompressedMipmapPath = 
				getPathForLod(baseTextureImage, /* original = */true, lod);
		// From here on, setting.getCommandLine() builds its arguments from this temporary image
		// until prepareCompressDecompressASTCProcess restores the base texture.
		setting.setTextureImage(TextureImageFactory.createTextureImage(uncompressedMipmapPath));

		// A cancel seen before this level's first process starts returns null instead of results.
		if (checkIfCanceled())
		{
			return null;
		}

		/* Process compresses the new *** original *** mipmaps into the new 
		 *  compressed image(s)
		 */
		astcProcess = new ProcessBuilder(setting.getCommandLine()).start();
		// The flag now describes only the process just started.
		isCanceled = false;

		BufferedReader stdInput = new BufferedReader(new InputStreamReader(
				astcProcess.getInputStream()));

		ASTCCommandLineParser parseStream = new ASTCCommandLineParser(monitor,
				stdInput, uncompressedMipmapPath,
				setting.getOutputFilePath());

		// The parser is given this level's number rather than 0.
		parseStream.parseInfo(lod);

		// check for error messages
		String astcProcessErrorMessage = parseStream.getErrorMessages();
		if (astcProcessErrorMessage != null)
		{
			throw new CompressorExceptions(astcProcessErrorMessage);
		}

		// Only the first parsed entry's color info is used; it names the file the decompressed
		// slices are read from.
		CompressedTextureInfo colorInfo = parseStream.parseMipmaps().get(0).getColorCompressedInfo();	
		List<Mipmap> results = createCompressedMipmap(baseTextureImage, lod, colorInfo);

		// Output is fully read before closing the stream and waiting on the exit code.
		stdInput.close();

		checkAstcProcess();

		// Second pass on the same temporary image in COMPRESS mode. The command line is built
		// before killProcess destroys the already finished first pass, and that kill sets
		// isCanceled, which the reset after start clears.
		setting.setASTCCompressorOption(ASTCCompressorOption.COMPRESS);
		ProcessBuilder pb = new ProcessBuilder(setting.getCommandLine());
		killProcess();
		astcProcess = pb.start();
		isCanceled = false;

		// wait for the compression process and check its exit code
		checkAstcProcess();

		// Restores the mode the job started in, so later levels and run's outer finally block see
		// COMPRESS_DECOMPRESS.
		setting.setASTCCompressorOption(ASTCCompressorOption.COMPRESS_DECOMPRESS);
		
		return results;
		
	}

	/**
	 * After the first part of the process was run, its output is consumed here:
	 * the compressed image(s) are decompressed and, if requested, the compressed
	 * mipmaps are generated.
	 * 
	 * @param parseStream
	 *            - the parser of the ASTC process output
	 * @param maxLod
	 *            - the highest mipmap level to generate
	 * @param monitor
	 * @param baseTextureImage
	 *            - the texture being compressed
	 * @throws Exception
	 * @throws CompressorExceptions
	 */
	private void prepareCompressDecompressASTCProcess(ASTCCommandLineParser parseStream, int maxLod,
			IProgressMonitor monitor, TextureImage baseTextureImage) throws CompressorExceptions,
			Exception
	{
		List<ParsedMipmap> parsedMipmaps = parseStream.parseMipmaps();
		// Level-0 color info comes from the first parsed entry.
		CompressedTextureInfo compressedTextureInfo = parsedMipmaps.get(0).getColorCompressedInfo();
		
		// Decompress the first image of the compressed texture being processed
		// Generate decompressed hdr/ldr image based on data
		List<CompressedTexture> compressedColorTextures = 
			createCompressedTexture(baseTextureImage, compressedTextureInfo);

		mipmaps.clear();
		for (int zIndex = 0; zIndex < compressedColorTextures.size(); zIndex++)
		{
			List<Mipmap> zMipMaps = new ArrayList<Mipmap>();
			
			CompressedTexture compressedColorTexture = compressedColorTextures.get(zIndex);
			
			// Create a compressed tex image with the same size as the original
			// one and add it to mipmap for level 0
			zMipMaps.add(0, new Mipmap(0, compressedColorTexture, null));		
			mipmaps.put(zIndex, zMipMaps);
		}

		if (setting.getGenerateMipmaps() && maxLod > 0)
		{
			// Levels 1 through maxLod inclusive; maxLod 3 means three extra levels, each appending
			// one Mipmap per slice in level order.
			for (int lod = 1; lod < maxLod + 1; lod++)
			{
				List<Mipmap> newMipMaps = generateCompressedMipmap(setting, lod, monitor, baseTextureImage);
				for (int zIndex = 0; zIndex < newMipMaps.size(); zIndex++)
				{
					// Expects a list for every zIndex, so each level must yield no more slices
					// than level 0 did.
					List<Mipmap> zMipMaps = mipmaps.get(zIndex);
					zMipMaps.add(newMipMaps.get(zIndex));
					mipmaps.put(zIndex, zMipMaps);
				}
			}
			
			// It was changed by generateCompressedMipmap() but
			// can be set to the original now 
			setting.setTextureImage(baseTextureImage);
			
		} // end if

		// Passes the slice count from level 0, and maxLod + 1 levels when mipmaps were generated,
		// otherwise 1; for example, 2 slices with maxLod 3 gives checkFiles(2, 4, mipmaps).
		setting.checkFiles(compressedColorTextures.size(), setting.getGenerateMipmaps() && maxLod > 0 ? maxLod + 1 : 1, mipmaps);
	}

}
