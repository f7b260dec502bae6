/*
 * Drives ASTC compression end to end in the running program. Source images are made in a
 * TemporaryFolder: gradient PNGs, a Radiance picture written with RGBEWriter, and float DDS files
 * built byte by byte. They are opened into the tree, the Compress dialog is opened asynchronously,
 * its widgets are found by label and set, and the test waits for the ASTC compressor job family to
 * end and the .astc files to appear. Checks read the files' headers and sizes, the mipmaps on the
 * TextureImage, the compressed info and the window's info table. Every preference is saved before
 * each test and written back after it, and the Setup dialog states on the dialog singleton are
 * rebuilt.
 */
package com.belbelio.mali.texturecompressiontool.compression;

import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.controls;
import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.flush;
import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.openImages;
import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.press;
import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.removeAllImages;
import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.select;
import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.ui;
import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.waitFor;
import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.waitForShell;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belbelio.mali.texturecompressiontool.Activator;
import com.belbelio.mali.texturecompressiontool.image.ImageCanvas;
import com.belbelio.mali.texturecompressiontool.infoTable.CompressionInfoTableNLS;
import com.belbelio.mali.texturecompressiontool.preferences.PreferenceConstants;
import com.belbelio.mali.texturecompressiontool.texture.ASTCCompressedTextureInfo;
import com.belbelio.mali.texturecompressiontool.texture.Mipmap;
import com.belbelio.mali.texturecompressiontool.texture.TextureImage;
import com.belbelio.mali.texturecompressiontool.texture.TextureStatus;
import com.belbelio.mali.texturecompressiontool.treeview.TextureTreeView;
import com.belbelio.mali.texturecompressiontool.utility.DDSHeader;
import com.belbelio.mali.texturecompressiontool.utility.DDSHeaderDXT10;
import com.belbelio.mali.texturecompressiontool.utility.DDSImage;
import com.belbelio.mali.texturecompressiontool.utility.DDSPixelFormat;
import com.belbelio.mali.texturecompressiontool.utility.HDRImage;
import com.belbelio.mali.texturecompressiontool.utility.RGBEImage;
import com.belbelio.mali.texturecompressiontool.utility.RGBEWriter;
import com.belbelio.mali.texturecompressiontool.view.TextureViewNLS;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ASTC compression from the Compress dialog (ASTC tab and its Setup dialogs) through
 * CompressorRunner and ASTCCompressorJob running astcenc; Stop Compression; Set Output Directory.
 */
public class ASTCCompressionWorkbenchTest
{
	/**
	 * Every wait for compression to end polls the job manager for jobs of this family.
	 */
	private static final String FAMILY = ASTCCompressorJob.compressorFamily;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * One saved value per PreferenceConstants entry, filled before each test and written back
	 * after it.
	 */
	private final Map<PreferenceConstants, String> preferences = new EnumMap<PreferenceConstants, String>(PreferenceConstants.class);

	@Before
	public void keepPreferences() throws Exception
	{
		ui(() -> {
			for (PreferenceConstants preference : PreferenceConstants.values())
			{
				preferences.put(preference, Activator.loadPreference(preference));
			}
			return null;
		});
	}

	@After
	public void cleanUp() throws Exception
	{
		// Waits for every compression job first, so images are removed and preferences restored
		// only once no compression is left running into the next test.
		waitFor("the compressions to end", () -> Job.getJobManager().find(FAMILY).length == 0);
		removeAllImages();
		ui(() -> {
			for (Map.Entry<PreferenceConstants, String> preference : preferences.entrySet())
			{
				Activator.savePreference(preference.getKey(), preference.getValue());
			}
			// the Setup dialogs keep their ticks in the Compress dialog: back to the preferences'
			CompressorSettingsDialog dialog = CompressorSettingsDialog.INSTANCE;
			// The states are rebuilt after the preferences are written back.
			dialog.builtInErrorWindowWidgetsStates = new ASTCBuiltInErrorWindowWidgetsStates();
			dialog.lowLevelErrorWindowWidgetsStates = new ASTCLowLevelErrorWindowWidgetsStates();
			dialog.lowLevelTradeoffWindowWidgetsStates = new ASTCLowLevelTradeoffWindowWidgetsStates();
			dialog.otherOptionsWindowWidgetsStates = new ASTCOtherOptionsWindowWidgetsStates();
			return null;
		});
	}

