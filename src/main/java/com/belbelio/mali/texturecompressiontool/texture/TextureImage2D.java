package com.belbelio.mali.texturecompressiontool.texture;

import com.belbelio.mali.texturecompressiontool.Activator;
import com.belbelio.mali.texturecompressiontool.ActivatorNLS;
import com.belbelio.mali.texturecompressiontool.compression.CompressionSettingsController;
import com.belbelio.mali.texturecompressiontool.compression.testutils.ReferenceImageSaver;
import com.belbelio.mali.texturecompressiontool.compressionSettings.AlphaHandling;
import com.belbelio.mali.texturecompressiontool.compressionSettings.CompressionCodec;
import com.belbelio.mali.texturecompressiontool.compressionSettings.CompressorType;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ETC2CompressionFormats;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ETCCompressionMode;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ErrorMetric;
import com.belbelio.mali.texturecompressiontool.compressionSettings.OutputFileFormat;
import com.belbelio.mali.texturecompressiontool.preferences.PreferenceConstants;
import com.belbelio.mali.texturecompressiontool.utility.HDRImage;
import com.belbelio.mali.texturecompressiontool.utility.IconRegistry;
import com.belbelio.mali.texturecompressiontool.utility.RGBEReader;
import com.belbelio.mali.texturecompressiontool.utility.SupportedASTCImageFormats;
import com.belbelio.mali.texturecompressiontool.utility.SupportedImageFormats;
import com.belbelio.mali.texturecompressiontool.utility.TemporaryDirectory;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Path;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

/**
 * Represents an individual 2D Texture. It encapsulates the necessary data to
 * apply texture compression. This class holds an ImageEntry for the image
 * originally imported.
 */
public class TextureImage2D implements TextureImage, TextureImageSlice {
	/**
	 * Factory method to create a TextureImage representing a 2D texture
	 * 
	 * Should be created from images.
	 */
	public static TextureImage2D createStandardImage(Path imagePath)
			throws ImageImportException {
		return new TextureImage2D(imagePath);
	}

	/** Reference to the HDR image */
	private HDRImage hdrImage;

	// /////////////////////////////////////////////////////////////////////////////////
	// Member variables
	// /////////////////////////////////////////////////////////////////////////////////

	private AlphaHandling alphaHandling = AlphaHandling.ALPHA_IGNORE;

	/** Compression Codec to be used by this texture */
	private CompressionCodec compressionCodec;

	/**
	 * Temporary PNG copy of the original image, generated when the image has
	 * to be converted before compression.
	 */
	private File convertedImage = null;

	/** Error metric used for compression */
	private ErrorMetric errorMetric;

	/** Compression format used for ETC2 image compression */
	private ETC2CompressionFormats etc2CompressionFormat;

	/** Compression mode used for ETC compression */
	private ETCCompressionMode etcCompressionMode;

	/** Whether or not this texture should have mipmaps generated */
	private boolean generateMipmaps;

	/** Cached icon shown for a compressed texture */
	private Image imageIconCompressed;

	/** Compressed and in compression icon images cache. Used to not render SWT objects on every loop of the update thread */
	private Image imageIconInCompression;

	/** Mipmap chain to be used for compression output if compression is being done */
	private List<Mipmap> mipmaps = new ArrayList<>();

	/** Parent's status when mipmaps were generated */
	private TextureStatus mipmapsParentTextureStatus;
	/** Entry containing data regarding the image originally imported */
	private ImageEntry originalImageEntry;

	/** Information from the original image file */
	private final ImageInfo originalInfo;

	/** File format to where this texture is to be exported */
	private OutputFileFormat outputFileFormat;
	/** Compression status of the texture */
	private TextureStatus textureStatus = TextureStatus.UNCOMPRESSED;

	/**
	 * Decoded uncompressed mipmaps keyed by level of detail. Entries are only added or replaced
	 * here; this class never removes them.
	 */
	private Map<Integer, ImageData> uncompressedMipMapCache = new HashMap<>();

	/** Every texture can be treated as a Texture Array with 1 slice only */
	private final List<TextureImageSlice> zSlicesList;

