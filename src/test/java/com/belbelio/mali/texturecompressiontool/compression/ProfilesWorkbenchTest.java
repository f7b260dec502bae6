/*
 * Opens an 8x8 PNG and an 8x8 RGBE .hdr image once for the whole class, then drives the
 * compression dialog through the compress command. The texture is selected in the tree, the
 * command executed, and the Compression Options shell waited for. One test saves an ASTC profile
 * through the Save Profile dialog, checks the written file and loads the profile back. The other
 * loads built-in ETC and ASTC presets for the PNG and the HDR image. Both tests share the static
 * folder and the two opened images, which the class teardown removes before deleting the files and
 * then the folder.
 */
package com.belbelio.mali.texturecompressiontool.compression;

import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.controls;
import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.executeLater;
import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.openImages;
import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.press;
import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.removeAllImages;
import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.ui;
import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.waitFor;
import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.waitForShell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belbelio.mali.texturecompressiontool.Activator;
import com.belbelio.mali.texturecompressiontool.compressionSettings.AlphaHandling;
import com.belbelio.mali.texturecompressiontool.compressionSettings.CompressorType;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ETC2CompressionFormats;
import com.belbelio.mali.texturecompressiontool.texture.TextureImage;
import com.belbelio.mali.texturecompressiontool.utility.CommandRegistry;
import com.belbelio.mali.texturecompressiontool.utility.RGBEImage;
import com.belbelio.mali.texturecompressiontool.utility.RGBEWriter;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * In the compression dialog of the running program: a profile saved with the ASTC tab's save button (Save
 * Profile dialog) is written to the presets folder and loads back; the built-in presets of Presets/ETC and
 * Presets/ASTC/LDR or HDR (by the selected texture) are listed and load.
 */
public class ProfilesWorkbenchTest
{
	/**
	 * Written as PROFILE + ".txt" in the ASTC presets folder, and deleted in the test's finally
	 * block.
	 */
	private static final String PROFILE = "tct test profile";
	private static Path dir;

	@BeforeClass
	public static void openAnLdrAndAnHdrImage() throws Exception
	{
		dir = Files.createTempDirectory("tct-profiles");
		ImageLoader loader = new ImageLoader();
		// A 24-bit image with zeroed data, saved as p.png.
		loader.data = new ImageData[] { new ImageData(8, 8, 24, new PaletteData(0xff0000, 0xff00, 0xff)) };
		loader.save(dir.resolve("p.png").toString(), SWT.IMAGE_PNG);
		// Four ints per texel for 8x8 texels, all set to the same value.
		int[] rgbe = new int[8 * 8 * 4];
		Arrays.fill(rgbe, 129);
		RGBEWriter.saveRGBEImage(new RGBEImage(8, 8, rgbe, 0), new org.eclipse.core.runtime.Path(dir.resolve("h.hdr").toString()));

		openImages(dir.resolve("p.png").toString(), dir.resolve("h.hdr").toString());
	}

	@AfterClass
	public static void removeImagesAndFiles() throws Exception
	{
		removeAllImages();
		for (File file : dir.toFile().listFiles())
		{
			file.delete();
		}
		Files.delete(dir);
	}

