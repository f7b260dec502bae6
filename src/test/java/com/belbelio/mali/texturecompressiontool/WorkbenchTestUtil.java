package com.belbelio.mali.texturecompressiontool;

import static org.junit.Assert.fail;

import com.belbelio.mali.texturecompressiontool.treeview.TextureTreeView;
import com.belbelio.mali.texturecompressiontool.treeview.TextureTreeViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;

/**
 * What the *WorkbenchTest classes share: running code in the UI thread of the running program, waiting, and pressing
 * the buttons of the dialogs the program opens.
 */
public final class WorkbenchTestUtil
{
	private WorkbenchTestUtil()
	{
	}

	/** Runs the code in the UI thread and returns its result. */
	public static <T> T ui(final Callable<T> code) throws Exception
	{
		// Arrays carry the result and the exception out of the Runnable, which cannot throw
		// checked exceptions.
		final Object[] result = new Object[1];
		final Exception[] error = new Exception[1];
		Display.getDefault().syncExec(() -> {
			try
			{
				result[0] = code.call();
			}
			catch (Exception e)
			{
				error[0] = e;
			}
		});
		if (error[0] != null)
		{
			// The exception of the code is rethrown in the calling thread, not in the UI thread.
			throw error[0];
		}
		@SuppressWarnings("unchecked")
		T value = (T) result[0];
		return value;
	}

	/** Waits until the condition, checked in the UI thread, holds. */
	public static void waitFor(String what, final BooleanSupplier condition) throws Exception
	{
		// Gives up after 120 s, checking every 100 ms.
		long end = System.currentTimeMillis() + 120000;
		while (!ui(() -> condition.getAsBoolean()))
		{
			if (System.currentTimeMillis() > end)
			{
				fail("timed out waiting for " + what);
			}
			Thread.sleep(100);
		}
	}

	/** Waits for an open shell with this title and returns it. */
	public static Shell waitForShell(final String title) throws Exception
	{
		waitFor("a window titled " + title, () -> findShell(title) != null);
		return ui(() -> findShell(title));
	}

	private static Shell findShell(String title)
	{
		for (Shell shell : Display.getDefault().getShells())
		{
			// Hidden shells are skipped, so only a dialog on screen matches.
			if (shell.isVisible() && title.equals(shell.getText()))
			{
				return shell;
			}
		}
		return null;
	}

	/** Presses the button with this label in the shell. */
	public static void press(final Shell shell, final String label) throws Exception
	{
		// asyncExec, so a button that opens a modal dialog does not block the test. The press
		// happens later; callers wait for its effect.
		Display.getDefault().asyncExec(() -> {
			// The label must match exactly, mnemonic included (e.g. "&Close").
			Button button = controls(shell, Button.class).stream().filter(b -> label.equals(b.getText())).findFirst().get();
			button.notifyListeners(SWT.Selection, new Event());
		});
	}

	/** Runs the command of the tool (a CommandRegistry name in lower case) as its menu item does. */
	public static void execute(final String command) throws Exception
	{
		ui(() -> PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(Activator.COMMAND_ID + "." + command, null));
		// Lets the refreshes posted by the command run before the caller looks.
		flush();
	}

	/**
	 * Waits until the UI thread has run what was posted to it so far (the view refreshes in asyncExec); unlike a
	 * syncExec, which the workbench may run early while the UI thread waits for a lock.
	 */
	public static void flush() throws Exception
	{
		CountDownLatch done = new CountDownLatch(1);
		// The latch falls only after everything posted before it has run; await has no time limit.
		Display.getDefault().asyncExec(done::countDown);
		done.await();
	}

	/** Opens the files as the Open Images dialog does once it is closed, and waits until they are loaded. */
	public static void openImages(final String... paths) throws Exception
	{
		ui(() -> {
			TextureTreeViewUtil.fireAddImageToTree(paths);
			return null;
		});
		// Joins the load jobs; flush then runs what they posted to add the items to the tree.
		Job.getJobManager().join(TextureTreeView.loadImagesFamily, null);
		flush();
	}

	/** Selects the tree items as a click does. */
	public static void select(final TreeItem... items) throws Exception
	{
		ui(() -> {
			// items must not be empty, and all must belong to one tree.
			Tree tree = items[0].getParent();
			tree.setSelection(items);
			// setSelection sends no event, so the Selection that a click would send is sent by
			// hand.
			tree.notifyListeners(SWT.Selection, new Event());
			return null;
		});
		flush();
	}

	/** Removes every image from the tree (Remove Selection on all of them, without its question). */
	public static void removeAllImages() throws Exception
	{
		final TextureTreeView view = TextureTreeView.INSTANCE;
		TreeItem[] items = ui(() -> view.getItemsInTree());
		if (items.length > 0)
		{
			select(items);
			ui(() -> {
				// The question is turned off for this call only and turned back on.
				view.setAskWhenRemovingImages(false);
				view.removeSelectedImages();
				view.setAskWhenRemovingImages(true);
				return null;
			});
		}
	}

	/** All the controls of this type inside the composite, depth first. */
	public static <T extends Control> List<T> controls(Composite parent, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		// Depth first, each control before its children.
		for (Control child : parent.getChildren())
		{
			if (type.isInstance(child))
			{
				found.add(type.cast(child));
			}
			if (child instanceof Composite)
			{
				found.addAll(controls((Composite) child, type));
			}
		}
		return found;
	}

	/** Runs the command later in the UI thread, as a menu item does (a dialog it opens does not block the caller). */
	public static void executeLater(final String commandId)
	{
		Display.getDefault().asyncExec(() -> {
			try
			{
				PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(commandId, null);
			}
			catch (Exception e)
			{
				// The exception surfaces in the UI thread's event loop, not in the caller.
				throw new RuntimeException(e);
			}
		});
	}
}
