package com.belbelio.mali.texturecompressiontool.image;

import com.belbelio.mali.texturecompressiontool.Activator;
import com.belbelio.mali.texturecompressiontool.treeview.TextureTreeView;
import com.belbelio.mali.texturecompressiontool.utility.HDRImage;
import com.belbelio.mali.texturecompressiontool.utility.IconRegistry;
import com.belbelio.mali.texturecompressiontool.view.PropertyChangeListener;
import com.belbelio.mali.texturecompressiontool.view.TextureView;
import com.belbelio.mali.texturecompressiontool.view.TextureViewUtil;

import java.awt.geom.AffineTransform;
import java.io.File;
import java.io.IOException;

import org.eclipse.core.runtime.Path;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.PlatformUI;

import uky.article.imageviewer.views.SWT2Dutil;
import uky.article.imageviewer.views.SWTImageCanvas;

/**
 * In this class is provided a canvas which is used his own implementation of the MVC pattern. 
 * The observers of this canvas are the other listener which are dynamically added to the application.
 * In detail on this canvas is provided a zoom functionality (zoom in/zoom out). Moreover, two scrollbars are provided such that the user can 
 * enlarge the displayed the zoom factor over the margins. Additionally, a dragging functionality is provided. <br\>
 * <br\>
 * This class is based on the class {@link uky.article.imageviewer.views.SWTImageCanvas}.
 */
public class ImageCanvas extends SWTImageCanvas implements ICanvasListener, DisposeListener {

	protected ScrollBar horizontalBar;
	/** Flag for painting the cursor position onto the canvas */
	protected boolean paintCursor = false;
	/** Vertical scroll bar */
	protected ScrollBar verticalBar;
	
	private boolean canvasHasCursor = true;
	private final int CENTER_IMAGE = 2;
	private boolean crossCursorPainted = false;
	/**
	 * Both rectangles stay empty until the first paint, so earlier pixel lookups use zero offsets.
	 */
	private Rectangle imageRect = new Rectangle(0,0,0,0);
	/** Current colour of the cursor position in the image */
	private Color labelColour;
	/** Number of the colour label this canvas reports to */
	private final int labelNumber;