	/** The job: Save Profile writes the ASTC settings to Presets/ASTC/LDR, and choosing the profile sets them again. */
	@Test
	public void savedProfileIsWrittenToThePresetsAndLoadsBack() throws Exception
	{
		Shell dialog = openCompressionDialog("p.png");
		Composite astc = tab(dialog, "ASTC");
		ui(() -> {
			choose(astc, "Thorough");
			choose(astc, "LDR sRGB");
			select(controls(astc, Combo.class).get(1), "8");
			select(controls(astc, Combo.class).get(2), "5");
			return null;
		});
		// Posted asynchronously because pressing the button opens the Save Profile dialog; the
		// button is found by its tooltip.
		Display.getDefault().asyncExec(() -> controls(astc, Button.class).stream()
				.filter(b -> CompressorSettingsDialogNLS.PROFILES_BUTTON_TIP.equals(b.getToolTipText())).findFirst().get()
				.notifyListeners(SWT.Selection, new Event()));
		Shell save = waitForShell("Save Profile");

		// an empty name is refused with a message and the dialog stays
		press(save, "OK");
		Shell refused = waitForShell("Cannot save the profile");
		press(refused, "OK");
		waitFor("the message to close", () -> refused.isDisposed());
		assertFalse(save.isDisposed());

		ui(() -> {
			controls(save, Text.class).get(0).setText(PROFILE);
			return null;
		});
		press(save, "OK");
		waitFor("the profile to be saved", () -> save.isDisposed());
		// The ASTC preset folder for the false flag, where the saved profile is expected.
		Path file = Paths.get(Activator.getPresetDirectory(CompressorType.ASTC, false), PROFILE + ".txt");
		try
		{
			List<String> lines = Files.readAllLines(file);
			assertEquals(81, lines.size());
			assertEquals(CompressionSettingsController.INSTANCE.getAstcOutputDirectory(), lines.get(0));
			assertEquals(Arrays.asList("false", "false", "false", "true", "false"), lines.subList(1, 6));
			assertEquals(Arrays.asList("8", "5"), lines.subList(7, 9));
			assertEquals(Arrays.asList("false", "true", "false"), lines.subList(12, 15));
			// After saving, the new profile is the profile combo's current item.
			assertEquals(PROFILE, ui(() -> controls(astc, Combo.class).get(0).getText()));

			// Loading the default profile first clears Thorough, so the checks after loading
			// PROFILE prove the load itself set the values.
			load(astc, CompressorSettingsDialogNLS.PROFILES_COMBO_DEFAULT);
			assertFalse(selected(astc, "Thorough"));
			load(astc, PROFILE);
			assertTrue(selected(astc, "Thorough") && selected(astc, "LDR sRGB"));
			assertEquals("8", ui(() -> controls(astc, Combo.class).get(1).getText()));
			assertEquals("5", ui(() -> controls(astc, Combo.class).get(2).getText()));
		}
		finally
		{
			// Runs even when an assertion fails, so the dialog is closed and the profile file
			// removed; Files.delete throws if the file was never written.
			press(dialog, "Cancel");
			waitFor("the dialog to close", () -> dialog.isDisposed());
			Files.delete(file);
		}
	}

	/** The built-in presets: ETC and ASTC LDR for a PNG, ASTC HDR (and no ETC tab) for an HDR image. */
	@Test
	public void builtInPresetsOfTheTextureKindAreListedAndLoad() throws Exception
	{
		Shell dialog = openCompressionDialog("p.png");
		Composite astc = tab(dialog, "ASTC");
		Composite etc = tab(dialog, "ETC");
		assertTrue(items(astc).containsAll(Arrays.asList("4x4 thorough", "6x6 medium", "6x6 medium sRGB", "8x8 fast")));
		load(astc, "8x8 fast");
		assertTrue(selected(astc, "Fast") && selected(astc, "LDR linear"));
		// In this tab, "8x8 fast" sets combo 2 to "8".
		assertEquals("8", ui(() -> controls(astc, Combo.class).get(2).getText()));

		assertTrue(items(etc).containsAll(Arrays.asList("ETC1 fast", "ETC2 RGBA8 slow KTX mipmaps")));
		load(etc, "ETC2 RGBA8 slow KTX mipmaps");
		assertTrue(selected(etc, "KTX") && selected(etc, "Slow") && selected(etc, "ETC2") && selected(etc, "Generate mipmaps"));
		// Combo 1 of the ETC tab holds the ETC2 formats after loading an ETC2 preset and the alpha
		// handling choices after loading an ETC1 one; both checks take the selected index to equal
		// the enum ordinal.
		assertEquals(ETC2CompressionFormats.COMPRESSED_RGBA8_ETC2_EAC.ordinal(), (int) ui(() -> controls(etc, Combo.class).get(1).getSelectionIndex()));
		load(etc, "ETC1 fast");
		assertTrue(selected(etc, "PKM") && selected(etc, "Fast") && selected(etc, "ETC1") && !selected(etc, "Generate mipmaps"));
		assertEquals(AlphaHandling.ALPHA_IGNORE.ordinal(), (int) ui(() -> controls(etc, Combo.class).get(1).getSelectionIndex()));
		press(dialog, "Cancel");
		waitFor("the dialog to close", () -> dialog.isDisposed());

		Shell hdrDialog = openCompressionDialog("h.hdr");
		Composite hdr = tab(hdrDialog, "ASTC");
		// For the HDR texture the dialog has only one tab, the ASTC one.
		assertEquals(1, (int) ui(() -> controls(hdrDialog, TabFolder.class).get(0).getItemCount()));
		assertTrue(items(hdr).containsAll(Arrays.asList("4x4 thorough", "6x6 medium", "8x8 fast")));
		assertFalse(items(hdr).contains("6x6 medium sRGB"));
		load(hdr, "6x6 medium");
		assertTrue(selected(hdr, "Medium") && selected(hdr, "HDR"));
		assertEquals("6", ui(() -> controls(hdr, Combo.class).get(1).getText()));
		press(hdrDialog, "Cancel");
		waitFor("the dialog to close", () -> hdrDialog.isDisposed());
	}

