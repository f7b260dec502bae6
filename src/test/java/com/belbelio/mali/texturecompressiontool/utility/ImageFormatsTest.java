package com.belbelio.mali.texturecompressiontool.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.belbelio.mali.texturecompressiontool.texture.DefaultPalette;
import com.belbelio.mali.texturecompressiontool.texture.KTXTextureImage;
import com.belbelio.mali.texturecompressiontool.texture.KTXTextureImageSlice;
import com.belbelio.mali.texturecompressiontool.texture.UncompressedDDSMipmap;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.Path;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Round trips through the image format readers and writers.
 */
public class ImageFormatsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void rgbeWrittenByRGBEWriterIsReadBackByRGBEReader() throws Exception {
		// The exposure 2.0 must come back unchanged.
		RGBEImage image = new RGBEImage(130, 2, null, 2.0f); // 130 pixels: two literal chunks per component
		for (int y = 0; y < 2; y++) {
			for (int x = 0; x < 130; x++) {
				// Blue runs from 1000 at x = 0 down to about 7.6 at x = 129, so the values span
				// several exponents.
				image.setPixel(x, y, new float[] { x * 0.37f, y * 5.5f + 0.01f, 1000.0f / (x + 1) });
			}
		}
		Path path = new Path(folder.newFile("image.hdr").getAbsolutePath());
		RGBEWriter.saveRGBEImage(image, path);

