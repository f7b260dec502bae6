/*
 * Drives the running workbench the way a user would and checks the result in the image held by
 * each canvas. Images are written as PNG, KTX or HDR files into a per-test temporary folder, then
 * opened, selected and acted on through WorkbenchTestUtil. Canvases are found among the canvas
 * listeners by their label number, and the zoom transform is read by reflection. Widget access
 * goes through ui, and mouse and scale moves are sent as SWT events straight to the listeners.
 */
package com.belbelio.mali.texturecompressiontool.view;

import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.execute;
import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.openImages;
import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.removeAllImages;
import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.select;
import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.ui;
import static com.belbelio.mali.texturecompressiontool.WorkbenchTestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belbelio.mali.texturecompressiontool.Activator;
import com.belbelio.mali.texturecompressiontool.compression.CompressionSettingsController;
import com.belbelio.mali.texturecompressiontool.image.ICanvasListener;
import com.belbelio.mali.texturecompressiontool.image.ImageCanvas;
import com.belbelio.mali.texturecompressiontool.image.ImageCanvasUtil;
import com.belbelio.mali.texturecompressiontool.treeview.TextureTreeView;
import com.belbelio.mali.texturecompressiontool.utility.FilmicCurve;
import com.belbelio.mali.texturecompressiontool.utility.KTXWriter;
import com.belbelio.mali.texturecompressiontool.utility.RGBEImage;
import com.belbelio.mali.texturecompressiontool.utility.RGBEWriter;

import java.awt.geom.AffineTransform;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.eclipse.core.runtime.Path;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import uky.article.imageviewer.views.SWTImageCanvas;

/**
 * The selected image is shown in the canvas, which zooms (commands and wheel), fits, shows the original
 * size and pans; mipmap levels, 3D slices and HDR exposure; two selected images compared with their difference.
 */