	/**
	 * Whether or not this texture format compatible with compression operation
	 * executed through the etcpack compiled binary
	 */
	private final boolean isTextureFormatCompatibileWithEtcpack;

	/**
	 * Whether or not this texture format compatible with compression operation
	 * executed through the astc compiled binary
	 */
	private final boolean isTextureFormatCompatibileWithAstc;
	/** Recency value obtained from the TextureTracker */
	private final int recency;

	// /////////////////////////////////////////////////////////////////////////////////
	// Constructors
	// /////////////////////////////////////////////////////////////////////////////////

	/**
	 * Initializes from an image file. KTX and DDS images are rejected.
	 * 
	 * @param imagePath
	 *            The path of the image
	 * @throws ImageImportException
	 *             If the image is KTX/DDS or cannot be imported
	 */
	private TextureImage2D(Path imagePath) throws ImageImportException {
		// The recency value is taken before anything else, so a failed import still consumes one
		// value from the tracker.
		recency = TextureTracker.getRecencyValue();

		originalInfo = new ImageInfo(imagePath);

		String extension = imagePath.getFileExtension();

		// KTX and DDS files are rejected outright. HDR and PIC go through the RGBE reader, and
		// every other extension is loaded as a plain image.
		if (SupportedASTCImageFormats.isExtension(extension,
				SupportedASTCImageFormats.KTX)
				|| SupportedASTCImageFormats.isExtension(extension,
						SupportedASTCImageFormats.DDS)) {

			throw new ImageImportException(
					ImageImportException.Reason.GENERIC_ERROR);
		} else if (SupportedASTCImageFormats.isExtension(extension,
				SupportedASTCImageFormats.HDR)
				|| SupportedASTCImageFormats.isExtension(extension,
						SupportedASTCImageFormats.PIC)) {

			createRgbeTextureImage(imagePath);
		} else {
			// Simple uncompressed image
			createSimpleTextureImage(imagePath);
		}
		// Both compatibility flags depend only on the file extension, not on the decoded content.
		isTextureFormatCompatibileWithEtcpack = SupportedImageFormats
				.isExtensionSupported(extension);
		isTextureFormatCompatibileWithAstc = SupportedASTCImageFormats
				.isExtensionSupported(extension);

		// The slice list always holds exactly this texture and can't be modified.
		List<TextureImageSlice> zSlicesListTemp = new ArrayList<>();
		zSlicesListTemp.add(this);
		zSlicesList = Collections.unmodifiableList(zSlicesListTemp);
	}

	@Override
	public void clearMipMaps() {
		setMipmaps(new ArrayList<Mipmap>());

	}

	@Override
	public void dispose() {
		// The cached icons are disposed only if they still exist. Mipmaps in the current list are
		// disposed together with the texture.
		originalImageEntry.dispose();
		if (imageIconCompressed != null && !imageIconCompressed.isDisposed()) {
			imageIconCompressed.dispose();
		}

		if (imageIconInCompression != null
				&& !imageIconInCompression.isDisposed()) {
			imageIconInCompression.dispose();
		}

		for (Mipmap mipmap : mipmaps) {
			mipmap.dispose();
		}
	}

	@Override
	public String formattedImageInfo(Display display) {
		return getOriginalImageEntry().formattedImageInfo();
	}

	@Override
	public AlphaHandling getAlphaHandling() {
		return alphaHandling;
	}

	@Override
	public ImageData getCachedUncompressedMipmap(int levelOfDetail) {

		return uncompressedMipMapCache.get(levelOfDetail);

	}

	@Override
	public String getCompressionCodec() {
		// An unset codec gives an empty string, not null. The other string getters for settings
		// follow the same rule.
		if (compressionCodec == null) {
			return "";
		}

		return compressionCodec.getCompressionSetting();
	}

	@Override
	public CompressionCodec getCompressionCodecEnum() {
		return compressionCodec;
	}

	@Override
	public String getCompressionMode() {
		if (etcCompressionMode == null) {
			return "";
		}
		return etcCompressionMode.getCompressionSetting();
	}

	@Override
	public TextureImageSlice getCurrentTextureImageSlice() {
		return this;
	}

