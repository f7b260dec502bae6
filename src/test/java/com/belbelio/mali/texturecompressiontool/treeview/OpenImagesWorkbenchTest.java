/*
 * Opens one file of each supported kind through openImages and checks each listed texture's tree
 * label, tooltip, HDR flag and the colour at one sample point per quadrant. The files are made
 * with SWT, with the program's convert and etcpack, with its KTX, RGBE and DDS writers, or as raw
 * DDS bytes built here. A second test collects the status of the loading job through a job change
 * listener, compares its child messages with one reason per bad file, then closes the error
 * dialog. A third test calls the tree's drop listener directly with a folder path and checks that
 * images in nested folders are opened.
 */
package com.belbelio.mali.texturecompressiontool.treeview;

import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.openImages;
import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.press;
import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.removeAllImages;
import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.ui;
import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.waitFor;
import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.waitForShell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belbelio.mali.texturecompressiontool.Activator;
import com.belbelio.mali.texturecompressiontool.compression.CompressionSettingsController;
import com.belbelio.mali.texturecompressiontool.texture.TextureImage;
import com.belbelio.mali.texturecompressiontool.texture.TextureTooltipNLS;
import com.belbelio.mali.texturecompressiontool.texture.UncompressedDDSMipmap;
import com.belbelio.mali.texturecompressiontool.utility.DDSHeader;
import com.belbelio.mali.texturecompressiontool.utility.DDSHeaderDXT10;
import com.belbelio.mali.texturecompressiontool.utility.DDSImage;
import com.belbelio.mali.texturecompressiontool.utility.DDSPixelFormat;
import com.belbelio.mali.texturecompressiontool.utility.DDSWriter;
import com.belbelio.mali.texturecompressiontool.utility.KTXWriter;
import com.belbelio.mali.texturecompressiontool.utility.RGBEImage;
import com.belbelio.mali.texturecompressiontool.utility.RGBEWriter;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Images of every supported kind open into the tree with their details and tooltip, through the
 * calls the Open Images dialog and a drop on the tree make; unreadable files give the import error dialog.
 */
public class OpenImagesWorkbenchTest
{
	/** The 8x8 test picture: red, green / blue, white quadrants */
	private static final RGB[] QUADRANTS = { new RGB(255, 0, 0), new RGB(0, 255, 0), new RGB(0, 0, 255), new RGB(255, 255, 255) };