	private static Shell openCompressionDialog(final String image) throws Exception
	{
		ui(() -> {
			Tree tree = tree();
			// Sends a Selection event for the matching item, because setSelection alone fires
			// none.
			for (TreeItem item : tree.getItems())
			{
				if (image.equals(((TextureImage) item.getData()).getOriginalInfo().getImageNameWithExtension()))
				{
					tree.setSelection(item);
					Event event = new Event();
					event.item = item;
					tree.notifyListeners(SWT.Selection, event);
				}
			}
			return null;
		});
		executeLater(Activator.COMMAND_ID + "." + CommandRegistry.COMPRESS.name().toLowerCase());
		return waitForShell(CompressorSettingsDialogNLS.COMPRESSION_OPTIONS);
	}

	/** Chooses the profile in the tab's profile combo as a user does, and checks that no load error came up. */
	private static void load(final Composite tab, final String profile) throws Exception
	{
		final Combo combo = ui(() -> controls(tab, Combo.class).get(0));
		// Posted asynchronously because loading may open an error dialog. The wait is on the combo
		// text; then no visible shell may carry the load error title.
		Display.getDefault().asyncExec(() -> select(combo, profile));
		waitFor(profile + " chosen", () -> combo.getText().equals(profile));
		for (Shell shell : ui(() -> Display.getDefault().getShells()))
		{
			assertFalse(profile + " did not load", ui(() -> shell.isVisible() && shell.getText().equals(CompressorSettingsDialogNLS.LOAD_PROFILE_ERROR_NAME)));
		}
	}

	private static Object select(Combo combo, String item)
	{
		// Returns null so it fits lambdas that must return a value.
		combo.select(combo.indexOf(item));
		combo.notifyListeners(SWT.Selection, new Event());
		return null;
	}

	/** Clicks the radio button: the others of its group go off. */
	private static void choose(Composite tab, String text)
	{
		Button button = button(tab, text);
		// Unlike a real radio click, every Button under the same parent loses its selection,
		// checkboxes included.
		for (Button sibling : controls(button.getParent(), Button.class))
		{
			sibling.setSelection(sibling == button);
		}
		button.notifyListeners(SWT.Selection, new Event());
	}

	private static boolean selected(final Composite tab, final String text) throws Exception
	{
		return ui(() -> button(tab, text).getSelection());
	}

	private static Button button(Composite tab, String text)
	{
		// findFirst().get() throws NoSuchElementException when no button has this text.
		return controls(tab, Button.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
	}

	private static List<String> items(final Composite tab) throws Exception
	{
		return ui(() -> Arrays.asList(controls(tab, Combo.class).get(0).getItems()));
	}

	private static Composite tab(final Shell dialog, final String name) throws Exception
	{
		return ui(() -> {
			for (TabItem item : controls(dialog, TabFolder.class).get(0).getItems())
			{
				if (name.equals(item.getText()))
				{
					return (Composite) item.getControl();
				}
			}
			// Null when no tab has that name.
			return null;
		});
	}

	private static Tree tree()
	{
		// The first Tree in the first workbench window's shell.
		return controls(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell(), Tree.class).get(0);
	}
}