public class ViewAndCompareWorkbenchTest
{
	/**
	 * A fresh folder for each test; every png, volume and hdr file the tests write goes into it.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void removeImages() throws Exception
	{
		// Runs after every test, so images opened by one test are not in the tree or canvases that
		// the next one inspects.
		removeAllImages();
	}

	@Test
	public void theSelectedImageIsShownZoomedFittedAndPanned() throws Exception
	{
		// A 16x8 picture whose columns 0 to 7 have the first colour and columns 8 to 15 the
		// second, so (1,1) and (14,6) fall in different halves.
		openImages(png("a.png", 16, 8, new RGB(200, 10, 10), new RGB(10, 200, 10)));
		// the opened image is selected and shown
		final ImageCanvas canvas = canvas(0);
		assertEquals(new RGB(200, 10, 10), pixel(canvas, 1, 1));
		assertEquals(new RGB(10, 200, 10), pixel(canvas, 14, 6));

		// Original size resets the transform to scale 1; one zoom step then multiplies it by 1.25.
		execute("original_size");
		assertEquals(1.0, transform(canvas).getScaleX(), 1e-9);
		execute("zoom_in");
		assertEquals(1.25, transform(canvas).getScaleX(), 1e-9);
		execute("zoom_out");
		// A looser tolerance than the other checks, since zooming in and back out need not return
		// exactly 1.0 in floating point.
		assertEquals(1.0, transform(canvas).getScaleX(), 1e-6);
		execute("fit_in_view");
		Rectangle client = ui(() -> canvas.getClientArea());
		// The same rule as fitting the canvas: the smaller axis ratio wins. For a 400x300 client
		// area this gives min(25, 37.5) = 25.
		double fit = Math.min(client.width / 16.0, client.height / 8.0);
		assertEquals(fit, transform(canvas).getScaleX(), 1e-9);

		// the wheel zooms in; dragging with the first button pans the now wider image
		mouse(canvas, SWT.MouseVerticalWheel, 0, client.width / 2, client.height / 2);
		// One wheel notch at the centre of the client area is a single 1.25 zoom step.
		assertEquals(fit * 1.25, transform(canvas).getScaleX(), 1e-9);
		double x = transform(canvas).getTranslateX();
		// Dragging from x 100 to x 80 should move the image 20 pixels left; the tolerance allows a
		// pixel of rounding as the scroll bars resync the translation.
		mouse(canvas, SWT.MouseDown, 1, 100, 50);
		mouse(canvas, SWT.MouseMove, 0, 80, 50);
		mouse(canvas, SWT.MouseUp, 1, 80, 50);
		assertEquals(x - 20, transform(canvas).getTranslateX(), 1);
	}

	@Test
	public void mipmapLevelsSlicesAndHdrExposureChangeTheShownImage() throws Exception
	{
		// mipmap level 1 of the picture: half its size
		openImages(png("a.png", 8, 4, new RGB(250, 0, 0), new RGB(0, 0, 250)));
		ImageCanvas canvas = canvas(0);
		// Mipmap level 1 halves each side: 8x4 becomes 4x2. Column 0 keeps the left colour and
		// column 3 the right one.
		move(scale(canvas, TextureViewNLS.MIPMAP_LEVEL), 1);
		assertEquals(new Rectangle(0, 0, 4, 2), ui(() -> canvas.getSourceImage().getBounds()));
		assertEquals(new RGB(250, 0, 0), pixel(canvas, 0, 0));
		assertEquals(new RGB(0, 0, 250), pixel(canvas, 3, 1));

		// a slice of a 3D texture: its tree item shows that slice
		String volume = new File(folder.getRoot(), "volume.ktx").getPath();
		// Three uniform 4x4 slices, so any pixel of slice 1 reads (40, 80, 120).
		KTXWriter.write(true, new Path(volume), Arrays.asList(picture(4, 4, new RGB(9, 9, 9), new RGB(9, 9, 9)),
				picture(4, 4, new RGB(40, 80, 120), new RGB(40, 80, 120)), picture(4, 4, new RGB(7, 7, 7), new RGB(7, 7, 7))));
		openImages(volume);
		// Sends the Expand event that a user expanding the item would cause, then reads the item's
		// children, one per slice.
		TreeItem[] slices = ui(() -> {
			TreeItem item = TextureTreeView.INSTANCE.getItemsInTree()[0];
			Event expand = new Event();
			expand.item = item;
			item.getParent().notifyListeners(SWT.Expand, expand);
			return item.getItems();
		});
		assertEquals(3, slices.length);
		select(slices[1]);
		// The canvas is looked up again on every check, because the canvas showing the slice need
		// not be the one found before.
		waitFor("the slice to be shown", () -> find(0) != null && rgb(find(0), 2, 2).equals(new RGB(40, 80, 120)));

		// an HDR image is shown at the exposure of the scale, linearly (the default) or through the filmic curve
		RGBEImage hdr = new RGBEImage(4, 4, null, 0.0f);
		// Fills all 16 pixels: i % 4 is the column and i / 4 the row.
		for (int i = 0; i < 16; i++)
		{
			hdr.setPixel(i % 4, i / 4, new float[] { 0.25f, 0.25f, 0.25f });
		}
		String hdrPath = new File(folder.getRoot(), "a.hdr").getPath();
		RGBEWriter.saveRGBEImage(hdr, new Path(hdrPath));
		openImages(hdrPath);
		waitFor("the HDR image to be shown", () -> find(0) != null && find(0).getHDRImage() != null);
		// At the default exposure, linear mapping of 0.25 gives about 255 x 0.25 = 63.75.
		assertEquals(255 * 0.25, pixel(canvas(0), 1, 1).red, 2);
		Scale exposure = scale(canvas(0), TextureViewNLS.exposure_adjustment_tooltip);
		// Position 8 is the starting exposure; each step above it doubles the brightness, so 9
		// gives 0.5, about 127.5.
		assertEquals(8, ui(() -> exposure.getSelection()).intValue());
		move(exposure, 9); // exposure +1: twice as bright
		assertEquals(255 * 0.5, pixel(canvas(0), 1, 1).red, 2);
		// The controller is a shared instance, so the finally block restores linear conversion for
		// the tests that follow.
		CompressionSettingsController.INSTANCE.setIsHdrLinearConversion(false);
		try
		{
			move(exposure, 10);
			// Position 10 is two steps above 8, a factor of 4, so 0.25 becomes 1.0 before the
			// filmic curve is applied.
			assertEquals(255 * FilmicCurve.getValue(1.0f), pixel(canvas(0), 1, 1).red, 2);
		}
		finally
		{
			CompressionSettingsController.INSTANCE.setIsHdrLinearConversion(true);
		}
	}

	@Test
	public void twoSelectedImagesCompareSideBySideWithTheirDifference() throws Exception
	{
		// a is uniform (100, 100, 100); b has (90, 120, 100) in columns 0 to 3 and black in
		// columns 4 to 7.
		openImages(png("a.png", 8, 8, new RGB(100, 100, 100), new RGB(100, 100, 100)), png("b.png", 8, 8, new RGB(90, 120, 100), new RGB(0, 0, 0)));
		// Selects every item in the tree, here the two images.
		select(ui(() -> TextureTreeView.INSTANCE.getItemsInTree()));
		assertTrue(ui(() -> Activator.getCommand(Activator.COMMAND_ID + ".compare_images").isEnabled()));

		execute("compare_images");
		waitFor("the three canvases", () -> find(2) != null);
		// The test does not fix which image goes on the left, so it finds out from the red of the
		// left canvas.
		boolean aIsLeft = pixel(canvas(1), 0, 0).red == 100;
		assertEquals(aIsLeft ? 100 : 90, pixel(canvas(1), 0, 0).red);
		assertEquals(aIsLeft ? 90 : 100, pixel(canvas(2), 0, 0).red);
		// 128 + (left - right) x the difference factor 5, within [0, 255]
		int sign = aIsLeft ? 1 : -1;
		// With a on the left, the left half gives (10, -20, 0) x 5 + 128 = (178, 28, 128). The
		// right half gives 128 + 500, clamped to 255; with b on the left it is 128 - 500, clamped
		// to 0.
		assertEquals(new RGB(128 + sign * 50, 128 - sign * 100, 128), pixel(canvas(0), 1, 1));
		assertEquals(new RGB(aIsLeft ? 255 : 0, aIsLeft ? 255 : 0, aIsLeft ? 255 : 0), pixel(canvas(0), 6, 6));
		// With the factor at 1, the same pixel becomes (138, 108, 128) when a is on the left.
		move(scale(canvas(0), TextureViewNLS.DIFFERENCE_FACTOR_TIP), 1);
		assertEquals(new RGB(128 + sign * 10, 128 - sign * 20, 128), pixel(canvas(0), 1, 1));
	}

	@Test
	public void compareIsOfferedOnlyForTwoImagesOfTheSameSizeAndRange() throws Exception
	{
		// Matches a.png in size, so only its HDR range sets it apart.
		RGBEImage hdr = new RGBEImage(8, 8, null, 0.0f);
		String hdrPath = new File(folder.getRoot(), "a.hdr").getPath();
		RGBEWriter.saveRGBEImage(hdr, new Path(hdrPath));
		openImages(png("a.png", 8, 8, new RGB(1, 1, 1), new RGB(1, 1, 1)), png("small.png", 4, 8, new RGB(1, 1, 1), new RGB(1, 1, 1)), hdrPath,
				png("b.png", 8, 8, new RGB(1, 1, 1), new RGB(1, 1, 1)));
		TreeItem a = item("a.png"), small = item("small.png"), hdrItem = item("a.hdr"), b = item("b.png");
		// The cases are, in order: different sizes, LDR against HDR, three images and a single
		// image.
		for (TreeItem[] selection : new TreeItem[][] { { a, small }, { a, hdrItem }, { a, b, small }, { a } })
		{
			select(selection);
			assertFalse(ui(() -> Activator.getCommand(Activator.COMMAND_ID + ".compare_images").isEnabled()));
		}
		select(a, b);
		assertTrue(ui(() -> Activator.getCommand(Activator.COMMAND_ID + ".compare_images").isEnabled()));
	}

	/** The shown canvas with this colour label number (single view: 0; comparison: 0 difference, 1 left, 2 right) */
	private static ImageCanvas canvas(final int number) throws Exception
	{
		// Waits until a canvas with this number exists, then fetches it through ui.
		waitFor("canvas " + number, () -> find(number) != null);
		return ui(() -> find(number));
	}