	private Rectangle scaledImageRec = new Rectangle(0,0,0,0);
	private final Image xCursor;

	
	/**
	 * Constructor to construct the composite for viewing an image.
	 * 
	 * @param parent
	 *            the parent composite
	 * @param style
	 *            style information for the composite
	 * @param originalImage
	 *            the image which should be displayed
	 * @param labelNumber
	 *            the number of the colour label this canvas reports to
	 */
	public ImageCanvas(Composite parent, int style, Image originalImage, int labelNumber) {
		super(parent, style);
		
		if(originalImage == null) {
			// A null image shows the not-found icon instead.
			originalImage = Activator.getImageFromRegister(parent.getDisplay(), IconRegistry.FILE_NOT_FOUND_64.getIconPath());
		}
		
		// Disposing the parent disposes this canvas through widgetDisposed.
		parent.addDisposeListener(this);
		this.labelNumber = labelNumber;
		
	    // init 
		this.setLayoutData(new GridData(GridData.FILL,GridData.FILL,true, true, 1, 1)); 
		this.setMenu(ImageCanvasUtil.createCanvasPopupMenu(this));
		this.setBackgroundImage(Activator.getImageFromRegister(getDisplay(), IconRegistry.ICON_TILES.getIconPath()));
		
		//used for canvas synchronisation
		xCursor = Activator.getImageFromRegister(getDisplay(), IconRegistry.ICON_MOUSE_CURSOR.getIconPath());
			
		this.addMouseTrackListener(new MouseTrackAdapter() {
			
			@SuppressWarnings("synthetic-access")
			@Override
			public void mouseEnter(MouseEvent e) {
				//transmits the canvas which has the cursor currently in it
				ImageCanvasUtil.getImageCanvasListeners().remove(ImageCanvas.this);
				// Removing first keeps the canvas in the list only once. Index 0 then holds the
				// canvas the cursor entered.
				ImageCanvasUtil.getImageCanvasListeners().add(0, ImageCanvas.this);
				
				ImageCanvas.this.setFocus();
				
				ImageCanvas.this.setCursor(ImageCanvasUtil.getHandCursor(ImageCanvas.this.getDisplay()));
				ImageCanvasUtil.whichCanvasHasCursor = ImageCanvas.this;
				ImageCanvas.this.canvasHasCursor = true;
				// Saving is enabled only while the cursor is over the compressed image canvas.
				if(ImageCanvas.this != TextureView.compressedImageCanvas) {
					ImageCanvasUtil.saveImageCanvasHandler.setEnabled(false);
				}else {
					ImageCanvasUtil.saveImageCanvasHandler.setEnabled(true);
				}
				
				//for desynchronisation of canvas images
				ImageCanvasUtil.cursorInCanvas = ImageCanvas.this.canvasHasCursor;
				// Other canvases align their cross cursor to this rectangle and client area.
				ImageCanvasUtil.setMainCanvas(ImageCanvas.this.scaledImageRec, ImageCanvas.this.getClientArea());
			}
			
			
			/**
			 * Deletes the cursor if the cursor leaves the canvas.
			 */
			@SuppressWarnings("synthetic-access")
			@Override
			public void mouseExit(MouseEvent e) {
				ImageCanvas.this.setCursor(null);
				ImageCanvas.this.canvasHasCursor = false;
				
				//for desynchronisation of canvas images
				ImageCanvasUtil.cursorInCanvas = ImageCanvas.this.canvasHasCursor;
				//mouseExit for each Canvas-Object in list
				for (ICanvasListener canvasListener : ImageCanvasUtil.getImageCanvasListeners()) {
					// Every canvas, this one included, clears its cross cursor and colour label.
					canvasListener.mouseExit();
				}
			}
		});
		
		
		this.addMouseMoveListener(new MouseMoveListener() {
			@Override
			public void mouseMove(MouseEvent me) {
				int mouseX = me.x;
				int mouseY = me.y;
				ImageCanvasUtil.setCursorLocation(mouseX, mouseY);

				if (ImageCanvasUtil.button1Down) {
					
					// These values are read once, before the loop. Every canvas then gets the same
					// base values even though this canvas's own bars change when it scrolls inside
					// the loop.
					int horizontalSelection = horizontalBar.getSelection();
					int verticalSelection = verticalBar.getSelection();
					int button1DownPointX = ImageCanvasUtil.button1DownPoint.x;
					int button1DownPointY = ImageCanvasUtil.button1DownPoint.y;
					
					for (ICanvasListener canvasListener : ImageCanvasUtil
							.getImageCanvasListeners()) {
						canvasListener.mouseDragging(horizontalSelection, verticalSelection, button1DownPointX, button1DownPointY, mouseX, mouseY);
					}
					//for smoother dragging
					ImageCanvasUtil.button1DownPoint.x = mouseX;
					ImageCanvasUtil.button1DownPoint.y = mouseY;
					
				} else {
					for (ICanvasListener canvasListener : ImageCanvasUtil.getImageCanvasListeners()) {
						canvasListener.isCursorOverImage(mouseX, mouseY);
					}
				}
			}

			

		});

		this.addMouseListener(new MouseAdapter() {

			@SuppressWarnings("synthetic-access")
			@Override
			public void mouseDown(MouseEvent e) {
				if (e.button == 1) {
					int x = e.x;
					int y = e.y;
					ImageCanvas.this.setCursor(ImageCanvasUtil.getHandGrabCursor(ImageCanvas.this.getDisplay()));
					ImageCanvasUtil.setCursorLocation(x, y);
					ImageCanvasUtil.button1Down = true;
					for (ICanvasListener canvasListener : ImageCanvasUtil
							.getImageCanvasListeners()) {
						canvasListener.isCursorOverImage(x, y);
					}
					ImageCanvasUtil.setButton1DownPoint(x, y);

				}
			}
			
			
			@SuppressWarnings("synthetic-access")
			@Override
			public void mouseUp(MouseEvent e) {
				if (e.button == 1){
					ImageCanvas.this.setCursor(ImageCanvasUtil.getHandCursor(ImageCanvas.this.getDisplay()));
					ImageCanvasUtil.button1Down = false;
				}
			}
		});
		
		
		this.addKeyListener(new KeyAdapter() {

			@SuppressWarnings("synthetic-access")
			@Override
			public void keyPressed(KeyEvent e) {
				int x = ImageCanvasUtil.getCursorLocation().x;
				int y = ImageCanvasUtil.getCursorLocation().y;

				// Half the client area is the canvas centre. Example: an 800x600 area zooms around
				// (400, 300).
				int w = ImageCanvas.this.getClientArea().width / CENTER_IMAGE;
				int h = ImageCanvas.this.getClientArea().height	/ CENTER_IMAGE;

				if (e.keyCode == SWT.KEYPAD_ADD) {
					for (ICanvasListener canvasListener : ImageCanvasUtil
							.getImageCanvasListeners()) {
						// Zooms around the cursor while the cross cursor is shown, otherwise
						// around the canvas centre.
						if (ImageCanvas.this.paintCursor) {
							canvasListener.zoomIn(x, y);
						} else {
							canvasListener.zoomIn(w, h);
						}
						canvasListener.isCursorOverImage(x, y);
					}
				}
				if (e.keyCode == SWT.KEYPAD_SUBTRACT) {
					for (ICanvasListener canvasListener : ImageCanvasUtil
							.getImageCanvasListeners()) {
						if (ImageCanvas.this.paintCursor) {
							canvasListener.zoomOut(x, y);
						} else {
							canvasListener.zoomOut(w, h);
						}
						canvasListener.isCursorOverImage(x, y);
					}
				}
			}

		});
		
		
		this.addMouseWheelListener(new MouseWheelListener() {

			@SuppressWarnings("synthetic-access")
			@Override
			public void mouseScrolled(MouseEvent e) {
				int x = e.x;
				int y = e.y;

				ImageCanvasUtil.setCursorLocation(x, y);

				// A positive count zooms in; zero or a negative count zooms out.
				if (e.count > 0) {
					ImageCanvasUtil.setCursorLocation(x, y);

					for (ICanvasListener canvasListener : ImageCanvasUtil
							.getImageCanvasListeners()) {
						canvasListener.zoomIn(x, y);
						canvasListener.isCursorOverImage(x, y);
					}
				} else {
					for (ICanvasListener canvasListener : ImageCanvasUtil
							.getImageCanvasListeners()) {
						canvasListener.zoomOut(x, y);
						canvasListener.isCursorOverImage(x, y);
					}
				}

			}

		});

		this.setImage(originalImage);
	}
	
