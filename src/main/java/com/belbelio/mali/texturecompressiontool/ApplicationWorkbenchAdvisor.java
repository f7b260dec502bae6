/*
 * Runs the desktop tool's startup and shutdown. After startup it configures usage tracking, sends
 * initial statistics, and follows later changes to the analytics preference. On Linux it then
 * shows a one-time warning about missing shared libraries on the UI thread. openWindows restores
 * the saved workbench on a helper thread while the UI thread keeps handling events. preShutdown
 * hands tracker shutdown to a background job.
 */
package com.belbelio.mali.texturecompressiontool;

import com.belbelio.analytics.GlobalUsageStatsTracker;
import com.belbelio.analytics.UsageStatsTracker;
import com.belbelio.mali.texturecompressiontool.preferences.PreferenceConstants;
import com.belbelio.mali.texturecompressiontool.utility.DialogWithCopy;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.internal.StartupThreading;
import org.eclipse.ui.internal.UISynchronizer;

public class ApplicationWorkbenchAdvisor extends WorkbenchAdvisor {

    /**
     * Returned by getInitialWindowPerspectiveId, so every new workbench window opens in this
     * perspective.
     */
    private static final String PERSPECTIVE_ID = "com.belbelio.mali.texturecompressiontool.TextureCompressionToolPerspective";

    /**
     * Used whenever os.arch does not end in "64"; the 64-bit list further down is longer and
     * expects newer versions of some of the same libraries.
     */
    private static final String[] REQUIRED_LIBS_LINUX_32 = {
        "libtiff.so.4",
        "libjpeg.so.62",
        "libpng12.so.0",
        "libxml2.so.2",
        "libz.so.1"
    };

    private static final String[] REQUIRED_LIBS_LINUX_64 = {
        "libtiff.so.4",
        "libfreetype.so.6",
        "libjpeg.so.8",
        "libpng12.so.0",
        "libfontconfig.so.1",
        "libwmflite-0.2.so.7",
        "libpangocairo-1.0.so.0",
        // pango
        "libpango-1.0.so.0",
        "libcairo.so.2",
        // glib
        "libgobject-2.0.so.0",
        "libxml2.so.2",
        "libz.so.1"
    };

    /*
     * Warns once per run about shared libraries missing from the usual Linux library folders.
     */
    private static void checkForDependencies() {

        String OS;
        try {
            // A null os.name or any other exception here ends the whole check silently through the
            // catch at the bottom.
            OS = System.getProperty("os.name");

            //only works on linux.
            if (!OS.equals("Linux")) {
                return;
            }

            // This flag is set by the dialog's "Don't warn me again" button further down, so once
            // chosen the scan never runs again.
            if (Activator.getDefault().getPreferenceStore().getBoolean(PreferenceConstants.PREF_HIDE_DEPENDENCY_WARNING.name())) {
                return;
            }

            String bits = System.getProperty("os.arch");
            // For example, "amd64" ends in "64" and selects the 64-bit list and folders, while
            // "i386" selects the 32-bit ones.
            boolean is64bit = bits.endsWith("64");
            String[] libsToCheck = is64bit ? REQUIRED_LIBS_LINUX_64 : REQUIRED_LIBS_LINUX_32;

            // A TreeSet keeps the missing names unique and in alphabetical order, which fixes
            // their order in the warning text.
            Set<String> missingLibs = new TreeSet<String>();
            List<File> locations = new ArrayList<File>();
            // Architecture-specific folders are searched first (Debian-style multiarch, then
            // RedHat-style), and the generic folders are appended afterwards.
            if (is64bit) {
                // look in locations most likely to use 64-bit code
                // Debian style
                locations.add(new File("/usr/lib/x86_64-linux-gnu/"));
                locations.add(new File("/lib/x86_64-linux-gnu/"));

                // RedHat style
                locations.add(new File("/usr/lib64/"));
                locations.add(new File("/lib64/"));
            } else {
                // look in locations most likely to use 32-bit code
                // Debian style
                locations.add(new File("/usr/lib/i386-linux-gnu/"));
                locations.add(new File("/lib/i386-linux-gnu/"));

                // RedHat style
                locations.add(new File("/usr/lib32/"));
                locations.add(new File("/lib32/"));
            }

            locations.addAll(Arrays.asList(new File("/usr/lib"), new File("/lib")));

            for (final String libToCheck : libsToCheck) {

                // The filter matches the exact file name only, so a differently versioned file
                // such as a .so with an extra version suffix does not count as found.
                FilenameFilter libFilter = new FilenameFilter() {

                    @Override
                    public boolean accept(File dir, String name) {
                        return name.equals(libToCheck);
                    }
                };

                boolean found = false;
                for (File loc : locations) {
                    if (loc.exists() && loc.isDirectory()) {
                        File[] matches = loc.listFiles(libFilter);
                        if (matches.length > 0) {
                            for (File match : matches) {
                                if (match.getName().equals(libToCheck)) {
                                    found = true;
                                    break;
                                }
                            }
                        }
                    }

                    // Stops at the first folder that contains the library, so later folders are
                    // not listed.
                    if (found) {
                        break;
                    }
                }

                // A library counts as missing only after every existing folder has been checked
                // without a match.
                if (!found) {
                    missingLibs.add(libToCheck);
                }
            }

            if (!missingLibs.isEmpty()) {

                StringBuilder missingLibsString = new StringBuilder();
                int size = missingLibs.size();

                int counter = 0;
                for (String missingLib : missingLibs) {

                    // The separator goes before each name after the first, with ", and " before
                    // the last when there are several. Example: {a, b, c} gives 'a', 'b', and 'c';
                    // {a, b} gives 'a', and 'b'; a single name gets no separator.
                    if (counter + 1 >= size && size > 1) {
                        missingLibsString.append(", and ");
                    } else if (counter > 0) {
                        missingLibsString.append(", ");
                    }

                    missingLibsString.append("'").append(missingLib).append("'");
                    counter++;
                }

                // Button index 0 suppresses future warnings. The final argument makes index 1
                // ("OK") the default button.
                String[] button = {"Don't warn me again", "OK"};

                DialogWithCopy dialog = new DialogWithCopy(null, "Dependency Warning", null,
                        "The shared library(s) " + missingLibsString + " could not be located, which may cause issues with the conversion and compression tools. Please make sure you update your distribution to include these dependencies.\n\nMore information is available in the documentation under 'Known Issues'.",
                        MessageDialog.WARNING, button, 1);
                // Only the first button stores the suppression preference; OK or closing the
                // dialog leaves the warning active for the next run.
                if (dialog.open() == 0) {
                    Activator.savePreference(PreferenceConstants.PREF_HIDE_DEPENDENCY_WARNING, true);
                }
            }
        } catch (Exception e) {
            // Incase an error occurs in checking this, don't do anything.
        }
    }