	private static ImageCanvas find(int number)
	{
		for (ICanvasListener listener : ImageCanvasUtil.getImageCanvasListeners())
		{
			// Skips disposed canvases, which may still be among the listeners; the first live
			// match wins.
			if (listener instanceof ImageCanvas && !((ImageCanvas) listener).isDisposed() && listener.getLabelNumber() == number)
			{
				return (ImageCanvas) listener;
			}
		}
		return null;
	}

	private static RGB pixel(final ImageCanvas canvas, final int x, final int y) throws Exception
	{
		return ui(() -> rgb(canvas, x, y));
	}

	private static RGB rgb(ImageCanvas canvas, int x, int y)
	{
		// Reads the image the canvas holds rather than the screen, so zooming and panning do not
		// change the result. The palette turns the pixel value into an RGB.
		ImageData data = canvas.getSourceImage().getImageData();
		return data.palette.getRGB(data.getPixel(x, y));
	}

	private static AffineTransform transform(ImageCanvas canvas) throws Exception
	{
		// The field is declared on SWTImageCanvas, not on the ImageCanvas subclass, so it is
		// looked up there. Every call reads the current object, because syncing the scroll bars
		// replaces it.
		Field transform = SWTImageCanvas.class.getDeclaredField("transform");
		transform.setAccessible(true);
		return ui(() -> (AffineTransform) transform.get(canvas));
	}

