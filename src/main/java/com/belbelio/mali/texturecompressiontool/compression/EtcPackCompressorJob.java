/*
 * Runs the etcpack executable for one texture as a cancellable Eclipse job and turns its output
 * into one Mipmap per level. run wraps runExeCompressor. It maps InterruptedException to a CANCEL
 * status and other exceptions to ERROR, always kills the process and closes the monitor, then
 * reports attempt, outcome and elapsed time to the ETC usage tracker. runExeCompressor starts the
 * process in a temporary directory through the base class and parses standard output before
 * waiting for the exit code. It then builds mipmaps from parsed info alone for PKM, or with
 * decoded image data for KTX.
 */
package com.belbelio.mali.texturecompressiontool.compression;

import com.belbelio.analytics.UsageStatsTracker;
import com.belbelio.mali.texturecompressiontool.Activator;
import com.belbelio.mali.texturecompressiontool.compressionSettings.AlphaHandling;
import com.belbelio.mali.texturecompressiontool.compressionSettings.CompressorType;
import com.belbelio.mali.texturecompressiontool.compressionSettings.OutputFileFormat;
import com.belbelio.mali.texturecompressiontool.texture.CompressedTexture;
import com.belbelio.mali.texturecompressiontool.texture.CompressedTextureInfo;
import com.belbelio.mali.texturecompressiontool.texture.ImageImportException;
import com.belbelio.mali.texturecompressiontool.texture.KTXTextureImage;
import com.belbelio.mali.texturecompressiontool.texture.KTXTextureImageSlice;
import com.belbelio.mali.texturecompressiontool.texture.Mipmap;
import com.belbelio.mali.texturecompressiontool.texture.TextureImage;
import com.belbelio.mali.texturecompressiontool.texture.TextureStatus;
import com.belbelio.mali.texturecompressiontool.utility.KTXReader;
import com.belbelio.mali.texturecompressiontool.utility.TemporaryDirectory;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.graphics.ImageData;

public class EtcPackCompressorJob extends EtcPackJob {

	/**
	 * Family key tested in belongsTo, so the Eclipse job manager can find, join or cancel all
	 * compressor jobs as one group.
	 */
	public static final String compressorFamily = "com.belbelio.mali.texturecompressiontool.compressor";

	/**
	 * Replaced by a new list on each runExeCompressor call, with the list index equal to the
	 * mipmap level; it is null until the job first runs.
	 */
	private List<Mipmap> mipmaps;

	private final TextureImage originalImage;

	public EtcPackCompressorJob(ETCCompressionSettings setting, String name) {
		super(setting, name);
		this.originalImage = setting.getTextureImage();
	}

	public TextureImage getOriginalImage(){
		return originalImage;
	}

	@Override
	public boolean belongsTo(Object family) {
		return compressorFamily.equals(family);
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		long jobStartTime = System.currentTimeMillis();
		Exception jobFailureException = null;

		// The outer try exists so its finally reports tracking data after every return below,
		// including the cancel and error statuses.
		try{
			String absoluteImagePath = setting.getTextureImage().getOriginalInfo().getAbsolutePath();

			monitor.beginTask(setting.getTextureImage().getOriginalInfo().getImageNameWithExtension(), 100);

			try {
				// Files are checked only after etcpack exited cleanly and the mipmap list is
				// complete, since checkFiles is handed that list.
				runExeCompressor(monitor);
				setting.checkFiles(mipmaps);
			} catch (InterruptedException e) {
				jobFailureException = e;
				return new Status(IStatus.CANCEL, "com.belbelio.mali.texturecompressiontool", MessageFormat.format(CompressorNLS.COMPRESSION_CANCELED, absoluteImagePath));
			} catch (Exception e) {
				jobFailureException = e;

				String msg = e.getMessage();
				if (msg == null) {
					msg = CompressorNLS.compressionStopped;
				}

				String errorMessage = MessageFormat.format(CompressorNLS.ERROR_COMPRESSING, absoluteImagePath, msg);
				Activator.getLogger().warning(errorMessage + ", command line was: " + Arrays.toString(setting.getCommandLine()));
	
				return new Status(IStatus.ERROR, "com.belbelio.mali.texturecompressiontool", errorMessage);
			} finally {
				// Runs on success, cancel and failure alike, so no etcpack process outlives the
				// job.
				killProcess();
				monitor.done();
			}
	
			return new Status(IStatus.OK, "com.belbelio.mali.texturecompressiontool", MessageFormat.format(CompressorNLS.compressionFinished, absoluteImagePath));
		}
		finally { 
			ETCJobTracker etcCompressorJobTracker = (ETCJobTracker)UsageStatsTracker.get(ETCJobTracker.class);

			etcCompressorJobTracker.reportAttempt(setting);

			final long duration = System.currentTimeMillis()-jobStartTime;
			final JobTracker.Outcome result;

			// The instanceof test also rules out null; a CompressorExceptions for missing alpha
			// data falls to FAILURE, and no exception gives SUCCESS.
			if(jobFailureException!=null && jobFailureException instanceof InterruptedException){
				result = JobTracker.Outcome.CANCELLED;
			}
			else if(jobFailureException!=null){
				result = JobTracker.Outcome.FAILURE;
			}
			else{
				result = JobTracker.Outcome.SUCCESS;
			}
			
			etcCompressorJobTracker.reportOutcome(result, jobFailureException, duration);
		}
	}

