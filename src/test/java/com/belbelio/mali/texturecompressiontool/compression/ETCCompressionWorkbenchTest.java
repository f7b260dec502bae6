/*
 * Drives ETC compression end to end in the running workbench. Each test writes a 22x18 PNG into a
 * temporary folder, opens it, and compresses it in one of two ways: through the ETC tab of the
 * compression dialog (compressInDialog), or straight through CompressorRunner
 * (compressWithRunner). It then waits until the texture is COMPRESSED and no job of
 * EtcPackCompressorJob's family is left. shown checks the mipmap children, their files and tree
 * items, the info table figures against an RMSE computed here from the image files, and the
 * difference image. setUp and tearDown share the preferences map and the folder: output goes into
 * the folder, and afterwards the images are removed, the preferences restored and the folder
 * deleted.
 */
package com.belbelio.mali.texturecompressiontool.compression;

import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.controls;
import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.press;
import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.removeAllImages;
import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.ui;
import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.waitFor;
import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.waitForShell;
import static com.belbelio.mali.texturecompressiontool.compression.EtcTestSupport.differenceImage;
import static com.belbelio.mali.texturecompressiontool.compression.EtcTestSupport.expand;
import static com.belbelio.mali.texturecompressiontool.compression.EtcTestSupport.infoTable;
import static com.belbelio.mali.texturecompressiontool.compression.EtcTestSupport.open;
import static com.belbelio.mali.texturecompressiontool.compression.EtcTestSupport.rmse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belbelio.mali.texturecompressiontool.Activator;
import com.belbelio.mali.texturecompressiontool.compressionSettings.AlphaHandling;
import com.belbelio.mali.texturecompressiontool.compressionSettings.CompressionCodec;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ETC2CompressionFormats;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ETCCompressionMode;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ErrorMetric;
import com.belbelio.mali.texturecompressiontool.compressionSettings.OutputFileFormat;
import com.belbelio.mali.texturecompressiontool.infoTable.CompressionInfoTableNLS;
import com.belbelio.mali.texturecompressiontool.preferences.PreferenceConstants;
import com.belbelio.mali.texturecompressiontool.texture.ETCCompressedTextureInfo;
import com.belbelio.mali.texturecompressiontool.texture.Mipmap;
import com.belbelio.mali.texturecompressiontool.texture.TextureImage;
import com.belbelio.mali.texturecompressiontool.texture.TextureStatus;
import com.belbelio.mali.texturecompressiontool.utility.CommandRegistry;
import com.belbelio.mali.texturecompressiontool.view.TextureViewNLS;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Compressing with ETC1/ETC2 from the ETC tab of the compression dialog, through CompressorRunner and
 * EtcPackCompressorJob running etcpack; the compressed children, the ETC info table and the difference image.
 */
public class ETCCompressionWorkbenchTest
{
	/**
	 * Neither 22 nor 18 is a multiple of ETC's 4x4 block. LEVELS counts the halvings down to 1x1
	 * with max(1, size >> level): 22x18, 11x9, 5x4, 2x2, 1x1, which is five levels.
	 */
	static final int WIDTH = 22, HEIGHT = 18, LEVELS = 5; // 22x18, 11x9, 5x4, 2x2, 1x1
	/**
	 * Channel index lists for EtcTestSupport.rmse (0 red, 1 green, 2 blue, 3 alpha). Alpha
	 * textures are compared through RED, their red channel, against the original's ALPHA.
	 */
	private static final int[] RGB = { 0, 1, 2 }, ALPHA = { 3 }, RED = { 0 };

	/**
	 * Filled in setUp before the dialog changes anything, and written back in tearDown.
	 */
	private Map<PreferenceConstants, String> preferences;
	private File folder;

	/** A texel of the test images: smooth colours with a ripple (so that ETC loses a little) and an alpha ramp. */
	static int texel(int x, int y)
	{
		// Packs ARGB, and every channel stays below 256 over the 22x18 image, so none spills into
		// its neighbour. Alpha is at most 40 + 170 + 21 = 231, red at most 231, green at most 221
		// + 20 = 241 and blue at most 6 * 38 = 228. For example, x=1, y=0 gives alpha 41, red 11,
		// green 20 and blue 6.
		return (40 + y * 10 + x) << 24 | x * 11 << 16 | (y * 13 + (x & 1) * 20) << 8 | (x + y) * 6;
	}

