package com.belbelio.mali.texturecompressiontool;

import java.io.FileWriter;
import java.io.PrintWriter;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.junit.runner.Description;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;

/**
 * Started by the workbench (org.eclipse.ui.startup, from the test fragment that {@link ProgramIT} lays out): runs the
 * test classes named by -Dtct.tests inside the running program, writes a line per test to -Dtct.results and closes the
 * workbench.
 */
public class WorkbenchTestRunner implements IStartup
{
	/**
	 * Called in a background thread, so the tests reach the UI through syncExec and asyncExec.
	 */
	@Override
	public void earlyStartup()
	{
		// Auto-flush, so the lines already written survive if the process is killed.
		try (final PrintWriter out = new PrintWriter(new FileWriter(System.getProperty("tct.results")), true))
		{
			JUnitCore core = new JUnitCore();
			core.addListener(new RunListener()
			{
				// Reset for each test, so PASS is written only if no failure came between its
				// start and its finish.
				private boolean failed;

				@Override
				public void testStarted(Description description)
				{
					failed = false;
				}

				@Override
				public void testFailure(Failure failure)
				{
					failed = true;
					// The trace is flattened to one line, so each test stays one line of the file
					// and ProgramIT can find it by its FAIL prefix.
					out.println("FAIL " + failure.getDescription().getDisplayName() + ": " + failure.getTrace().replace('\n', ' '));
				}

				@Override
				public void testFinished(Description description)
				{
					if (!failed)
					{
						out.println("PASS " + description.getDisplayName());
					}
				}
			});
			// Empty names, as from an empty -Dtct.tests, are skipped.
			for (String name : System.getProperty("tct.tests").split(","))
			{
				if (!name.isEmpty())
				{
					Result result = core.run(Class.forName(name));
					out.println(result.getRunCount() - result.getFailureCount() + " passed, " + result.getFailureCount() + " failed: " + name);
				}
			}
			// Written only once every class has run; ProgramIT requires it.
			out.println("DONE");
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Runs even after a Throwable, so the program always ends. asyncExec is used because
			// this thread is not the UI thread.
			Display.getDefault().asyncExec(() -> PlatformUI.getWorkbench().close());
		}
	}
}
