/*
 * Small replacement for the outside image-viewer code (uky.article.imageviewer),
 * written from its callers in this project: the scrollable image canvas that
 * image.ImageCanvas extends, with only what ImageCanvas and its callers use.
 */
package uky.article.imageviewer.views;

import com.belbelio.mali.texturecompressiontool.utility.HDRImage;

import java.awt.geom.AffineTransform;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;

/**
 * A double-buffered, scrollable canvas showing {@link #sourceImage} through the image to screen
 * transform {@link #transform} (scale and translation). The scroll bars follow the transform
 * ({@link #syncScrollBars()}); an image smaller than the canvas is centred.
 */
public class SWTImageCanvas extends Canvas {

	/** The image shown */
	protected Image sourceImage;
	/** The HDR image {@link #sourceImage} was made from, or null */
	protected HDRImage hdrImage;
	/** Image space to screen space transform */
	protected AffineTransform transform = new AffineTransform();

	/**
	 * Creates the canvas with scroll bars.
	 * 
	 * @param parent
	 *            the parent composite
	 * @param style
	 *            style of the canvas
	 */
	public SWTImageCanvas(Composite parent, int style) {
		super(parent, style | SWT.H_SCROLL | SWT.V_SCROLL | SWT.DOUBLE_BUFFERED);
		addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent event) {
				syncScrollBars();
			}
		});
		addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent event) {
				paint(event.gc);
			}
		});
		// the wheel zooms (the subclass's wheel listener), so it must not also scroll the vertical bar
		addListener(SWT.MouseVerticalWheel, new Listener() {
			@Override
			public void handleEvent(Event event) {
				event.doit = false;
			}
		});
		initScrollBars();
	}

	/**
	 * Zooms by <code>scale</code> around the screen point (dx, dy), which stays where it is.
	 * 
	 * @param dx
	 *            x of the zoom centre in the canvas
	 * @param dy
	 *            y of the zoom centre in the canvas
	 * @param scale
	 *            zoom factor
	 * @param af
	 *            the transform to zoom, which becomes the canvas transform
	 */
	public void centerZoom(double dx, double dy, double scale, AffineTransform af) {
		af.preConcatenate(AffineTransform.getTranslateInstance(-dx, -dy));
		af.preConcatenate(AffineTransform.getScaleInstance(scale, scale));
		af.preConcatenate(AffineTransform.getTranslateInstance(dx, dy));
		transform = af;
		syncScrollBars();
	}

	@Override
	public void dispose() {
		if (sourceImage != null && !sourceImage.isDisposed()) {
			sourceImage.dispose();
		}
		super.dispose();
	}

	/**
	 * Scales the image to the largest size that fits into the canvas, centred.
	 */
	public void fitCanvas() {
		Rectangle clientRect = getClientArea();
		if (sourceImage == null || clientRect.isEmpty()) {
			return;
		}
		Rectangle imageBound = sourceImage.getBounds();
		double sx = (double) clientRect.width / imageBound.width;
		double sy = (double) clientRect.height / imageBound.height;
		centerZoom(0.5 * clientRect.width, 0.5 * clientRect.height, Math.min(sx, sy), new AffineTransform());
	}

	/**
	 * @return the image shown in the canvas
	 */
	public Image getSourceImage() {
		return sourceImage;
	}

	/**
	 * Shows the HDR image through its tone mapping (or, if <code>image</code> is null,
	 * keeps the current image and forgets any HDR image).
	 * 
	 * @param image
	 *            the HDR image, or null
	 */
	public void setImageData(HDRImage image) {
		setImageData(image, false);
	}

	/**
	 * Shows the HDR image (or, if <code>image</code> is null, keeps the current image and forgets
	 * any HDR image).
	 * 
	 * @param image
	 *            the HDR image, or null
	 * @param linearToneMapping
	 *            passed to {@link HDRImage#toRGBImageData(boolean)}
	 */
	public void setImageData(HDRImage image, boolean linearToneMapping) {
		if (image != null) {
			Image newImage = new Image(getDisplay(), image.toRGBImageData(linearToneMapping));
			if (sourceImage != null && !sourceImage.isDisposed()) {
				sourceImage.dispose();
			}
			sourceImage = newImage;
		}
		hdrImage = image;
		syncScrollBars();
	}

	/**
	 * Shows the image at its original size (zoom 1).
	 */
	public void showOriginal() {
		transform = new AffineTransform();
		syncScrollBars();
	}

	/**
	 * Keeps the transform and the scroll bars in step: the image may not be scrolled past its
	 * edges, an image smaller than the canvas is centred, and the bars show the visible part.
	 * Then repaints.
	 */
	public void syncScrollBars() {
		if (sourceImage == null) {
			redraw();
			return;
		}
		Rectangle imageBound = sourceImage.getBounds();
		Rectangle clientRect = getClientArea();
		double sx = transform.getScaleX();
		double sy = transform.getScaleY();
		double tx = syncScrollBar(getHorizontalBar(), transform.getTranslateX(), imageBound.width * sx, clientRect.width);
		double ty = syncScrollBar(getVerticalBar(), transform.getTranslateY(), imageBound.height * sy, clientRect.height);
		transform = AffineTransform.getScaleInstance(sx, sy);
		transform.preConcatenate(AffineTransform.getTranslateInstance(tx, ty));
		redraw();
	}

	/**
	 * Makes the scroll bars scroll the image. Called once by the constructor.
	 */
	protected void initScrollBars() {
		final ScrollBar horizontal = getHorizontalBar();
		horizontal.setEnabled(false);
		horizontal.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				transform.preConcatenate(AffineTransform.getTranslateInstance(-horizontal.getSelection() - transform.getTranslateX(), 0));
				syncScrollBars();
			}
		});
		final ScrollBar vertical = getVerticalBar();
		vertical.setEnabled(false);
		vertical.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				transform.preConcatenate(AffineTransform.getTranslateInstance(0, -vertical.getSelection() - transform.getTranslateY()));
				syncScrollBars();
			}
		});
	}

	/**
	 * Paints the visible part of the image through the transform.
	 * 
	 * @param gc
	 *            the graphics context of the paint event
	 */
	protected void paint(GC gc) {
		if (sourceImage == null) {
			return;
		}
		Rectangle imageRect = SWT2Dutil.inverseTransformRect(transform, getClientArea()).intersection(sourceImage.getBounds());
		if (imageRect.isEmpty()) {
			return;
		}
		Rectangle destRect = SWT2Dutil.transformRect(transform, imageRect);
		gc.drawImage(sourceImage, imageRect.x, imageRect.y, imageRect.width, imageRect.height, destRect.x, destRect.y, destRect.width, destRect.height);
	}

	/**
	 * Sets up one scroll bar for one axis and returns the translation allowed on that axis.
	 */
	private static double syncScrollBar(ScrollBar bar, double translate, double imageSize, int clientSize) {
		if (imageSize > clientSize) {
			translate = Math.min(0, Math.max(translate, clientSize - imageSize));
			bar.setEnabled(true);
		} else {
			translate = (clientSize - imageSize) / 2;
			bar.setEnabled(false);
		}
		int maximum = Math.max((int) Math.ceil(imageSize), clientSize);
		int thumb = Math.max(1, clientSize);
		bar.setValues((int) Math.round(-translate), 0, maximum, thumb, Math.max(1, clientSize / 100), thumb);
		return translate;
	}
}