	@Before
	public void setUp() throws Exception
	{
		preferences = ui(EtcTestSupport::savePreferences);
		folder = Files.createTempDirectory("etc").toFile();
		ui(() -> {
			// Points the output at the temporary folder, so every compressed file lands where
			// tearDown deletes it.
			CompressionSettingsController.INSTANCE.setOutputDirectory(folder.getPath());
			return null;
		});
	}

	@After
	public void tearDown() throws Exception
	{
		// The images are removed first, then the preferences restored, and the folder with the
		// compressed files deleted last.
		removeAllImages();
		ui(() -> {
			EtcTestSupport.restorePreferences(preferences);
			return null;
		});
		EtcTestSupport.deleteTree(folder);
	}

	@Test
	public void compressesFromTheEtcTabIntoChildrenWithTheEtcInfoTableAndTheDifference() throws Exception
	{
		// ETC1, SLOW mode, PKM and no mipmaps, so shown expects exactly one child with a .pkm
		// file.
		TextureImage image = compressInDialog("etc1.png", OutputFileFormat.OUTPUT_FILE_FORMAT_PKM, ETCCompressionMode.SLOW,
				CompressionCodec.COMPRESSION_CODEC_ETC1, AlphaHandling.ALPHA_IGNORE.getCompressionSetting(), ErrorMetric.ERROR_METRIC_PERCEPTUAL, false);
		Map<String, String> rows = shown(image, 1, ".pkm", false, 0.001);
		assertEquals("ETC1", rows.get(CompressorSettingsDialogNLS.COMPRESSION_CODEC));
		assertEquals(ETCCompressionMode.SLOW.getCompressionSetting(), rows.get(CompressorSettingsDialogNLS.COMPRESSION_MODE));
		assertEquals(AlphaHandling.ALPHA_IGNORE.getCompressionSetting(), rows.get(CompressorSettingsDialogNLS.ALPHA_HANDLING));

		// ETC1 FAST into KTX with mipmaps, so shown expects LEVELS children; the loop below checks
		// each level's size, for example level 2 as 22>>2 by 18>>2 = 5x4.
		image = compressInDialog("etc1mip.png", OutputFileFormat.OUTPUT_FILE_FORMAT_KTX, ETCCompressionMode.FAST, CompressionCodec.COMPRESSION_CODEC_ETC1,
				AlphaHandling.ALPHA_IGNORE.getCompressionSetting(), ErrorMetric.ERROR_METRIC_PERCEPTUAL, true);
		rows = shown(image, LEVELS, ".ktx", false, 0.001);
		assertEquals("KTX", rows.get(CompressorSettingsDialogNLS.OUTPUT_FILE_FORMAT));
		assertEquals("true", rows.get(TextureViewNLS.COMPRESS_MIPMAPS));
		for (int level = 0; level < LEVELS; level++)
		{
			Mipmap mipmap = image.getFirstZSlice().getMipmaps().get(level);
			assertEquals(new Point(Math.max(1, WIDTH >> level), Math.max(1, HEIGHT >> level)), ui(() -> mipmap.getDimensions()));
		}

		// In the ETC tab this ETC2 format string lands in the same combo search as an alpha
		// handling string; compressInDialog picks whichever combo lists it.
		String rgba8 = ETC2CompressionFormats.COMPRESSED_RGBA8_ETC2_EAC.getCompressionSetting();
		image = compressInDialog("etc2.png", OutputFileFormat.OUTPUT_FILE_FORMAT_PKM, ETCCompressionMode.FAST, CompressionCodec.COMPRESSION_CODEC_ETC2,
				rgba8, ErrorMetric.ERROR_METRIC_NONPERCEPTUAL, false);
		// A looser tolerance of 0.2, because this RGBA result carries alpha and SWT rounds the
		// colours of images with alpha.
		rows = shown(image, 1, ".pkm", false, 0.2);
		assertEquals(rgba8, rows.get(CompressorSettingsDialogNLS.ETC2_COMPRESSION_FORMATS));
		assertEquals(ErrorMetric.ERROR_METRIC_NONPERCEPTUAL.getCompressionSetting(), rows.get(CompressorSettingsDialogNLS.ERROR_METRIC));
		// Alpha RMSE as the view reports it, checked against the original's alpha against the
		// alpha of the compressed colour image itself.
		assertEquals(rmse(original(image), ALPHA, colour(image, 0), ALPHA), Double.parseDouble(rows.get(CompressionInfoTableNLS.ALPHA_CHANNEL_RMSE)), 0.001);

		// ETC1 with a compressed alpha image: every level gets a separate alpha texture, and its
		// error shows under the row RMSE + " (alpha)".
		image = compressInDialog("alpha.png", OutputFileFormat.OUTPUT_FILE_FORMAT_PKM, ETCCompressionMode.FAST, CompressionCodec.COMPRESSION_CODEC_ETC1,
				AlphaHandling.ALPHA_COMPRESSED_IMAGE.getCompressionSetting(), ErrorMetric.ERROR_METRIC_PERCEPTUAL, true);
		rows = shown(image, LEVELS, ".pkm", true, 0.001);
		Mipmap first = image.getFirstZSlice().getMipmaps().get(0);
		ImageData alpha = ui(() -> first.alphaTexture.getImageForCanvas(Display.getDefault()).getImageData());
		// Compares the original's alpha channel with the red channel of the level-0 alpha texture.
		assertEquals(rmse(original(image), ALPHA, alpha, RED), Double.parseDouble(rows.get(CompressionInfoTableNLS.RMSE + " (alpha)")), 0.001);
	}