	/**
	 * A new temporary folder for each test, which JUnit deletes afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void removeImages() throws Exception
	{
		removeAllImages();
	}

	@Test
	public void everyFormatOpensIntoTheTreeWithItsDetailsAndTooltip() throws Exception
	{
		// The open images command must have a handler.
		assertTrue(ui(() -> Activator.getCommand(Activator.COMMAND_ID + ".open_images").isHandled()));
		String png = save("a.png", SWT.IMAGE_PNG);
		String bmp = save("c.bmp", SWT.IMAGE_BMP);
		// A 32-bit BMP with alpha, made by convert.
		String bmp32 = convert(png, "-alpha", "on", "-define", "bmp:format=bmp4", "e.bmp");
		String sgi = convert(png, "f.sgi"); // a format SWT cannot read: through convert
		String dds8 = convert(png, "-define", "dds:compression=none", "g.dds");
		String pkm = etcpack(png, "h");
		String etcKtx = etcpack(png, "i", "-ktx");
		String ktx = folder.newFile("j.ktx").getPath();
		// Two levels, the 8x8 picture and a 4x4 scaled copy, hence the two mipmaps asserted at the
		// end.
		KTXWriter.write(false, new Path(ktx), Arrays.asList(picture(1), picture(1).scaledTo(4, 4)));
		String hdr = folder.newFile("k.hdr").getPath();
		// Values above 1 make the image HDR: 255/50 is 5.1.
		RGBEImage rgbe = new RGBEImage(8, 8, null, 0.0f);
		for (int y = 0; y < 8; y++)
		{
			for (int x = 0; x < 8; x++)
			{
				// The quadrant index is (y/4)*2 + x/4: (x=5, y=2) gives 1, green, and (2,5) gives
				// 2, blue.
				RGB rgb = QUADRANTS[(y / 4) * 2 + x / 4];
				rgbe.setPixel(x, y, new float[] { rgb.red / 50f, rgb.green / 50f, rgb.blue / 50f });
			}
		}
		RGBEWriter.saveRGBEImage(rgbe, new Path(hdr));
		String floatDds = folder.newFile("l.dds").getPath();
		// A float RGBA DDS with values up to 5, so it is HDR as well.
		Files.write(new File(floatDds).toPath(), dds(DDSHeaderDXT10.R32G32B32A32_FLOAT, 5f, 1));
		String volume = folder.newFile("m.dds").getPath();
		List<UncompressedDDSMipmap> slices = new ArrayList<UncompressedDDSMipmap>();
		for (int z = 0; z < 3; z++)
		{
			// Each slice is a half float DDS scaled by 1/(z+1), giving 1, 1/2 and 1/3.
			byte[] bytes = dds(DDSHeaderDXT10.R16G16B16A16_FLOAT, 1f / (z + 1), 1);
			// Keeps the bytes after the first 148, which dds() fills with its two headers before
			// the pixels; the mask turns each signed byte into 0 to 255.
			int[] data = new int[bytes.length - 148];
			for (int i = 0; i < data.length; i++)
			{
				data[i] = bytes[148 + i] & 0xFF;
			}
			// Each slice carries a depth-1 header; saveDDSImage writes the three together, and the
			// opened volume is labelled 8x8x3.
			slices.add(new UncompressedDDSMipmap(new DDSImage(header(1), new DDSHeaderDXT10(DDSHeaderDXT10.R16G16B16A16_FLOAT, 3, 0, 1, 0), data, false), 0));
		}
		DDSWriter.saveDDSImage(slices, new Path(volume));

		// Opens all eleven files in one call.
		openImages(png, bmp, bmp32, sgi, dds8, pkm, etcKtx, ktx, hdr, floatDds, volume);

		Map<String, TextureImage> opened = opened();
		assertEquals(new TreeSet<String>(Arrays.asList("a.png", "c.bmp", "e.bmp", "f.sgi", "g.dds", "h.pkm", "i.ktx", "j.ktx", "k.hdr", "l.dds", "m.dds")),
				opened.keySet());
		for (String name : opened.keySet())
		{
			TextureImage image = opened.get(name);
			// Only h.pkm and i.ktx come from etcpack, so they are loaded as compressed, get their
			// own tooltip, and are checked with a colour tolerance of 40 instead of 1.
			boolean etc = name.startsWith("h") || name.startsWith("i");
			String label = ui(() -> image.getTreeLabelText(Display.getCurrent()));
			// The label is the name, a part in parentheses, then the size; the volume adds its
			// depth.
			assertTrue(label, label.startsWith(name + " (") && label.endsWith(name.equals("m.dds") ? ") - 8x8x3" : ") - 8x8"));
			assertEquals(name, etc ? TextureTooltipNLS.textureImageLoadedAsCompressed : TextureTooltipNLS.textureImage, image.getTooltip());
			// Only the two files with values above 1 are HDR.
			assertEquals(name, name.equals("k.hdr") || name.equals("l.dds"), image.isHDR());
			// The volume shows its third slice's HDR image converted to RGB, other HDR images
			// their HDR image, and the rest their canvas image.
			ImageData shown = ui(() -> name.equals("m.dds") ? image.getZSliceAt(2).getHDRImage().toRGBImageData(true)
					: image.isHDR() ? image.getHDRImage().toRGBImageData(true) : image.getImageForCanvas(Display.getCurrent()).getImageData());
			// ETC1 keeps each quadrant's colour roughly; the third slice is a third as bright
			assertQuadrants(name, shown, name.equals("m.dds") ? 3 : 1, etc ? 40 : 1);
		}
		// j.ktx keeps both of its written levels.
		assertEquals(2, opened.get("j.ktx").getFirstZSlice().getMipmaps().size());
	}

	@Test
	public void unreadableFilesGiveTheImportErrorDialogWithTheirReasons() throws Exception
	{
		// Never created, so opening it must fail as an IO error.
		String missing = new File(folder.getRoot(), "missing.png").getPath();
		String garbage = folder.newFile("garbage.png").getPath();
		Files.write(new File(garbage).toPath(), "not an image".getBytes());
		String hdr = folder.newFile("garbage.hdr").getPath();
		Files.write(new File(hdr).toPath(), "not an image".getBytes());
		String notKtx = folder.newFile("notktx.ktx").getPath();
		byte[] notKtxBytes = new byte[128]; // a valid byte order mark after a wrong identifier
		System.arraycopy(new byte[] { 1, 2, 3, 4 }, 0, notKtxBytes, 12, 4);
		Files.write(new File(notKtx).toPath(), notKtxBytes);
		String cut = folder.newFile("cut.ktx").getPath();
		// A valid ETC1 KTX from etcpack with its last 9 bytes dropped, to be reported as corrupt.
		byte[] whole = Files.readAllBytes(new File(etcpack(save("a.png", SWT.IMAGE_PNG), "whole", "-ktx")).toPath());
		Files.write(new File(cut).toPath(), Arrays.copyOf(whole, whole.length - 9));
		// A DXT1-compressed DDS, to be reported as an unsupported compression format.
		String dxt1 = convert(save("b.png", SWT.IMAGE_PNG), "-define", "dds:compression=dxt1", "dxt1.dds");

		// A one-element array, so the anonymous listener can store the result.
		final IStatus[] result = new IStatus[1];
		JobChangeAdapter listener = new JobChangeAdapter()
		{
			@Override
			public void done(IJobChangeEvent event)
			{
				// Only jobs of the tree view's loading family are recorded, and a later one would
				// overwrite an earlier one.
				if (event.getJob().belongsTo(TextureTreeView.loadImagesFamily))
				{
					result[0] = event.getResult();
				}
			}
		};
		// Added before openImages so the loading job cannot finish unobserved, and removed in
		// finally even if opening throws.
		Job.getJobManager().addJobChangeListener(listener);
		try
		{
			openImages(missing, garbage, hdr, notKtx, cut, dxt1);
		}
		finally
		{
			Job.getJobManager().removeJobChangeListener(listener);
		}

		waitFor("the loading result", () -> result[0] != null);
		// The parent status carries the general message; each child names one reason and one file.
		assertEquals(TextureTreeViewNLS.CANNOT_LOAD_IMAGES, result[0].getMessage());
		TreeSet<String> reasons = new TreeSet<String>();
		for (IStatus child : result[0].getChildren())
		{
			reasons.add(child.getMessage());
		}
		assertEquals(new TreeSet<String>(Arrays.asList(TextureTreeViewNLS.cannot_load_image_io + ": missing.png",
				TextureTreeViewNLS.cannot_load_image_generic + ": garbage.png", TextureTreeViewNLS.cannot_load_image_generic + ": garbage.hdr",
				TextureTreeViewNLS.cannot_load_image_invalid_format + ": notktx.ktx", TextureTreeViewNLS.cannot_load_image_corrupt + ": cut.ktx",
				TextureTreeViewNLS.cannot_load_image_unsupported_compression_format + ": dxt1.dds")), reasons);
		Shell dialog = waitForShell("Problem Occurred");
		press(dialog, "OK");
		waitFor("the error dialog to close", () -> dialog.isDisposed());
		// None of the files may end up listed.
		assertEquals(0, ui(() -> TextureTreeView.INSTANCE.getItemCount()).intValue());
	}

	@Test
	public void aDroppedFolderOpensTheImagesInsideIt() throws Exception
	{
		File dropped = folder.newFolder("dropped");
		new File(dropped, "inner").mkdir();
		String png = save("a.png", SWT.IMAGE_PNG);
		Files.copy(new File(png).toPath(), new File(dropped, "top.png").toPath());
		Files.copy(new File(png).toPath(), new File(dropped, "inner/deep.png").toPath());

		ui(() -> {
			// The DropTarget is stored on the tree under DND.DROP_TARGET_KEY.
			DropTarget target = (DropTarget) tree(TextureTreeView.INSTANCE.getViewSite().getShell()).getData(DND.DROP_TARGET_KEY);
			// DropTargetEvent is built from a DNDEvent, whose class and constructor are not
			// public, so both are reached by reflection.
			Class<?> dndEvent = Class.forName("org.eclipse.swt.dnd.DNDEvent");
			Constructor<?> constructor = dndEvent.getDeclaredConstructor();
			constructor.setAccessible(true);
			Event event = (Event) constructor.newInstance();
			event.widget = target;
			// The drop data is an array of paths, here holding just the folder.
			event.data = new String[] { dropped.getPath() };
			// Calls the first drop listener directly, in place of a real drop.
			target.getDropListeners()[0].drop(DropTargetEvent.class.getConstructor(dndEvent).newInstance(event));
			return null;
		});
		// Joins the load job family so the images are listed before the check.
		Job.getJobManager().join(TextureTreeView.loadImagesFamily, null);

		// deep.png shows that the dropped folder is searched into its subfolders.
		assertEquals(new TreeSet<String>(Arrays.asList("top.png", "deep.png")), opened().keySet());
	}

	/** The tree of images: the only tree in the window */
	private static Tree tree(Composite parent)
	{
		for (Control child : parent.getChildren())
		{
			// Depth-first search: a Tree child is returned at once, a Composite is searched in
			// turn, and anything else gives null so the loop goes on.
			Tree tree = child instanceof Tree ? (Tree) child : child instanceof Composite ? tree((Composite) child) : null;
			if (tree != null)
			{
				return tree;
			}
		}
		return null;
	}