	/**
	 * Constructor to construct the composite for viewing an image.
	 * 
	 * @param parent
	 *            the parent composite
	 * @param style
	 *            style information for the composite
	 * @param imagePath
	 *            the path to the image which should be displayed
	 * @param labelNumber
	 *            the number of the colour label this canvas reports to
	 */
	public ImageCanvas(Composite parent, int style, Path imagePath, int labelNumber) {
		this(parent, style, Activator.getImageByPath(parent.getDisplay(), imagePath), labelNumber);
	}
	
	

	
	/**
	 * Maps a canvas point to a source pixel and reports its colour to the label numbered
	 * labelNumber. When update is false or the pixel is outside the image, the resolution is shown
	 * instead. Errors are shown as text in white.
	 */
	public void calculateColorValue(boolean update, double cursorX, double cursorY) {
		
		if (update) {
			
			try {
				double zoomX = transform.getScaleX();
				double zoomY = transform.getScaleY();			
				
				double scaledImageRecX = scaledImageRec.x;
				double scaledImageRecY = scaledImageRec.y;
				
				double imageRectX = imageRect.x;
				double imageRectY = imageRect.y;
						
				double pixelX = 0.0;
				double pixelY = 0.0;
				
				// A positive x means the image starts right of the canvas's left edge, so that gap
				// is subtracted before scaling. Otherwise the image starts left of the edge, and
				// the hidden part, |x|/zoom, is added. Example: zoom 2, x 50, imageRect.x 0 and
				// cursor 150 give pixel (150-50)/2 = 50.
				if(scaledImageRecX > 0.0) {	
					cursorX = cursorX - scaledImageRecX;
					pixelX = cursorX/zoomX + imageRectX;
				}else {
					//scaledImageRecX <= 0.0
					pixelX = cursorX/zoomX + imageRectX + Math.abs(scaledImageRecX/zoomX);
				}
				
				if(scaledImageRecY > 0.0) {	
					cursorY = cursorY - scaledImageRecY;
					pixelY = cursorY/zoomY + imageRectY;
				}else {
					//scaledImageRecY <= 0.0
					pixelY = cursorY/zoomY + imageRectY + Math.abs(scaledImageRecY/zoomY);
				}
	
				// The cast truncates toward zero, so values between -1 and 0 become 0.
				int roundX = (int)pixelX;
				int roundY = (int)pixelY;
				
				ImageData imageData = sourceImage.getImageData();
				if ((roundX < imageData.width) && (roundY < imageData.height) && roundX >= 0 && roundY >= 0) {

					RGB rgbColour = imageData.palette.getRGB(imageData
							.getPixel(roundX, roundY));
	
					
					String colourInfo = "";
					// HDR canvases show the first three float channels next to the 8-bit RGBA of
					// the displayed image.
					if(hdrImage != null && hdrImage.isHDR()) {
						float[] hdrPixel = hdrImage.getPixel(roundX, roundY);
						colourInfo = String.format("pixel: (%d, %d), RGBE: (%f, %f, %f), RGBA: (%d, %d, %d, %d)", roundX, roundY, hdrPixel[0], hdrPixel[1], hdrPixel[2], rgbColour.red, rgbColour.green, rgbColour.blue, imageData.getAlpha(roundX, roundY));
					}else {
						int red = rgbColour.red;
						int green = rgbColour.green;
						int blue = rgbColour.blue;
						int alpha = imageData.getAlpha(roundX, roundY);
						colourInfo = String.format("pixel: (%d, %d), RGBA: (%d, %d, %d, %d)", roundX, roundY, red, green, blue, alpha);
					}


					
					// Each call allocates a new Color, so the previous one is disposed first. The
					// current one stays alive for the label until the next update or dispose.
					if (this.labelColour != null && !this.labelColour.isDisposed()) {
						this.labelColour.dispose();
					}
					
					this.labelColour = new Color(getDisplay(), rgbColour);
	
					PropertyChangeListener.fireUpdateColourLabel(colourInfo, this.labelColour, this.labelNumber);				
				}else {
					defaultColourLabel();
				}			
			
			}catch(Exception e) {
				PropertyChangeListener.fireUpdateColourLabel(
						"Error: "+e.getMessage(), getDisplay().getSystemColor(SWT.COLOR_WHITE), this.labelNumber);
				
			}
						
		}else {
			defaultColourLabel();
		}
	}