	/**
	 * The alpha handling branches of EtcPackCompressorJob and ETCCommandLineParser (uncompressed alpha as PGM files or
	 * as one KTX whose figures serve every level, the atlas), a lossless result (etcpack's "infinite" PSNR lines) and
	 * etcpack's error line.
	 */
	@Test
	public void alphaHandlingLosslessFiguresAndEtcpackErrors() throws Exception
	{
		// Uncompressed alpha into KTX: one file ending in _alpha.ktx whose compressed info object
		// is shared by the first and last level. Its alpha matches the original exactly (RMSE 0),
		// and level 3 is 22>>3 by 18>>3 = 2x2.
		TextureImage image = compressWithRunner("rawktx.png", OutputFileFormat.OUTPUT_FILE_FORMAT_KTX, AlphaHandling.ALPHA_UNCOMPRESSED_IMAGE, true);
		shown(image, LEVELS, ".ktx", true, 0.001);
		List<Mipmap> mipmaps = image.getFirstZSlice().getMipmaps();
		assertTrue(mipmaps.get(0).alphaTexture.getCompressedTexturePath().toOSString().endsWith("_alpha.ktx"));
		assertSame(mipmaps.get(0).alphaTexture.getCompressedInfo(), mipmaps.get(LEVELS - 1).alphaTexture.getCompressedInfo());
		assertEquals(0, rmse(original(image), ALPHA, alpha(image, 0), RED), 0);
		assertEquals(new Point(2, 2), ui(() -> mipmaps.get(3).alphaTexture.getDimensions()));

		// With PKM output, the uncompressed alpha is written as a .pgm file instead.
		image = compressWithRunner("rawpkm.png", OutputFileFormat.OUTPUT_FILE_FORMAT_PKM, AlphaHandling.ALPHA_UNCOMPRESSED_IMAGE, false);
		shown(image, 1, ".pkm", true, 0.001);
		assertTrue(image.getFirstZSlice().getMipmaps().get(0).alphaTexture.getCompressedTexturePath().toOSString().endsWith(".pgm"));
		assertEquals(0, rmse(original(image), ALPHA, alpha(image, 0), RED), 0);

		// Atlas alpha: the colour texture is twice the source height, while the image drawn on the
		// canvas is back to WIDTH x HEIGHT with alpha applied. Its alpha error against the
		// original stays below 4.
		Mipmap atlas = compressWithRunner("atlas.png", OutputFileFormat.OUTPUT_FILE_FORMAT_PKM, AlphaHandling.ALPHA_ATLAS, false).getFirstZSlice().getMipmaps().get(0);
		assertEquals(new Point(WIDTH, 2 * HEIGHT), ui(() -> atlas.colorTexture.getDimensions()));
		ImageData combined = ui(() -> atlas.getImageForCanvas(Display.getDefault()).getImageData());
		assertEquals(new Point(WIDTH, HEIGHT), new Point(combined.width, combined.height));
		assertTrue(rmse(original(atlas.getTextureImage()), ALPHA, combined, ALPHA) < 4);

		// An opaque, single-grey image compresses losslessly, so RMSE is 0 and both PSNR figures
		// parse as positive infinity.
		TextureImage flat = compressWithRunner("flat.png", 0xFF8A8A8A, OutputFileFormat.OUTPUT_FILE_FORMAT_PKM, AlphaHandling.ALPHA_IGNORE, false);
		ETCCompressedTextureInfo info = (ETCCompressedTextureInfo) flat.getFirstZSlice().getMipmaps().get(0).colorTexture.getCompressedInfo();
		assertEquals(0, info.getImageRmse(), 0);
		assertEquals(Double.POSITIVE_INFINITY, info.getImagePsnr(), 0);
		assertEquals(Double.POSITIVE_INFINITY, info.getImagePerceptualPSNR(), 0);

		// etcpack cannot read the input: its "Error:" line fails the job, which the workbench reports, and the texture
		// stays uncompressed
		TextureImage gone = open(EtcTestSupport.writePng(new File(folder, "gone.png"), 4, 4, ETCCompressionWorkbenchTest::texel));
		// Deleting the source after opening leaves etcpack unable to read it, which produces the
		// "Error: cannot open" label checked below.
		new File(gone.getOriginalInfo().getAbsolutePath()).delete();
		compress(gone, OutputFileFormat.OUTPUT_FILE_FORMAT_PKM, AlphaHandling.ALPHA_IGNORE, false);
		Shell problem = waitForShell("Problem Occurred");
		assertTrue(ui(() -> controls(problem, Label.class).stream().anyMatch(label -> label.getText().contains("Error: cannot open " + gone.getOriginalInfo().getAbsolutePath()))));
		press(problem, IDialogConstants.OK_LABEL);
		// Waits for both conditions: the dialog closed and the texture back to UNCOMPRESSED; no
		// mipmap children are left.
		waitFor("the texture to be uncompressed again", () -> problem.isDisposed() && gone.getTextureStatus() == TextureStatus.UNCOMPRESSED);
		assertTrue(gone.getFirstZSlice().getMipmaps().isEmpty());
	}

