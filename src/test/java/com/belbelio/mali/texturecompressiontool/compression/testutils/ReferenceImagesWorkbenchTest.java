/*
 * Checks Ctrl+G reference image generation without running every combination. It confirms that the
 * tree's KeyDown listeners include one whose class is GenerateReferenceImagesKeyListener. Then,
 * for two settings, it opens a generated 6x6 PNG, compresses it through CompressorRunner, waits
 * for the job, and calls ReferenceImageSaver the way that listener does. The saved folder's name
 * and file list are compared with the settings, and each saved PNG is compared pixel by pixel with
 * the image the program shows. The temporary folder is shared by the test and tearDown, which
 * removes the opened textures before deleting it.
 */
package com.belbelio.mali.texturecompressiontool.compression.testutils;

import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.removeAllImages;
import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.ui;
import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.waitFor;
import static com.belbelio.mali.texturecompressiontool.compression.EtcTestSupport.channel;
import static com.belbelio.mali.texturecompressiontool.compression.EtcTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belbelio.mali.texturecompressiontool.compression.CompressionSettingsController;
import com.belbelio.mali.texturecompressiontool.compression.CompressorRunner;
import com.belbelio.mali.texturecompressiontool.compression.ETCCompressionSettings;
import com.belbelio.mali.texturecompressiontool.compression.EtcPackCompressorJob;
import com.belbelio.mali.texturecompressiontool.compression.EtcTestSupport;
import com.belbelio.mali.texturecompressiontool.compressionSettings.AlphaHandling;
import com.belbelio.mali.texturecompressiontool.compressionSettings.CompressionCodec;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ETC2CompressionFormats;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ETCCompressionMode;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ErrorMetric;
import com.belbelio.mali.texturecompressiontool.compressionSettings.OutputFileFormat;
import com.belbelio.mali.texturecompressiontool.texture.Mipmap;
import com.belbelio.mali.texturecompressiontool.texture.TextureImage;
import com.belbelio.mali.texturecompressiontool.texture.TextureStatus;
import com.belbelio.mali.texturecompressiontool.treeview.TextureTreeView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TypedListener;
import org.junit.After;
import org.junit.Test;

/**
 * Ctrl+G on the selected textures generates reference images. The tree view registers the key listener when
 * ACTIVATE_GENERATE_REFERENCE_IMAGES is non-zero (ProgramIT starts the program so). For each combination it compresses
 * the texture (an EtcPackCompressorJob, joined) and has ReferenceImageSaver write, in a folder named after the
 * settings, the original and each mipmap level: combined, and for ETC1 the colour and alpha images. A whole run is 116
 * compressions (minutes), so this runs the registration and one combination's work for an ETC1 and an ETC2 setting.
 */
public class ReferenceImagesWorkbenchTest
{
	/**
	 * Temporary folder holding the source PNGs, the compressed output and reference_images; the
	 * test creates it and tearDown deletes it.
	 */
	private File folder;

	@After
	public void tearDown() throws Exception
	{
		removeAllImages();
		EtcTestSupport.deleteTree(folder);
	}

	@Test
	public void ctrlGIsRegisteredAndEachCombinationSavesItsFolderOfImages() throws Exception
	{
		folder = Files.createTempDirectory("reference").toFile();
		// ETC1 to PKM, with alpha as a separate compressed image and with mipmaps, so each level
		// yields combined, colour and alpha files; the ETC2 format is passed even though the codec
		// is ETC1.
		TextureImage etc1 = compress(new File(folder, "etc1.png"), folder, CompressionCodec.COMPRESSION_CODEC_ETC1, OutputFileFormat.OUTPUT_FILE_FORMAT_PKM,
				ETC2CompressionFormats.COMPRESSED_RGB8_ETC2, AlphaHandling.ALPHA_COMPRESSED_IMAGE, ErrorMetric.ERROR_METRIC_NONPERCEPTUAL, true);

		// The tree is reached through the parent of its first item, so at least one image must
		// already be listed, which compress has just done.
		final Tree tree = ui(() -> TextureTreeView.INSTANCE.getItemsInTree()[0].getParent());
		// SWT wraps typed listeners in TypedListener, so the Ctrl+G listener is identified by the
		// simple class name of the wrapped listener.
		assertTrue(ui(() -> Arrays.stream(tree.getListeners(SWT.KeyDown)).anyMatch(listener -> listener instanceof TypedListener
				&& ((TypedListener) listener).getEventListener().getClass().getSimpleName().equals("GenerateReferenceImagesKeyListener"))));

		File saved = save(etc1, folder);
		// The folder name joins with "_" the file name and the output format, mode, codec, ETC2
		// format and metric settings. Alpha handling appears as its enum name rather than a
		// setting string, and the mipmap flag appears as "true".
		assertEquals(String.join("_", "etc1.png", OutputFileFormat.OUTPUT_FILE_FORMAT_PKM.getCompressionSetting(),
				ETCCompressionMode.FAST.getCompressionSetting(), CompressionCodec.COMPRESSION_CODEC_ETC1.getCompressionSetting(),
				ETC2CompressionFormats.COMPRESSED_RGB8_ETC2.getCompressionSetting(), AlphaHandling.ALPHA_COMPRESSED_IMAGE.name(),
				ErrorMetric.ERROR_METRIC_NONPERCEPTUAL.getCompressionSetting(), "true"), saved.getName());
		// 6x6, 3x3, 1x1
		assertEquals(new TreeSet<String>(Arrays.asList("original.png", "mipmap0_combined.png", "mipmap0_color.png", "mipmap0_alpha.png",
				"mipmap1_combined.png", "mipmap1_color.png", "mipmap1_alpha.png", "mipmap2_combined.png", "mipmap2_color.png", "mipmap2_alpha.png")),
				files(saved));
		sameImage(ui(() -> etc1.getFirstZSlice().getOriginalImageEntry().getImageForCanvas(Display.getDefault()).getImageData()),
				new File(saved, "original.png"));
		// The three levels come from halving 6 with integer division: 6, 3, 1. Only the combined
		// and alpha files are compared pixel by pixel; the colour file is checked by name alone,
		// above.
		for (int level = 0; level < 3; level++)
		{
			final Mipmap mipmap = etc1.getFirstZSlice().getMipmaps().get(level);
			sameImage(ui(() -> mipmap.getImageForCanvas(Display.getDefault()).getImageData()), new File(saved, "mipmap" + level + "_combined.png"));
			sameImage(ui(() -> mipmap.alphaTexture.getImageForCanvas(Display.getDefault()).getImageData()), new File(saved, "mipmap" + level + "_alpha.png"));
		}

		// ETC2 RGBA8 to KTX, with alpha ignored, the perceptual metric and no mipmaps, so only the
		// original and one combined level are written; the folder name is checked by prefix alone.
		TextureImage etc2 = compress(new File(folder, "etc2.png"), folder, CompressionCodec.COMPRESSION_CODEC_ETC2, OutputFileFormat.OUTPUT_FILE_FORMAT_KTX,
				ETC2CompressionFormats.COMPRESSED_RGBA8_ETC2_EAC, AlphaHandling.ALPHA_IGNORE, ErrorMetric.ERROR_METRIC_PERCEPTUAL, false);
		saved = save(etc2, folder);
		assertTrue(saved.getName(), saved.getName().startsWith("etc2.png_KTX_Fast_ETC2_"));
		assertEquals(new TreeSet<String>(Arrays.asList("original.png", "mipmap0_combined.png")), files(saved));
		Mipmap mipmap = etc2.getFirstZSlice().getMipmaps().get(0);
		sameImage(ui(() -> mipmap.getImageForCanvas(Display.getDefault()).getImageData()), new File(saved, "mipmap0_combined.png"));
	}

