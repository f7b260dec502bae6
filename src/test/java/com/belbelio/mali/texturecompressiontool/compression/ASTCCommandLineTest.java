package com.belbelio.mali.texturecompressiontool.compression;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belbelio.mali.texturecompressiontool.compressionSettings.ASTCCompressionMode;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ASTCCompressionSubmode;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ASTCCompressorOption;
import com.belbelio.mali.texturecompressiontool.texture.ASTCCompressedTextureInfo;
import com.belbelio.mali.texturecompressiontool.texture.ImageInfo;
import com.belbelio.mali.texturecompressiontool.texture.TextureImage;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.reflect.Proxy;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The astcenc command line built by ASTCCompressionSettings and the reading of
 * astcenc's output by ASTCCommandLineParser.
 */
public class ASTCCommandLineTest {

	/** astcenc's output for a 6x6 medium LDR test run (the format of shared/PLAN.md) */
	private static final String ASTCENC_OUTPUT = String.join("\n",
			"Encoding settings:",
			"",
			"2D Block size: 6x6 (3.56 bpp)",
			"3D Block size: 6x6x1 (3.56 bpp)",
			"Radius for mean-and-stdev calculations: 0 texels",
			"RGB power: 1",
			"RGB base-weight: 1",
			"RGB local-mean weight: 0",
			"RGB local-stdev weight: 0",
			"RGB mean-and-stdev mixing across color channels: 0",
			"Alpha power: 1",
			"Alpha base-weight: 1",
			"Alpha local-mean weight: 0",
			"Alpha local-stdev weight: 0",
			"RGB weights scale with alpha: disabled",
			"Color channel relative weighting: R=1 G=1 B=1 A=1",
			"Block-artifact suppression parameter : 0",
			"Number of distinct partitionings to test: 25 (preset)",
			"PSNR decibel limit: 2D: 38.26 3D: 38.26 (preset)",
			"1->2 partition limit: 1.2",
			"Dual-plane color-correlation cutoff: 0.75 (preset)",
			"Block Mode Percentile Cutoff: 75 (preset)",
			"Max refinement iterations: 2 (preset)",
			"Thread count : 4 (autodetected)",
			"",
			"in.png: 2D LDR image, 256 x 256 x 1, 4 components",
			"",
			"1849 blocks to process ..",
			"",
			"PSNR (LDR-RGBA): 38.1 dB",
			"Alpha-Weighted PSNR: 38.9 dB",
			"PSNR (LDR-RGB): 37.6 dB",
			"",
			"Elapsed time: 0.52 seconds, of which coding time: 0.41 seconds");

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File png;
	private String outputDirectory;

	@Before
	public void writeImage() throws Exception {
		ImageData imageData = new ImageData(8, 8, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		for (int y = 0; y < 8; y++) {
			for (int x = 0; x < 8; x++) {
				imageData.setPixel(x, y, (x * 32) << 16 | (y * 32) << 8 | 0x40);
			}
		}
		png = new File(folder.newFolder("in"), "astc" + System.nanoTime() + ".png");
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] { imageData };
		loader.save(png.getAbsolutePath(), SWT.IMAGE_PNG);
		outputDirectory = folder.newFolder("out").getAbsolutePath();
	}