    @Override
    public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(
            IWorkbenchWindowConfigurer configurer) {
        return new ApplicationWorkbenchWindowAdvisor(configurer);
    }

    @Override
    public String getInitialWindowPerspectiveId() {
        return PERSPECTIVE_ID;
    }

    @Override
    public void postStartup() {
        super.postStartup();

        // When the bundled version properties disable tracking, a dummy tracker is selected, and
        // the dependency check at the end of this method is skipped.
        boolean alwaysDisableTracking = VersionProperties.disableTracking();
        UsageStatsTracker.useDummyTracker(alwaysDisableTracking);

        final IPreferenceStore preferenceStore = Activator.getDefault().getPreferenceStore();
        // The stored value is read as text; only the exact string "true" turns tracking on.
        final String activateTracking = Activator.loadPreference(PreferenceConstants.PREF_ANALYTICS);
        UsageStatsTracker.setTrackingState("true".equals(activateTracking));
        UsageStatsTracker.getGlobal().trackSystemLevelStatistics();
        trackTCTVersion();
        trackPerExecStats();

        // Reacts only to changes of the analytics key. Only a Boolean.TRUE new value counts as
        // enabled; any other value switches tracking off.
        preferenceStore.addPropertyChangeListener(new IPropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent pce) {
                if (pce.getProperty().equals(PreferenceConstants.PREF_ANALYTICS.name())) {
                    Object newValue = pce.getNewValue();
                    boolean enabled = Boolean.TRUE.equals(newValue);
                    UsageStatsTracker.setTrackingState(enabled);
                    if (enabled) {
                        // The first-run statistics are sent once when tracking is switched on, and
                        // recording the flag in the platform preference store blocks them on later
                        // toggles.
                        if (!PlatformUI.getPreferenceStore().getBoolean(PreferenceConstants.PREF_SENT_FIRST_RUN_STATISTICS.name())) {
                            UsageStatsTracker.getGlobal().trackSystemLevelStatistics();
                            trackTCTVersion();
                            trackPerExecStats();
                            PlatformUI.getPreferenceStore().setValue(PreferenceConstants.PREF_SENT_FIRST_RUN_STATISTICS.name(), true);
                        }
                    }
                    if (enabled) {
                        // Preference settings are reported every time tracking is switched on, not
                        // only the first time.
                        trackPreferenceSettings();
                    }
                }
            }
        });

        // If analytics is disabled don't bother checking for dependencies
        if (!alwaysDisableTracking) {
            // asyncExec queues the check behind pending UI work, so the dialog appears after
            // startup has finished rather than inside postStartup.
            Display.getDefault().asyncExec(() -> {
                checkForDependencies();
            });
        }
    }

    @Override
    public boolean preShutdown() {
        if (!super.preShutdown()) {
            return false;
        }

        // Shutdown of the tracker runs in a job so the window can close without waiting for it.
        Job job = new Job("UST") {

            @Override
            protected IStatus run(IProgressMonitor monitor) {
                UsageStatsTracker.shutdown();
                return Status.OK_STATUS;
            }
        };
        // A system job is hidden from the user's progress views.
        job.setSystem(true);
        // The workspace-root rule stops this job from running at the same time as any other job
        // that holds a conflicting rule on the workspace.
        job.setRule(ResourcesPlugin.getWorkspace().getRoot());
        job.schedule();

        return true; // Window can go down
    }

    /**
     * If the version resource cannot be read, the IOException is swallowed and no product version
     * is reported.
     */
    private static void trackTCTVersion() {
        try {
            Properties props = VersionProperties.getVersionProperties();
            UsageStatsTracker.getGlobal().trackProductVersion(props.getProperty(VersionProperties.VERSION_PROPERTY), props.getProperty(VersionProperties.BUILD_PROPERTY));
        } catch (IOException e) {
        }
    }

    private static void trackPerExecStats() {
        UsageStatsTracker.getGlobal().trackMemoryStatistics();
    }

    private static void trackPreferenceSettings() {
        // parseBoolean yields false for a missing (null) preference, so an unset value is reported
        // as non-linear.
        boolean isHDRLinear = Boolean.parseBoolean(Activator.loadPreference(PreferenceConstants.PREF_IS_HDR_LINEAR_CONVERSION));
        UsageStatsTracker.getGlobal().setBoolean(GlobalUsageStatsTracker.UI_PREFERENCE, "IS_HDR_LINEAR_CONVERSION", isHDRLinear);

    }

    /*
     * Restores the workbench state on a separate startup thread while the
     * display keeps dispatching events.
     *
     * @see org.eclipse.ui.application.WorkbenchAdvisor#openWindows()
     */
    @Override
    public boolean openWindows() {
        final Display display = PlatformUI.getWorkbench().getDisplay();
        // One-element arrays let the helper thread pass the result, the completion flag and any
        // error back, because the anonymous class can only capture final variables.
        final boolean[] result = new boolean[1];
        final boolean[] initDone = new boolean[1];
        final Throwable[] error = new Throwable[1];
        Thread initThread = new Thread() {
            @Override
            public void run() {

                // Waits on the thread's own monitor, pausing for up to one second before restoring
                // starts.
                synchronized (this) {
                    try {
                        this.wait(1000);
                    } catch (InterruptedException e) {
                    }
                }
                try {
                    // let startup know that it is ok to use the displays from this Thread
                    UISynchronizer.startupThread.set(Boolean.TRUE);

                    final IWorkbenchConfigurer[] myConfigurer = new IWorkbenchConfigurer[1];
                    // The configurer is obtained through StartupThreading, and any exception from
                    // the runnable is not passed on here.
                    StartupThreading.runWithoutExceptions(new StartupThreading.StartupRunnable() {

                        @Override
                        public void runWithException() throws Throwable {
                            myConfigurer[0] = getWorkbenchConfigurer();
                        }
                    });
                    IStatus restored = myConfigurer[0].restoreState();
                    if (!restored.isOK()) {
                        // RESTORE_CODE_EXIT makes openWindows return false, which ends startup.
                        if (restored.getCode() == IWorkbenchConfigurer.RESTORE_CODE_EXIT) {
                            result[0] = false;
                            return;
                        }
                        // continue with a new workbench, even if the old one was not completely restored
                        if (restored.getCode() == IWorkbenchConfigurer.RESTORE_CODE_RESET) {
                            myConfigurer[0].openFirstTimeWindow();
                        }
                    }
                    result[0] = true;
                } catch (Throwable e) {
                    error[0] = e;
                } finally {
                    // Runs in finally so the flag is set and the sleeping UI loop is woken on
                    // success, early return or error; without wake the loop could sleep until some
                    // other event arrives.
                    initDone[0] = true;
                    display.wake();
                }
            }
        };
        initThread.start();
        // Keeps dispatching UI events (including runnables sent from the helper thread) until the
        // helper sets initDone, sleeping only when no event is waiting and the flag is still
        // unset.
        while (!initDone[0]) {
            if (!initDone[0] && !display.readAndDispatch()) {
                if (!initDone[0]) {
                    display.sleep();
                } else {
                    break;
                }
            }
        }
        // Errors and runtime exceptions from the helper are rethrown on the UI thread. Any other
        // Throwable is dropped, and result[0] is still false, so the method returns false.
        if (error[0] instanceof Error) {
            throw (Error) error[0];
        } else if (error[0] instanceof RuntimeException) {
            throw (RuntimeException) error[0];
        }

        return result[0];
    }
}