	@Override
	public Point getDimensions() {
		// The size is read through the default display, so this works from any thread that can
		// reach it.
		Display display = Display.getDefault();
		return new Point(getImageWidth(display), getImageHeight(display));
	}

	@Override
	public String getErrorMetric() {
		if (errorMetric == null) {
			return "";
		}
		return errorMetric.getCompressionSetting();

	}

	@Override
	public String getETC2CompressionFormats() {
		if (etc2CompressionFormat == null) {
			return "";
		}
		return etc2CompressionFormat.getCompressionSetting();
	}

	@Override
	public ETC2CompressionFormats getETC2CompressionFormatsEnum() {
		return etc2CompressionFormat;
	}

	@Override
	public TextureImageSlice getFirstZSlice() {
		return this;
	}

	@Override
	public boolean getGenerateMipmaps() {
		return generateMipmaps;
	}

	@Override
	public HDRImage getHDRImage() {
		return hdrImage;
	}

	@Override
	public Image getImageForCanvas(Display display) {
		if (hdrImage == null) {
			return getOriginalImageEntry().getImageForCanvas(display);
		}
		return new Image(display, hdrImage.toRGBImageData());
	}

	@Override
	public int getImageHeight(Display display) {
		return originalImageEntry.getImageHeight(display);
	}

	@Override
	public Image getImageIcon(Display display) {
		return getOriginalImageIcon(display);
	}

	@Override
	public Image getImageIconCompressed(Display display) {
		// The overlay icon is built lazily and rebuilt if it has been disposed. This avoids
		// creating SWT images on every update loop.
		if (imageIconCompressed == null || imageIconCompressed.isDisposed()) {
			imageIconCompressed = TextureImageHelper.createOverlayedImage(
					display, getOriginalImageIcon(display),
					IconRegistry.ICON_STATUS_DONE.getIconPath());
		}
		return imageIconCompressed;
	}

	@Override
	public Image getImageIconForSlice(Display display) {
		return getOriginalImageIcon(display);
	}

	@Override
	public Image getImageIconInCompression(Display display) {
		if (imageIconInCompression == null
				|| imageIconInCompression.isDisposed()) {
			imageIconInCompression = TextureImageHelper.createOverlayedImage(
					display, getOriginalImageIcon(display),
					IconRegistry.ICON_STATUS_IN_COMPRESSION.getIconPath());
		}

		return imageIconInCompression;
	}

	@Override
	public int getImageWidth(Display display) {
		return originalImageEntry.getImageWidth(display);
	}

	@Override
	public Mipmap getMipMapForComparison(int mipmapLevel) {
		return mipmaps.get(mipmapLevel);
	}

	@Override
	public int getMipMapForComparisonCount() {
		return mipmaps.size();
	}

	@Override
	public List<Mipmap> getMipmaps() {
		return mipmaps;
	}

	@Override
	public TextureStatus getMipmapsParentTextureStatus() {
		return mipmapsParentTextureStatus;
	}

	@Override
	public ImageEntry getOriginalImageEntry() {
		return originalImageEntry;
	}

	@Override
	public ImageInfo getOriginalInfo() {
		return originalInfo;
	}

	@Override
	public String getOutputFileFormat() {

		return outputFileFormat != null ? outputFileFormat
				.getCompressionSetting() : "";
	}

	@Override
	public TextureImage getParent() {
		return this;
	}

	@Override
	public float getParentTextureOriginalExposure() {
		// Non-HDR textures report an exposure of 0.
		if (hdrImage != null) {
			return hdrImage.getOriginalExposure();
		}
		return 0;
	}

	@Override
	public String getParentTexturePathExtension() {

		return originalInfo.getImageExtension();
	}

