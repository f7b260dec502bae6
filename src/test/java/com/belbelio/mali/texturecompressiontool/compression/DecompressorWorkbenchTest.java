package com.belbelio.mali.texturecompressiontool.compression;

import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.controls;
import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.removeAllImages;
import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.ui;
import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.waitFor;
import static com.belbelio.mali.texturecompressiontool.compression.EtcTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belbelio.mali.texturecompressiontool.image.ImageCanvas;
import com.belbelio.mali.texturecompressiontool.texture.KTXTextureImageSlice;
import com.belbelio.mali.texturecompressiontool.texture.TextureImage;
import com.belbelio.mali.texturecompressiontool.utility.PKMDecompressor;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;

/**
 * An ETC2 PKM and an ETC2 KTX, which the Java readers do not decode, open and show through DecompressorJob
 * (etcpack &lt;file&gt; &lt;dir&gt; -ext PNG).
 */
public class DecompressorWorkbenchTest
{
	private File folder;

	/**
	 * An ETC1 block (ETC2 RGB decoders read it unchanged): individual mode, no flip, table 0 for both halves, every
	 * texel index 0 (+2); 4-bit base colours A,5,3 for x 0-1 and 3,C,6 for x 2-3, each times 17.
	 */
	private static final byte[] BLOCK = { (byte) 0xA3, 0x5C, 0x36, 0, 0, 0, 0, 0 };
	private static final RGB LEFT = new RGB(0xAA + 2, 0x55 + 2, 0x33 + 2), RIGHT = new RGB(0x33 + 2, 0xCC + 2, 0x66 + 2);

	@After
	public void tearDown() throws Exception
	{
		removeAllImages();
		EtcTestSupport.deleteTree(folder);
	}

	@Test
	public void anEtc2PkmAndAnEtc2KtxOpenThroughEtcpackAndShow() throws Exception
	{
		folder = Files.createTempDirectory("decompress").toFile();
		// PKM 2.0, format 1 (ETC2 RGB8), padded 8x4, real 6x4: two blocks
		File pkm = new File(folder, "etc2.pkm");
		// After the six magic bytes come big-endian shorts (ByteBuffer's default): format, padded
		// width and height, real width and height. The 16 header bytes and two 8-byte blocks make
		// the 32.
		Files.write(pkm.toPath(), ByteBuffer.allocate(32).put("PKM 20".getBytes(StandardCharsets.US_ASCII)).putShort((short) 1).putShort((short) 8)
				.putShort((short) 4).putShort((short) 6).putShort((short) 4).put(BLOCK).put(BLOCK).array());
		// Null here leaves the file to DecompressorJob.
		assertNull(PKMDecompressor.getPkmImageData(pkm.getPath()));

		final TextureImage pkmImage = open(pkm.getPath());
		// The real 6x4, not the padded 8x4: texels 4-5 are the second block's columns 0-1, so they
		// must be LEFT.
		checkBlocks(ui(() -> pkmImage.getFirstZSlice().getOriginalImageEntry().getImageForCanvas(Display.getDefault()).getImageData()), 6, 4);
		waitFor("the view to show the image", () -> shownSize(6, 4));

		// KTX 1.1, GL_COMPRESSED_RGB8_ETC2 (0x9274), 8x4 with two mipmap levels: two blocks, then one
		File ktx = new File(folder, "etc2.ktx");
		// Header of 64 bytes (a 12-byte identifier and 13 ints), then each level's 4-byte image
		// size and its blocks: 4 + 16 for 8x4 and 4 + 8 for 4x2, 96 in all.
		ByteBuffer data = ByteBuffer.allocate(64 + 4 + 16 + 4 + 8).order(ByteOrder.LITTLE_ENDIAN);
		data.put(new byte[] { (byte) 0xAB, 'K', 'T', 'X', ' ', '1', '1', (byte) 0xBB, '\r', '\n', 0x1A, '\n' });
		// The 13 header ints in KTX order, from the endianness mark to zero key-value bytes, then
		// level 0's image size, 16.
		for (int value : new int[] { 0x04030201, 0, 1, 0, 0x9274, 0x1907, 8, 4, 0, 0, 1, 2, 0, 16 })
		{
			data.putInt(value);
		}
		// Level 1 is 4x2 yet takes one whole block, so its image size is 8.
		Files.write(ktx.toPath(), data.put(BLOCK).put(BLOCK).putInt(8).put(BLOCK).array());

		final TextureImage ktxImage = open(ktx.getPath());
		List<ImageData> levels = ((KTXTextureImageSlice) ktxImage.getFirstZSlice()).getImageData();
		assertEquals(2, levels.size());
		checkBlocks(levels.get(0), 8, 4);
		checkBlocks(levels.get(1), 4, 2);
		waitFor("the view to show the image", () -> shownSize(8, 4));
	}

	/** Every texel as the ETC block decodes: LEFT in block columns 0-1, RIGHT in 2-3. */
	private static void checkBlocks(ImageData image, int width, int height)
	{
		assertEquals(width, image.width);
		assertEquals(height, image.height);
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				assertEquals(x + "," + y, x % 4 < 2 ? LEFT : RIGHT, image.palette.getRGB(image.getPixel(x, y)));
			}
		}
	}

	/** Whether the texture view's canvas shows an image of this size. */
	private static boolean shownSize(int width, int height)
	{
		for (ImageCanvas canvas : controls(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell(), ImageCanvas.class))
		{
			if (canvas.getSourceImage() != null && canvas.getSourceImage().getBounds().width == width
					&& canvas.getSourceImage().getBounds().height == height)
			{
				return true;
			}
		}
		return false;
	}
}