	@Override
	public void dispose() {
		
		// Canvas commands are disabled first. The cursor is reset only while the widget is still
		// alive, and super.dispose runs last.
		ImageCanvasUtil.setEnableCanvasCommands(false);
	
		if (!isDisposed()) {
			this.setCursor(null);
		}
		
		if (this.labelColour != null && !this.labelColour.isDisposed()) {
			this.labelColour.dispose();
		}
		
		ImageCanvasUtil.disposeCursors();
		
		// The background tiles and xCursor come from these registry entries.
		Activator.removeImageInRegistry(IconRegistry.ICON_TILES.getIconPath());
		Activator.removeImageInRegistry(IconRegistry.ICON_MOUSE_CURSOR.getIconPath());

		super.dispose();
		
	}

	/**
	 * Get the HDR image 
	 * @return The HDR image which belongs to this canvas, or null if there is none
	 */
	public HDRImage getHDRImage() {
		return this.hdrImage;
	}
	
	/**
	 * Get the label number which represents the label number of this canvas
	 * @return The label number of this canvas element.
	 */
	@Override
	public int getLabelNumber() {
		return this.labelNumber;
	}
	
	/**
	 * Get the area of the canvas in which the image is currently painted
	 * @return The scaled image rectangle
	 */
	public Rectangle getScaledImageSize() {
		return this.scaledImageRec;
	}