	/** Opens a new 6x6 image with alpha and compresses it as the key listener does for one combination. */
	private static TextureImage compress(File file, File folder, CompressionCodec codec, OutputFileFormat format, ETC2CompressionFormats etc2Format,
			AlphaHandling alpha, ErrorMetric metric, boolean mipmaps) throws Exception
	{
		// The pixel's top byte is 60+30y, followed by 40x, 40y and 90; at (2,1) that gives 90, 80,
		// 40, 90. For x and y up to 5 each value stays below 256 (at most 210 and 200), so no
		// channel spills into the next, and alpha varies from row to row.
		TextureImage image = open(EtcTestSupport.writePng(file, 6, 6, (x, y) -> (60 + 30 * y) << 24 | (40 * x) << 16 | (40 * y) << 8 | 90));
		CompressorRunner.INSTANCE.compressETC(new ETCCompressionSettings(CompressionSettingsController.INSTANCE.getEtcpackPath(), image,
				folder.getPath(), format, codec, ETCCompressionMode.FAST, etc2Format, metric, alpha, mipmaps));
		// Returns only when the texture reports COMPRESSED and the job manager holds no job of the
		// EtcPackCompressorJob family.
		waitFor("the compression", () -> image.getTextureStatus() == TextureStatus.COMPRESSED
				&& Job.getJobManager().find(EtcPackCompressorJob.compressorFamily).length == 0);
		return image;
	}

	/** What GenerateReferenceImagesKeyListener does after each compression. */
	private static File save(final TextureImage image, final File folder) throws Exception
	{
		// The path is <folder>/reference_images/<unique folder name of the image>.
		final String name = folder.getPath() + File.separator + "reference_images" + File.separator + ReferenceImageSaver.getUniqueFolderName(image);
		// mkdirs returns false when the folder already exists, so this also asserts that the
		// unique name was not used before.
		assertTrue(new File(name).mkdirs());
		ui(() -> {
			// saveTextures runs on the UI thread through ui(), which takes a value-returning
			// lambda, hence the null.
			ReferenceImageSaver.saveTextures(Display.getDefault(), name, image);
			return null;
		});
		return new File(name);
	}

	private static Set<String> files(File folder)
	{
		// A sorted set, so the comparison with the expected TreeSet ignores the order of the
		// directory listing.
		return new TreeSet<String>(Arrays.asList(folder.list()));
	}

	/** The saved PNG holds the colours of the image the program shows. */
	private static void sameImage(ImageData expected, File file)
	{
		ImageData saved = new ImageData(file.getPath());
		assertEquals(file.getName(), expected.width, saved.width);
		assertEquals(file.getName(), expected.height, saved.height);
		for (int y = 0; y < expected.height; y++)
		{
			for (int x = 0; x < expected.width; x++)
			{
				// channel() is asked only for indices 0 to 2, so any further channel of the saved
				// PNG is not compared.
				for (int c = 0; c < 3; c++)
				{
					assertEquals(file.getName() + " " + x + "," + y, channel(expected, x, y, c), channel(saved, x, y, c));
				}
			}
		}
	}
}