	/** The listed images by file name */
	private static Map<String, TextureImage> opened() throws Exception
	{
		return ui(() -> {
			Map<String, TextureImage> images = new HashMap<String, TextureImage>();
			for (TextureImage image : CompressionSettingsController.INSTANCE.getListedImages())
			{
				// Keyed by file name with extension, so two images with the same name would keep
				// only the last.
				images.put(image.getOriginalInfo().getImageNameWithExtension(), image);
			}
			return images;
		});
	}

	/** The quadrant picture, its colours divided by the divisor */
	private static ImageData picture(int divisor)
	{
		ImageData data = new ImageData(8, 8, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		for (int y = 0; y < 8; y++)
		{
			for (int x = 0; x < 8; x++)
			{
				RGB rgb = QUADRANTS[(y / 4) * 2 + x / 4];
				// Each component is divided with integer division, for example 255/3 = 85.
				data.setPixel(x, y, data.palette.getPixel(new RGB(rgb.red / divisor, rgb.green / divisor, rgb.blue / divisor)));
			}
		}
		return data;
	}

	private static void assertQuadrants(String name, ImageData shown, int divisor, int tolerance)
	{
		assertEquals(name, 8, shown.width);
		assertEquals(name, 8, shown.height);
		for (int q = 0; q < 4; q++)
		{
			RGB want = QUADRANTS[q];
			// Samples one pixel inside each quadrant: q=0 at (1,2), q=1 at (5,2), q=2 at (1,6),
			// q=3 at (5,6).
			RGB got = shown.palette.getRGB(shown.getPixel((q % 2) * 4 + 1, (q / 2) * 4 + 2));
			// Each channel must lie within the tolerance of the quadrant colour divided by the
			// divisor; for the third volume slice the target is 255/3 = 85.
			assertTrue(name + " quadrant " + q + ": " + got, Math.abs(got.red - want.red / divisor) <= tolerance
					&& Math.abs(got.green - want.green / divisor) <= tolerance && Math.abs(got.blue - want.blue / divisor) <= tolerance);
		}
	}

	private String save(String name, int format) throws Exception
	{
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] { picture(1) };
		String path = new File(folder.getRoot(), name).getPath();
		// Writes picture(1) in the given SWT format under the temporary root.
		loader.save(path, format);
		return path;
	}

