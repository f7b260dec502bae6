/*
 * Small replacement for the outside image-viewer code (uky.article.imageviewer),
 * written from its callers in this project: only the transform helpers that
 * image.ImageCanvas uses (and image.ImageCanvasUtil inherits).
 */
package uky.article.imageviewer.views;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

import org.eclipse.swt.graphics.Rectangle;

/**
 * Static helpers that move rectangles between image space and screen space through an {@link AffineTransform}.
 */
public class SWT2Dutil {

	/**
	 * Transforms a rectangle from image space to screen space.
	 * 
	 * @param af
	 *            the image to screen transform
	 * @param src
	 *            the rectangle in image space
	 * @return the bounding rectangle of the transformed corners, in screen space
	 */
	public static Rectangle transformRect(AffineTransform af, Rectangle src) {
		Point2D p1 = af.transform(new Point2D.Double(src.x, src.y), null);
		Point2D p2 = af.transform(new Point2D.Double(src.x + src.width, src.y + src.height), null);
		int x1 = (int) Math.round(Math.min(p1.getX(), p2.getX()));
		int y1 = (int) Math.round(Math.min(p1.getY(), p2.getY()));
		int x2 = (int) Math.round(Math.max(p1.getX(), p2.getX()));
		int y2 = (int) Math.round(Math.max(p1.getY(), p2.getY()));
		return new Rectangle(x1, y1, x2 - x1, y2 - y1);
	}

	/**
	 * Transforms a rectangle from screen space back to image space.
	 * 
	 * @param af
	 *            the image to screen transform
	 * @param src
	 *            the rectangle in screen space
	 * @return the bounding rectangle of the transformed corners, in image space
	 */
	public static Rectangle inverseTransformRect(AffineTransform af, Rectangle src) {
		try {
			Point2D p1 = af.inverseTransform(new Point2D.Double(src.x, src.y), null);
			Point2D p2 = af.inverseTransform(new Point2D.Double(src.x + src.width, src.y + src.height), null);
			int x1 = (int) Math.floor(Math.min(p1.getX(), p2.getX()));
			int y1 = (int) Math.floor(Math.min(p1.getY(), p2.getY()));
			int x2 = (int) Math.ceil(Math.max(p1.getX(), p2.getX()));
			int y2 = (int) Math.ceil(Math.max(p1.getY(), p2.getY()));
			return new Rectangle(x1, y1, x2 - x1, y2 - y1);
		} catch (NoninvertibleTransformException e) {
			return new Rectangle(0, 0, 0, 0);
		}
	}
}