	public boolean isCrossCursorPainted() {
		return this.crossCursorPainted;
	}

	@Override
	public boolean isCursorInCanvas() {
		return this.canvasHasCursor;
	}

	
	@Override
	public void isCursorOverImage(int x, int y) {
		// This uses the shared rectangle of the canvas holding the cursor, not this canvas's own,
		// so all canvases agree on whether the cursor is over the image.
		Rectangle scaledImageRec = ImageCanvasUtil.scaledImageRec;

		int sX = scaledImageRec.x;
		int sY = scaledImageRec.y;
		if (((x >= sX) & (x <= sX + scaledImageRec.width))
				& ((y >= sY) & (y <= sY + scaledImageRec.height))) {
			// The cross cursor is shown only while no drag is active and the cursor is inside a
			// canvas.
			this.paintCursor = !ImageCanvasUtil.button1Down & ImageCanvasUtil.cursorInCanvas;
		} else {
			this.paintCursor = false;
		}
		this.redraw();
	}
	
	
	@Override
	public void mouseDragging(int horizontalSelection, int verticalSelection, int button1DownPointX, int button1DownPointY, int mouseX, int mouseY) {
		// The new scroll position is the selection at the last event plus the distance the mouse
		// moved since then, so the image follows the mouse. Example: selection 100, previous x
		// 200, mouse x 210 gives 90.
		this.scrollHorizontally(horizontalSelection + (button1DownPointX - mouseX));
		this.scrollVertically(verticalSelection + (button1DownPointY - mouseY));
	}
	
	

	@Override
	public void mouseExit() {
		this.setPaintCursor(false);
		// (-10, -10) lies outside every image rectangle.
		ImageCanvasUtil.setCursorLocation(-10, -10);
		this.redraw();
		this.calculateColorValue(this.paintCursor, 0.0, 0.0);
	}

	@Override
	public void onFileSave() throws InterruptedException, IOException {
		
    	Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
	
		FileDialog fileDialog = new FileDialog(shell, SWT.SAVE);
		
		Image imageToSave = this.getSourceImage();
		
		// add image formats to filedialog
		fileDialog.setText(ImageCanvasNLS.SAVE_IMAGE); 
		// The filter index goes to getFileCorrectExt, so the order of these entries matters.
		fileDialog.setFilterExtensions( new String[]{ "*.*", " *.png","*.bmp", "*.gif", "*.jpg; *.jpeg", "*.tga", "*.ppm", "*.pgm", "*.tif; *.tiff", "*.psd", "*.raw", "*.pct", "*.sgi", "*.xpm" } );
		
		// Nothing is saved when this returns false.
		if(!TextureTreeView.isFormatValidForCont(fileDialog)) {
			return;
		}
		
		String fileName = fileDialog.getFileName();
		int indexOfFormatExt = fileDialog.getFilterIndex();
		
		String formatExt = TextureTreeView.getFileCorrectExt(fileName, indexOfFormatExt);

		ImageLoader imageLoader = new ImageLoader();
		
		String tempFilePath = fileDialog.getFilterPath()+File.separatorChar+fileName;
		File file = new File(tempFilePath);
		imageLoader.data = new ImageData[] { imageToSave.getImageData() };
		// The file is always written as PNG first. convertToFormat then gets the same path and the
		// chosen extension.
		imageLoader.save(file.getAbsolutePath(), SWT.IMAGE_PNG);
		
		TextureTreeView.convertToFormat(formatExt,tempFilePath);
		
	}