	/**
	 * Gets the path of the image to be used by compressors. If the image is
	 * HDR, will return the original path. Otherwise a temporary image is
	 * generated in PNG format, once, and its path is returned. The PNG format
	 * is a well-known and lossless format.
	 * 
	 * @return The path of the image used for compression. Same as
	 *         #getOriginalInfo().getAbsolutePath(), if isHDR() or
	 *         mustGenerateMipMap0() {@literal ==} false.
	 * @throws IOException
	 *             Thrown exception when the creating the temporary directory
	 *             fails. For example, when there is no more space on the disk.
	 */
	@Override
	public synchronized String getPathForCompression() throws IOException {
		// if we have to generate a converted image
		if (!isHDR() && mustGenerateMipMap0()) {
			// If the image was generated it is no necessary to generate again
			if (convertedImage == null || !convertedImage.exists()) {
				convertedImage = generateTempImage();
			}
			return convertedImage.getAbsolutePath();
		}
		return getOriginalInfo().getAbsolutePath();
	}

	@Override
	public TextureImage getTextureImage() {
		return this;
	}

	@Override
	public TextureStatus getTextureStatus() {
		return textureStatus;
	}

	@Override
	public String getTooltip() {

		if (wasCompressed()) {
			if (textureStatus == TextureStatus.COMPRESSED) {
				return TextureTooltipNLS.textureImageCompressed;
			} else {
				return TextureTooltipNLS.textureImageLoadedAsCompressed;
			}
		}
		return TextureTooltipNLS.textureImage;

	}

	@Override
	public String getTreeLabelText(Display display) {

		Image image = getImageForCanvas(display);
		int width = image.getBounds().width;
		int height = image.getBounds().height;
		// Only the HDR image was created by this call, so only that one is disposed. The non-HDR
		// image belongs to the entry.
		if (hdrImage != null) {
			image.dispose(); // made for this call
		}

		String resolution = String.format("%dx%d", width, height);

		return String.format("%s %s - %s", getOriginalInfo()
				.getImageNameWithExtension(), getOriginalInfo().getFileSize(),
				resolution);

	}

	@Override
	public int getZIndex() {
		return 0;
	}

	@Override
	public TextureImageSlice getZSliceAt(int zIndex) {
		// Only z index 0 exists. Any other index throws ArrayIndexOutOfBoundsException.
		if (zIndex != 0) {
			throw new ArrayIndexOutOfBoundsException(zIndex);
		}
		return this;
	}

	@Override
	public List<TextureImageSlice> getZSlices() {
		return zSlicesList;
	}

	@Override
	public boolean hasCachedUncompressedMipmap(int levelOfDetail) {
		return uncompressedMipMapCache.containsKey(levelOfDetail);
	}

	@Override
	public boolean is3DTexture() {
		return false;
	}

	@Override
	public boolean isDDSTexture() {
		return false;
	}

