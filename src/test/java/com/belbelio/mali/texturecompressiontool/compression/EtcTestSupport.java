package com.belbelio.mali.texturecompressiontool.compression;

import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.controls;
import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.openImages;
import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.ui;
import static org.junit.Assert.assertNotNull;

import com.belbelio.mali.texturecompressiontool.Activator;
import com.belbelio.mali.texturecompressiontool.image.ImageCanvas;
import com.belbelio.mali.texturecompressiontool.preferences.PreferenceConstants;
import com.belbelio.mali.texturecompressiontool.texture.TextureImage;
import com.belbelio.mali.texturecompressiontool.treeview.TextureTreeView;
import com.belbelio.mali.texturecompressiontool.view.TextureViewNLS;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntBinaryOperator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;

/**
 * What the ETC workbench tests share: images written at run time, the texture opened, and what the texture tree and
 * the texture view show.
 */
public final class EtcTestSupport
{
	/** The preferences that the compression dialog and the tests change; saved and restored around each test. */
	public static final PreferenceConstants[] ETC_PREFERENCES = { PreferenceConstants.PREF_COMPRESSOR, PreferenceConstants.PREF_OUTPUT_DIRECTORY,
			PreferenceConstants.PREF_OUTPUT_FILE_FORMAT, PreferenceConstants.PREF_COMPRESSION_MODE, PreferenceConstants.PREF_COMPRESSION_CODEC,
			PreferenceConstants.PREF_ALPHA_HANDLING, PreferenceConstants.PREF_ETC2_COMPRESSION_FORMAT, PreferenceConstants.PREF_ERROR_METRIC,
			PreferenceConstants.PREF_ETC_MIPMAP_GENERATION };

	private EtcTestSupport()
	{
	}

	public static Map<PreferenceConstants, String> savePreferences()
	{
		// A linked map keeps the order of ETC_PREFERENCES for the restore.
		Map<PreferenceConstants, String> saved = new LinkedHashMap<PreferenceConstants, String>();
		for (PreferenceConstants preference : ETC_PREFERENCES)
		{
			saved.put(preference, Activator.loadPreference(preference));
		}
		return saved;
	}

	public static void restorePreferences(Map<PreferenceConstants, String> saved)
	{
		for (Map.Entry<PreferenceConstants, String> entry : saved.entrySet())
		{
			// Restored under each enum name, with the value loadPreference gave.
			Activator.getDefault().getPreferenceStore().setValue(entry.getKey().name(), entry.getValue());
		}
	}

	/** Deletes a folder the test made, with its files. */
	public static void deleteTree(File file)
	{
		// listFiles gives null for a plain file, which is then just deleted; failed deletes are
		// ignored.
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++)
		{
			deleteTree(children[i]);
		}
		file.delete();
	}

	/** Writes a PNG with SWT's ImageLoader (32 bits a texel: with 24, SWT writes alpha PNGs shifted); pixel gives each texel as ARGB. */
	public static String writePng(File file, int width, int height, IntBinaryOperator pixel)
	{
		ImageData data = new ImageData(width, height, 32, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		data.alphaData = new byte[width * height];
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				int argb = pixel.applyAsInt(x, y);
				// The colour goes in the 24 low bits and the alpha byte, taken with >>>, into
				// alphaData. Texel (x, y) sits at y * width + x.
				data.setPixel(x, y, argb & 0xFFFFFF);
				data.alphaData[y * width + x] = (byte) (argb >>> 24);
			}
		}
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] { data };
		loader.save(file.getPath(), SWT.IMAGE_PNG);
		return file.getPath();
	}

	/** Opens the file as the open handler does and returns the listed texture. */
	public static TextureImage open(final String path) throws Exception
	{
		// The listed texture is found by an exact match with its absolute path, so the path given
		// must be absolute in the form getAbsolutePath returns.
		openImages(path);
		TextureImage image = ui(() -> listed(path));
		assertNotNull(path, image);
		return image;
	}

	private static TextureImage listed(String path)
	{
		for (TextureImage image : CompressionSettingsController.INSTANCE.getListedImages())
		{
			if (image.getOriginalInfo().getAbsolutePath().equals(path))
			{
				return image;
			}
		}
		return null;
	}

	/** The tree item of the texture, expanded as a click on its arrow does. */
	public static TreeItem expand(final TextureImage image) throws Exception
	{
		return ui(() -> {
			for (TreeItem item : TextureTreeView.INSTANCE.getItemsInTree())
			{
				if (item.getData() == image)
				{
					Event event = new Event();
					event.item = item;
					// setExpanded sends no Expand event, so the tree's listeners are notified as a
					// click would notify them before the item opens.
					item.getParent().notifyListeners(SWT.Expand, event);
					item.setExpanded(true);
					return item;
				}
			}
			return null;
		});
	}

	/** The rows (name, value) of the compression info table that the texture view shows, empty when none shows. */
	public static Map<String, String> infoTable() throws Exception
	{
		return ui(() -> {
			Map<String, String> rows = new LinkedHashMap<String, String>();
			for (Table table : controls(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell(), Table.class))
			{
				// The info table is recognised by its first row, the codec name. Only visible
				// tables count, and the rows of several such tables merge into one map.
				if (table.isVisible() && table.getItemCount() > 0
						&& CompressorSettingsDialogNLS.COMPRESSION_CODEC.equals(table.getItem(0).getText(0)))
				{
					for (TableItem item : table.getItems())
					{
						rows.put(item.getText(0), item.getText(1));
					}
				}
			}
			return rows;
		});
	}

	/** The image that the difference canvas of the texture view shows, or null. */
	public static ImageData differenceImage() throws Exception
	{
		return ui(() -> {
			for (Group group : controls(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell(), Group.class))
			{
				if (TextureViewNLS.DIFFERENCE.equals(group.getText()) && !controls(group, ImageCanvas.class).isEmpty())
				{
					return controls(group, ImageCanvas.class).get(0).getSourceImage().getImageData();
				}
			}
			return null;
		});
	}

	/** A channel of a texel: 0 red, 1 green, 2 blue, 3 alpha. */
	public static int channel(ImageData data, int x, int y, int channel)
	{
		if (channel == 3)
		{
			// SWT gives 255 for images without alpha data.
			return data.getAlpha(x, y);
		}
		RGB rgb = data.palette.getRGB(data.getPixel(x, y));
		return channel == 0 ? rgb.red : channel == 1 ? rgb.green : rgb.blue;
	}

	/** Root mean square error between the channels of a and the matching channels of b. */
	public static double rmse(ImageData a, int[] channelsOfA, ImageData b, int[] channelsOfB)
	{
		double sum = 0;
		for (int y = 0; y < a.height; y++)
		{
			for (int x = 0; x < a.width; x++)
			{
				for (int c = 0; c < channelsOfA.length; c++)
				{
					double d = channel(a, x, y, channelsOfA[c]) - channel(b, x, y, channelsOfB[c]);
					sum += d * d;
				}
			}
		}
		// Walks a's size, so b must be at least as large. The mean is over texels times channels,
		// for example 22 * 18 * 3 = 1188 terms.
		return Math.sqrt(sum / (a.width * a.height * channelsOfA.length));
	}
}
