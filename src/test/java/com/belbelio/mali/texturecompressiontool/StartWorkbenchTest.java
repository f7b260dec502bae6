package com.belbelio.mali.texturecompressiontool;

import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.press;
import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.ui;
import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.waitFor;
import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.waitForShell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.belbelio.mali.texturecompressiontool.preferences.PreferenceConstants;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

import org.junit.Test;

/**
 * The window opens on the tool's perspective and tree view, and the Linux dependency warning (the libraries it
 * looks for are absent here) offers "Don't warn me again", which is remembered.
 */
public class StartWorkbenchTest
{
	/**
	 * Must run first (ProgramIT sorts it so): the warning opens at start, and pressing "Don't warn
	 * me again" stores "true" in the preference. The run starts from a fresh user.home, so the
	 * warning does show.
	 */
	@Test
	public void windowOpensOnThePerspectiveAndTheDependencyWarningCanBeSilenced() throws Exception
	{
		Shell warning = waitForShell("Dependency Warning");
		press(warning, "Don't warn me again");
		waitFor("the warning to close", () -> warning.isDisposed());
		assertEquals("true", Activator.loadPreference(PreferenceConstants.PREF_HIDE_DEPENDENCY_WARNING));

		IWorkbenchPage page = ui(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage());
		assertEquals("com.belbelio.mali.texturecompressiontool.TextureCompressionToolPerspective", ui(() -> page.getPerspective().getId()));
		assertNotNull(ui(() -> page.findView("com.belbelio.mali.texturecompressiontool.TextureTreeView")));
	}
}