	/**
	 * To state if the cursor is painted or not
	 * @return True if the cursor is painted otherwise false
	 */
	public boolean paintCursor() {
		return this.paintCursor;
	}

	@Override
	public void scrollHorizontally(double horizontalSelection) {
		// Sets the horizontal translation to exactly -horizontalSelection rather than shifting it
		// by that amount. Pre-concatenating a translation leaves the scale unchanged. Example:
		// translateX -30 and selection 50 give a shift of -20, so translateX becomes -50.
		transform.preConcatenate(AffineTransform.getTranslateInstance(-horizontalSelection - transform.getTranslateX(), 0));
		syncScrollBars();
		
	}
	
	@Override
	public void scrollVertically(double verticalSelection) {
		transform.preConcatenate(AffineTransform.getTranslateInstance(0, -verticalSelection - transform.getTranslateY()));
		syncScrollBars();
		
	}
	

	/**
	 * Sets the image in this canvas.
	 * The in field {@link #sourceImage} stored image will be updated and
	 * all existing scroll bars will be synchronised. 
	 * 
	 * @param newImage
	 * The image which updates the currently displayed image in this canvas element.
	 */
	public void setImage(Image newImage) {
		// The old HDR data is cleared here, before anything else. The HDR overload of
		// setMipMapImage sets it again afterwards.
		hdrImage = null;
		if(newImage == null) {
			newImage = Activator.getImageFromRegister(getDisplay(), IconRegistry.FILE_NOT_FOUND_64.getIconPath());
		}
		// The canvas always keeps its own copy built from the ImageData. This lets it dispose
		// sourceImage without touching the caller's image or the registry image.
		Image tempImage = new Image(getDisplay(), newImage.getImageData());
		if (sourceImage != null && !sourceImage.isDisposed()) {
			sourceImage.dispose();
		}
		sourceImage = tempImage;
		this.syncScrollBars();
	}
	/**
	 * Updates the content of this canvas object by adjusting the zoom level and the translation to the newly provided 
	 * HDR image. The {@link #sourceImage} stored image will be updated by the newly provided HDR image and
	 * all existing scroll bars will be synchronised. 
	 * @param hdrImage
	 * The HDR image which should be used to update this canvas element.
	 */
	public void setMipMapImage(HDRImage hdrImage) {
		if(hdrImage != null) {
			Image image = new Image(this.getDisplay(),hdrImage.toRGBImageData());
			setMipMapImage(image);
			image.dispose(); // setMipMapImage keeps a copy
		}
		// This is assigned after setMipMapImage(Image), because setImage resets hdrImage to null.
		// A null argument leaves the shown image unchanged but clears hdrImage.
		this.hdrImage = hdrImage;

	}
	/**
	 * Updates the content of this canvas object by adjusting the zoom level and the translation to the newly provided 
	 * image. The {@link #sourceImage} stored image will be updated by the newly provided image and
	 * all existing scroll bars will be synchronised. 
	 * 
	 * @param newImage
	 * The image which updates the currently displayed image in this canvas element.
	 */
	public void setMipMapImage(Image newImage) {

		if(newImage == null) {
			newImage = Activator.getImageFromRegister(getDisplay(), IconRegistry.FILE_NOT_FOUND_64.getIconPath());
		}
		
		//bring zoom bar to the side as if the current image would have the size of the mipmap image
		Rectangle newImageBound = newImage.getBounds();
		Rectangle rec = this.sourceImage.getBounds();
		
		// This factor keeps the new image at the same on-screen size as the current one. Example:
		// a 512 px wide image at zoom 1 replaced by a 256 px mipmap gives 2.0.
		double s_x = (rec.width * transform.getScaleX())/newImageBound.width;
		double s_y = (rec.height * transform.getScaleY())/newImageBound.height;	
		double scale = 0.0;
		if(s_x > s_y) {
			scale = Math.max(s_x, s_y);
		}else {
			scale = Math.min(s_x, s_y);
		}
		double dx = transform.getTranslateX();
		double dy = transform.getTranslateY();
		// The transform is rebuilt from the uniform scale plus the old translation, so the view
		// does not jump. Any shear is dropped.
		this.transform = new AffineTransform();
		this.transform.preConcatenate(AffineTransform.getScaleInstance(scale,scale));
		this.transform.setTransform(this.transform.getScaleX(),this.transform.getShearY(),this.transform.getShearX(),this.transform.getScaleY(),dx,dy);
		this.setImage(newImage);
	}
	/**
	 * Updates the content of this canvas object by adjusting the zoom level and the translation to the newly provided 
	 * image. The {@link #sourceImage} stored image will be updated by the newly provided image and
	 * all existing scroll bars will be synchronised. 
	 * @param mipmapPath
	 * The path to the image which should be used to update this canvas element.
	 */
	public void setMipMapImage(Path mipmapPath) {
		this.setMipMapImage(Activator.getImageByPath(this.getDisplay(), mipmapPath));
	}
	