	/** Runs the convert the program uses (its preference) on the input, with the options; the last one names the output */
	private String convert(String input, String... options) throws Exception
	{
		List<String> command = new ArrayList<String>(Arrays.asList(CompressionSettingsController.INSTANCE.getConvertPath(), input));
		command.addAll(Arrays.asList(options));
		// The last option is taken as the output name and replaced by its path in the temporary
		// folder, so convert(png, "f.sgi") runs convert <png> <root>/f.sgi.
		String output = new File(folder.getRoot(), command.remove(command.size() - 1)).getPath();
		command.add(output);
		// convert must exit with status 0.
		assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
		return output;
	}

	/** Compresses the image to ETC1 with the program's etcpack, into a PKM (or with -ktx a KTX) file named after the folder */
	private String etcpack(String input, String name, String... ktx) throws Exception
	{
		// etcpack writes into its own new folder, so the single file found there is its output.
		File out = folder.newFolder(name);
		List<String> command = new ArrayList<String>(Arrays.asList(CompressionSettingsController.INSTANCE.getEtcpackPath(), input, out.getPath()));
		command.addAll(Arrays.asList(ktx));
		// ETC1, fast mode and the non-perceptual metric; -ktx, when given, comes before these
		// options.
		command.addAll(Arrays.asList("-s", "fast", "-c", "etc1", "-e", "nonperceptual"));
		assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
		File result = out.listFiles()[0];
		// Moved to the root as the folder name plus the output's extension, so "h" and an output
		// x.pkm give h.pkm.
		File renamed = new File(folder.getRoot(), name + result.getName().substring(result.getName().lastIndexOf('.')));
		assertTrue(result.renameTo(renamed));
		return renamed.getPath();
	}