	private static void mouse(final ImageCanvas canvas, final int type, final int button, final int x, final int y) throws Exception
	{
		ui(() -> {
			// Button 0 is used for the wheel and button 1 for a drag; the event goes straight to
			// the canvas's listeners.
			Event event = new Event();
			event.button = button;
			event.count = 1;
			event.x = x;
			event.y = y;
			canvas.notifyListeners(type, event);
			return null;
		});
	}

	/** The scale with this tooltip in the window of the canvas */
	private static Scale scale(final ImageCanvas canvas, final String tooltip) throws Exception
	{
		// Searches the whole window of the canvas, because the scale need not sit near the canvas.
		return ui(() -> scale(canvas.getShell(), tooltip));
	}

	private static Scale scale(Composite parent, String tooltip)
	{
		for (Control child : parent.getChildren())
		{
			// Depth first in child order; the first scale with an equal tooltip is returned, or
			// null if there is none.
			Scale scale = child instanceof Scale && tooltip.equals(child.getToolTipText()) ? (Scale) child
					: child instanceof Composite ? scale((Composite) child, tooltip) : null;
			if (scale != null)
			{
				return scale;
			}
		}
		return null;
	}

	/** Moves the scale as the user does */
	private static void move(final Scale scale, final int selection) throws Exception
	{
		ui(() -> {
			// Setting the selection in code sends no Selection event, so one is sent here for the
			// view to react as it would to the user.
			scale.setSelection(selection);
			scale.notifyListeners(SWT.Selection, new Event());
			return null;
		});
	}

	private static TreeItem item(final String name) throws Exception
	{
		return ui(() -> {
			for (TreeItem item : TextureTreeView.INSTANCE.getItemsInTree())
			{
				// Matches the file name followed by a space, so a name that is only the prefix of
				// another file's name does not match.
				if (item.getText().startsWith(name + " "))
				{
					return item;
				}
			}
			return null;
		});
	}

	/** A picture whose left half has the first colour and right half the second */
	private static ImageData picture(int width, int height, RGB left, RGB right)
	{
		// 24-bit direct palette with red, green and blue masks, so any RGB can be stored exactly.
		ImageData data = new ImageData(width, height, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				// Columns below width / 2 take the left colour: for width 8 that is columns 0 to
				// 3, and for width 5 columns 0 and 1.
				data.setPixel(x, y, data.palette.getPixel(x < width / 2 ? left : right));
			}
		}
		return data;
	}

	private String png(String name, int width, int height, RGB left, RGB right)
	{
		// Saves the picture as a PNG in the temporary folder and returns its path for openImages.
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] { picture(width, height, left, right) };
		String path = new File(folder.getRoot(), name).getPath();
		loader.save(path, SWT.IMAGE_PNG);
		return path;
	}
}
