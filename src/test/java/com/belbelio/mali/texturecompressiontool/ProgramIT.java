/*
 * Lays out a complete run under target/test-run and launches the program in a separate JVM through
 * the Equinox launcher. Test class names come from target/test-classes, and those classes become a
 * fragment directory whose fragment.xml registers WorkbenchTestRunner as a startup extension. The
 * layout also holds a bin directory with the stub compressors and a convert link, the Presets, and
 * a config.ini listing every bundle with its start level. The process gets the test names and
 * results path as system properties. The outcome is read back from the results file: any FAIL line
 * or a missing DONE line fails the test.
 */
package com.belbelio.mali.texturecompressiontool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;

/**
 * Starts the program as run.sh does (the bundles of target/plugins in an Equinox runtime, the install area's bin/ holding
 * the compressors), with the test classes added as a fragment of the tool's bundle. The fragment's
 * {@link WorkbenchTestRunner} runs every *WorkbenchTest class inside the running workbench and writes one line per test.
 */
public class ProgramIT
{
	private static final Path TARGET = Paths.get("target").toAbsolutePath();
	private static final Path RUN = TARGET.resolve("test-run");

	@Test
	public void jobsPassInsideTheRunningProgram() throws Exception
	{
		Path fragment = RUN.resolve("fragment");
		// The old run directory is removed first, so a results.txt from an earlier run cannot pass
		// for this one and the copies below find no existing targets.
		deleteTree(RUN);
		Path classes = TARGET.resolve("test-classes");
		List<String> tests;
		try (Stream<Path> files = Files.walk(classes))
		{
			// A path such as com/belbelio/.../MenusWorkbenchTest.class becomes the class name
			// com.belbelio....MenusWorkbenchTest.
			tests = files.map(p -> classes.relativize(p).toString()).filter(p -> p.endsWith("WorkbenchTest.class"))
					.map(p -> p.replace(".class", "").replace(File.separatorChar, '.'))
					// the start test first: it answers the dialog that the start opens
					.sorted(Comparator.comparing((String name) -> !name.endsWith(".StartWorkbenchTest")).thenComparing(name -> name))
					.collect(Collectors.toList());
		}
		// The fragment directory gets every test class, not only the WorkbenchTest ones, so shared
		// helpers like WorkbenchTestUtil load too.
		copyTree(classes, fragment);
		List<String> bundleClassPath = new ArrayList<String>();
		bundleClassPath.add(".");
		// The JUnit and Hamcrest jars on this JVM's class path are copied into the fragment and
		// added to Bundle-ClassPath, the only way the fragment reaches them inside OSGi.
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
		{
			if (entry.contains("junit") || entry.contains("hamcrest"))
			{
				Path jar = Paths.get(entry);
				Files.copy(jar, fragment.resolve(jar.getFileName()));
				bundleClassPath.add(jar.getFileName().toString());
			}
		}
		Files.createDirectories(fragment.resolve("META-INF"));
		// Fragment-Host joins the test classes to the tool bundle, so they share its class loader
		// and the tests can use members visible only within its packages.
		Files.writeString(fragment.resolve("META-INF/MANIFEST.MF"), "Manifest-Version: 1.0\nBundle-ManifestVersion: 2\n"
				+ "Bundle-SymbolicName: com.belbelio.mali.texturecompressiontool.tests;singleton:=true\nBundle-Version: 1.0.0\n"
				+ "Fragment-Host: com.belbelio.mali.texturecompressiontool\nBundle-ClassPath: " + String.join(",", bundleClassPath) + "\n");
		Files.writeString(fragment.resolve("fragment.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<?eclipse version=\"3.4\"?>\n"
				+ "<fragment><extension point=\"org.eclipse.ui.startup\"><startup class=\""
				+ WorkbenchTestRunner.class.getName() + "\"/></extension></fragment>\n");

		Path bin = Files.createDirectories(RUN.resolve("install/bin"));
		for (String tool : new String[] { "astcenc", "etcpack" })
		{
			// Files.copy without options fails if the target exists; the deleteTree above keeps
			// bin empty.
			Files.copy(Paths.get("stubs", tool), bin.resolve(tool)).toFile().setExecutable(true);
		}
		// The convert link points at the system's /usr/bin/convert, so that program must be
		// installed.
		Files.createSymbolicLink(bin.resolve("convert"), Paths.get("/usr/bin/convert"));
		copyTree(Paths.get("Presets"), RUN.resolve("install/Presets"));

		StringBuilder bundles = new StringBuilder();
		File[] jars = TARGET.resolve("plugins").toFile().listFiles();
		String framework = null, launcher = null;
		try (Stream<Path> mainJar = Files.list(TARGET))
		{
			// The first .jar directly in target is taken as the tool's own bundle; get() throws if
			// there is none.
			bundles.append("reference:file:").append(mainJar.filter(p -> p.toString().endsWith(".jar")).findFirst().get());
		}
		// The trailing '/' gives the directory itself as the bundle location.
		bundles.append(",reference:file:").append(fragment).append('/');
		for (File jar : jars)
		{
			String name = jar.getName();
			// The framework and launcher jars are left out of osgi.bundles: the framework goes to
			// -Dosgi.framework and the launcher runs with -jar.
			if (name.startsWith("org.eclipse.osgi-"))
			{
				framework = jar.getPath();
				continue;
			}
			if (name.startsWith("org.eclipse.equinox.launcher-"))
			{
				launcher = jar.getPath();
				continue;
			}
			bundles.append(",reference:file:").append(jar.getPath());
			// These three start at level 2 and core.runtime at the default level, set to 4 below,
			// so they run before the runtime starts.
			if (name.startsWith("org.eclipse.equinox.common-") || name.startsWith("org.apache.felix.scr-") || name.startsWith("org.eclipse.equinox.event-"))
			{
				bundles.append("@2:start");
			}
			else if (name.startsWith("org.eclipse.core.runtime-"))
			{
				bundles.append("@start");
			}
		}
		Path configuration = Files.createDirectories(RUN.resolve("configuration"));
		Files.writeString(configuration.resolve("config.ini"), "osgi.bundles=" + bundles + "\nosgi.bundles.defaultStartLevel=4\n");

		Path results = RUN.resolve("results.txt");
		// If no framework or launcher jar was found, the string "null" goes into the command line
		// and the launch fails.
		ProcessBuilder builder = new ProcessBuilder("java", "-Dosgi.framework=file:" + framework, "-Duser.home=" + RUN.resolve("home"),
				"-Dtct.tests=" + String.join(",", tests), "-Dtct.results=" + results, "-Dtct.stubs=" + Paths.get("stubs").toAbsolutePath(),
				"-jar", launcher, "-install", RUN.resolve("install").toString(), "-configuration", configuration.toString(),
				"-data", RUN.resolve("workspace").toString(), "-application", "com.belbelio.mali.texturecompressiontool.application",
				"-product", "com.belbelio.mali.texturecompressiontool.product",
				"-consoleLog", "-clean");
		builder.environment().put("ACTIVATE_GENERATE_REFERENCE_IMAGES", "1"); // the tree view then registers Ctrl+G
		builder.directory(RUN.resolve("install").toFile()).redirectErrorStream(true).redirectOutput(RUN.resolve("program.log").toFile());
		Process program = builder.start();
		// After 15 minutes the process is killed; the results are still read, so a hang shows up
		// as a missing DONE line.
		if (!program.waitFor(15, TimeUnit.MINUTES))
		{
			program.destroyForcibly();
		}
		System.out.println(Files.readString(RUN.resolve("program.log")));

		// A missing results file counts as no lines, which fails the DONE check.
		List<String> lines = Files.exists(results) ? Files.readAllLines(results) : new ArrayList<String>();
		System.out.println(String.join("\n", lines));
		List<String> failed = lines.stream().filter(l -> l.startsWith("FAIL")).collect(Collectors.toList());
		assertEquals("failed inside the program:\n" + String.join("\n", failed), 0, failed.size());
		// DONE is written only after every class has run, so its absence means the runner never
		// finished.
		assertTrue("the program ran no test: see " + RUN.resolve("program.log"), lines.contains("DONE"));
	}

	private static void copyTree(Path from, Path to) throws IOException
	{
		try (Stream<Path> files = Files.walk(from))
		{
			for (Path file : (Iterable<Path>) files::iterator)
			{
				// Relative paths keep the subdirectory layout; the root itself maps to the target
				// directory.
				Path target = to.resolve(from.relativize(file).toString());
				if (Files.isDirectory(file))
				{
					Files.createDirectories(target);
				}
				else
				{
					Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	private static void deleteTree(Path path) throws IOException
	{
		if (Files.exists(path))
		{
			try (Stream<Path> files = Files.walk(path))
			{
				// Sorting in reverse puts each path after its parent's children (a/b sorts above
				// a), so files are deleted before the directories that hold them.
				for (Path file : (Iterable<Path>) files.sorted((a, b) -> b.compareTo(a))::iterator)
				{
					Files.delete(file);
				}
			}
		}
	}
}