	/** A DX10 DDS file header with the given depth */
	private static DDSHeader header(int depth)
	{
		// The volume flag is set only for a depth above 1.
		return new DDSHeader(DDSHeader.SIZE, 0x1007 | (depth > 1 ? DDSHeader.DDS_HEADER_FLAGS_VOLUME : 0), 8, 8, 0, depth, 1, new int[11],
				new DDSPixelFormat(DDSPixelFormat.SIZE, DDSPixelFormat.DDPF_FOURCC, 0x30315844, 0, 0, 0, 0, 0), 0x1000, 0, 0, 0, 0);
	}

	/** A float (or half float) RGBA DDS file of the quadrant picture times the factor */
	private static byte[] dds(int format, float factor, int depth)
	{
		// 4 bytes per component for R32G32B32A32_FLOAT, otherwise 2 for half floats.
		int bytesPerComponent = format == DDSHeaderDXT10.R32G32B32A32_FLOAT ? 4 : 2;
		// 148 header bytes plus 8x8 pixels of four components: 148 + 1024 = 1172 bytes for 32-bit
		// floats, 148 + 512 = 660 for half floats.
		ByteBuffer buffer = ByteBuffer.allocate(148 + 8 * 8 * 4 * bytesPerComponent).order(ByteOrder.LITTLE_ENDIAN);
		buffer.put(header(depth).toBytes()).put(new DDSHeaderDXT10(format, 3, 0, 1, 0).toBytes());
		for (int y = 0; y < 8; y++)
		{
			for (int x = 0; x < 8; x++)
			{
				RGB rgb = QUADRANTS[(y / 4) * 2 + x / 4];
				// The components are each colour value over 255 times the factor, followed by an
				// alpha of 1.
				for (float value : new float[] { rgb.red / 255f * factor, rgb.green / 255f * factor, rgb.blue / 255f * factor, 1f })
				{
					// The half float is built by hand, with the exponent plus 15 in bits 10 and up
					// and the truncated fraction above 1, times 1024, in the low bits. 1.0 gives
					// 15<<10 = 15360; 1/3 has exponent -2, giving 13<<10 = 13312 plus (4/3 - 1) *
					// 1024 = 341.
					if (bytesPerComponent == 4)
					{
						buffer.putFloat(value);
					}
					else
					{
						// half float of 0 or a value in [2^-14, 2)
						buffer.putShort((short) (value == 0 ? 0 : (Math.getExponent(value) + 15) << 10 | (int) ((value / Math.scalb(1f, Math.getExponent(value)) - 1) * 1024)));
					}
				}
			}
		}
		// The buffer was allocated to exactly the headers plus the pixels, so its backing array is
		// the whole file.
		return buffer.array();
	}
}