	/**
	 * TextureImage2D cannot be made here: it asks the running workbench for
	 * its Display. The settings only need the texture's path, name and kind.
	 */
	private TextureImage texture() {
		return (TextureImage) Proxy.newProxyInstance(TextureImage.class.getClassLoader(),
				new Class<?>[] { TextureImage.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getPathForCompression":
						return png.getAbsolutePath();
					case "getOriginalInfo":
						return new ImageInfo(new Path(png.getAbsolutePath()));
					case "isHDR":
					case "is3DTexture":
					case "isDDSTexture":
						return false;
					default:
						throw new UnsupportedOperationException(method.getName());
					}
				});
	}

	/** Settings as TextureTreeView.compressImages builds them, with a few options switched on */
	private ASTCCompressionSettings settings(String astcencPath, ASTCCompressionMode mode, ASTCCompressionSubmode submode,
			ASTCCompressionUnit units, boolean options) {
		return new ASTCCompressionSettings(ASTCCompressorOption.COMPRESS_DECOMPRESS, astcencPath, texture(),
				outputDirectory, mode, submode, false, units,
				options, false, false, true, false, false, false, false, false,
				options, false, 0, 0, 0, 0, 0, 0, false, 0, 0, 0, 0, false, 0,
				true, 1, 2, 3, 4, false, false, 0,
				options, false, 0, false, 0, false, 0, true, 75, false, 0, false, 0,
				options, false, false, false, true, 2, 1, 0, 3, false, 0, 0, 0, 0, false,
				true, 4, false, 0, 0,
				false);
	}

	@Test
	public void blockSizeCommandLineHasModeFilesSpeedAndOptions() throws Exception {
		ASTCCompressionSettings settings = settings("/opt/astcenc", ASTCCompressionMode.MEDIUM,
				ASTCCompressionSubmode.LDR_LINEAR, new ASTCCompressionUnitBlockSize(6, 6), true);
		String name = new Path(png.getName()).removeFileExtension().toString();

		String decompressed = new File(System.getProperty("java.io.tmpdir"), name + "_decompressed.ktx").getAbsolutePath();
		assertArrayEquals(new String[] { "/opt/astcenc", "-tl", png.getAbsolutePath(), decompressed, "6x6", "-medium",
				"-mask", "-ch", "1", "2", "3", "4", "-mincorrel", "0.75", "-esw", "bgra", "-j", "4" },
				settings.getCommandLine());

		settings.setASTCCompressorOption(ASTCCompressorOption.COMPRESS);
		String astc = new File(outputDirectory, name + ".astc").getAbsolutePath();
		assertArrayEquals(new String[] { "/opt/astcenc", "-cl", png.getAbsolutePath(), astc, "6x6", "-medium",
				"-mask", "-ch", "1", "2", "3", "4", "-mincorrel", "0.75", "-esw", "bgra", "-j", "4" },
				settings.getCommandLine());
	}

	@Test
	public void bitrateCommandLineAndInvalidBitrate() throws Exception {
		ASTCCompressionSettings settings = settings("/opt/astcenc", ASTCCompressionMode.FAST,
				ASTCCompressionSubmode.LDR_SRGB, new ASTCCompressionUnitBitrate("3.56"), false);
		settings.setASTCCompressorOption(ASTCCompressorOption.COMPRESS);
		String[] commandLine = settings.getCommandLine();
		assertEquals("-cs", commandLine[1]);
		assertEquals("3.56", commandLine[4]);
		assertEquals("-fast", commandLine[5]);
		assertEquals(6, commandLine.length);

		for (String bitrate : new String[] { "", "3", "abc" }) {
			try {
				settings(null, ASTCCompressionMode.FAST, ASTCCompressionSubmode.LDR_SRGB,
						new ASTCCompressionUnitBitrate(bitrate), false).getCommandLine();
				fail("bitrate \"" + bitrate + "\" accepted");
			} catch (CompressorExceptions expected) {
				// refused
			}
		}
	}

	@Test
	public void parserReadsEveryFigure() throws Exception {
		final int[] work = { 0 };
		NullProgressMonitor monitor = new NullProgressMonitor() {
			@Override
			public void worked(int amount) {
				work[0] += amount;
			}
		};
		Path input = new Path("/tmp/in.png");
		Path output = new Path("/tmp/in_decompressed.ktx");
		ASTCCommandLineParser parser = new ASTCCommandLineParser(monitor,
				new BufferedReader(new StringReader(ASTCENC_OUTPUT)), input, output);
		parser.parseInfo(0);

		assertNull(parser.getErrorMessages());
		assertEquals(100, work[0]);
		ASTCCompressedTextureInfo info = (ASTCCompressedTextureInfo) parser.parseMipmaps().get(0).getColorCompressedInfo();
		assertEquals(output, info.getOutputFilePath());
		assertEquals("256 x 256 x 1", info.getImageResolution());
		assertEquals(4, info.getNumberOfComponents());
		assertEquals(1849, info.getBlocksNumber());
		assertEquals("6x6 (3.56 bpp)", info.getBlockSize2D());
		assertEquals("6x6x1 (3.56 bpp)", info.getBlockSize3D());
		assertEquals(1, info.getPowerRgb());
		assertEquals(1, info.getBaseWeightAlpha());
		assertEquals("disabled", info.getWeightsScaleWithAlpha());
		assertEquals("R=1 G=1 B=1 A=1", info.getRelativeWeighting());
		assertEquals("25 (preset)", info.getDistinctPartitioningNumber());
		assertEquals(38.26, info.getPsnrDecibelLimit(), 0);
		assertEquals(1.2, info.getPartitionLimit(), 0);
		assertEquals(0.75, info.getDualPlaneColorCorrelationCutoff(), 0);
		assertEquals(75, info.getBlockModePercentileCutoff(), 0);
		assertEquals(2, info.getMaxRefinementIterations());
		assertEquals(4, info.getThreadCount());
		assertEquals(38.1, info.getImagePsnrRgba(), 0);
		assertEquals(38.9, info.getImagePsnrAlpha(), 0);
		assertEquals(37.6, info.getImagePsnrRgb(), 0);
		assertEquals(0.41, info.getCompressionTime(), 0);
	}

	@Test
	public void parserReportsErrorLines() throws Exception {
		ASTCCommandLineParser parser = new ASTCCommandLineParser(null,
				new BufferedReader(new StringReader("ERROR: Failed to load image missing.png\n")),
				new Path("/tmp/missing.png"), new Path("/tmp/missing.astc"));
		parser.parseInfo(0);
		assertEquals("ERROR: Failed to load image missing.png", parser.getErrorMessages());
	}

	@Test
	public void parserReadsTheOutputOfTheAstcencOfStubs() throws Exception {
		File astcenc = new File("stubs/astcenc");
		Assume.assumeTrue(astcenc.canExecute());
		ASTCCompressionSettings settings = settings(astcenc.getAbsolutePath(), ASTCCompressionMode.MEDIUM,
				ASTCCompressionSubmode.LDR_LINEAR, new ASTCCompressionUnitBlockSize(4, 4), true);
		Process process = new ProcessBuilder(settings.getCommandLine()).start();
		ASTCCommandLineParser parser = new ASTCCommandLineParser(null,
				new BufferedReader(new InputStreamReader(process.getInputStream())),
				new Path(png.getAbsolutePath()), settings.getOutputFilePath());
		parser.parseInfo(0);
		assertEquals(0, process.waitFor());
		assertNull(parser.getErrorMessages());

		ASTCCompressedTextureInfo info = (ASTCCompressedTextureInfo) parser.parseMipmaps().get(0).getColorCompressedInfo();
		assertEquals("8 x 8 x 1", info.getImageResolution());
		assertEquals(4, info.getBlocksNumber());
		assertEquals(4, info.getThreadCount());
		assertTrue(info.getImagePsnrRgb() > 0);
		assertTrue(settings.getOutputFilePath().toFile().delete());
	}
}