	/**
	 * Sets whether the cursor is painted onto the canvas
	 * 
	 * @param paint
	 *            True if the cursor should be painted otherwise false
	 */
	public void setPaintCursor(boolean paint) {
		this.paintCursor = paint;
	}
	
	

	@Override
	public void widgetDisposed(DisposeEvent e) {
		// Detaches from the parent before disposing, so a parent dispose does not call back into a
		// disposed canvas.
		if(e.getSource() instanceof Widget) {
			((Widget) e.getSource()).removeDisposeListener(this);
		}
		this.dispose();
	}	

	@Override
	public void zoomIn(int x, int y) {	
		this.centerZoom(x, y, ImageCanvasUtil.ZOOMIN_RATE, transform);
	}

	

	@Override
	public void zoomOut(int x, int y) {
		this.centerZoom(x, y, ImageCanvasUtil.ZOOMOUT_RATE, transform);
	}

	
	/**
	 * Initialises all scroll bars.
	 */
	@Override
	protected void initScrollBars() {
		
		// Both bars start disabled. A selection change is sent to every canvas so all of them
		// scroll together.
		horizontalBar = getHorizontalBar();
		horizontalBar.setEnabled(false);
		horizontalBar.addSelectionListener(new SelectionAdapter() {
			@SuppressWarnings("synthetic-access")
			@Override
			public void widgetSelected(SelectionEvent event) {
				for (ICanvasListener canvasListener : ImageCanvasUtil
						.getImageCanvasListeners()) {
					canvasListener
							.scrollHorizontally(horizontalBar.getSelection());
				}
			}
		});

		verticalBar = getVerticalBar();
		verticalBar.setEnabled(false);
		verticalBar.addSelectionListener(new SelectionAdapter() {
			@SuppressWarnings("synthetic-access")
			@Override
			public void widgetSelected(SelectionEvent event) {
				for (ICanvasListener canvasListener : ImageCanvasUtil
						.getImageCanvasListeners()) {
					canvasListener.scrollVertically(verticalBar.getSelection());
				}
			}
		});
	}
	