	@Override
	protected void runExeCompressor(IProgressMonitor monitor)
			throws Exception {
		mipmaps = new ArrayList<Mipmap>();
	
		// Used as the working directory of the etcpack process and removed in the finally below.
		File tempDir = TemporaryDirectory.createTemporaryDirectory("etcpack");
		try {
 
			super.runExeCompressor(tempDir, monitor, setting.getCommandLine());

			// Standard output is read by the parser before the exit code is awaited, so the
			// process cannot stall on a full output pipe.
			BufferedReader stdInput = new BufferedReader(new InputStreamReader(etcpackProcess.getInputStream()));
			// ASTC is checked first, so a texture for which both tests hold is marked ASTC; if
			// neither holds, the type is cleared to null.
			if(setting.getTextureImage().wasCompressedByASTC())
			{
				setting.getTextureImage().setCompressorType(CompressorType.ASTC);
			} else if(setting.getTextureImage().wasCompressedByETC())
			{
				setting.getTextureImage().setCompressorType(CompressorType.ETC);
			} else {
				setting.getTextureImage().setCompressorType(null);
			}
		
			Path originalImagePath = setting.getTextureImage().getOriginalInfo().imageToPath();

			ETCCommandLineParser parseStream = new ETCCommandLineParser(monitor, stdInput, originalImagePath, setting.getAlphaHandling(), setting.getOutputFileFormat());

			List<ParsedMipmap> parsedMipmaps = parseStream.parseMipmaps();
		
			// A non-zero exit throws here, so on this path the texture is marked COMPLETED only
			// after etcpack ended with code 0.
			checkEtcPackProcess();
		
			setting.getTextureImage().setTextureStatus(TextureStatus.COMPLETED);

			if (setting.getOutputFileFormat() == OutputFileFormat.OUTPUT_FILE_FORMAT_PKM) {

				// The counter equals the position in parsedMipmaps, so add at that index just
				// appends to the fresh list.
				int mipmapLevel = 0;

				for (ParsedMipmap parsedMipmap : parsedMipmaps) {
					CompressedTexture compressedAlphaTexture = null;
					CompressedTexture compressedColorTexture = new CompressedTexture(parsedMipmap.getColorCompressedInfo(),
							CompressorType.ETC);

					// Both alpha modes need alpha info for every level; one missing entry aborts
					// the whole job with CompressorExceptions, which run reports as an error.
					if (setting.getAlphaHandling().equals(AlphaHandling.ALPHA_COMPRESSED_IMAGE)
							|| setting.getAlphaHandling().equals(AlphaHandling.ALPHA_UNCOMPRESSED_IMAGE)) {
						CompressedTextureInfo alphaInfo = parsedMipmap.getAlphaCompressedInfo();

						if (alphaInfo == null) {
							throw new CompressorExceptions(MessageFormat.format(CompressorNLS.ALPHADATANOTPARSED, originalImagePath.lastSegment()));
						}
						compressedAlphaTexture = new CompressedTexture(alphaInfo, CompressorType.ETC);
					}

					Mipmap mipmap = new Mipmap(mipmapLevel, compressedColorTexture, compressedAlphaTexture);
					mipmaps.add(mipmapLevel, mipmap);
					mipmapLevel++;
				}
			}
			else if(setting.getOutputFileFormat() == OutputFileFormat.OUTPUT_FILE_FORMAT_KTX){
					//Load all ktx images read via KTXReader 
					Path ktxPath = parsedMipmaps.get(0).getColorCompressedInfo().getOutputFilePath(); 

					// Stays null when the file cannot be imported, which selects the
					// DecompressorJob fallback below.
					KTXTextureImage ktxImage = null;
					List<ImageData> alphaImageList = new ArrayList<ImageData>();

					try{
						// All levels are read from the single file named by the first parsed
						// level; an empty parse result makes get(0) throw, which run reports as an
						// error.
						ktxImage= KTXReader.getImageDataList(ktxPath, true);
					}
					catch(ImageImportException e){
						//Ignore exception
					}

					List<ImageData> imageList;

					if(ktxImage != null)
					{	
						// For a 3D texture only the first z slice is used; the other slices are
						// logged and dropped.
						if(ktxImage.is3DTexture())
						{
							Activator.getLogger().severe("GOT 3D TEXTURE IN EtcPackCompressorJob - assuming only first z-layer is important");
						}

						KTXTextureImageSlice ktxImageSlice = (KTXTextureImageSlice)ktxImage.getFirstZSlice();
						imageList = ktxImageSlice.getImageData();
					}
					else
					{
						//fallback if the .ktx could not be read
						DecompressorJob colorJob = new DecompressorJob(ktxPath, CompressorNLS.texture_decompressor);
						imageList = colorJob.getImageDatAfterCompression();
					}
	
					if(setting.getAlphaHandling().equals(AlphaHandling.ALPHA_COMPRESSED_IMAGE) || setting.getAlphaHandling().equals(AlphaHandling.ALPHA_UNCOMPRESSED_IMAGE)){
							// The alpha file is located once, from the first level's alpha info,
							// which must be checked for null before its path is read.
							CompressedTextureInfo firstAlphaInfo = parsedMipmaps.get(0).getAlphaCompressedInfo();
							if (firstAlphaInfo == null) {
								throw new CompressorExceptions(MessageFormat.format(CompressorNLS.ALPHADATANOTPARSED, originalImagePath.lastSegment()));
							}
							Path alphaPath = firstAlphaInfo.getOutputFilePath();

							KTXTextureImage alphaImages = null;

							try{
								alphaImages = KTXReader.getImageDataList(alphaPath, false);
							}
							catch(ImageImportException e){
								//ignore this
							}

							if(alphaImages != null)
							{	
								if(alphaImages.is3DTexture())
								{
									Activator.getLogger().severe("GOT 3D TEXTURE IN EtcPackCompressorJob - assuming only first z-layer is important");
								}

								KTXTextureImageSlice alphaImagesSlice = (KTXTextureImageSlice)alphaImages.getFirstZSlice();
								alphaImageList = alphaImagesSlice.getImageData();
							}
							else
							{
								//fallback if the .ktx could not be read
								DecompressorJob alphaJob = new DecompressorJob(alphaPath, CompressorNLS.texture_decompressor);
								alphaImageList = alphaJob.getImageDatAfterCompression();
							}
					}

					// Level n takes entry n of imageList, and of alphaImageList in alpha modes;
					// with three parsed levels both lists need three entries, or get throws and
					// the job fails.
					int mipmapLevel = 0;

					for (ParsedMipmap parsedMipmap : parsedMipmaps) {


						CompressedTexture compressedAlphaTexture = null;
						ImageData colorImageData = imageList.get(mipmapLevel);

						CompressedTexture compressedColorTexture = new CompressedTexture(colorImageData, parsedMipmap.getColorCompressedInfo(),
								CompressorType.ETC);

						if (setting.getAlphaHandling().equals(AlphaHandling.ALPHA_COMPRESSED_IMAGE)
								|| setting.getAlphaHandling().equals(AlphaHandling.ALPHA_UNCOMPRESSED_IMAGE)) {

							ImageData alphaImageData = alphaImageList.get(mipmapLevel);

							CompressedTextureInfo alphaInfo = parsedMipmap.getAlphaCompressedInfo();

							if (alphaInfo == null) {
								throw new CompressorExceptions(MessageFormat.format(CompressorNLS.ALPHADATANOTPARSED, originalImagePath.lastSegment()));
							}

							compressedAlphaTexture = new CompressedTexture(alphaImageData, alphaInfo,
									CompressorType.ETC);
						}

						Mipmap mipmap = new Mipmap(mipmapLevel, compressedColorTexture, compressedAlphaTexture);
						mipmaps.add(mipmapLevel, mipmap);
						mipmapLevel++;
					}
			}
		}	
		finally {
			tempDir.delete();
		}
	}
}