	/**
	 * -1 selects the texel() pattern instead of a single colour.
	 */
	private TextureImage compressWithRunner(String name, OutputFileFormat format, AlphaHandling alpha, boolean mipmaps) throws Exception
	{
		return compressWithRunner(name, -1, format, alpha, mipmaps);
	}

	/** Opens a new test image (one colour, or the test pattern for -1) and compresses it with ETC1 as the tree view does. */
	private TextureImage compressWithRunner(String name, int colour, OutputFileFormat format, AlphaHandling alpha, boolean mipmaps) throws Exception
	{
		TextureImage image = open(EtcTestSupport.writePng(new File(folder, name), WIDTH, HEIGHT, (x, y) -> colour == -1 ? texel(x, y) : colour));
		compress(image, format, alpha, mipmaps);
		// Status alone is not enough; also waiting for the job family to empty keeps a late job
		// from running into the next step or into tearDown.
		waitFor("the compression of " + name, () -> image.getTextureStatus() == TextureStatus.COMPRESSED
				&& Job.getJobManager().find(EtcPackCompressorJob.compressorFamily).length == 0);
		return image;
	}

	private void compress(TextureImage image, OutputFileFormat format, AlphaHandling alpha, boolean mipmaps)
	{
		// Only format, alpha handling and mipmaps vary: codec ETC1, FAST mode and perceptual
		// metric are fixed, and the etcpack path comes from the controller.
		CompressorRunner.INSTANCE.compressETC(new ETCCompressionSettings(CompressionSettingsController.INSTANCE.getEtcpackPath(), image,
				folder.getPath(), format, CompressionCodec.COMPRESSION_CODEC_ETC1, ETCCompressionMode.FAST, ETC2CompressionFormats.COMPRESSED_RGB8_ETC2,
				ErrorMetric.ERROR_METRIC_PERCEPTUAL, alpha, mipmaps));
	}