	@Override
	protected void paint(GC gc) {
		
		// This is a copy, because calculateCursorLocation changes p.
		Point p = new Point(ImageCanvasUtil.getCursorLocation().x, ImageCanvasUtil.getCursorLocation().y);
		Rectangle imageBound = sourceImage.getBounds();
		Rectangle clientRect = getClientArea();
		imageRect = SWT2Dutil.inverseTransformRect(transform, clientRect);
		// The visible source area is widened by 2 px on each side. The intersection then clips it
		// back to the image bounds. Example: x 10 and width 100 become x 8 and width 104.
		if(imageRect.x > 2) {
			imageRect.x -=2;
		}
		if(imageRect.y > 2) {
			imageRect.y -=2;
		}
		imageRect.width += 4;
		imageRect.height += 4;
		imageRect = imageRect.intersection(imageBound);
		scaledImageRec = SWT2Dutil.transformRect(transform, imageRect);

		// Only the canvas holding the cursor publishes its image rectangle and client area as the
		// main reference.
		if(canvasHasCursor) {
			ImageCanvasUtil.setMainCanvas(scaledImageRec, getClientArea());
		}
		gc.drawImage(sourceImage, imageRect.x, imageRect.y,imageRect.width, imageRect.height, scaledImageRec.x,
				scaledImageRec.y, scaledImageRec.width, scaledImageRec.height);

		if (this.paintCursor) {
			// Only canvases without the cursor, and with a client area different from the main
			// canvas, shift the cursor point.
			if(!this.canvasHasCursor && !clientRect.equals(ImageCanvasUtil.mainCanvasClientSize)) {
				calculateCursorLocation(imageBound, p);
			}			
			
			gc.drawImage(this.xCursor, p.x - 10, p.y - 10);
			this.crossCursorPainted = true;
			// The system cursor is swapped for the transparent one while the cross image is drawn.
			this.setCursor(ImageCanvasUtil.getTransCursor(this.getDisplay()));
		}else if(this.canvasHasCursor && !ImageCanvasUtil.button1Down){
			this.crossCursorPainted = false;

			this.setCursor(ImageCanvasUtil.getHandCursor(getDisplay()));

		}else {
			this.crossCursorPainted = false;

		}
		// The colour label is recalculated on every paint.
		this.calculateColorValue(this.paintCursor, p.x, p.y);

	}


	/**
	 * Shifts the shared cursor point by the difference between this canvas's image origin and the
	 * cursor canvas's image origin. Each axis is shifted only when the whole image fits on that
	 * axis. Example: main image y 20, this image y 50 and cursor y 100 give 130. On a
	 * NullPointerException, p keeps the shared location.
	 */
	private void calculateCursorLocation(Rectangle imageBound, Point p) {
		Point cursorLocation = ImageCanvasUtil.getCursorLocation();			
		
		try {
			
			if((imageBound.height * this.transform.getScaleY()) < getClientArea().height) {
				int canvasWithCursorY = ImageCanvasUtil.scaledImageRec.y;
				int scaledImageY = this.scaledImageRec.y;
				
				if(canvasWithCursorY < scaledImageY) {
					p.y = cursorLocation.y + (scaledImageY - canvasWithCursorY);
				}else if(canvasWithCursorY > scaledImageY){
					p.y = cursorLocation.y - (canvasWithCursorY - scaledImageY);
				}
			}
			
			
			if((imageBound.width * this.transform.getScaleX()) < getClientArea().width) {
				int canvasWithCursorX = ImageCanvasUtil.scaledImageRec.x;
				int scaledImageX = this.scaledImageRec.x;
							
				if(canvasWithCursorX < scaledImageX) {
					p.x = cursorLocation.x + (scaledImageX - canvasWithCursorX);
				}else if(canvasWithCursorX > scaledImageX){
					p.x = cursorLocation.x - (canvasWithCursorX - scaledImageX);
				}
			}
						
		}catch(NullPointerException e) {
			//do nothing
		}
	}
	
	
	private void defaultColourLabel() {
		int w = sourceImage.getBounds().width;
		int h = sourceImage.getBounds().height;
		String colourInfo = String.format("Resolution: %s", TextureViewUtil.getResolutionInBrackets(this.getDisplay(), w, h));
		PropertyChangeListener.fireUpdateColourLabel(colourInfo, getDisplay().getSystemColor(SWT.COLOR_WHITE), this.labelNumber);
	}
	
}