	/** A PNG compressed with mipmaps, into the directory chosen with the ASTC tab's directory button */
	@Test
	public void compressesFromTheDialogIntoTheChosenDirectory() throws Exception
	{
		File out = folder.newFolder("out");
		// A 24x16 gradient: its sides are not multiples of 6, so edge blocks are partial.
		openImages(png("a.png", 24, 16));
		TextureImage texture = texture("a.png");
		Shell dialog = openCompressDialog(texture);
		Composite tab = astcTab(dialog);
		// The directory button is the first Button beside the "Output directory: " label, under
		// that label's parent.
		Button directoryButton = ui(() -> controls(label(tab, TextureViewNLS.OUTPUT_DIRECTORY + ": ").getParent(), Button.class).get(0));
		chooseDirectory(out, () -> directoryButton.notifyListeners(SWT.Selection, new Event()));
		// The tab's first Text field shows the chosen path.
		assertEquals(out.getPath(), ui(() -> controls(tab, Text.class).get(0).getText()));
		ui(() -> {
			// choose() and tick() fire Selection by hand, so the dialog's listeners react as they
			// would to clicks.
			choose(tab, CompressorSettingsDialogNLS.ASTC_COMPRESSION_MODE_FAST);
			choose(tab, CompressorSettingsDialogNLS.ASTC_BLOCKSIZE_TEXTURE_2D);
			blockSize(tab, "6", "6");
			choose(tab, CompressorSettingsDialogNLS.ASTC_COMPRESSION_SUBMODE_LDR_LINEAR);
			tick(button(tab, CompressorSettingsDialogNLS.ENABLE_MIPMAP), true);
			return null;
		});
		press(dialog, CompressorSettingsDialogNLS.OK);
		// waitForCompression needs the family's jobs to end and the file to exist.
		waitForCompression(new File(out, "a.astc"));

		assertEquals(TextureStatus.COMPRESSED, texture.getTextureStatus());
		// 24x16 in 6x6 blocks is ceil(24/6)=4 by ceil(16/6)=3, 12 blocks, so 16 + 12 * 16 = 208
		// bytes.
		assertAstc(new File(out, "a.astc"), 6, 6, 1, 24, 16, 1);
		List<Mipmap> mipmaps = texture.getFirstZSlice().getMipmaps();
		// Halving down to 1x1 gives 24x16, 12x8, 6x4, 3x2 and 1x1: five levels, the last written
		// as a_mip_4.astc.
		assertEquals(5, mipmaps.size());
		assertAstc(new File(out, "a_mip_1.astc"), 6, 6, 1, 12, 8, 1);
		assertTrue(new File(out, "a_mip_4.astc").exists());
		ASTCCompressedTextureInfo level1 = info(mipmaps.get(1));
		assertEquals("12 x 8 x 1", level1.getImageResolution());
		// 12x8 in 6x6 blocks is 2 by 2, 4 blocks.
		assertEquals(4, level1.getBlocksNumber());

		// the compressed texture under the original, its info table and the difference image
		TreeItem item = item(texture);
		// Selecting the original's tree item fills the info table and the difference view checked
		// below.
		select(item);
		assertTrue(ui(() -> item.getItemCount()) > 0);
		Shell window = ui(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		// An ASTC block is 128 bits, so 6x6 gives 128 / 36 = 3.555…, shown as 3.56.
		assertEquals("6x6 (3.56 bpp)", ui(() -> row(window, CompressionInfoTableNLS.BLOCK_SIZE_2D)));
		assertEquals("12", ui(() -> row(window, CompressionInfoTableNLS.BLOCKS_NUMBER)));
		// The table's PSNR text must equal Double.toString of the stored value.
		assertEquals(Double.toString(info(mipmaps.get(0)).getImagePsnrRgb()), ui(() -> row(window, CompressionInfoTableNLS.PSNR_RGB)));
		assertTrue(info(mipmaps.get(0)).getImagePsnrRgb() > 10);
		// The first ImageCanvas in the Difference group must have a source image.
		assertNotNull(ui(() -> controls(group(window, TextureViewNLS.DIFFERENCE), ImageCanvas.class).get(0).getSourceImage()));
	}

	/** The bitrate branch of the block size group, in sRGB: astcenc picks the block nearest to the bitrate */
	@Test
	public void compressesAtABitrateInSrgb() throws Exception
	{
		File out = folder.newFolder("out");
		openImages(png("b.png", 20, 20));
		TextureImage texture = texture("b.png");
		Shell dialog = openCompressDialog(texture);
		Composite tab = astcTab(dialog);
		ui(() -> {
			CompressionSettingsController.INSTANCE.setAstcOutputDirectory(out.getPath());
			choose(tab, CompressorSettingsDialogNLS.ASTC_BLOCKSIZE_BITRATE);
			// The first Text in the block size group is the bitrate field.
			controls(group(tab, CompressorSettingsDialogNLS.ASTC_BLOCKSIZE_GROUP_NAME), Text.class).get(0).setText("2.5");
			choose(tab, CompressorSettingsDialogNLS.ASTC_COMPRESSION_SUBMODE_LDR_SRGB);
			// With mipmaps off, only b.astc is awaited.
			tick(button(tab, CompressorSettingsDialogNLS.ENABLE_MIPMAP), false);
			return null;
		});
		press(dialog, CompressorSettingsDialogNLS.OK);
		waitForCompression(new File(out, "b.astc"));

		// A 10x5 block holds 50 texels: 128 / 50 = 2.56 bpp, nearest to the 2.5 asked.
		assertEquals("10x5 (2.56 bpp)", info(texture.getFirstZSlice().getMipmaps().get(0)).getBlockSize2D());
		// 20x20 in 10x5 blocks is 2 by 4, 8 blocks, so 16 + 128 = 144 bytes.
		assertAstc(new File(out, "b.astc"), 10, 5, 1, 20, 20, 1);
	}

	/**
	 * HDR textures (Radiance and float DDS together, with -hdra from the built-in error Setup dialog) and a 3D DDS
	 * with 3D blocks, all with mipmaps: each level is decompressed the way up of its original, every slice of the
	 * volume gets its mipmaps.
	 */
	@Test
	public void compressesHdrAnd3DTexturesWithMipmaps() throws Exception
	{
		File out = folder.newFolder("out");
		// A 16x16 Radiance picture, a 16x16 single-slice DDS and an 8x8 DDS with four slices.
		openImages(hdr("c.hdr"), dds("d.dds", 16, 1), dds("w.dds", 8, 4));
		TextureImage rgbe = texture("c.hdr");
		TextureImage dds = texture("d.dds");
		// The two 2D HDR textures are compressed together from one dialog; the volume follows on
		// its own with 3D blocks.
		Shell dialog = openCompressDialog(rgbe, dds);
		Composite tab = astcTab(dialog);
		ui(() -> {
			CompressionSettingsController.INSTANCE.setAstcOutputDirectory(out.getPath());
			tick(button(tab, CompressorSettingsDialogNLS.ENABLE_MIPMAP), true);
			tick(button(tab, CompressorSettingsDialogNLS.ASTC_BUILT_IN_ERROR), true);
			return null;
		});
		// Button 0 is the built-in error Setup; click() is asynchronous because the Setup dialog
		// is modal.
		click(ui(() -> setupButtons(tab).get(0)));
		Shell builtIn = waitForShell(CompressorSettingsDialogNLS.ASTC_BUILT_IN_ERROR);
		ui(() -> {
			tick(button(builtIn, CompressorSettingsDialogNLS.ASTC_BUILT_IN_ERROR_HDRA_APPLY), true);
			return null;
		});
		press(builtIn, CompressorSettingsDialogNLS.OK);
		// The Setup dialog must be gone before OK is pressed in the Compress dialog beneath it.
		waitFor("the built-in error dialog to close", () -> builtIn.isDisposed());
		press(dialog, CompressorSettingsDialogNLS.OK);
		waitForCompression(new File(out, "c.astc"), new File(out, "d.astc"));

		assertTrue(ui(() -> CompressionSettingsController.INSTANCE.isHDRAOptimization()));
		assertFalse(ui(() -> CompressionSettingsController.INSTANCE.isHDRLogOptimization()));
		for (TextureImage texture : new TextureImage[] { rgbe, dds })
		{
			String name = texture.getOriginalInfo().getImageNameWithExtension();
			List<Mipmap> mipmaps = texture.getFirstZSlice().getMipmaps();
			// 16x16 halves to 16, 8, 4, 2, 1: five levels.
			assertEquals(name, 5, mipmaps.size());
			// -hdra gives an RGB power of 0.75 (the table shows whole numbers), -hdr_log one of 1
			assertEquals(name, 0, info(mipmaps.get(0)).getPowerRgb());
			// the picture is bright at the top: so is its decompressed level 1 (8x8, two 4x4 blocks high), as the
			// view and the tree show it
			for (HDRImage image : new HDRImage[] { mipmaps.get(1).getHDRImage(), mipmaps.get(1).colorTexture.getHDRImage() })
			{
				// the red of the first and last rows, half floats: larger values have larger bits
				ByteBuffer pixels = ByteBuffer.wrap(((DDSImage) image).toBytes()).order(ByteOrder.LITTLE_ENDIAN);
				// Bytes 0-1 are the first half float: the first row's red.
				int top = pixels.getShort(0) & 0xFFFF;
				// capacity / 8 * 7 is where the last of eight equal-length rows starts, so this is
				// the bottom row's first half float.
				int bottom = pixels.getShort(pixels.capacity() / 8 * 7) & 0xFFFF;
				// Both the stored level and the image shown for it must keep the bright top.
				assertTrue(name + ": " + top + " over " + bottom, top > bottom);
			}
		}

		TextureImage volume = texture("w.dds");
		dialog = openCompressDialog(volume);
		Composite volumeTab = astcTab(dialog);
		ui(() -> {
			choose(volumeTab, CompressorSettingsDialogNLS.ASTC_BLOCKSIZE_TEXTURE_3D);
			// Three combos are set here: X, Y and Z.
			blockSize(volumeTab, "4", "4", "4");
			return null;
		});
		press(dialog, CompressorSettingsDialogNLS.OK);
		waitForCompression(new File(out, "w.astc"));

		assertEquals(TextureStatus.COMPRESSED, volume.getTextureStatus());
		// 8x8x4 in 4x4x4 blocks is 2 * 2 * 1 = 4 blocks, so 16 + 64 = 80 bytes.
		assertAstc(new File(out, "w.astc"), 4, 4, 4, 8, 8, 4);
		// Level 1 halves only X and Y: 8x8 becomes 4x4 while the depth stays 4.
		assertAstc(new File(out, "w_mip_1.astc"), 4, 4, 4, 4, 4, 4);
		for (int z = 0; z < 4; z++)
		{
			// Each of the four slices has the chain 8, 4, 2, 1: four levels.
			assertEquals("slice " + z, 4, volume.getZSliceAt(z).getMipmaps().size());
		}
		// 4x4x4 is 64 texels: 128 / 64 = 2.00 bpp.
		assertEquals("4x4x4 (2.00 bpp)", info(volume.getFirstZSlice().getMipmaps().get(0)).getBlockSize3D());
	}

	/** What the Setup dialogs of low-level error, low-level tradeoff and other options set reaches astcenc */
	@Test
	public void theSetupDialogsOptionsReachAstcenc() throws Exception
	{
		File out = folder.newFolder("out");
		openImages(png("e.png", 8, 8));
		TextureImage texture = texture("e.png");
		Shell dialog = openCompressDialog(texture);
		Composite tab = astcTab(dialog);
		ui(() -> {
			CompressionSettingsController.INSTANCE.setAstcOutputDirectory(out.getPath());
			tick(button(tab, CompressorSettingsDialogNLS.ENABLE_MIPMAP), false);
			tick(button(tab, CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_ERROR), true);
			tick(button(tab, CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_TRADEOFF), true);
			tick(button(tab, CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS), true);
			return null;
		});
		// Index 1 is the low-level error Setup; the array pairs each group's title with the values
		// for its spinners, in order.
		setUp(tab, 1, CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_ERROR, new Object[] {
				CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_ERROR_PER_TEXEL_RGB_GROUP_NAME, new int[] { 2, 3, 4, 5, 6, 7 },
				CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_ERROR_RELATIVE_GROUP_NAME, new int[] { 1, 2, 3, 4 },
				CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_ERROR_EDGES_CORNERS_GROUP_NAME, new int[] { 9 } });
		setUp(tab, 2, CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_TRADEOFF, new Object[] {
				CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_TRADEOFF_PARTITIONING_GROUP_NAME, new int[] { 10 },
				CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_TRADEOFF_PSNR_GROUP_NAME, new int[] { 40 },
				CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_TRADEOFF_PARTITIONS_ERROR_GROUP_NAME, new int[] { 5 },
				CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_TRADEOFF_CORRELATION_GROUP_NAME, new int[] { 50 },
				CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_TRADEOFF_CUTOFF_GROUP_NAME, new int[] { 60 },
				CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_TRADEOFF_ITERATIONS_GROUP_NAME, new int[] { 3 } });
		setUp(tab, 3, CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS, new Object[] {
				CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_MULTITHREADING_GROUP_NAME, new int[] { 2 } });
		press(dialog, CompressorSettingsDialogNLS.OK);
		waitForCompression(new File(out, "e.astc"));

		ASTCCompressedTextureInfo info = info(texture.getFirstZSlice().getMipmaps().get(0));
		// The six per-texel spinners read back, in order, as radius, power, base weight, local
		// mean weight, local stdev weight and mixing.
		assertArrayEquals(new int[] { 2, 3, 4, 5, 6, 7 }, new int[] { info.getRadius(), info.getPowerRgb(), info.getBaseWeightRgb(),
				info.getLocalMeanWeightRgb(), info.getLocalStdevWeightRgb(), info.getMeanAndStdevMixingRgb() });
		// The four relative weighting spinners are R, G, B and A.
		assertEquals("R=1 G=2 B=3 A=4", info.getRelativeWeighting());
		assertEquals(9, info.getBlockArtifact(), 0);
		assertEquals("10 (specified by user)", info.getDistinctPartitioningNumber());
		assertEquals(40, info.getPsnrDecibelLimit(), 0);
		assertEquals(5, info.getPartitionLimit(), 0);
		// The correlation spinner was set to 50 and reads back as 0.5.
		assertEquals(0.5, info.getDualPlaneColorCorrelationCutoff(), 0);
		assertEquals(60, info.getBlockModePercentileCutoff(), 0);
		assertEquals(3, info.getMaxRefinementIterations());
		assertEquals(2, info.getThreadCount());
	}

	/** The Force HDR choice that the Compress dialog saves comes back into its own button (the preferences are restored after) */
	@Test
	public void theForceHdrChoiceComesBackIntoItsOwnButton() throws Exception
	{
		// The states are built in the UI thread after the controller is set, so their buttons
		// reflect these two values.
		ASTCOtherOptionsWindowWidgetsStates states = ui(() -> {
			CompressionSettingsController.INSTANCE.setForceHDREndpointModesAlphaHdr(true);
			CompressionSettingsController.INSTANCE.setForceHDREndpointModesAlphaLdr(false);
			return new ASTCOtherOptionsWindowWidgetsStates();
		});
		// Alpha HDR on shows in the RGBA button, and alpha LDR off leaves the RGB button clear.
		assertTrue(states.getForceHdrRgbaButtonState());
		assertFalse(states.getForceHdrRgbButtonState());
	}

	/** An empty bitrate is refused by the dialog; a 4x12 block, which the dialog lets through, by astcenc */
	@Test
	public void badSettingsAreRefused() throws Exception
	{
		File out = folder.newFolder("out");
		openImages(png("g.png", 8, 8));
		TextureImage texture = texture("g.png");
		Shell dialog = openCompressDialog(texture);
		Composite tab = astcTab(dialog);
		ui(() -> {
			CompressionSettingsController.INSTANCE.setAstcOutputDirectory(out.getPath());
			tick(button(tab, CompressorSettingsDialogNLS.ENABLE_MIPMAP), false);
			choose(tab, CompressorSettingsDialogNLS.ASTC_BLOCKSIZE_BITRATE);
			// An empty bitrate field should stop the dialog before any compression starts.
			controls(group(tab, CompressorSettingsDialogNLS.ASTC_BLOCKSIZE_GROUP_NAME), Text.class).get(0).setText("");
			return null;
		});
		press(dialog, CompressorSettingsDialogNLS.OK);
		Shell warning = waitForShell(CompressorSettingsDialogNLS.ASTC_BITRATE_ERROR_NAME);
		press(warning, CompressorSettingsDialogNLS.OK);
		waitFor("the warning to close", () -> warning.isDisposed());
		// flush() lets anything the warning's OK posted run before the dialog is checked.
		flush();
		assertFalse("the Compress dialog stays open", ui(() -> dialog.isDisposed()));

		ui(() -> {
			choose(tab, CompressorSettingsDialogNLS.ASTC_BLOCKSIZE_TEXTURE_2D);
			// 4x12 is in the combos but astcenc rejects it, so its error comes through the Problem
			// Occurred dialog.
			blockSize(tab, "4", "12");
			return null;
		});
		press(dialog, CompressorSettingsDialogNLS.OK);
		Shell problem = waitForShell("Problem Occurred");
		// The dialog is found by any Label containing astcenc's message.
		assertTrue(ui(() -> controls(problem, Label.class).stream().anyMatch(l -> l.getText().contains("Block dimensions 4 x 12 disallowed"))));
		press(problem, CompressorSettingsDialogNLS.OK);
		waitFor("the compression to end", () -> Job.getJobManager().find(FAMILY).length == 0);
		assertEquals(TextureStatus.UNCOMPRESSED, texture.getTextureStatus());
		// The failed run must leave the output directory empty.
		assertEquals(0, out.list().length);
	}

	/** Stop Compression ends the running astcenc and the texture is left uncompressed */
	@Test
	public void stopCompressionEndsAstcencAndLeavesTheTextureUncompressed() throws Exception
	{
		File out = folder.newFolder("out");
		// A 64x64 image with mipmaps means seven levels and several astcenc runs, leaving time to
		// stop one.
		TextureImage texture = compressWithMipmaps("f.png", out);
		// Waits until a descendant process with astcenc in its command line is alive; flush() then
		// lets pending UI work run first.
		waitFor("astcenc to run", () -> !astcenc().isEmpty());
		flush();

		stopCompression();
		// Done only when no job of the family remains and no astcenc process lives.
		waitFor("the compression to stop", () -> Job.getJobManager().find(FAMILY).length == 0 && astcenc().isEmpty());
		assertEquals(TextureStatus.UNCOMPRESSED, texture.getTextureStatus());
		assertTrue(texture.getFirstZSlice().getMipmaps().isEmpty());
		// No final file may be written for a stopped compression.
		assertFalse(new File(out, "f.astc").exists());
	}

	/** Stop Compression answered Yes while no astcenc runs, between level 1's two runs, ends the compression within that level */
	@Test
	public void stopCompressionBetweenTwoAstcencRunsEndsItWithinTheLevel() throws Exception
	{
		File out = folder.newFolder("out");
		// The wrapper writes the pid of its background sleep here; a non-empty file means level
		// 1's decompression run has ended.
		File reader = new File(folder.getRoot(), "reader.pid");
		// astcenc, whose output on level 1 stays open after it has ended, until the test ends the sleep holding it
		File astcenc = folder.newFile("astcenc");
		// The wrapper runs the real astcenc from the saved preference with the same arguments and
		// keeps its exit code; when the third argument names s_mip_1_decompressed, it starts a
		// 120-second sleep in the background and records its pid.
		Files.writeString(astcenc.toPath(), "#!/bin/sh\n\"" + preferences.get(PreferenceConstants.PREF_ASTCENC_PROGRAM) + "\" \"$@\"\nrc=$?\n"
				+ "case \"$3\" in *s_mip_1_decompressed*) sleep 120 & echo $! > " + reader + ";; esac\nexit $rc\n");
		astcenc.setExecutable(true);
		ui(() -> {
			// The preference now names the wrapper; cleanUp writes back the real program's path.
			Activator.savePreference(PreferenceConstants.PREF_ASTCENC_PROGRAM, astcenc.getPath());
			return null;
		});
		TextureImage texture = compressWithMipmaps("s.png", out);
		// The sleep's command line lacks astcenc, so an empty list means the wrapper and the real
		// program have both exited while the sleep remains.
		waitFor("level 1's first astcenc to end", () -> reader.length() > 0 && astcenc().isEmpty());

		stopCompression();
		// The cancel flag must be set while the sleep still holds the output, so the stop lands
		// between two runs.
		waitFor("the stop", () -> CompressorRunner.INSTANCE.isAstcCompressionCanceled());
		// The sleep is then killed to release the output; ifPresent skips a process already gone.
		ProcessHandle.of(Long.parseLong(Files.readString(reader.toPath()).trim())).ifPresent(ProcessHandle::destroy);
		waitFor("the compression to stop", () -> Job.getJobManager().find(FAMILY).length == 0 && astcenc().isEmpty());
		assertEquals(TextureStatus.UNCOMPRESSED, texture.getTextureStatus());
		assertTrue(texture.getFirstZSlice().getMipmaps().isEmpty());
		// Neither level 2 nor the final file may be written once the stop lands within level 1.
		assertFalse(new File(out, "s_mip_2.astc").exists());
		assertFalse(new File(out, "s.astc").exists());
	}

	/** The question before overwriting a compressed file, closed with Escape or its close button, cancels all, as its default button does */
	@Test
	public void closingTheQuestionBeforeOverwritingCancelsTheCompression() throws Exception
	{
		File out = folder.newFolder("out");
		// An empty q.astc already exists, so compressing asks before overwriting it.
		Files.write(new File(out, "q.astc").toPath(), new byte[0]);
		openImages(png("q.png", 8, 8));
		TextureImage texture = texture("q.png");
		select(item(texture));
		CompletableFuture<Void> compress = new CompletableFuture<Void>();
		// The command runs in the UI thread and returns only when its modal dialogs end; the
		// future carries completion or any throwable back to the test thread.
		Display.getDefault().asyncExec(() -> {
			try
			{
				execute("compress");
				compress.complete(null);
			}
			catch (Throwable e)
			{
				compress.completeExceptionally(e);
			}
		});
		Shell dialog = waitForShell(CompressorSettingsDialogNLS.COMPRESSION_OPTIONS);
		ui(() -> {
			CompressionSettingsController.INSTANCE.setAstcOutputDirectory(out.getPath());
			return null;
		});
		press(dialog, CompressorSettingsDialogNLS.OK);
		Shell question = waitForShell("Are you sure?");
		ui(() -> {
			// close() closes the shell as Escape or the title bar's close button does, without
			// pressing a button.
			question.close();
			return null;
		});
		// get() rethrows a failure from inside the command and gives up after 120 seconds.
		compress.get(120, TimeUnit.SECONDS);
		assertEquals(TextureStatus.UNCOMPRESSED, texture.getTextureStatus());
		// Still 0 bytes: the file was not overwritten.
		assertEquals(0, new File(out, "q.astc").length());
	}

	/** Set Output Directory (registered in plugin.xml) sets the output directory to the folder chosen */
	@Test
	public void setOutputDirectoryTakesTheChosenFolder() throws Exception
	{
		File out = folder.newFolder("chosen");
		assertTrue(ui(() -> Activator.getCommand(Activator.COMMAND_ID + ".set_output_directory").isHandled()));
		// The command opens the directory dialog that chooseDirectory answers.
		chooseDirectory(out, () -> execute("set_output_directory"));
		assertEquals(out.getPath(), ui(() -> CompressionSettingsController.INSTANCE.getOutputDirectory()));

		// the Compress dialog shows it, and cancelling the dialog keeps it
		openImages(png("h.png", 8, 8));
		Shell dialog = openCompressDialog(texture("h.png"));
		// Tab item 1 is taken as the ETC tab; its first Text shows the shared output directory.
		Composite etcTab = ui(() -> (Composite) ((TabFolder) controls(dialog, TabFolder.class).get(0)).getItem(1).getControl());
		assertEquals(out.getPath(), ui(() -> controls(etcTab, Text.class).get(0).getText()));
		press(dialog, CompressorSettingsDialogNLS.CANCEL);
		waitFor("the dialog to close", () -> dialog.isDisposed());
		// Cancel must leave the directory chosen earlier.
		assertEquals(out.getPath(), ui(() -> CompressionSettingsController.INSTANCE.getOutputDirectory()));
	}

	// ---- the program's dialogs

	/** Runs a command of the tool as its menu item does, in the UI thread */
	private static void execute(String command)
	{
		try
		{
			PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(Activator.COMMAND_ID + "." + command, null);
		}
		catch (Exception e)
		{
			// Checked exceptions are wrapped so this can run inside a Runnable.
			throw new IllegalStateException(e);
		}
	}

	/** Runs a command without waiting for it: it opens a dialog */
	private static void run(String command)
	{
		// A synchronous call would block the caller until the command's modal dialog closed.
		Display.getDefault().asyncExec(() -> execute(command));
	}

	/** Selects the textures in the tree and runs the Compress command */
	private static Shell openCompressDialog(TextureImage... textures) throws Exception
	{
		List<TreeItem> items = new ArrayList<TreeItem>();
		for (TextureImage texture : textures)
		{
			items.add(item(texture));
		}
		// Every texture's item is selected at once, so one dialog covers them all.
		select(items.toArray(new TreeItem[0]));
		run("compress");
		return waitForShell(CompressorSettingsDialogNLS.COMPRESSION_OPTIONS);
	}

	/** Opens a 64x64 PNG and compresses it to ASTC with mipmaps into the directory, from the Compress dialog */
	private TextureImage compressWithMipmaps(String name, File out) throws Exception
	{
		openImages(png(name, 64, 64));
		TextureImage texture = texture(name);
		Shell dialog = openCompressDialog(texture);
		Composite tab = astcTab(dialog);
		ui(() -> {
			CompressionSettingsController.INSTANCE.setAstcOutputDirectory(out.getPath());
			tick(button(tab, CompressorSettingsDialogNLS.ENABLE_MIPMAP), true);
			return null;
		});
		press(dialog, CompressorSettingsDialogNLS.OK);
		return texture;
	}

	/** Edit > Stop Compression, answered Yes */
	private static void stopCompression() throws Exception
	{
		run("stop_compression");
		// The question is answered asynchronously by press(), after it has appeared.
		press(waitForShell("Stop compression"), CompressorSettingsDialogNLS.YES);
	}

	private static Composite astcTab(Shell dialog) throws Exception
	{
		// Tab item 0 is the ASTC tab.
		return ui(() -> (Composite) ((TabFolder) controls(dialog, TabFolder.class).get(0)).getItem(0).getControl());
	}

	/** The Setup... buttons of the additional options: built-in error, low-level error, tradeoff, other options */
	private static List<Button> setupButtons(Composite tab)
	{
		List<Button> buttons = new ArrayList<Button>();
		for (Button button : controls(tab, Button.class))
		{
			// Buttons come in controls()' depth-first order, which gives the indexes used by setUp
			// and the tests.
			if (button.getText().equals(CompressorSettingsDialogNLS.ASTC_ADDITIONAL_OPTIONS_SETUP))
			{
				buttons.add(button);
			}
		}
		return buttons;
	}

	/** Opens a Setup dialog and, in each named group, ticks Apply and sets the spinners in order */
	private static void setUp(Composite tab, int index, String title, Object[] groupsAndValues) throws Exception
	{
		// Clicked asynchronously because the Setup dialog is modal.
		click(ui(() -> setupButtons(tab).get(index)));
		Shell setup = waitForShell(title);
		ui(() -> {
			for (int i = 0; i < groupsAndValues.length; i += 2)
			{
				Group group = group(setup, (String) groupsAndValues[i]);
				// The first Button in each group is its Apply tick.
				tick(controls(group, Button.class).get(0), true);
				int[] values = (int[]) groupsAndValues[i + 1];
				List<Spinner> spinners = controls(group, Spinner.class);
				for (int k = 0; k < values.length; k++)
				{
					// Spinners take their values in depth-first order; extra spinners keep theirs.
					spinners.get(k).setSelection(values[k]);
				}
			}
			return null;
		});
		press(setup, CompressorSettingsDialogNLS.OK);
		// press() only posts the click, so the wait keeps the next step from reaching a dialog
		// still open.
		waitFor(title + " to close", () -> setup.isDisposed());
	}

	/**
	 * Runs the opener, which opens a directory dialog (GTK's own, outside SWT), and answers the dialog as a user
	 * does: Home, then the folder pasted into the location, and Enter.
	 */
	private static void chooseDirectory(File directory, Runnable opener) throws Exception
	{
		Display display = Display.getDefault();
		// The clipboard is made and filled in the UI thread, as SWT requires.
		Clipboard clipboard = ui(() -> new Clipboard(display));
		ui(() -> {
			// The path is set with a trailing separator.
			clipboard.setContents(new Object[] { directory.getPath() + File.separator }, new Transfer[] { TextTransfer.getInstance() });
			return null;
		});
		CountDownLatch opened = new CountDownLatch(1);
		CountDownLatch closed = new CountDownLatch(1);
		// opened counts down before the opener runs and closed after it returns, so closed marks
		// the dialog being answered.
		display.asyncExec(() -> {
			opened.countDown();
			opener.run();
			closed.countDown();
		});
		// Fails if the UI thread never picks up the task within 60 seconds.
		assertTrue(opened.await(60, TimeUnit.SECONDS));
		// the dialog has the focus once no shell of the program is active (or the UI thread waits in the dialog)
		long end = System.currentTimeMillis() + 10000;
		// Each pass posts a probe: if it does not run within 500 ms, or no program shell is
		// active, the loop stops; it gives up after 10 seconds.
		while (System.currentTimeMillis() < end)
		{
			CountDownLatch answered = new CountDownLatch(1);
			boolean[] active = new boolean[1];
			display.asyncExec(() -> {
				active[0] = display.getActiveShell() != null;
				answered.countDown();
			});
			if (!answered.await(500, TimeUnit.MILLISECONDS) || !active[0])
			{
				break;
			}
			Thread.sleep(100);
		}
		// One more second before typing.
		Thread.sleep(1000);
		// Alt+Home, then Ctrl+L, Ctrl+V, and Enter, each posted through key().
		key(SWT.ALT, SWT.HOME, (char) 0);
		key(SWT.CTRL, 0, 'l');
		key(SWT.CTRL, 0, 'v');
		key(0, SWT.CR, '\r');
		// If the dialog is still open after 30 seconds, Escape is sent and the test fails.
		if (!closed.await(30, TimeUnit.SECONDS))
		{
			key(0, SWT.ESC, (char) 27);
			fail("the directory dialog did not take " + directory);
		}
		ui(() -> {
			clipboard.dispose();
			return null;
		});
	}

	/** Types a key through the display, as the keyboard does */
	private static void key(int modifier, int keyCode, char character) throws InterruptedException
	{
		Display display = Display.getDefault();
		// A modifier goes down before the key and comes up after it, so Ctrl+L posts Ctrl down, L
		// down, L up, Ctrl up.
		for (int type : new int[] { SWT.KeyDown, SWT.KeyUp })
		{
			Event event = new Event();
			event.type = type;
			if (type == SWT.KeyDown && modifier != 0)
			{
				event.keyCode = modifier;
				display.post(event);
				event = new Event();
				event.type = type;
			}
			event.keyCode = keyCode;
			event.character = character;
			display.post(event);
			if (type == SWT.KeyUp && modifier != 0)
			{
				event = new Event();
				event.type = type;
				event.keyCode = modifier;
				display.post(event);
			}
		}
		// The pause after each key gives the native dialog time to take it.
		Thread.sleep(400);
	}

	private static void click(Button button)
	{
		Display.getDefault().asyncExec(() -> button.notifyListeners(SWT.Selection, new Event()));
	}

	private static void tick(Button button, boolean selected)
	{
		// setSelection alone sends no Selection event, so the listeners are notified by hand.
		button.setSelection(selected);
		button.notifyListeners(SWT.Selection, new Event());
	}

	/** Selects a radio button as a click does */
	private static void choose(Composite root, String text)
	{
		Button button = button(root, text);
		// Every button under the same parent is cleared first, as a radio group would be.
		for (Button sibling : controls(button.getParent(), Button.class))
		{
			sibling.setSelection(false);
		}
		tick(button, true);
	}

	/** Selects the block size in the X, Y (and Z) combos */
	private static void blockSize(Composite tab, String... sizes)
	{
		List<Combo> combos = controls(group(tab, CompressorSettingsDialogNLS.ASTC_BLOCKSIZE_GROUP_NAME), Combo.class);
		for (int i = 0; i < sizes.length; i++)
		{
			combos.get(i).select(combos.get(i).indexOf(sizes[i]));
			// Selection is fired by hand, since select() sends no event.
			combos.get(i).notifyListeners(SWT.Selection, new Event());
		}
	}

	private static Button button(Composite root, String text)
	{
		// Exact text match; get() throws when no control has this text.
		return controls(root, Button.class).stream().filter(b -> b.getText().equals(text)).findFirst().get();
	}

	private static Label label(Composite root, String text)
	{
		return controls(root, Label.class).stream().filter(l -> l.getText().equals(text)).findFirst().get();
	}

	private static Group group(Composite root, String text)
	{
		return controls(root, Group.class).stream().filter(g -> g.getText().equals(text)).findFirst().get();
	}

	/** The value of the info table row with this name */
	private static String row(Composite root, String name)
	{
		for (Table table : controls(root, Table.class))
		{
			for (TableItem item : table.getItems())
			{
				// Column 0 holds the row name and column 1 its value; the first matching row in
				// any table wins, and null means none.
				if (item.getText(0).equals(name))
				{
					return item.getText(1);
				}
			}
		}
		return null;
	}

	// ---- the textures

	private static TextureImage texture(String name) throws Exception
	{
		// Matched on the file name with extension; get() throws if the image is not listed.
		return ui(() -> CompressionSettingsController.INSTANCE.getListedImages().stream()
				.filter(t -> t.getOriginalInfo().getImageNameWithExtension().equals(name)).findFirst().get());
	}

	private static TreeItem item(TextureImage texture) throws Exception
	{
		// The item whose data is this very TextureImage object (identity, not equals).
		return ui(() -> Arrays.stream(TextureTreeView.INSTANCE.getItemsInTree()).filter(i -> i.getData() == texture).findFirst().get());
	}

	private static ASTCCompressedTextureInfo info(Mipmap mipmap)
	{
		// The cast assumes the level was compressed to ASTC.
		return (ASTCCompressedTextureInfo) mipmap.colorTexture.getCompressedInfo();
	}

	/** The astcenc processes the program runs now */
	private static List<ProcessHandle> astcenc()
	{
		List<ProcessHandle> found = new ArrayList<ProcessHandle>();
		// descendants() covers children and their children, so both a wrapper script and the
		// program it runs count; an unknown command line counts as "".
		ProcessHandle.current().descendants().filter(p -> p.isAlive() && p.info().commandLine().orElse("").contains("astcenc")).forEach(found::add);
		return found;
	}

	/** Waits until both passes (decompressed levels, then the .astc files) have ended */
	private static void waitForCompression(File... astc) throws Exception
	{
		waitFor("the compression", () -> Job.getJobManager().find(FAMILY).length == 0 && Arrays.stream(astc).allMatch(File::exists));
		// flush() lets the UI updates posted at the end run before the checks.
		flush();
	}

	/** Checks an .astc file: magic, block size, image size, and 16 bytes for each block */
	private static void assertAstc(File astc, int bx, int by, int bz, int x, int y, int z) throws Exception
	{
		byte[] bytes = Files.readAllBytes(astc.toPath());
		// After the four magic bytes come the block's X, Y and Z, then X, Y and Z as three-byte
		// little-endian sizes; only the low byte is set, so sizes must be below 256.
		assertArrayEquals(astc.getName(), new byte[] { 0x13, (byte) 0xAB, (byte) 0xA1, 0x5C, (byte) bx, (byte) by, (byte) bz,
				(byte) x, 0, 0, (byte) y, 0, 0, (byte) z, 0, 0 }, Arrays.copyOf(bytes, 16));
		// The expected size is 16 header bytes plus 16 per block, rounding each side up: a 20x20
		// image in 10x5 blocks gives 16 + 16 * 2 * 4 = 144.
		assertEquals(astc.getName(), 16 + 16 * ((x + bx - 1) / bx) * ((y + by - 1) / by) * ((z + bz - 1) / bz), bytes.length);
	}

	/** A PNG with a colour gradient */
	private String png(String name, int width, int height) throws Exception
	{
		ImageData data = new ImageData(width, height, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				// Red rises with x, green with y, blue is fixed at 0x80; for width 24, x = 12
				// gives red 12 * 255 / 24 = 127.
				data.setPixel(x, y, (x * 255 / width) << 16 | (y * 255 / height) << 8 | 0x80);
			}
		}
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] { data };
		String path = new File(folder.getRoot(), name).getPath();
		loader.save(path, SWT.IMAGE_PNG);
		return path;
	}

	/** A 16x16 Radiance HDR picture, bright (up to 4) at the top and dark at the bottom */
	private String hdr(String name) throws Exception
	{
		RGBEImage image = new RGBEImage(16, 16, null, 0.0f);
		for (int y = 0; y < 16; y++)
		{
			for (int x = 0; x < 16; x++)
			{
				// Red is (16 - y) / 4, from 4 at y = 0 down to 0.25 at y = 15; green is half of
				// red and blue is x / 16.
				image.setPixel(x, y, new float[] { (16 - y) / 4f, (16 - y) / 8f, x / 16f });
			}
		}
		String path = new File(folder.getRoot(), name).getPath();
		// The file goes through the tool's own RGBE writer, so the program loads it with the
		// matching reader.
		RGBEWriter.saveRGBEImage(image, new Path(path));
		return path;
	}

	/** A float DDS of the same picture, this size, with this many slices */
	private String dds(String name, int size, int depth) throws Exception
	{
		// 148 bytes hold the two headers, then 16 bytes per texel, four 32-bit floats; an 8x8
		// image with 4 slices takes 148 + 4096 = 4244 bytes.
		ByteBuffer buffer = ByteBuffer.allocate(148 + size * size * depth * 16).order(ByteOrder.LITTLE_ENDIAN);
		// The volume flag is added only when there is more than one slice.
		buffer.put(new DDSHeader(DDSHeader.SIZE, 0x1007 | (depth > 1 ? DDSHeader.DDS_HEADER_FLAGS_VOLUME : 0), size, size, 0, depth, 1,
				new int[11], new DDSPixelFormat(DDSPixelFormat.SIZE, DDSPixelFormat.DDPF_FOURCC, 0x30315844, 0, 0, 0, 0, 0), 0x1000, 0, 0, 0, 0)
						.toBytes());
		buffer.put(new DDSHeaderDXT10(DDSHeaderDXT10.R32G32B32A32_FLOAT, 3, 0, 1, 0).toBytes());
		for (int z = 0; z < depth; z++)
		{
			for (int y = 0; y < size; y++)
			{
				for (int x = 0; x < size; x++)
				{
					// The same picture as hdr(): red 4 * (size - y) / size, green half of red,
					// alpha 1; blue is x / size plus the slice index, so slices differ.
					buffer.putFloat(4f * (size - y) / size).putFloat(2f * (size - y) / size).putFloat(x / (float) size + z).putFloat(1f);
				}
			}
		}
		String path = new File(folder.getRoot(), name).getPath();
		// buffer.array() is the full allocation, which the puts above fill exactly.
		Files.write(new File(path).toPath(), buffer.array());
		return path;
	}
}
