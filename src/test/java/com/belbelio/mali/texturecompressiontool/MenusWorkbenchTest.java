/*
 * Checks the running workbench's main menu bar, toolbars and Help > About through SWT, doing all
 * widget work in the UI thread via ui(). A menu's items are read only after show() sends SWT.Show
 * to it. texts() strips mnemonic ampersands and any accelerator text after a tab, so labels
 * compare as plain names. One test hides and reopens the tree view, loads a temporary PNG, selects
 * it and expects Remove Selection to become enabled. The window used throughout is the shell of
 * the first workbench window.
 */
package com.belbelio.mali.texturecompressiontool;

import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.controls;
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

import com.belbelio.mali.texturecompressiontool.treeview.TextureTreeView;
import com.belbelio.mali.texturecompressiontool.utility.CommandRegistry;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/**
 * What the window offers (plugin.xml): the main menu and the main toolbar with the tool's commands, and Help > About
 * opens the workbench's About dialog with the product's text.
 */
public class MenusWorkbenchTest
{
	@Test
	public void mainMenuAndToolbarOfferTheCommands() throws Exception
	{
		// Labels are compared in order after '&' is removed, so "&File" matches "File".
		assertEquals(Arrays.asList("File", "Edit", "View", "Window", "Help"), ui(() -> texts(menuBar().getItems())));
		// The empty string is the separator item between Set Output Directory and Exit, whose text
		// is empty.
		assertEquals(Arrays.asList("Open Images", "Save Image", "Set Output Directory", "", "Exit"), items("File"));
		assertEquals(Arrays.asList("Compress", "Stop Compression", "Compare Images", "Remove Selection"), items("Edit"));
		assertEquals(Arrays.asList("Zoom In", "Zoom Out", "Fit to Size", "Original Size"), items("View"));
		assertEquals(Arrays.asList("Preferences"), items("Window"));
		assertEquals(Arrays.asList("About"), items("Help"));

		// Tooltips are gathered from every toolbar found depth first in the window, so the
		// commands may be split across toolbars.
		List<String> tips = ui(() -> {
			List<String> found = new ArrayList<String>();
			for (ToolBar bar : controls(window(), ToolBar.class))
			{
				for (ToolItem item : bar.getItems())
				{
					found.add(item.getToolTipText());
				}
			}
			return found;
		});
		// containsAll ignores order and extra tips; the list itself is the failure message.
		assertTrue(tips.toString(), tips.containsAll(Arrays.asList("Open Images", "Save Image", "Set Output Directory", "Compress",
				"Stop Compression", "Compare Images", "Remove Selection")));
	}

	/** The tool's view closed and opened again: the menu commands follow the selection of the new view */
	@Test
	public void theCommandsFollowTheViewOpenedAgain() throws Exception
	{
		// The command id is COMMAND_ID, a dot, then the enum name in lower case, so
		// REMOVE_SELECTION gives a suffix of "remove_selection".
		String removeSelection = Activator.COMMAND_ID + "." + CommandRegistry.REMOVE_SELECTION.name().toLowerCase();
		// Nothing is selected yet, so the command starts disabled.
		assertFalse(ui(() -> Activator.getCommand(removeSelection).isEnabled()));
		ui(() -> {
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			page.hideView(TextureTreeView.INSTANCE);
			// showView's result only gives the lambda a value for ui(); it is not used.
			return page.showView(Activator.PLUGIN_ID + ".TextureTreeView");
		});
		Path dir = Files.createTempDirectory("tct-menus");
		ImageLoader loader = new ImageLoader();
		// A fresh 24-bit ImageData is all zero, so the 4x4 PNG is black.
		loader.data = new ImageData[] { new ImageData(4, 4, 24, new PaletteData(0xff0000, 0xff00, 0xff)) };
		loader.save(dir.resolve("r.png").toString(), SWT.IMAGE_PNG);
		try
		{
			openImages(dir.resolve("r.png").toString());
			// Every tree item is selected, which here is the one loaded image.
			select(ui(() -> TextureTreeView.INSTANCE.getItemsInTree()));
			assertTrue(ui(() -> Activator.getCommand(removeSelection).isEnabled()));
		}
		finally
		{
			// Images are removed before the file and directory are deleted; the PNG goes first
			// because Files.delete fails on a non-empty directory.
			removeAllImages();
			Files.delete(dir.resolve("r.png"));
			Files.delete(dir);
		}
	}

	/** Help > About. */
	@Test
	public void helpAboutOpensTheAboutDialog() throws Exception
	{
		final MenuItem about = ui(() -> item("Help", "About"));
		// Sent with asyncExec because the About dialog is modal: a synchronous call would not
		// return to the test thread until the dialog closed.
		Display.getDefault().asyncExec(() -> about.notifyListeners(SWT.Selection, new Event()));
		Shell dialog = waitForShell("About Mali Texture Compression Tool");
		// The first StyledText found depth first in the dialog holds the product text.
		assertTrue(ui(() -> controls(dialog, StyledText.class).get(0).getText().startsWith("Mali Texture Compression Tool")));
		// The label keeps its mnemonic '&', since press() matches button text exactly.
		press(dialog, "&Close");
		// press() only posts the click, so the test waits for the dialog to be disposed.
		waitFor("the About dialog to close", () -> dialog.isDisposed());
	}

	private static List<String> items(final String menu) throws Exception
	{
		return ui(() -> texts(show(menu).getItems()));
	}

	private static MenuItem item(String menu, String text)
	{
		// Items are matched by the same stripping as texts(); get() throws NoSuchElementException
		// when no item matches.
		return Arrays.stream(show(menu).getItems()).filter(i -> text.equals(i.getText().replace("&", "").split("\t")[0])).findFirst().get();
	}

	/** The workbench fills a menu when it shows. */
	private static Menu show(String menu)
	{
		// The top-level item is matched with '&' removed and its drop-down Menu taken; a missing
		// name throws from get().
		Menu submenu = Arrays.stream(menuBar().getItems()).filter(i -> menu.equals(i.getText().replace("&", ""))).findFirst().get().getMenu();
		// The Show event is sent by hand, synchronously, so the items are present when the caller
		// reads them.
		submenu.notifyListeners(SWT.Show, new Event());
		return submenu;
	}

	private static List<String> texts(MenuItem[] items)
	{
		// split("\t")[0] keeps only the label, dropping accelerator text that follows a tab.
		return Arrays.stream(items).map(i -> i.getText().replace("&", "").split("\t")[0])
				.collect(Collectors.toList());
	}

	private static Menu menuBar()
	{
		return window().getMenuBar();
	}

	private static Shell window()
	{
		// Index 0 assumes at least one workbench window is open.
		return PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell();
	}
}