	private static ImageData alpha(TextureImage image, int level) throws Exception
	{
		Mipmap mipmap = image.getFirstZSlice().getMipmaps().get(level);
		return ui(() -> mipmap.alphaTexture.getImageForCanvas(Display.getDefault()).getImageData());
	}

	/** Opens a new test image, compresses it with these choices in the ETC tab and waits for the view to show it. */
	private TextureImage compressInDialog(String name, final OutputFileFormat format, final ETCCompressionMode mode, final CompressionCodec codec,
			final String formatOrAlpha, final ErrorMetric metric, final boolean mipmaps) throws Exception
	{
		final TextureImage image = open(EtcTestSupport.writePng(new File(folder, name), WIDTH, HEIGHT, ETCCompressionWorkbenchTest::texel));
		// Posted with asyncExec so this thread can go on to waitForShell while the command opens
		// the dialog. The checked exception is rethrown unchecked because a Runnable cannot throw
		// it.
		Display.getDefault().asyncExec(() -> {
			try
			{
				PlatformUI.getWorkbench().getService(IHandlerService.class)
						.executeCommand(Activator.COMMAND_ID + "." + CommandRegistry.COMPRESS.name().toLowerCase(), null);
			}
			catch (Exception e)
			{
				throw new IllegalStateException(e);
			}
		});
		final Shell dialog = waitForShell(CompressorSettingsDialogNLS.COMPRESSION_OPTIONS);
		ui(() -> {
			// The ETC tab is found by its label, selected, and its page kept as the composite
			// where every control below is looked up.
			TabFolder tabs = controls(dialog, TabFolder.class).get(0);
			Composite etc = null;
			for (TabItem tab : tabs.getItems())
			{
				if (tab.getText().equals(CompressorSettingsDialogNLS.ETC_TAB_ITEM))
				{
					tabs.setSelection(tab);
					etc = (Composite) tab.getControl();
				}
			}
			// The radio buttons are labelled with the settings' own strings, so
			// getCompressionSetting() finds each one.
			choose(etc, format.getCompressionSetting());
			choose(etc, mode.getCompressionSetting());
			choose(etc, codec.getCompressionSetting());
			// formatOrAlpha is either an ETC2 format or an alpha handling string; each combo that
			// lists it is selected and sent Selection, because SWT's select() fires no event.
			for (Combo combo : controls(etc, Combo.class))
			{
				if (combo.indexOf(formatOrAlpha) >= 0)
				{
					combo.select(combo.indexOf(formatOrAlpha));
					combo.notifyListeners(SWT.Selection, new Event());
				}
			}
			choose(etc, metric.getCompressionSetting());
			// Sets the mipmap checkbox without sending a Selection event.
			button(etc, CompressorSettingsDialogNLS.ENABLE_MIPMAP).setSelection(mipmaps);
			return null;
		});
		press(dialog, IDialogConstants.OK_LABEL);
		// Same completion rule as compressWithRunner: COMPRESSED, and no job of the compressor
		// family left.
		waitFor("the compression of " + name, () -> image.getTextureStatus() == TextureStatus.COMPRESSED
				&& Job.getJobManager().find(EtcPackCompressorJob.compressorFamily).length == 0);
		return image;
	}

