/*
 * Drives the running workbench's texture tree through its commands and widgets, then checks the
 * files and lists that result. Setup writes three images into a temporary folder, opens them, and
 * compresses a.png to ETC1 before any test runs. The methods run in name order, and later ones
 * depend on earlier state. The filter test sorts before the sort test ('f' before 's'). The sort
 * test leaves the recency order. The remove test empties the tree, so the 3D test opens v.ktx
 * alone. Widget access goes through ui(...), and commands go through executeLater so the test
 * thread can wait for dialogs and files.
 */
package com.belbelio.mali.texturecompressiontool.treeview;

import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.controls;
import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.executeLater;
import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.openImages;
import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.press;
import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.removeAllImages;
import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.ui;
import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.waitFor;
import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.waitForShell;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belbelio.mali.texturecompressiontool.Activator;
import com.belbelio.mali.texturecompressiontool.compression.CompressionSettingsController;
import com.belbelio.mali.texturecompressiontool.compression.CompressorRunner;
import com.belbelio.mali.texturecompressiontool.compression.ETCCompressionSettings;
import com.belbelio.mali.texturecompressiontool.compressionSettings.AlphaHandling;
import com.belbelio.mali.texturecompressiontool.compressionSettings.CompressionCodec;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ETC2CompressionFormats;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ETCCompressionMode;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ErrorMetric;
import com.belbelio.mali.texturecompressiontool.compressionSettings.OutputFileFormat;
import com.belbelio.mali.texturecompressiontool.image.ImageCanvas;
import com.belbelio.mali.texturecompressiontool.image.ImageCanvasUtil;
import com.belbelio.mali.texturecompressiontool.imageSorting.SortBy;
import com.belbelio.mali.texturecompressiontool.texture.TextureImage;
import com.belbelio.mali.texturecompressiontool.texture.TextureStatus;
import com.belbelio.mali.texturecompressiontool.utility.CommandRegistry;
import com.belbelio.mali.texturecompressiontool.utility.KTXWriter;
import com.belbelio.mali.texturecompressiontool.view.TextureView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.function.ToLongFunction;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Actions on the tree of the running program: saving the selected compressed texture (Save Image, with the view's
 * testing mode in place of the file dialog), Save Image Canvas offered on the compressed image's canvas, filtering the list by name, sorting the list by each criterion of the sort combo and inverting it with
 * the sort button, removing the selection and then all images after the question, and saving each slice of a 3D KTX. Three images are opened: a.png
 * (40x40, two colours, half transparent right half; compressed to ETC1 with a separate alpha image), b.gif (16x16 noise)
 * and c.jpg (4x4), opened in the order c, a, b.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TreeActionsWorkbenchTest
{
	/**
	 * Passed to the job manager's join, so setup blocks until every compression job of this family
	 * has ended.
	 */
	private static final String COMPRESSOR_FAMILY = "com.belbelio.mali.texturecompressiontool.compressor";
	/**
	 * Shared by every test and by teardown, which deletes only its direct entries. Tests that
	 * create subfolders must delete them themselves.
	 */
	private static Path dir;

	@BeforeClass
	public static void openThreeImagesAndCompressOne() throws Exception
	{
		dir = Files.createTempDirectory("tct-tree");
		// A direct 24-bit palette with these masks reads a pixel such as 0xc03020 as red 0xc0,
		// green 0x30, blue 0x20.
		ImageData a = new ImageData(40, 40, 24, new PaletteData(0xff0000, 0xff00, 0xff));
		a.alphaData = new byte[40 * 40];
		for (int i = 0; i < 40 * 40; i++)
		{
			// The column is i % 40 and the row is i / 40. For example, i = 45 gives pixel (5, 1),
			// which is in the left half.
			boolean left = i % 40 < 20;
			a.setPixel(i % 40, i / 40, left ? 0xc03020 : 0x2060c0);
			a.alphaData[i] = (byte) (left ? 255 : 128);
		}
		RGB[] colours = new RGB[256];
		// Seeded, so b.gif's palette and pixel indices are the same on every run.
		Random random = new Random(1);
		for (int i = 0; i < 256; i++)
		{
			colours[i] = new RGB(random.nextInt(256), random.nextInt(256), random.nextInt(256));
		}
		ImageData b = new ImageData(16, 16, 8, new PaletteData(colours));
		for (int i = 0; i < 256; i++)
		{
			b.setPixel(i % 16, i / 16, random.nextInt(256));
		}
		write(a, "a.png", SWT.IMAGE_PNG);
		write(b, "b.gif", SWT.IMAGE_GIF);
		write(new ImageData(4, 4, 24, new PaletteData(0xff0000, 0xff00, 0xff)), "c.jpg", SWT.IMAGE_JPEG);

		// Opened in the order c, a, b. The recency sort later expects b, a, c, with the most
		// recent first.
		openImages(path("c.jpg"), path("a.png"), path("b.gif"));

		// Looked up through the tree items, so a.png must already be listed when openImages
		// returns.
		final TextureImage image = image("a.png");
		CompressorRunner.INSTANCE.compressETC(new ETCCompressionSettings(CompressionSettingsController.INSTANCE.getEtcpackPath(), image,
				dir.toString(), OutputFileFormat.OUTPUT_FILE_FORMAT_PKM, CompressionCodec.COMPRESSION_CODEC_ETC1, ETCCompressionMode.FAST,
				ETC2CompressionFormats.COMPRESSED_RGB8_ETC2, ErrorMetric.ERROR_METRIC_PERCEPTUAL, AlphaHandling.ALPHA_COMPRESSED_IMAGE, false));
		// The status is still polled after the join, so setup does not depend on when the status
		// changes relative to the job's end.
		Job.getJobManager().join(COMPRESSOR_FAMILY, null);
		waitFor("a.png to be compressed", () -> image.getTextureStatus() == TextureStatus.COMPRESSED);
	}

	@AfterClass
	public static void removeImagesAndFiles() throws Exception
	{
		// The testing switch is static and set by tests a and e, so it is turned off here before
		// the images are removed.
		TextureTreeView.setTesting(false);
		removeAllImages();
		for (File file : dir.toFile().listFiles())
		{
			file.delete();
		}
		// Throws if the folder still holds anything, such as a subfolder that was not removed.
		Files.delete(dir);
	}

	/** Save Image writes each decoded mip level of the selected texture, and ETC1 colour and alpha apart. */
	@Test
	public void a_saveImageWritesTheCompressedTextureItsColourAndItsAlpha() throws Exception
	{
		final Path out = Files.createDirectories(dir.resolve("saved"));
		ui(() -> {
			select("a.png");
			// In testing mode, the view takes its output folder and file name from these setters.
			// The outputs are read back as PNG.
			TextureTreeView.setTesting(true);
			TextureTreeView view = TextureTreeView.INSTANCE();
			view.setTestingDirectoryPath(out.toString());
			view.setTestingFileName("texture.png");
			view.setFormatExtensionIndex("0");
			return null;
		});
		// The command id is the plugin prefix, a dot, and the enum name in lower case, for example
		// "save_image".
		executeLater(Activator.COMMAND_ID + "." + CommandRegistry.SAVE_IMAGE.name().toLowerCase());
		// Only the alpha file is waited for. The combined and colour files are read right after.
		waitFor("the saved alpha image", () -> out.resolve("texture_mipmap0_alpha.png").toFile().length() > 0);

		// Output names are the base name without its extension, then "_mipmap0_", then the part
		// name, e.g. texture_mipmap0_combined.png.
		ImageData combined = new ImageLoader().load(out.resolve("texture_mipmap0_combined.png").toString())[0];
		ImageData colour = new ImageLoader().load(out.resolve("texture_mipmap0_color.png").toString())[0];
		ImageData alpha = new ImageLoader().load(out.resolve("texture_mipmap0_alpha.png").toString())[0];
		assertEquals(40, colour.width);
		// the combined image is the colour with its alpha put back
		assertClose(new RGB(0xc0, 0x30, 0x20), combined.palette.getRGB(combined.getPixel(5, 5)));
		// Pixel (5, 5) lies in the opaque left half and (30, 30) in the right half. The allowance
		// of 12 matches assertClose.
		assertTrue(combined.getAlpha(5, 5) > 243 && Math.abs(combined.getAlpha(30, 30) - 128) <= 12);
		// ETC1 keeps flat 4x4 blocks within a few levels: the left half is red, the right half blue
		assertClose(new RGB(0xc0, 0x30, 0x20), colour.palette.getRGB(colour.getPixel(5, 5)));
		assertClose(new RGB(0x20, 0x60, 0xc0), colour.palette.getRGB(colour.getPixel(30, 5)));
		// the alpha image holds the alpha channel as grey: opaque left, half transparent right
		assertClose(new RGB(255, 255, 255), alpha.palette.getRGB(alpha.getPixel(5, 5)));
		assertClose(new RGB(128, 128, 128), alpha.palette.getRGB(alpha.getPixel(30, 30)));
		// Emptied and deleted so the teardown's folder deletion can succeed.
		for (File file : out.toFile().listFiles())
		{
			file.delete();
		}
		Files.delete(out);
	}

	/** Save Image Canvas is offered on the canvas of the compressed image only (its handler follows the mouse). */
	@Test
	public void b_saveCanvasIsOfferedOnTheCompressedImageOnly() throws Exception
	{
		ui(() -> select("a.png"));
		// Collects every image canvas in the first workbench window, not only the texture view's.
		List<ImageCanvas> canvases = ui(() -> controls(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell(), ImageCanvas.class));
		assertTrue(canvases.contains(TextureView.compressedImageCanvas));
		for (final ImageCanvas canvas : canvases)
		{
			boolean offered = ui(() -> {
				// The enabled state is read straight after each canvas's MouseEnter, so it
				// reflects that canvas alone.
				canvas.notifyListeners(SWT.MouseEnter, new Event());
				return ImageCanvasUtil.saveImageCanvasHandler.isEnabled();
			});
			// Fails if any other canvas enables the handler, or if the compressed canvas does not.
			assertEquals(canvas == TextureView.compressedImageCanvas, offered);
		}
	}

	/** The filter field keeps the images whose names hold the typed text, each character taken as it is */
	@Test
	public void c_filterKeepsTheNamesHoldingTheTypedText() throws Exception
	{
		try
		{
			// ".GIF" matching b.gif shows case is ignored. "g.f" matching nothing shows '.' is not
			// a wildcard for the 'i'. "[a" matching nothing, without an exception, shows it is not
			// a pattern.
			assertArrayEquals(new String[] { "b.gif" }, filter(".GIF"));
			assertArrayEquals(new String[0], filter("g.f"));
			assertArrayEquals(new String[0], filter("[a"));
		}
		finally
		{
			// Clearing the filter in finally restores all three items for later tests, even when
			// an assertion above fails.
			assertEquals(3, filter("").length);
		}
	}

	/** The combo sorts by each criterion, ascending; the button inverts the order. */
	@Test
	public void c_sortComboOrdersByEachCriterionAndTheButtonInvertsIt() throws Exception
	{
		String[] byName = { "a.png", "b.gif", "c.jpg" };
		assertSortedBy(SortBy.NAME, byName);
		// The expected order is the extensions' alphabetical order: gif, jpg, png.
		assertSortedBy(SortBy.FORMAT, new String[] { "b.gif", "c.jpg", "a.png" });
		// Encoded file sizes depend on the encoders, so the expectation is computed from the real
		// file lengths.
		assertSortedBy(SortBy.FILE_SIZE, by(name -> new File(path(name)).length(), byName));
		// By pixel count: 4x4 is 16, 16x16 is 256, 40x40 is 1600.
		assertSortedBy(SortBy.IMAGE_RESOLUTION, new String[] { "c.jpg", "b.gif", "a.png" });
		// Only the first entry is checked. b.gif and c.jpg are both uncompressed, and their order
		// is not asserted.
		assertSortedBy(SortBy.COMPRESSION_STATUS, null);
		assertEquals("compressed images come first", "a.png", names()[0]);

		ui(() -> {
			// The compression status sort is still chosen, so inverting moves a.png last.
			sortButton().notifyListeners(SWT.Selection, new Event());
			return null;
		});
		assertEquals("inverted: compressed images last", "a.png", names()[2]);
		// Choosing name after the inversion gives descending names, so the inversion survives a
		// change of criterion.
		assertSortedBy(SortBy.NAME, new String[] { "c.jpg", "b.gif", "a.png" });
		ui(() -> {
			sortButton().notifyListeners(SWT.Selection, new Event());
			return null;
		});
		assertSortedBy(SortBy.NAME, byName);
		// the most recently opened first: the order the program starts with, left for the next tests
		assertSortedBy(SortBy.RECENCY, new String[] { "b.gif", "a.png", "c.jpg" });
	}

	/** Remove Selection asks first; "No" keeps the images, "Yes" removes them; then all images are removed. */
	@Test
	public void d_removeSelectionAsksThenRemovesTheSelectionAndThenAll() throws Exception
	{
		// Both items are selected. The question's text ends with the count, e.g. "(2 images)?".
		ui(() -> select("b.gif", "c.jpg"));
		removeAndAnswer("(2 images)", "No");
		assertEquals(3, (int) ui(() -> view().getItemCount()));

		removeAndAnswer("(2 images)", "Yes");
		assertArrayEquals(new String[] { "a.png" }, names());
		// The controller's list shrinks too, so removal reaches more than the tree.
		assertEquals(1, CompressionSettingsController.INSTANCE.getListedImages().size());

		ui(() -> {
			// selectAll alone sends no SWT selection event, so one is sent for the view to see the
			// new selection.
			tree().selectAll();
			tree().notifyListeners(SWT.Selection, new Event());
			return null;
		});
		// With one item, the question uses the singular "(1 image)".
		removeAndAnswer("(1 image)", "Yes");
		assertEquals(0, (int) ui(() -> view().getItemCount()));
		assertTrue(CompressionSettingsController.INSTANCE.getListedImages().isEmpty());
	}

	/** Save Image writes each Z slice of a 3D texture to files of its own */
	@Test
	public void e_saveImageWritesEachSliceOfA3DTexture() throws Exception
	{
		List<ImageData> slices = new ArrayList<ImageData>();
		for (int z = 0; z < 3; z++)
		{
			ImageData slice = new ImageData(4, 4, 24, new PaletteData(0xff0000, 0xff00, 0xff));
			for (int i = 0; i < 16; i++)
			{
				// The multiplication binds tighter than the shift, so slice z is filled with red
				// 0x40 * (z + 1): 64, 128, then 192.
				slice.setPixel(i % 4, i / 4, 0x40 * (z + 1) << 16);
			}
			slices.add(slice);
		}
		// The three images are written as the Z slices of a single mip level, as the zslice0 to
		// zslice2 mipmap0 names read back below show.
		KTXWriter.write(true, new org.eclipse.core.runtime.Path(path("v.ktx")), slices);
		openImages(path("v.ktx"));
		final Path out = Files.createDirectories(dir.resolve("saved3d"));
		ui(() -> {
			select("v.ktx");
			TextureTreeView.setTesting(true);
			view().setTestingDirectoryPath(out.toString());
			view().setTestingFileName("volume.png");
			view().setFormatExtensionIndex("0");
			return null;
		});
		executeLater(Activator.COMMAND_ID + "." + CommandRegistry.SAVE_IMAGE.name().toLowerCase());
		// Each slice gets "_zslice" plus its index before "_mipmap0_combined". The test waits for
		// index 2, the last one.
		waitFor("the last slice saved", () -> out.resolve("volume_zslice2_mipmap0_combined.png").toFile().length() > 0);
		for (int z = 0; z < 3; z++)
		{
			ImageData saved = new ImageLoader().load(out.resolve("volume_zslice" + z + "_mipmap0_combined.png").toString())[0];
			// The KTX is uncompressed, so the red value is checked exactly rather than with
			// assertClose.
			assertEquals(new RGB(0x40 * (z + 1), 0, 0), saved.palette.getRGB(saved.getPixel(1, 1)));
		}
		for (File file : out.toFile().listFiles())
		{
			file.delete();
		}
		Files.delete(out);
	}

	/**
	 * setText alone does not trigger the filter, so a KeyUp is sent. The result is the visible
	 * names after filtering.
	 */
	private static String[] filter(final String text) throws Exception
	{
		ui(() -> {
			Text field = controls(tree().getParent(), Text.class).get(0);
			field.setText(text);
			field.notifyListeners(SWT.KeyUp, new Event());
			return null;
		});
		return names();
	}

	/**
	 * The question is modal, so the command runs later and the test waits for a shell with that
	 * title. It then checks that the message ends with count plus "?", presses the named button,
	 * and waits for the shell to close.
	 */
	private static void removeAndAnswer(String count, String answer) throws Exception
	{
		executeLater(Activator.COMMAND_ID + "." + CommandRegistry.REMOVE_SELECTION.name().toLowerCase());
		Shell question = waitForShell("Remove Selection");
		assertTrue(ui(() -> controls(question, Text.class).get(0).getText().endsWith(count + "?")));
		press(question, answer);
		waitFor("the question to close", () -> question.isDisposed());
	}

	/**
	 * Combo.select sends no event, so Selection is sent by hand. A null expected array only
	 * applies the sort.
	 */
	private static void assertSortedBy(final SortBy criterion, String[] expected) throws Exception
	{
		ui(() -> {
			Combo combo = sortCombo();
			combo.select(Arrays.asList(combo.getItems()).indexOf(criterionText(criterion)));
			combo.notifyListeners(SWT.Selection, new Event());
			return null;
		});
		if (expected != null)
		{
			assertArrayEquals(criterion.name(), expected, names());
		}
	}

	/**
	 * Maps the enum back to its combo text by scanning the options. It throws when none maps to
	 * it, so the index used above is never -1.
	 */
	private static String criterionText(SortBy criterion)
	{
		for (String option : SortBy.getSortingOptions())
		{
			if (SortBy.getEnum(option) == criterion)
			{
				return option;
			}
		}
		throw new AssertionError("no combo entry for " + criterion);
	}

	/**
	 * Sorts a clone, so the caller's array is unchanged. Object sorting is stable, so equal keys
	 * keep the given order.
	 */
	private static String[] by(ToLongFunction<String> key, String[] names)
	{
		String[] sorted = names.clone();
		Arrays.sort(sorted, Comparator.comparingLong(key));
		return sorted;
	}

	private static void assertClose(RGB expected, RGB actual)
	{
		assertTrue(expected + " vs " + actual, Math.abs(expected.red - actual.red) <= 12 && Math.abs(expected.green - actual.green) <= 12
				&& Math.abs(expected.blue - actual.blue) <= 12);
	}

	/**
	 * Items keep the tree's order, not the argument order. The event's item is the first match,
	 * and no match throws on items[0]. It returns null so it fits ui's callable.
	 */
	private static Object select(String... names)
	{
		Tree tree = tree();
		TreeItem[] items = Arrays.stream(tree.getItems()).filter(item -> Arrays.asList(names).contains(name(item))).toArray(TreeItem[]::new);
		tree.setSelection(items);
		Event event = new Event();
		event.item = items[0];
		tree.notifyListeners(SWT.Selection, event);
		return null;
	}

	private static String[] names() throws Exception
	{
		return ui(() -> Arrays.stream(tree().getItems()).map(TreeActionsWorkbenchTest::name).toArray(String[]::new));
	}

	private static String name(TreeItem item)
	{
		// The name comes from the texture attached to the item, not from the item's text.
		return ((TextureImage) item.getData()).getOriginalInfo().getImageNameWithExtension();
	}

	private static TextureImage image(final String name) throws Exception
	{
		// findFirst().get() throws when no listed image has that name.
		return ui(() -> (TextureImage) Arrays.stream(tree().getItems()).filter(item -> name.equals(name(item))).findFirst().get().getData());
	}

	private static TextureTreeView view()
	{
		return TextureTreeView.INSTANCE;
	}

	private static Tree tree()
	{
		// The first Tree in the first workbench window is taken as the texture tree.
		return controls(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell(), Tree.class).get(0);
	}

	private static Combo sortCombo()
	{
		// The filter field, the sort combo and the tree share a parent. The sort button is the
		// first button beside the combo.
		return controls(tree().getParent(), Combo.class).get(0);
	}

	private static Button sortButton()
	{
		return controls(sortCombo().getParent(), Button.class).get(0);
	}

	private static void write(ImageData data, String name, int format)
	{
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] { data };
		// The format is one of SWT's IMAGE_* constants. The file lands in the shared folder.
		loader.save(path(name), format);
	}

	private static String path(String name)
	{
		// All inputs and outputs are resolved against the shared temporary folder.
		return dir.resolve(name).toString();
	}
}