		RGBEImage read = RGBEReader.getRGBEImage(path);
		assertNotNull(read);
		assertEquals(130, read.getWidth());
		assertEquals(2, read.getHeight());
		assertEquals(2.0f, read.getOriginalExposure(), 0.0f);
		for (int y = 0; y < 2; y++) {
			for (int x = 0; x < 130; x++) {
				float[] expected = image.getPixel(x, y);
				float[] actual = read.getPixel(x, y);
				// 8-bit mantissas shared under one exponent: error below 1% of the largest component
				float tolerance = 0.01f * Math.max(expected[0], Math.max(expected[1], expected[2]));
				// At (0, 0) the pixel is (0, 0.01, 1000), so the tolerance is 10.
				assertArrayEquals(expected, actual, tolerance);
			}
		}
	}

	@Test
	public void ktxWrittenByKTXWriterIsReadBackByKTXReader() throws Exception {
		// Level 1 is half of level 0 in each direction, 4x2 to 2x1.
		ImageData level0 = new ImageData(4, 2, 24, DefaultPalette.BGR);
		ImageData level1 = new ImageData(2, 1, 24, DefaultPalette.BGR);
		for (int y = 0; y < 2; y++) {
			for (int x = 0; x < 4; x++) {
				level0.setPixel(x, y, DefaultPalette.BGR.getPixel(new RGB(60 * x, 100 * y, 7)));
				// Alpha 50 to 53 along x, so a swapped or dropped alpha channel shows.
				level0.setAlpha(x, y, 50 + x);
			}
		}
		// Only (1, 0) of level 1 is set, and level 1 has no alpha data; ImageData without it reads
		// alpha 255, as the check of the read level expects.
		level1.setPixel(1, 0, DefaultPalette.BGR.getPixel(new RGB(1, 2, 3)));
		Path path = new Path(folder.newFile("image.ktx").getAbsolutePath());
		KTXWriter.write(false, path, Arrays.asList(level0, level1));

		KTXTextureImage texture = KTXReader.getImageDataList(path, false);
		// Z slice 0 of this texture holds the mip levels, largest first.
		List<ImageData> levels = ((KTXTextureImageSlice) texture.getZSliceAt(0)).getImageData();
		assertEquals(2, levels.size());
		for (int y = 0; y < 2; y++) {
			for (int x = 0; x < 4; x++) {
				assertEquals(new RGB(60 * x, 100 * y, 7), rgb(levels.get(0), x, y));
				assertEquals(50 + x, levels.get(0).getAlpha(x, y));
			}
		}
		assertEquals(new RGB(1, 2, 3), rgb(levels.get(1), 1, 0));
		assertEquals(255, levels.get(1).getAlpha(1, 0));
	}

	@Test
	public void etc1PkmIsDecodedByPKMDecompressor() throws Exception {
		// Block 1: individual mode, no flip. Base colours 8 and 4 (grey 0x88 = 136 and 0x44 = 68),
		// left 2x4 half with table 0 (2, 8), right half with table 7 (47, 183).
		int block1part1 = (8 << 28) | (4 << 24) | (8 << 20) | (4 << 16) | (8 << 12) | (4 << 8) | (0 << 5) | (7 << 2);
		// Pixel (x, y) uses bit 4x+y: LSB in the low half word, MSB in the high half word.
		// (1,0) LSB -> +8; (0,1) MSB -> -2; (2,0) MSB+LSB -> -183; (3,2) LSB -> +183; others +a.
		int block1part2 = (1 << 4) | (1 << (16 + 1)) | (1 << (16 + 8)) | (1 << 8) | (1 << 14);
		// Block 2: differential mode, flip. R 20 (165) with delta -4 -> 16 (132), G 10 (82) with +3 -> 13 (107),
		// B 0 (0) with +1 -> 1 (8); top 4x2 half with table 1 (5, 17), bottom with table 2 (9, 29); all indices +a.
		int block2part1 = (20 << 27) | (4 << 24) | (10 << 19) | (3 << 16) | (0 << 11) | (1 << 8) | (1 << 5) | (2 << 2)
				| 2 | 1;

		// 6x3 image padded to 8x4: the two blocks side by side
		ByteBuffer pkm = ByteBuffer.allocate(16 + 16);
		// Big-endian, the ByteBuffer default: magic "PKM 10", format 0, padded size 8x4, then the
		// image size 6x3.
		pkm.put("PKM 10".getBytes("US-ASCII")).putShort((short) 0).putShort((short) 8).putShort((short) 4)
				.putShort((short) 6).putShort((short) 3);
		// The second block's low word is 0, so all its indices pick +a.
		pkm.putInt(block1part1).putInt(block1part2).putInt(block2part1).putInt(0);
		File file = folder.newFile("image.pkm");
		Files.write(file.toPath(), pkm.array());

		ImageData image = PKMDecompressor.getPkmImageData(file.getAbsolutePath());
		assertNotNull(image);
		assertEquals(6, image.width);
		assertEquals(3, image.height);
		// (0, 0) is 136 + 2, (1, 0) is 136 + 8, and (0, 1) is 136 - 2.
		assertEquals(new RGB(138, 138, 138), rgb(image, 0, 0));
		assertEquals(new RGB(144, 144, 144), rgb(image, 1, 0));
		assertEquals(new RGB(134, 134, 134), rgb(image, 0, 1));
		// Right half base 68: 68 - 183 clamps to 0, 68 + 47 = 115, 68 + 183 = 251.
		assertEquals(new RGB(0, 0, 0), rgb(image, 2, 0));
		assertEquals(new RGB(115, 115, 115), rgb(image, 2, 1));
		assertEquals(new RGB(251, 251, 251), rgb(image, 3, 2));
		// Top half: first colour (165, 82, 0) + 5; bottom half: second colour (132, 107, 8) + 9 =
		// (141, 116, 17).
		assertEquals(new RGB(170, 87, 5), rgb(image, 4, 0));
		assertEquals(new RGB(170, 87, 5), rgb(image, 5, 1));
		assertEquals(new RGB(141, 116, 17), rgb(image, 4, 2));

		// an ETC2 format is left to etcpack
		pkm.put(4, (byte) '2').putShort(6, (short) 1);
		// Only the version character and the format field change; the blocks are the same, so the
		// null comes from the header alone.
		Files.write(file.toPath(), pkm.array());
		assertEquals(null, PKMDecompressor.getPkmImageData(file.getAbsolutePath()));
	}

	@Test
	public void rgbeExposureIsAMultiplierOfThePixels() throws Exception {
		// EXPOSURE=4 over the value 0.25 (mantissas 128, exponent 127): shown as 1.0, not as 0.25 * 2^4
		byte[] header = "#?RADIANCE\nEXPOSURE=4.000000E00\nFORMAT=32-bit_rle_rgbe\n\n-Y 1 +X 1\n".getBytes("US-ASCII");
		File file = folder.newFile("exposure.hdr");
		Files.write(file.toPath(), ByteBuffer.allocate(header.length + 4).put(header)
				.put(new byte[] { (byte) 128, (byte) 128, (byte) 128, 127 }).array());
		RGBEImage read = RGBEReader.getRGBEImage(new Path(file.getAbsolutePath()));
		assertArrayEquals(new float[] { 1, 1, 1 }, read.getPixel(0, 0), 0);
	}

	@Test
	public void integerFileInputStreamReadsTheDataAfterAHeaderOfCarriageReturnLines() throws Exception {
		// lines ending with a carriage return only, and with carriage return and new line
		for (String end : new String[] { "\r", "\r\n" }) {
			byte[] header = ("#?RADIANCE" + end + "FORMAT=32-bit_rle_rgbe" + end + end + "-Y 1 +X 1" + end)
					.getBytes("US-ASCII");
			// newFile() with no name gives a fresh file in each round.
			File file = folder.newFile();
			Files.write(file.toPath(), ByteBuffer.allocate(header.length + 4).put(header).put(new byte[] { 1, 2, 3, 4 })
					.array());
			try (IntegerFileInputStream in = new IntegerFileInputStream(file.getAbsolutePath())) {
				// The line comes back without its end, whichever of the two it is.
				assertEquals("#?RADIANCE", in.readLine());
				int[] data = new int[4];
				// The four data bytes follow the last line end straight away, so "\r\n" must be
				// consumed whole or the '\n' would be read as data.
				assertEquals(4, in.read(data));
				assertArrayEquals(new int[] { 1, 2, 3, 4 }, data);
			}
		}
	}

	@Test
	public void ddsOf8BitBGRAndBGRAIsSavedAsLoaded() throws Exception {
		// 2x1 pixels in the file's byte order: blue, green, red (and alpha)
		byte[][] pixels = { { 1, 2, 3, 4, 5, 6 }, { 1, 2, 3, 4, 5, 6, 7, 8 } };
		// Masks 0xFF0000, 0xFF00 and 0xFF for red, green and blue; the 32-bit file adds 0xFF000000
		// for alpha.
		File[] files = { dds(2, 1, pixels[0], 0x40, 0, 24, 0xFF0000, 0xFF00, 0xFF, 0),
				dds(2, 1, pixels[1], 0x41, 0, 32, 0xFF0000, 0xFF00, 0xFF, 0xFF000000) };
		for (int i = 0; i < files.length; i++) {
			DDSImage image = DDSReader.getDDSImage(new Path(files[i].getAbsolutePath())).get(0);
			Path saved = new Path(folder.newFile().getAbsolutePath());
			DDSWriter.saveDDSImage(new UncompressedDDSMipmap(image, 0), saved);
			byte[] savedFile = Files.readAllBytes(saved.toFile().toPath());
			// Data starts at 128, after the 4-byte magic and the 124-byte header, with no DX10
			// header for these formats.
			assertArrayEquals(pixels[i], Arrays.copyOfRange(savedFile, 128, savedFile.length));
		}
	}

	@Test
	public void ddsOfFewerThanFourFloatComponentsIsSavedAsLoaded() throws Exception {
		// 2x1 L16 unorm, and 2x1 DX10 R32G32B32_FLOAT: both held as four floats a pixel once loaded
		byte[][] pixels = { { 0x34, 0x12, -1, -1 }, new byte[24] };
		// Little-endian floats 1 to 6: two pixels of three components.
		ByteBuffer.wrap(pixels[1]).order(ByteOrder.LITTLE_ENDIAN).asFloatBuffer().put(new float[] { 1, 2, 3, 4, 5, 6 });
		// A 20-byte DX10 header precedes the pixels in the data section.
		byte[] dx10 = ByteBuffer.allocate(20 + 24).put(new DDSHeaderDXT10(6, 3, 0, 1, 0).toBytes()).put(pixels[1]).array();
		// L16 pixels 0x1234 and 0xFFFF, little-endian.
		File[] files = { dds(2, 1, pixels[0], 0x20000, 0, 16, 0xFFFF, 0, 0, 0),
				dds(2, 1, dx10, 0x4, 0x30315844, 0, 0, 0, 0, 0) };
		for (int i = 0; i < files.length; i++) {
			DDSImage image = DDSReader.getDDSImage(new Path(files[i].getAbsolutePath())).get(0);
			Path saved = new Path(folder.newFile().getAbsolutePath());
			DDSWriter.saveDDSImage(new UncompressedDDSMipmap(image, 0), saved);
			byte[] savedFile = Files.readAllBytes(saved.toFile().toPath());
			// Compared from the end, since the DX10 file's data sits after its 20-byte extra
			// header.
			assertArrayEquals(pixels[i], Arrays.copyOfRange(savedFile, savedFile.length - pixels[i].length, savedFile.length));
		}
	}

	@Test
	public void dxgiFloatOfFewerThanFourComponentsIsShownAsItsPixels() throws Exception {
		// 2x1 DX10 R16G16_FLOAT: (0.5, 0.25) and (1.0, 0.75); blue is 0 and alpha 1
		ByteBuffer data = ByteBuffer.allocate(20 + 8).order(ByteOrder.LITTLE_ENDIAN);
		data.put(new DDSHeaderDXT10(34, 3, 0, 1, 0).toBytes());
		data.putShort((short) 0x3800).putShort((short) 0x3400).putShort((short) 0x3c00).putShort((short) 0x3a00);
		File file = dds(2, 1, data.array(), 0x4, 0x30315844, 0, 0, 0, 0, 0);
		ImageData shown = DDSReader.getDDSImage(new Path(file.getAbsolutePath())).get(0).toRGBImageData(true);
		// Conversion to bytes truncates: 0.5 * 255 = 127.5 gives 127, 0.25 gives 63, 0.75 gives
		// 191.
		assertEquals(new RGB(127, 63, 0), rgb(shown, 0, 0));
		assertEquals(new RGB(255, 191, 0), rgb(shown, 1, 0));
		assertEquals(255, shown.getAlpha(0, 0));
		assertEquals(255, shown.getAlpha(1, 0));
	}

	@Test
	public void halfFloatsBelowTheSmallestNormalAreSavedAndLoadedAsDenormals() throws Exception {
		// below 2^-14 a half float is a denormal, mantissa * 2^-24; below 2^-24 it is zero
		DDSImage image = new DDSImage(2, 1, false, 4, 2);
		// 2^-20 is 16 * 2^-24 (bits 0x0010), 3 * 2^-16 is 768 * 2^-24 (0x0300), and 2^-30 is below
		// 2^-24 and becomes 0.
		image.setPixel(0, 0, new float[] { 0x1p-20f, 3 * 0x1p-16f, 0x1p-30f, 1.5f });
		// 1.5 * 2^-14 is just above the smallest normal: exponent 1, mantissa 0x200, bits 0x0600;
		// the negative denormal keeps its sign bit, 0x8010.
		image.setPixel(1, 0, new float[] { -0x1p-20f, 0x1.8p-14f, 0.75f, 1.5f });
		byte[] halfFloats = image.toBytes();
		short[] bits = new short[8];
		ByteBuffer.wrap(halfFloats).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(bits);
		assertArrayEquals(new short[] { 0x0010, 0x0300, 0, 0x3e00, (short) 0x8010, 0x0600, 0x3a00, 0x3e00 }, bits);

		// read back from a DX10 DDS of R16G16B16A16_FLOAT; negative values are read as 0
		ByteBuffer data = ByteBuffer.allocate(20 + halfFloats.length).order(ByteOrder.LITTLE_ENDIAN);
		data.put(new DDSHeaderDXT10(10, 3, 0, 1, 0).toBytes()).put(halfFloats);
		File file = dds(2, 1, data.array(), 0x4, 0x30315844, 0, 0, 0, 0, 0);
		DDSImage read = DDSReader.getDDSImage(new Path(file.getAbsolutePath())).get(0);
		// 2^-30 was stored as zero, so it reads back as 0.
		assertArrayEquals(new float[] { 0x1p-20f, 3 * 0x1p-16f, 0, 1.5f }, read.getFloatPixel(0, 0), 0);
		assertArrayEquals(new float[] { 0, 0x1.8p-14f, 0.75f, 1.5f }, read.getFloatPixel(1, 0), 0);
	}

	@Test
	public void l16DdsLoadedFlippedHasItsRowsSwapped() throws Exception {
		// 1x2 L16: the top row 0, the bottom row 65535; held as four floats a pixel
		File file = dds(1, 2, new byte[] { 0, 0, -1, -1 }, 0x20000, 0, 16, 0xFFFF, 0, 0, 0);
		// true loads it flipped, so the rows come back swapped.
		DDSImage image = DDSReader.getDDSImage(new Path(file.getAbsolutePath()), true).get(0);
		// L16 65535 is 1.0 in red, green and blue, with alpha 1.
		assertArrayEquals(new float[] { 1, 1, 1, 1 }, image.getFloatPixel(0, 0), 0);
		assertArrayEquals(new float[] { 0, 0, 0, 1 }, image.getFloatPixel(0, 1), 0);
	}

	@Test
	public void dxgiBGRAAndBGRXAreFourComponentsOfOneByte() {
		// DXGI_FORMAT_B8G8R8A8_UNORM = 87, DXGI_FORMAT_B8G8R8X8_UNORM = 88; 86 is the 16-bit B5G5R5A1_UNORM
		for (int dxgiFormat : new int[] { 87, 88 }) {
			DDSHeaderDXT10 header = new DDSHeaderDXT10(dxgiFormat, 3, 0, 1, 0);
			assertEquals(4, header.getComponents());
			assertEquals(1, header.getBytesPerComponent());
		}
		assertEquals(-1, new DDSHeaderDXT10(86, 3, 0, 1, 0).getBytesPerComponent());
	}

	/**
	 * Writes a DDS file of the given size: its header with the pixel format fields flags, four character code, bit
	 * count and the red, green, blue and alpha masks, then the data.
	 */
	private File dds(int width, int height, byte[] data, int... pixelFormat) throws Exception {
		ByteBuffer dds = ByteBuffer.allocate(128 + data.length).order(ByteOrder.LITTLE_ENDIAN);
		// Magic, header size 124, flags, then height before width.
		dds.put("DDS ".getBytes("US-ASCII")).putInt(124).putInt(0x100F).putInt(height).putInt(width);
		// The pixel format starts at byte 76 of the file, with its size 32.
		dds.position(76);
		dds.putInt(32);
		// Fields not given stay zero.
		for (int field : pixelFormat) {
			dds.putInt(field);
		}
		// Data starts at 128 however many fields were given; a DX10 header is passed as the start
		// of the data.
		dds.position(128);
		dds.put(data);
		File file = folder.newFile();
		Files.write(file.toPath(), dds.array());
		return file;
	}

	private static RGB rgb(ImageData image, int x, int y) {
		// Goes through the palette so direct and indexed images alike give an RGB.
		return image.palette.getRGB(image.getPixel(x, y));
	}
}