	/** Selects a radio button as a click does: its siblings lose the selection. */
	private static void choose(Composite parent, String label)
	{
		Button button = button(parent, label);
		// Only radio buttons sharing the chosen button's parent are changed, so other radio groups
		// and checkboxes keep their state; setSelection fires nothing, hence the explicit
		// Selection event.
		for (Control sibling : button.getParent().getChildren())
		{
			if (sibling instanceof Button && (sibling.getStyle() & SWT.RADIO) != 0)
			{
				((Button) sibling).setSelection(sibling == button);
			}
		}
		button.notifyListeners(SWT.Selection, new Event());
	}

	private static Button button(Composite parent, String label)
	{
		for (Button button : controls(parent, Button.class))
		{
			if (label.equals(button.getText()))
			{
				return button;
			}
		}
		// A missing label fails the test with the label in the message.
		throw new AssertionError("no button " + label);
	}

	static ImageData original(TextureImage image)
	{
		// Reads the original file back from disk, so the error figures are compared against the
		// source pixels and not what the view shows.
		return new ImageData(image.getOriginalInfo().getAbsolutePath());
	}

	static ImageData colour(TextureImage image, int level) throws Exception
	{
		Mipmap mipmap = image.getFirstZSlice().getMipmaps().get(level);
		return ui(() -> mipmap.colorTexture.getImageForCanvas(Display.getDefault()).getImageData());
	}

	/**
	 * Checks the compressed children (files, tree items) and what the view shows for the first level: the ETC info
	 * table with this run's figures, matching the error between the original and the compressed image (within tolerance:
	 * SWT rounds the colours of images with alpha), and the difference image. Returns the table's rows.
	 */
	static Map<String, String> shown(TextureImage image, int levels, String extension, boolean alphaImage, double tolerance) throws Exception
	{
		List<Mipmap> mipmaps = image.getFirstZSlice().getMipmaps();
		assertEquals(levels, mipmaps.size());
		for (Mipmap mipmap : mipmaps)
		{
			String path = mipmap.colorTexture.getCompressedTexturePath().toOSString();
			assertTrue(path, path.endsWith(extension) && new File(path).isFile());
			assertEquals(alphaImage, mipmap.alphaTexture != null);
		}
		// The tree must show one child item per level, with the first child carrying level 0's
		// Mipmap as its data.
		final TreeItem item = expand(image);
		assertEquals(levels, (int) ui(() -> item.getItemCount()));
		assertSame(mipmaps.get(0), ui(() -> item.getItem(0).getData()));

		ETCCompressedTextureInfo info = (ETCCompressedTextureInfo) mipmaps.get(0).colorTexture.getCompressedInfo();
		// The view may still show the table of an earlier compression, so the wait lasts until the
		// time row equals this run's time; a failure while reading counts as not yet.
		String time = info.getCompressionTime() + " ms";
		waitFor("the view to show the compression", () -> {
			try
			{
				return time.equals(infoTable().get(CompressionInfoTableNLS.COMPRESSION_TIME));
			}
			catch (Exception e)
			{
				return false;
			}
		});
		Map<String, String> rows = infoTable();
		double rmse = Double.parseDouble(rows.get(CompressionInfoTableNLS.RMSE));
		assertEquals(rmse(original(image), RGB, colour(image, 0), RGB), rmse, tolerance);
		// PSNR must follow from the shown RMSE: for example, RMSE 2.55 gives 20 * log10(100) = 40
		// dB, within 0.01.
		assertEquals(20 * Math.log10(255 / rmse), Double.parseDouble(rows.get(CompressionInfoTableNLS.PSNR)), 0.01);
		assertEquals(image.getOutputFileFormat(), rows.get(CompressorSettingsDialogNLS.OUTPUT_FILE_FORMAT));

		ImageData difference = differenceImage();
		assertNotNull(difference);
		assertEquals(new Point(WIDTH, HEIGHT), new Point(difference.width, difference.height));
		// Scans the texels row by row and stops at the first nonzero pixel; an all-zero difference
		// fails.
		boolean differs = false;
		for (int i = 0; i < WIDTH * HEIGHT && !differs; i++)
		{
			differs = difference.getPixel(i % WIDTH, i / WIDTH) != 0;
		}
		assertTrue("the difference image is black", differs);
		return rows;
	}
}
