/*
 * Drives the preferences page and the Compress command in the running workbench. Preferences are
 * changed either through the dialog's own widgets or directly through Activator and the preference
 * store, and each test puts back, in a finally block, the values it changed. Dialogs are opened by
 * issuing a command with executeLater and then waiting for the shell with the expected title.
 * Controls are found by their exact text, so the tests depend on the labels as written, including
 * mnemonics such as "&Defaults".
 */
package com.belbelio.mali.texturecompressiontool.preferences;

import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.controls;
import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.executeLater;
import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.openImages;
import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.press;
import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.removeAllImages;
import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.select;
import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.ui;
import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.waitFor;
import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.waitForShell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belbelio.mali.texturecompressiontool.Activator;
import com.belbelio.mali.texturecompressiontool.compression.CompressionSettingsController;
import com.belbelio.mali.texturecompressiontool.compression.CompressorSettingsDialogNLS;
import com.belbelio.mali.texturecompressiontool.treeview.TextureTreeView;
import com.belbelio.mali.texturecompressiontool.utility.CommandRegistry;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * In the running program: Window > Preferences shows the tool's page with the paths of etcpack, astcenc and
 * convert (by default the install area's bin/), the HDR conversion and the analytics switch, and saves them; a path to
 * etcpack that is empty or names no file stops compression with the dialog of Activator.doesExeExist.
 */
public class PreferencesWorkbenchTest
{
	/**
	 * Command id of the workbench's Preferences dialog.
	 */
	private static final String PREFERENCES = "org.eclipse.ui.window.preferences";

	/** The job: the page shows the default tool paths and saves the HDR conversion and analytics; Restore Defaults. */
	@Test
	public void preferencePageShowsTheToolPathsAndSavesItsSettings() throws Exception
	{
		// Read before the page is changed, so the finally block can restore the analytics and
		// dependency-warning values.
		String analytics = Activator.loadPreference(PreferenceConstants.PREF_ANALYTICS);
		String hideWarning = Activator.loadPreference(PreferenceConstants.PREF_HIDE_DEPENDENCY_WARNING);
		try
		{
			Shell dialog = openPreferences();
			// The install location's bin folder; each tool path text must name a file in it, and
			// that file must be executable.
			File bin = new File(new File(Platform.getInstallLocation().getURL().getFile()), "bin");
			List<String> texts = ui(() -> controls(dialog, Text.class).stream().map(Text::getText).collect(Collectors.toList()));
			for (String tool : new String[] { "etcpack", "astcenc", "convert" })
			{
				assertTrue(tool + " in " + texts, texts.contains(new File(bin, tool).getAbsolutePath()));
				assertTrue(new File(bin, tool).canExecute());
			}
			ui(() -> {
				// Linear and Filmic are set as a pair, so only one of the two HDR conversions ends
				// up selected.
				button(dialog, "Linear").setSelection(false);
				button(dialog, "Filmic").setSelection(true);
				button(dialog, "Send anonymous usage statistics").setSelection(false);
				return null;
			});
			press(dialog, "Apply and Close");
			// Preferences are read only after the dialog is disposed, so Apply and Close has
			// finished saving.
			waitFor("the preferences to close", () -> dialog.isDisposed());
			// Stored as the string "false", and the controller reports the same setting.
			assertEquals("false", Activator.loadPreference(PreferenceConstants.PREF_IS_HDR_LINEAR_CONVERSION));
			assertFalse(CompressionSettingsController.INSTANCE.isHdrLinearConversion());
			assertEquals("false", Activator.loadPreference(PreferenceConstants.PREF_ANALYTICS));

			// the page shows what is saved; Restore Defaults goes back to the linear conversion
			Shell again = openPreferences();
			// The reopened page must show the saved Filmic choice and analytics switched off.
			assertTrue(ui(() -> button(again, "Filmic").getSelection() && !button(again, "Send anonymous usage statistics").getSelection()));
			press(again, "Restore &Defaults");
			waitFor("the defaults", () -> button(again, "Linear").getSelection() && !button(again, "Filmic").getSelection());
			press(again, "Apply and Close");
			waitFor("the preferences to close", () -> again.isDisposed());
			assertEquals("true", Activator.loadPreference(PreferenceConstants.PREF_IS_HDR_LINEAR_CONVERSION));
		}
		finally
		{
			// Boolean.valueOf turns a null or unrecognised string into false.
			Activator.savePreference(PreferenceConstants.PREF_ANALYTICS, Boolean.valueOf(analytics));
			Activator.savePreference(PreferenceConstants.PREF_HIDE_DEPENDENCY_WARNING, Boolean.valueOf(hideWarning));
		}
	}

	/** A wrong or empty etcpack path: Compress gives the "cannot find" or "not set" dialog and no compression dialog. */
	@Test
	public void compressWithAWrongOrEmptyToolPathSaysSoInsteadOfCompressing() throws Exception
	{
		// An image is opened and selected so that Compress has a texture to act on.
		Path dir = openAndSelectPng("w.png");
		String etcpack = CompressionSettingsController.INSTANCE.getEtcpackPath();
		try
		{
			// The temporary folder has no bin/etcpack, so the path names no file and the message
			// must end in that bin path.
			Activator.savePreference(PreferenceConstants.PREF_ETCPACK_PROGRAM, dir.resolve("bin/etcpack").toString());
			Shell missing = compressAndWaitFor("Cannot find etcpack");
			assertTrue(ui(() -> controls(missing, Text.class).get(0).getText().startsWith("Cannot find etcpack in " + dir.resolve("bin"))));
			press(missing, "OK");
			waitFor("the dialog to close", () -> missing.isDisposed());

			// An empty path must give the other dialog.
			Activator.savePreference(PreferenceConstants.PREF_ETCPACK_PROGRAM, "");
			Shell unset = compressAndWaitFor("The path to etcpack has not been set");
			press(unset, "OK");
			waitFor("the dialog to close", () -> unset.isDisposed());
			ui(() -> null);
			// After both dialogs, no visible shell may carry the compression options title, which
			// shows that compression never began.
			for (Shell shell : ui(() -> Display.getDefault().getShells()))
			{
				assertFalse(ui(() -> shell.isVisible() && CompressorSettingsDialogNLS.COMPRESSION_OPTIONS.equals(shell.getText())));
			}
		}
		finally
		{
			// Puts back the path read at the start.
			Activator.savePreference(PreferenceConstants.PREF_ETCPACK_PROGRAM, etcpack);
			removeImagesAndFolder(dir);
		}
	}

	/** On a fresh workspace an LDR texture is compressed to ASTC in the LDR linear submode */
	@Test
	public void anLdrTextureDefaultsToTheLdrLinearSubmode() throws Exception
	{
		Path dir = openAndSelectPng("l.png");
		String submode = Activator.loadPreference(PreferenceConstants.PREF_ASTC_LDR_COMPRESSION_SUBMODE);
		try
		{
			// Resets the submode key to its default, as on a fresh workspace; the earlier value is
			// restored in finally.
			Activator.getDefault().getPreferenceStore().setToDefault(PreferenceConstants.PREF_ASTC_LDR_COMPRESSION_SUBMODE.name());
			Shell dialog = compressAndWaitFor(CompressorSettingsDialogNLS.COMPRESSION_OPTIONS);
			// Read before Cancel and asserted only after the dialog closes, so a failing check
			// leaves no dialog open.
			boolean ldrLinear = ui(() -> button(dialog, CompressorSettingsDialogNLS.ASTC_COMPRESSION_SUBMODE_LDR_LINEAR).getSelection());
			press(dialog, CompressorSettingsDialogNLS.CANCEL);
			waitFor("the dialog to close", () -> dialog.isDisposed());
			assertTrue(ldrLinear);
		}
		finally
		{
			Activator.savePreference(PreferenceConstants.PREF_ASTC_LDR_COMPRESSION_SUBMODE, submode);
			removeImagesAndFolder(dir);
		}
	}

	/** Opens a 4x4 PNG of this name, made in a new temporary folder, and selects it; returns the folder */
	private static Path openAndSelectPng(String name) throws Exception
	{
		Path dir = Files.createTempDirectory("tct-prefs");
		ImageLoader loader = new ImageLoader();
		// A 4x4 24-bit image with direct red, green and blue masks; its pixels are left at zero.
		loader.data = new ImageData[] { new ImageData(4, 4, 24, new PaletteData(0xff0000, 0xff00, 0xff)) };
		loader.save(dir.resolve(name).toString(), SWT.IMAGE_PNG);
		openImages(dir.resolve(name).toString());
		// Selects every item listed in the tree.
		select(ui(() -> TextureTreeView.INSTANCE.getItemsInTree()));
		return dir;
	}

	/** Removes the images, then the folder of openAndSelectPng */
	private static void removeImagesAndFolder(Path dir) throws Exception
	{
		// Images are removed from the program first. Only plain files are deleted, and
		// Files.delete needs an empty folder, so anything left in a subfolder would make it fail.
		removeAllImages();
		for (File file : dir.toFile().listFiles())
		{
			file.delete();
		}
		Files.delete(dir);
	}

	private static Shell compressAndWaitFor(String title) throws Exception
	{
		// The command id is COMMAND_ID, a dot and the lowercase enum name, so COMPRESS gives
		// "<COMMAND_ID>.compress".
		executeLater(Activator.COMMAND_ID + "." + CommandRegistry.COMPRESS.name().toLowerCase());
		return waitForShell(title);
	}

	private static Shell openPreferences() throws Exception
	{
		executeLater(PREFERENCES);
		return waitForShell("Preferences");
	}

	private static Button button(Shell shell, String text)
	{
		// Matches exact text; get() throws NoSuchElementException when no button has that text.
		return controls(shell, Button.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
	}

}