	@Override
	public boolean isHDR() {
		if (hdrImage != null) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isKTXTexture() {
		return false;
	}

	@Override
	public boolean isRGBETexture() {
		if (hdrImage != null) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isTextureFormatCompatibileWithAstc() {
		return isTextureFormatCompatibileWithAstc;
	}

	@Override
	public boolean isTextureFormatCompatibileWithEtcpack() {
		return isTextureFormatCompatibileWithEtcpack;
	}

	/**
	 * Check whether the image needs to have the generation of the base image
	 * (mipmap 0). This function does only checks if it's needed to generate the
	 * base image. If the base image was generated it not needed to generate it
	 * again.
	 * 
	 * @return true iff not {@link #isHDR()}.
	 */
	public boolean mustGenerateMipMap0() {

		// Only non-HDR images need a base image generated. HDR images are passed to compressors by
		// their original path.
		if (isHDR()) {
			return false;
		}

		return true;
	}

	@Override
	public boolean needsFlip() {
		return false;
	}

	@Override
	public void setAlphaHandling(AlphaHandling alpha) {
		alphaHandling = alpha;

	}

	@Override
	public void setCachedUncompressedMipmap(int levelOfDetail, ImageData imageData) {
		uncompressedMipMapCache.put(levelOfDetail, imageData);
		
		
	}

	@Override
	public void setCompressionCodec(CompressionCodec prefCodec) {
		compressionCodec = prefCodec;
	}

	@Override
	public void setCompressionMode(ETCCompressionMode speed) {
		etcCompressionMode = speed;
	}

	@Override
	public void setCompressorType(CompressorType originalCompressorType) {
		originalImageEntry.compressorType = originalCompressorType;
	}

	@Override
	public void setErrorMetric(ErrorMetric error) {
		errorMetric = error;

	}

	@Override
	public void setETC2CompressionFormats(ETC2CompressionFormats format) {
		etc2CompressionFormat = format;

	}

	@Override
	public void setGenerateMipmaps(boolean doMipmaps) {
		generateMipmaps = doMipmaps;
	}

	/**
	 * Automatically sets the parent of newMipmaps to this. Compares the old
	 * mipmaps with the new mipmaps and disposes the old mipmaps if and only if
	 * newMipmaps doesn't contain any Mipmap with the same path of the old
	 * mipmap.
	 */
	@Override
	public void setMipmaps(List<Mipmap> newMipmaps) {

		// Every new mipmap is re-parented to this slice before the list is swapped in, so
		// listeners notified below never see a mipmap pointing at another slice.
		List<Mipmap> oldMipmaps = mipmaps;
		for (Mipmap currentNewMipmap : newMipmaps) {
			currentNewMipmap.setParentTextureImageSlice(this);
		}

		// The new list is stored by reference, not copied; later changes the caller makes to it
		// show up here.
		mipmaps = newMipmaps;
		// Listeners are notified after the swap and before old mipmaps are disposed, so they read
		// the new list while the old ones are still intact.
		CompressionSettingsController.INSTANCE.fireTextureImageChanged(this);

		// An old mipmap is disposed only when no new mipmap has the same absolute OS path. A file
		// kept across both lists therefore survives: with old paths a and b and new paths b and c,
		// only a is disposed. The comparison is quadratic in list length.
		for (Mipmap currentOldMipmap : oldMipmaps) {
			boolean canOldMipmapBeDisposed = true;
			String oldMipmapPathOS = currentOldMipmap.getMipmapPath()
					.makeAbsolute().toOSString();

			for (Mipmap currentNewMipmap : newMipmaps) {
				if (currentNewMipmap.getMipmapPath().makeAbsolute()
						.toOSString().equals(oldMipmapPathOS)) {
					canOldMipmapBeDisposed = false;
					break;
				}
			}
			if (canOldMipmapBeDisposed) {
				currentOldMipmap.dispose();
			}
		}
	}

	@Override
	public void setMipmaps(Map<Integer, List<Mipmap>> mipmaps) {
		// Only the list under key 0 is used. If the map has no key 0, newMipmaps is null and the
		// loop in setMipmaps throws NullPointerException.
		setMipmaps(mipmaps.get(0));

	}

	@Override
	public void setMipmapsParentTextureStatus(TextureStatus status) {
		mipmapsParentTextureStatus = status;

	}

	@Override
	public void setOutputFileFormat(OutputFileFormat outputFileFormat) {
		this.outputFileFormat = outputFileFormat;

	}

	@Override
	public void setTextureStatus(final TextureStatus status) {
		// The field is set at once on the calling thread, so getters on that thread see the new
		// status before the UI thread runs.
		textureStatus = status;

		// Set again and notify listeners on the UI thread
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				textureStatus = status;
				CompressionSettingsController.INSTANCE.fireTextureImageChanged(TextureImage2D.this);
			}
		});

	}

	@Override
	public String toString() {

		if (originalInfo != null) {
			return String.format("%s_%s", super.toString(),
					originalInfo.getImageNameWithExtension());
		} else {
			return super.toString();
		}
	}

	@Override
	public boolean wasCompressed() {
		return originalImageEntry.wasCompressed();
	}

	@Override
	public boolean wasCompressedByASTC() {
		return originalImageEntry.wasCompressedByASTC();
	}

	@Override
	public boolean wasCompressedByETC() {

		return originalImageEntry.wasCompressedByETC();
	}

	/**
	 * Loads a RGBE image and sets the components of the class which is related
	 * to it
	 */
	private void createRgbeTextureImage(Path imagePath) throws ImageImportException {
		hdrImage = RGBEReader.getRGBEImage(imagePath);
		// A null result from the RGBE reader is reported as a generic import error.
		if (hdrImage == null) {
			throw new ImageImportException(ImageImportException.Reason.GENERIC_ERROR);
		}
		// The original entry keeps the RGB conversion of the HDR data. The HDR data itself stays
		// in hdrImage.
		originalImageEntry = new ImageEntryData(imagePath,
				hdrImage.toRGBImageData(), null);
	}

	/**
	 * Load common image formats, not KTX into memory and creates a TextureImage
	 * representing it
	 * 
	 * @param imagePath
	 *            The path of the image
	 * @throws ImageImportException
	 *             If something goes wrong
	 */
	private void createSimpleTextureImage(Path imagePath)
			throws ImageImportException {

		if (!imagePath.toFile().exists()) {
			throw new ImageImportException(ImageImportException.Reason.IO_ERROR);
		}

		// The image is loaded only to check that it can be decoded. A null result means it is not
		// a readable image.
		Image checkImage = Activator.getImageByPath(Activator.getDisplay(),
				imagePath);
		if (checkImage == null) {
			throw new ImageImportException(
					ImageImportException.Reason.GENERIC_ERROR);
		}

		// PKM files must be treated in a different way
		if (SupportedImageFormats.isExtension(imagePath.getFileExtension(),
				SupportedImageFormats.PKM)) {
			originalImageEntry = new ImageEntryFile(imagePath,
					CompressorType.ETC);

		} else {
			originalImageEntry = new ImageEntryFile(imagePath, null);
		}

	}

	/**
	 * Generates a new PNG image in the temporary directory with the same
	 * content as the original one. It tries to use the ImageMagick convert
	 * command configured in the preferences. If the command cannot be found or
	 * returns an error code of 400 or above, the image shown on the canvas is
	 * saved through ReferenceImageSaver instead.
	 * 
	 * @return The generated PNG file.
	 * @throws IOException
	 *             If the creation of the temporary directory fails.
	 */
	private File generateTempImage() throws IOException {
		File tempDir = TemporaryDirectory.createTemporaryDirectory();
		File result = new File(tempDir, "conv"
				+ System.currentTimeMillis() + ".png");

		// deleteOnExit deletes in reverse order of registration. Registering the directory before
		// the file means the file is removed first, and the directory is then empty when its turn
		// comes.
		tempDir.deleteOnExit();
		result.deleteOnExit();
		try {
			String convert = Activator
					.loadPreference(PreferenceConstants.PREF_MAGICK_CONVERT_PROGRAM);

			if (!Activator.doesExeExist(convert, "convert")) {
				throw new Exception("Could not find convert");
			}

			// ImageMagick is a CPU and memory intensive tool to handle images,
			// this might take some time to process
			ProcessBuilder convertCommand = new ProcessBuilder(convert,
					getOriginalInfo().getAbsolutePath(),
					"png32:" + result.getAbsolutePath());
			Process convertProcess = convertCommand.start();
			// The error stream is drained on its own thread so the child process can't block on a
			// full pipe while waitFor waits on it.
			final BufferedReader errorStream = new BufferedReader(
					new InputStreamReader(convertProcess.getErrorStream()));
			(new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						String line;
						while ((line = errorStream.readLine()) != null) {
							Activator.getLogger().warning(
									String.format("%s: %s",
											ActivatorNLS.ERROR_CONVERTING_TO_PNG,
											line));
						}
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			})).start();

			// now the temporary file has been created
			convertProcess.waitFor();

			// Only exit codes of 400 and above count as failure; any lower nonzero code is
			// accepted as success.
			if (convertProcess.exitValue() >= 400) {
				throw new Exception("Convert returned error code "
						+ convertProcess.exitValue());
			}

		} catch (Exception e) {
			Activator.getLogger()
					.warning(
							"Failed to convert image, fallback to ReferenceImageSaver... "
									+ e.getMessage());

			ReferenceImageSaver.saveImage(result.getAbsolutePath(), "",
					getImageForCanvas(Display.getDefault()));
		}

		return result;
	}

	/**
	 * Fetches the image icon from the original image icon of
	 * originalImageEntry
	 * 
	 * @param display
	 *            The current display
	 * @return An image representing the icon
	 */
	private Image getOriginalImageIcon(Display display) {
		return originalImageEntry.getImageIcon(display);
	}

	@Override
	public int getRecency() {
		return recency;
	}
}
