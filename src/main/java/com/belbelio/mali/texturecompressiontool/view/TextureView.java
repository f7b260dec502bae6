package com.belbelio.mali.texturecompressiontool.view;

import com.belbelio.mali.texturecompressiontool.Activator;
import com.belbelio.mali.texturecompressiontool.WidgetTestInfo;
import com.belbelio.mali.texturecompressiontool.compression.ASTCCompressorJob;
import com.belbelio.mali.texturecompressiontool.compression.CompressionSettingsController;
import com.belbelio.mali.texturecompressiontool.compression.CompressorSettingsDialogNLS;
import com.belbelio.mali.texturecompressiontool.image.ICanvasListener;
import com.belbelio.mali.texturecompressiontool.image.ImageCanvas;
import com.belbelio.mali.texturecompressiontool.image.ImageCanvasUtil;
import com.belbelio.mali.texturecompressiontool.infoTable.ASTCCompressionInfoTable;
import com.belbelio.mali.texturecompressiontool.infoTable.CompressionInfoTable;
import com.belbelio.mali.texturecompressiontool.infoTable.CompressionInfoTableNLS;
import com.belbelio.mali.texturecompressiontool.infoTable.ETCCompressionInfoTable;
import com.belbelio.mali.texturecompressiontool.texture.CompressedTexture;
import com.belbelio.mali.texturecompressiontool.texture.IComparableImage;
import com.belbelio.mali.texturecompressiontool.texture.ITextureMipmapComparable;
import com.belbelio.mali.texturecompressiontool.texture.Mipmap;
import com.belbelio.mali.texturecompressiontool.texture.TextureImage;
import com.belbelio.mali.texturecompressiontool.texture.TextureImageSlice;
import com.belbelio.mali.texturecompressiontool.texture.UncompressedDDSMipmap;
import com.belbelio.mali.texturecompressiontool.texture.UncompressedMipmap;
import com.belbelio.mali.texturecompressiontool.texture.UncompressedRGBEMipmap;
import com.belbelio.mali.texturecompressiontool.treeview.TextureTreeView;
import com.belbelio.mali.texturecompressiontool.utility.DDSImage;
import com.belbelio.mali.texturecompressiontool.utility.HDRImage;
import com.belbelio.mali.texturecompressiontool.utility.IconRegistry;
import com.belbelio.mali.texturecompressiontool.utility.RGBEImage;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Path;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;

/**
 * Class to manage the display area of the selected image (one image
 * in a single canvas) or a comparison between two images.
 *
 */
public class TextureView implements ITextureViewListener{
	/** The main composite that contains all the information about the view of the texture.*/
	protected Composite canvasComposite;
  	/** Display of this tool.*/
	private final Display display = Activator.getDisplay();
  	/** GridData used for the single image group.  */
	private final GridData compositeFillGrid;

  	/* image groups*/
	/** Group with the single original image view.*/
	private Group originalImageViewGroup;
	/** Image Canvas group 1 left one on the bottom on the comparison mode.*/
	private Group originalImageGroup;
	/** Image Canvas group 2 right one on the bottom on the comparison mode.*/
	private Group compressedImageGroup;
	/** Image Canvas group 3 middle (top) on the comparison mode.*/
	private Group differenceImageGroup;
	/** Composite with the compression scale to change the difference image factor.*/
	private Composite scalesComposite;
	/** GridLayout to store the differenceScale.*/
	private GridLayout scalesLayout;
	/** Scale to change the factor of brightness of the difference image.*/
	protected Scale differenceScale;
	/** Label to explain the difference factor scale.*/
	private Label differenceLabel;
	/** Label to store the number of the difference factor (the scale level). */
	protected Label differenceFactorNumber;
	// The colors widgets used for the three canvases
	/** Composite to store the color of the origin original and compressed canvas.*/
	private Composite[] colorComposite;
	/** Label to store the color of the origin original and compressed canvas.*/
	private Label[] colorLabel;
	/** Label to store the text of the origin original and compressed canvas (a text description of that color).*/
	private Label[] colorText;
	/** Layout for colorComposite.*/
	private GridLayout colorCompositeLayout;
	/** Number of brightness factor used in the difference image.*/
	private int brightnessFactor = 5;

	/* Widgets to move around the Mipmap*/
	/** Label to explain the level of Mipmap. */
	private Label mipmapLevelLabel;
	/** Scale to change the level of Mipmap used of the image. */
	protected Scale mipmapLevelScale;
	/** Current mipmapLevel selected. */
	protected int mipmapLevel = 0;
	/** Label to store the number of the current mipmapLevel (the scale level). */
	protected Label mipmapLevelNumberLabel;

	/* Widgets to change the exposure (HDR)*/
	/** Composite to store the exposure adjustment HDR scale.*/
	private Composite conversionScaleComposite;
	/** Scale to change the exposure level HDR images.*/
	private Scale exposureScale;
	/** Label to show the exposure value selected.*/
	private Label selectedValueLabel;
	/** Number of exposure factor applied to the image.*/
	private float exposure = Float.MIN_VALUE;
	/** Exposure selected on the exposure scale, as an integer. */
	private int exposureAdjustment = 0;
	/** Offset between the exposure scale position and the exposure value. */
	private final int exposureAdjustmentDifference = 8;
	/** Tree view used to get the selected images.*/
	private final TextureTreeView textureTreeView;
  /**
	 * Controller that holds the listed images.
	 */
	private final CompressionSettingsController controller = CompressionSettingsController.INSTANCE;

  	/* Widgets to display the compression information*/
  	/** Table with the compression information of the image.*/
  	private CompressionInfoTable compressionInfoTable;
  	/** Group with the compression options.*/
  	private Group compressionOptionsGroup;

	/* Widget for the initial Mali logo or an error text*/
	/** Label with the Mali logo icon or an error text.*/
	private Label initialMaliLabel;

	/*General widgets needed from any imageViewStatus group layout*/
	/**
	 * The main view that can be ONE image when it is loaded
	 * or two images when we are in the comparison mode.
	 **/
	private Composite textureView;
	/** Layout for textureView.*/
	private GridLayout defaultViewLayout;

	
	/*Widgets for canvas display and its Listeners*/
	/** Image canvas static field for the compressed image, to be access for anyone who wants.*/
	public static ImageCanvas compressedImageCanvas;
	
	/** ImageCanvas used to store the initial image as it was on hard disk.	 */
	private ImageCanvas originalImageCanvas;
	
	/** ImageCanvas used to store the current uncompressed image view.	 */
	private ImageCanvas uncompressedImageCanvas;
	
	/** Image Canvas of the difference of the two images.	 */
	protected ImageCanvas differenceImageCanvas;

  	/**
  	 * Constructor of TextureView.
  	 *
  	 * @param parent The parent in which the TextureView composite will be created
  	 * @param textureTreeView The treeView to get the selected images from.
  	 */
	public TextureView(final Composite parent, final TextureTreeView textureTreeView){
		
		this.textureTreeView = textureTreeView;  // The file treeView.
		// Registers this view for image view updates; dispose() removes it again, so each
		// constructed view must be disposed to leave the listener list.
		PropertyChangeListener.addImageListListener(this); // Register for image view updates.
		// This GridData is used only by the single image group, so it is made once here and reused
		// each time that group is rebuilt.
		compositeFillGrid = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);

		createCanvasArea(parent);
	}
  
  /**
	 * Creates the main view, {@link TextureView#textureView}, and the
	 * {@link TextureView#canvasComposite} inside it.
	 * 
	 * @param parent The parent widget of the view.
	 */
	public void createCanvasArea(final Composite parent){
		// Create a composite
		defaultViewLayout = new GridLayout(1, false);
		// The same layout object is set on the view, the canvas composite and several groups, so
		// changing a field here changes all of them.
		defaultViewLayout.marginWidth = 0;
		defaultViewLayout.marginHeight = 0;

		/*
		 *  Create a composite to store the texture view.
		 */
		textureView = new Composite(parent, SWT.NONE);
		textureView.setLayout(defaultViewLayout);
		textureView.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		/*
		 * Create the Composite to draw the canvas
		 */
		canvasComposite = new Composite(textureView, SWT.NONE);
		canvasComposite.setLayout(defaultViewLayout);
		canvasComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// A resize of the canvas area re-runs the layout and then matches the difference canvas
		// size to the uncompressed canvas.
		canvasComposite.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(final ControlEvent e) {
				resizeCanvases(canvasComposite);
			}
		});
	}
  
	/**
	 * Disposes the view, its canvases and its listeners.
	 */
	public void dispose(){
		disposeCanvasViewComposite(canvasComposite);

		/*
		 * Keep removing the listener and all widgets including the table and group to allow garbage collection.
		 */
		for (final ICanvasListener listener : ImageCanvasUtil.getImageCanvasListeners()) {
			((ImageCanvas)listener).dispose();
		}

		// Activator.clearImages() runs after the canvases are disposed.
		Activator.clearImages();

		// remove the preference listener and this view from the image listeners
		Activator.getDefault().getPreferenceStore().removePropertyChangeListener(PropertyChangeListener.INSTANCE);
		PropertyChangeListener.removeImageListListener(this);
	}
  

	/**
	 * Clears the canvas listeners and disposes all the children of the composite.
	 *
	 * @param canvasCompositeParent composite whose children are disposed.
	 */
	public void disposeCanvasViewComposite(final Composite canvasCompositeParent){
		// The listener list is cleared even when the composite is null or already disposed, so no
		// canvas from an earlier view stays registered.
		ImageCanvasUtil.getImageCanvasListeners().clear();
		//if obviously the composite it is null or has been disposed already we don't do anything.
		if ((canvasCompositeParent==null) || canvasCompositeParent.isDisposed()) {
			return;
		}
		//otherwise we dispose all the childrens of the composite.
		for (final Control children : canvasCompositeParent.getChildren()) {
			// Only the children are disposed; the composite itself is kept so the next view can be
			// built in it.
			children.dispose();
		}
	}
	
	/**
	 * @return the exposure selected on the exposure scale.
	 */
	public int getExposureAdjustment(){
		return exposureAdjustment;
	}
	
	/**
	 * Logs the error, disposes the listed images and shows an error view.
	 *
	 * @param methodName name of the method where the error happened.
	 * @param error the error.
	 */
	public void handlerOutOfMemoryError(final String methodName, final OutOfMemoryError error){
		Activator.getLogger().warning("Cannot load the image (" + methodName + ") OutOfMemoryError: " + error.getMessage());

		/*
		 * Release the listed images to free memory.
		 */
		final ArrayList<TextureImage> textureImages = controller.getListedImages();
		// Every listed image is disposed, not just the one that failed, and the view is then
		// replaced by an error label.
		for (final TextureImage textureImage : textureImages) {
			textureImage.dispose();
		}
		disposeCanvasViewComposite(canvasComposite);
		createErrorView(canvasComposite, TextureViewNLS.error_loading_image_name + "\n" + error.getMessage() + "\n" + TextureViewNLS.error_loading_image_text);
	}

	/*
	 * (non-Javadoc)
	 * @see com.belbelio.mali.texturecompressiontool.view.ITextureViewListener#refreshImageView(
	 * 		com.belbelio.mali.texturecompressiontool.view.ImageViewStatus,
	 * 		com.belbelio.mali.texturecompressiontool.texture.IComparableImage,
	 * 		com.belbelio.mali.texturecompressiontool.texture.IComparableImage)
	 */
	@Override
	public void refreshImageView(final ImageViewStatus newView, final IComparableImage firstSelection, final IComparableImage secondSelection) {
		// The rebuild is queued on the UI thread and this method returns without waiting for it.
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run()	{
				/*
				 * Every refresh starts from the base mipmap level.
				 */
				mipmapLevel = 0;
				
				try{
					switch (newView) {
						case SINGLE_IMAGE:
							/*
							 * We have to initialise the composite If previous status is different, otherwise we just refresh the information.
							 */
							if (TextureViewUtil.getImageViewStatus() != newView) {
								TextureViewUtil.setImageViewStatus(newView);
								// With no reference left, the next compression comparison creates
								// a new table instead of disposing one whose widgets are disposed
								// along with the canvas composite below.
								compressionInfoTable = null;
								disposeCanvasViewComposite(canvasComposite);
								createOriginalImageView(canvasComposite, firstSelection);
							} else {
								TextureViewUtil.setImageViewStatus(newView);
								updateOriginalImageView(canvasComposite, firstSelection);
							}
							break;
						case COMPARE_COMPRESSION: {
							// In this status the first selection must implement
							// ITextureMipmapComparable; any other type throws ClassCastException.
							final ITextureMipmapComparable comparableImage = (ITextureMipmapComparable) firstSelection;
							/*
							 * We have to initialise the composite If previous status is different, otherwise we just refresh the information.
							 */
							
							if (TextureViewUtil.getImageViewStatus() != newView) {
								TextureViewUtil.setImageViewStatus(newView);
								disposeCanvasViewComposite(canvasComposite);
								// mipmapLevel was reset to 0 above, so the comparison always
								// starts from the base level image.
								createCompareCompressionView(canvasComposite, firstSelection, comparableImage.getMipMapForComparison(mipmapLevel));
							} else {
								TextureViewUtil.setImageViewStatus(newView);
								updateCompressedImageView(canvasComposite, firstSelection, comparableImage.getMipMapForComparison(mipmapLevel), mipmapLevel);
							}
							break;
						}
						case COMPARE_IMAGES:
							// The two-image comparison is rebuilt on every refresh, even when the
							// status does not change.
							TextureViewUtil.setImageViewStatus(newView);
							disposeCanvasViewComposite(canvasComposite);
							createCompareImages(canvasComposite, firstSelection, secondSelection);
							break;
						case MALI_LOGO:
							TextureViewUtil.setImageViewStatus(newView);
							disposeCanvasViewComposite(canvasComposite);
							createInitialMaliView(canvasComposite);
							break;
						// An error display keeps whatever the canvas area already shows.
						case ERROR_DISPLAY:
							break;
						default:
							Activator.getLogger().warning("Cannot recognize view ImageViewStatus: " + newView);
					}
				}catch (final OutOfMemoryError error) {
					handlerOutOfMemoryError("refreshImageView", error);
				}
			}
		});
	}
  
  /**
   * Lays out the parent and keeps the difference canvas the same size
   * as the uncompressed canvas.
   *
   * @param parent composite to lay out
   */
		public void resizeCanvases(final Composite parent) {
			// The layout runs first so the sizes read below are the new ones.
			parent.layout();
			// The uncompressed canvas is always created in the same view as the difference canvas,
			// so it is assumed to exist whenever the difference canvas does.
			if ((differenceImageCanvas != null) && !differenceImageCanvas.isDisposed()){
				final Point differenceCanvasSize = differenceImageCanvas.getSize();
				final Point uncompressedCanvasSize = uncompressedImageCanvas.getSize();

				if (!differenceCanvasSize.equals(uncompressedCanvasSize)) {
					differenceImageCanvas.setSize(uncompressedCanvasSize);
				}
			}
	}
  
	/**
	 * Drops the reference to the compression info table.
	 */
	public void setNullCompressionInfoTable(){
		compressionInfoTable = null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.belbelio.mali.texturecompressiontool.view.ITextureViewListener#updateColourLabel(java.lang.String, org.eclipse.swt.graphics.Color, int)
	 */
	@Override
	public void updateColourLabel(final String colourInfo, final Color colour, final int labelNumber) {
		// The colour arrays are null until the first view is built. labelNumber must be below the
		// size given to createRGBColorLabel: 0 in the single view, and 0 (difference), 1
		// (uncompressed) or 2 (compressed) in a comparison.
		if (colorLabel != null) {
			colorLabel[labelNumber].setBackground(colour);
		}
		if (colorText != null) {
			colorText[labelNumber].setText(colourInfo);
		}
	}

	
	//Private methods.

	/** Add another group to show the Compressed image (in compression comparison mode).
	 *
	 * @param parent Composite to Add the image too. It should be the composite
	 * 	exists in compareCompressionView()
	 * @param compressedImage the compressed image.
	 */
	private void addCompressedImageCanvas(final Composite parent, final IComparableImage compressedImage) {
		// Colour label index 2 is the compressed canvas on the right of the bottom row.
		final int rightCompressedImageNumber = 2;

		compressedImageGroup = new Group(parent, SWT.NONE);
		compressedImageGroup.setLayout(defaultViewLayout);

		addRGBColorLabel(compressedImageGroup, rightCompressedImageNumber);
		compressedImageGroup.setText(compressedImage.formattedImageInfo(display));

		Image compressedImageForCanvas = null;
	    // An image with no HDR data is shown as is; HDR data is converted into a new Image for the
	    // canvas.
	    if (compressedImage.getHDRImage() == null) {
			compressedImageForCanvas = compressedImage.getImageForCanvas(Activator.getDisplay());
		} else {
			compressedImageForCanvas = new Image(display, compressedImage.getHDRImage().toRGBImageData(!compressedImage.getHDRImage().isHDR()));
		}
		compressedImageCanvas = new ImageCanvas(compressedImageGroup, SWT.DOUBLE_BUFFERED | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL, compressedImageForCanvas, rightCompressedImageNumber);
		if (compressedImage.getHDRImage() != null) {
			// Only the Image created from HDR data is disposed here; the one returned by
			// getImageForCanvas is left alone.
			compressedImageForCanvas.dispose(); // the canvas keeps a copy
		}

	    // Registered canvases are the ones whose list is cleared when the canvas area is disposed.
	    ImageCanvasUtil.getImageCanvasListeners().add(compressedImageCanvas);
	}

	/**
	 * It creates the information table (compressionInfoTable)
	 * and creates the scales and the HDR exposure area.
	 *
	 * @param parent Composite to add the group to.
	 * @param firstImage The first main image, the one we use it to set up the mipmap.
	 * @param secondImage The second image.
	 * @param showMipmapScale whether the mipmap scale is shown.
	 */
	private void addCompressionInfoArea(final Composite parent, final IComparableImage firstImage, final IComparableImage secondImage, final boolean showMipmapScale) {
		// The table is created before the scales, so it is the first child of the options group.
		compressionOptionsGroup = new Group(parent, SWT.NONE);
		compressionOptionsGroup.setText(CompressorSettingsDialogNLS.COMPRESSION_OPTIONS);
		compressionOptionsGroup.setLayout(new GridLayout(1, false));

		// The table type depends on the status that refreshImageView has set before building the
		// view.
		createCompressionInfoTable();
		switch (TextureViewUtil.getImageViewStatus()) {
			case COMPARE_COMPRESSION:
				compressionInfoTable.updateInfo(firstImage, mipmapLevel);
				break;
			case COMPARE_IMAGES:
				compressionInfoTable.setEmptyValues();
				break;
		default:
			break;
		}

		// The scales and the HDR area go into the options group under the table; exposure is taken
		// from the image only when the second image implements ITextureMipmapComparable.
		addScalesArea(compressionOptionsGroup, firstImage, showMipmapScale);
		updateHdrConversionArea(compressionOptionsGroup, firstImage, secondImage, secondImage instanceof ITextureMipmapComparable);
	}

	/**
	 * Method used to add a third canvas to show if the difference between the original image
	 * and the compressed one
	 *
	 * @param parent Composite to Add the image too. It should be the composite
	 * 	exists in compareCompressionView()
	 * @param originalImage the original image
	 */
	private void addDifferenceCanvas(final Composite parent, final IComparableImage originalImage){
		// Colour label index 0 is the difference canvas in the top row.
		final int middleDifferenceImageNumber = 0;

		differenceImageGroup = new Group(parent, SWT.NONE);
		differenceImageGroup.setText(TextureViewNLS.DIFFERENCE);
		differenceImageGroup.setLayout(defaultViewLayout);

		addRGBColorLabel(differenceImageGroup, middleDifferenceImageNumber);
		// The canvas starts with the first image; createCompareView replaces it with the
		// difference once both images are shown.
		differenceImageCanvas = new ImageCanvas(differenceImageGroup, SWT.DOUBLE_BUFFERED | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL, originalImage.getImageForCanvas(Activator.getDisplay()), middleDifferenceImageNumber);
		if (originalImage.isHDR()) {
			differenceImageCanvas.setImageData(originalImage.getHDRImage(), true);
		}
		ImageCanvasUtil.getImageCanvasListeners().add(differenceImageCanvas);
	}

	/**
	 * When the compressed or the original image is an HDR, we created an exposure
	 * adjustment scale to control how the HDR image will look like depending the exposure level.
	 * @param parent Composite to Add the scale to.
	 */
	private void addHdrConversionArea(final Composite parent) {
		// Create a Composite
		final GridLayout hdrConversionLayout = new GridLayout(3, false);
		hdrConversionLayout.marginWidth = 0;
		hdrConversionLayout.marginHeight = 0;
		conversionScaleComposite = new Composite(parent, SWT.NONE);
		conversionScaleComposite.setLayout(hdrConversionLayout);
		conversionScaleComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

		// Create a Scale to select the exposure
		final Label exposureLabel = new Label(conversionScaleComposite, SWT.NONE);
		exposureLabel.setText(TextureViewNLS.exposure_adjustment);
		// Together with exposureAdjustmentDifference (8), the scale positions 0 to 16 map to
		// exposures -8 to +8.
		final int exposureMin = 0;      // minimum in the range of the exposure
		final int exposureMax = 16;    // Maximum in the range of the exposure
		exposureScale = new Scale(conversionScaleComposite, SWT.HORIZONTAL);
		exposureScale.setMinimum(exposureMin);
		exposureScale.setMaximum(exposureMax);
		exposureScale.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		exposureScale.setPageIncrement(1); // one unit to increase or decrease depending
		exposureScale.setToolTipText(TextureViewNLS.exposure_adjustment_tooltip);

		selectedValueLabel = new Label(conversionScaleComposite, SWT.NONE);

		// Add selection listener to the Scale
		exposureScale.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
			  /*
			  * Get the exposure selected and update the label to let the user know which is the exposure value.
			  * Even if we update the exposure the adjustment for the HDR we need to iterate through the HDR again.
			  */
			  exposure = exposureScale.getSelection() - exposureAdjustmentDifference;
			  setExposureAdjustment((int)exposure);
			  final IComparableImage firstImage = (IComparableImage) textureTreeView.getTreeSeletion().getFirstElement();
			  HDRImage originalMipmapImage = null;
			  // The exposure is already a whole number here, so the rounding in
			  // updateExposureScale moves the scale back to the same position.
			  updateExposureScale(firstImage, exposure);
			  // A mipmap of the current level is built from the source HDR image; only RGBE and
			  // DDS images are supported, and for any other type nothing is updated.
			  if (firstImage.getHDRImage() instanceof RGBEImage) {
			  	originalMipmapImage = new UncompressedRGBEMipmap((RGBEImage) firstImage.getHDRImage(), mipmapLevel).getRGBEImage();
			  } else if (firstImage.getHDRImage() instanceof DDSImage) {
			  	originalMipmapImage = new UncompressedDDSMipmap((DDSImage) firstImage.getHDRImage(), mipmapLevel).getDDSImage();
			  } else {
			  	Activator.getLogger().severe("Unknown class for HDR image");
			  }
			  if (originalMipmapImage != null) {
			  	/*
			  	 * Update the image in the view depending the ImageViewStatus.
			  	 */
			  		firstImage.getHDRImage().setAdjustedExposure(exposure);
			  		originalMipmapImage.setAdjustedExposure(exposure);
				  if (TextureViewUtil.getImageViewStatus() == ImageViewStatus.SINGLE_IMAGE) {
				  originalImageCanvas.setImageData(originalMipmapImage);
			  	} else if (TextureViewUtil.getImageViewStatus() == ImageViewStatus.COMPARE_IMAGES) {
			  		// The second image is the second selected tree element; with a single
			  		// selection nothing else is updated.
			  		final List<?> selectionList = textureTreeView.getTreeSeletion().toList();
			  		if (selectionList.size() > 1) {
							final IComparableImage secondImage = (IComparableImage) selectionList.get(1);
			  			if (secondImage instanceof ITextureMipmapComparable) {
								final ITextureMipmapComparable comparableSecondImage = (TextureImage) secondImage;
			  				HDRImage originalSecondMipmapImage = null;
				  			if (comparableSecondImage.getHDRImage() instanceof RGBEImage) {
				  				originalSecondMipmapImage = new UncompressedRGBEMipmap((RGBEImage) comparableSecondImage.getHDRImage(), mipmapLevel).getRGBEImage();
				  			} else if (comparableSecondImage.getHDRImage() instanceof DDSImage) {
				  				originalSecondMipmapImage = new UncompressedDDSMipmap((DDSImage) comparableSecondImage.getHDRImage(), mipmapLevel).getDDSImage();
				  			} else {
				  				Activator.getLogger().severe("Unknown class for HDR image");
				  				originalImageCanvas.setImageData(originalMipmapImage);
				  			}
				  			if (originalSecondMipmapImage != null) {
				  	  		comparableSecondImage.getHDRImage().setAdjustedExposure(exposure);
				  	  		originalSecondMipmapImage.setAdjustedExposure(exposure);
			  					// Both images need to have the same exposure.
			  					uncompressedImageCanvas.setImageData(originalMipmapImage);
			  					compressedImageCanvas.setImageData(originalSecondMipmapImage);
			  				  TextureTreeView.setStatusImageInfoText(TextureViewNLS.hdr_differences_info);
				  			}
			  			}
			  		}
		  		} else if (TextureViewUtil.getImageViewStatus() == ImageViewStatus.COMPARE_COMPRESSION) {
			  		// In a compression comparison the compressed side is the comparison mipmap at
			  		// the same level as the uncompressed one.
			  		uncompressedImageCanvas.setImageData(originalMipmapImage);
			  		if (firstImage instanceof ITextureMipmapComparable) {
				  		final HDRImage compressedMipmapImage = ((ITextureMipmapComparable) firstImage).getMipMapForComparison(mipmapLevel).getHDRImage();
				  		compressedMipmapImage.setAdjustedExposure(exposure);
				  		compressedImageCanvas.setImageData(compressedMipmapImage);
								TextureTreeView.setStatusImageInfoText(TextureViewNLS.hdr_differences_info);
				  		}
			  	}
			  }
			}
		});
	}

	/**
	 * Creates the mipmap level label, the mipmap level scale and the label
	 * with the selected level.
	 *
	 * @param parent Composite to Add the widgets to.
	 * @param mipmapMaxLevel max mipmap level for this image.
	 */
	private void addMipmapArea(final Composite parent, final int mipmapMaxLevel){

	    // Create a label
		mipmapLevelLabel = new Label(parent, SWT.NONE);

	    // Create a Scale to select mipmapLevel level
		mipmapLevelScale = new Scale(parent, SWT.HORIZONTAL);
		// The range of the scale is set in updatesMipMapArea, which runs right after this method.
		mipmapLevelScale.setToolTipText(TextureViewNLS.MIPMAP_LEVEL);
		mipmapLevelScale.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Add selection listener to the Scale
		mipmapLevelScale.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				// This listener reads the tree selection, not the image the view was built with.
				final int selectedMipmapIndex = mipmapLevelScale.getSelection();
				final Display scaleDisplay = mipmapLevelScale.getDisplay();
				final IComparableImage comparableImage = textureTreeView.getSelectedImage();
				if (comparableImage instanceof ITextureMipmapComparable) {
					final ITextureMipmapComparable mipMapComparable = (ITextureMipmapComparable)comparableImage;

					// A selection event that leaves the level unchanged does nothing.
					if (mipmapLevel != selectedMipmapIndex) {
			    		// mipmapLevel is updated before the helper calls below, because
			    		// setComparisonViewMipmapLevel reads the field.
			    		mipmapLevel = selectedMipmapIndex;
			    		mipmapLevelNumberLabel.setText(Integer.toString(selectedMipmapIndex));
				 	    // The full image, or a "file not found" icon when there is none, is only
				 	    // used by the non-HDR path.
				 	    Image originalImage = mipMapComparable.getImageForCanvas(Activator.getDisplay());
				 	    if (originalImage == null) {
							originalImage = Activator.getImageFromRegister(Activator.getDisplay(), IconRegistry.FILE_NOT_FOUND_64.getIconPath());
				 	    }
			    	    if (mipMapComparable.isHDR()) {
		    	    		final HDRImage originalHDRImage = mipMapComparable.getHDRImage();
		    	    		HDRImage originalMipmapImage = null;
		    	    		if (originalHDRImage instanceof DDSImage) {
		    	    			originalMipmapImage = new UncompressedDDSMipmap((DDSImage) originalHDRImage, mipmapLevel).getDDSImage();
		    	    		} else if (originalHDRImage instanceof RGBEImage) {
		    	    			originalMipmapImage = new UncompressedRGBEMipmap((RGBEImage) originalHDRImage, mipmapLevel).getRGBEImage();
		    	    		} else {
		    	    			Activator.getLogger().severe("Unknown class for HDR image");
		    	    		}
		    	    		if (originalMipmapImage != null) {
		    	    			// The current exposure is applied to the new mipmap so that
		    	    			// changing the level keeps the exposure setting.
		    	    			originalMipmapImage.setAdjustedExposure(exposure);
			    	    		if (TextureViewUtil.getImageViewStatus() == ImageViewStatus.SINGLE_IMAGE) {
			    	    			originalImageCanvas.setMipMapImage(originalMipmapImage);
			    	    			originalImageCanvas.calculateColorValue(false, 0, 0);
			    	    		} else {
			    	    			// The compressed side is taken at the same level, and the
			    	    			// difference is rebuilt from the two HDR mipmaps.
			    	    			final HDRImage compressedMipmapImage = mipMapComparable.getMipMapForComparison(mipmapLevel).getHDRImage();
			    	    			compressedMipmapImage.setAdjustedExposure(exposure);
				    	    		uncompressedImageCanvas.setMipMapImage(originalMipmapImage);
			    	    			compressedImageCanvas.setMipMapImage(compressedMipmapImage);
			    	    			createDifferenceImage(originalMipmapImage, compressedMipmapImage);
			    	    		}
			    	    	}
			    	    } else {
				    	    final ImageData originalImageData = originalImage.getImageData();
							if (TextureViewUtil.getImageViewStatus() == ImageViewStatus.SINGLE_IMAGE) {
								setSingleCanvasMipmapLevel(scaleDisplay, mipMapComparable, selectedMipmapIndex);
			    	    	} else {
			    	    		// The full size image data is passed on, and the mipmap of the
			    	    		// selected level is computed from it.
			    	    		setComparisonViewMipmapLevel(scaleDisplay, originalImageData, mipMapComparable.getCurrentTextureImageSlice(), selectedMipmapIndex);
			    	    	}
			    	    }
			    	    // The table is updated for the new level on every path, HDR or not.
			    	    updateCompressionInfoTable(mipMapComparable, mipmapLevel);
						// Layout runs again because the number label text has changed.
						mipmapLevelScale.getParent().layout();
					}
		    	}
			}
		});

	    // right label with the number of the mipmapLevel selected
	    mipmapLevelNumberLabel = new Label(parent, SWT.NONE);
	    // A width hint of 20 pixels sets the width of the level number label.
	    final GridData labelLayoutData = new GridData(SWT.END, SWT.CENTER, false, false);
		labelLayoutData.widthHint = 20;
	    mipmapLevelNumberLabel.setLayoutData(labelLayoutData);
	}

	/**
	 * Add the Labels with the color of the pixel and its text description.
	 *
	 * @param groupParent Group parent to add the Labels.
	 * @param labelNumber to update it correctly according the image we are using.
	 */
	private void addRGBColorLabel(final Composite groupParent, final int labelNumber) {
		// Each colour composite gets its own layout object; the field holds the last one made.
		colorCompositeLayout = new GridLayout(2, false);
		colorCompositeLayout.marginWidth = 0;
		colorCompositeLayout.marginHeight = 0;
		colorCompositeLayout.marginTop = 5; // Separate from the title 5px from the title.
		// createRGBColorLabel must have made the arrays with more than labelNumber entries;
		// otherwise this throws.
		colorComposite[labelNumber] = new Composite(groupParent, SWT.NONE);
		colorComposite[labelNumber].setLayout(colorCompositeLayout);
		colorComposite[labelNumber].setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

		// Create a Label to show the color
		colorLabel[labelNumber] = new Label(colorComposite[labelNumber], SWT.NONE);
		colorLabel[labelNumber].setBackground(groupParent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		// The spaces give the label a width so its background shows as a colour swatch.
		colorLabel[labelNumber].setText("     "); // Text to show it is a color

		// Create a Label to show the text of the color
		colorText[labelNumber] = new Label(colorComposite[labelNumber], SWT.NONE);
		colorText[labelNumber].setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, true));
	}

  /**
   * Scales composite area: the difference factor scale and, for mipmap images, the mipmap scale.
   * @param parent Composite to Add the scales to.
   * @param comparableImage Image resource: has information about the texture
   * 	Including hdr images (optional).
   * @param addMipmapScale whether the mipmap scale is shown.
   */
	private void addScalesArea(final Composite parent, final IComparableImage comparableImage, final boolean addMipmapScale) {
		// Three columns: label, scale and value. The mipmap widgets added later go into the same
		// composite as a second row of three.
		scalesComposite = new Composite(parent, SWT.NONE);
		scalesLayout = new GridLayout(3, false);
		scalesLayout.marginWidth = 0;
		scalesLayout.marginHeight = 0;
		scalesComposite.setLayout(scalesLayout);
		scalesComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

		differenceLabel = new Label(scalesComposite, SWT.NONE);
		differenceLabel.setText(String.format("%s: ", TextureViewNLS.DIFFERENCE_FACTOR));

		differenceScale = new Scale(scalesComposite, SWT.HORIZONTAL);
		// The difference factor ranges from 1 to 20 and starts at brightnessFactor, which is 5
		// until changed.
		differenceScale.setMinimum(1); 				// one for the minimum in the range of the factor
	    differenceScale.setMaximum(20);    			// Twenty for the maximum factor
	    differenceScale.setSelection(brightnessFactor);		// Factor selected by default
	    differenceScale.setToolTipText(TextureViewNLS.DIFFERENCE_FACTOR_TIP);
		differenceScale.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
	    differenceScale.setPageIncrement(1); // one unit to increase or decrease depending

		// Add selection listener to the Scale
	    differenceScale.addSelectionListener(new SelectionAdapter() {
	    		@Override
	    		public void widgetSelected(final SelectionEvent e) {
	    			// Nothing is recomputed when the selection is unchanged.
	    			if(brightnessFactor != differenceScale.getSelection()) {
	    				// The difference is built from HDR data only when both canvases hold HDR
	    				// images; otherwise the source images are used.
	    				final HDRImage uncompressedHdrImage = uncompressedImageCanvas.getHDRImage();
	    				final HDRImage decompressedHdrImage = compressedImageCanvas.getHDRImage();

	    				if ((uncompressedHdrImage != null) && (decompressedHdrImage != null)) {
		    				// createDifferenceImage reads the scale's current selection, so the
		    				// new factor applies even though brightnessFactor is only updated
		    				// afterwards.
		    				createDifferenceImage(uncompressedHdrImage, decompressedHdrImage);
	    				} else {
		    				createDifferenceImage(uncompressedImageCanvas.getSourceImage(), compressedImageCanvas.getSourceImage());
	    				}
		    			brightnessFactor = differenceScale.getSelection();
			    		differenceFactorNumber.setText(getDifferenceScaleText());
		    			differenceFactorNumber.getParent().layout();
	    			}
	    		}
	    });

		// Right Label with the number of the factor brightness
	    differenceFactorNumber = new Label(scalesComposite, SWT.NONE);
	    differenceFactorNumber.setText(getDifferenceScaleText());
	    final GridData labelLayoutData = new GridData(SWT.END, SWT.CENTER, false, false);
		labelLayoutData.widthHint = 20;
	    differenceFactorNumber.setLayoutData(labelLayoutData);

		if (comparableImage instanceof ITextureMipmapComparable) {
			// The maximum level is the count minus one: 10 comparison mipmaps give levels 0 to 9,
			// and a single mipmap gives 0, which shows no scale.
			final int mipmapMaxLevel = ((ITextureMipmapComparable) comparableImage).getMipMapForComparisonCount() - 1;
			updatesMipMapArea(scalesComposite, mipmapMaxLevel, addMipmapScale);
		}
	}

	/**
	 * Creates the group and canvas of the uncompressed image in the comparison view.
	 *
	 * @param parent the composite used to put the canvas on it.
	 * @param textureImage the texture image selected
	 */
	private void addUncompressedImageCanvas(final Composite parent, final IComparableImage textureImage){
		// Colour label index 1 is the uncompressed canvas on the left of the bottom row.
		final int leftSourceImageNumber = 1;

		originalImageGroup = new Group(parent, SWT.NONE);
		originalImageGroup.setText(textureImage.formattedImageInfo(display));
		originalImageGroup.setLayout(defaultViewLayout);

		addRGBColorLabel(originalImageGroup, leftSourceImageNumber);
		uncompressedImageCanvas = new ImageCanvas(originalImageGroup, SWT.DOUBLE_BUFFERED | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL, textureImage.getImageForCanvas(Activator.getDisplay()), leftSourceImageNumber);
		uncompressedImageCanvas.setImageData(textureImage.getHDRImage());

		ImageCanvasUtil.getImageCanvasListeners().add(uncompressedImageCanvas);
	}
  
	/**
	 * Add uncompressed image canvas
	 *
	 * @param parent widget where we add the Image Canvas
	 * @param textureImage Original TextureImage.
	 * @param isLinearToneMappingForced should we have to use the Linear Tone Mapping.
	 */
  	private void addUncompressedImageCanvas(final Composite parent, final IComparableImage textureImage, final boolean isLinearToneMappingForced){

  		// Same as the other overload, except for the tone mapping flag passed to setImageData.
  		final int leftSourceImageNumber = 1;

  		originalImageGroup = new Group(parent, SWT.NONE);
  		originalImageGroup.setText(textureImage.formattedImageInfo(display));
  		originalImageGroup.setLayout(defaultViewLayout);

  		addRGBColorLabel(originalImageGroup, leftSourceImageNumber);
  		uncompressedImageCanvas = new ImageCanvas(originalImageGroup, SWT.DOUBLE_BUFFERED | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL, textureImage.getImageForCanvas(Activator.getDisplay()), leftSourceImageNumber);
  		uncompressedImageCanvas.setImageData(textureImage.getHDRImage(), isLinearToneMappingForced);

  		ImageCanvasUtil.getImageCanvasListeners().add(uncompressedImageCanvas);
  	}

	/**
	 * Creates the compression comparison view of the original image and its compressed image.
	 *
	 * @param imageViewCompositeParent parent to paint the view.
	 * @param textureImage Original TextureImage.
	 * @param compressedImage Compressed image
	 */
	private void createCompareCompressionView(final Composite imageViewCompositeParent, final IComparableImage textureImage, final IComparableImage compressedImage) {
		// The mipmap scale is shown only when the image implements ITextureMipmapComparable and
		// its texture generates mipmaps.
		final boolean doMipmaps = (textureImage instanceof ITextureMipmapComparable) && textureImage.getTextureImage().getGenerateMipmaps();
		createCompareView(imageViewCompositeParent, textureImage, compressedImage, doMipmaps);
	}

	/**
	*
	* Creates the view when two images are selected in the file tree.
	*
	* @param imageViewCompositeParent parent to paint the view.
	* @param firstImage original
	* @param secondImage Compressed image
	*/
	private void createCompareImages(final Composite imageViewCompositeParent, final IComparableImage firstImage, final IComparableImage secondImage){
		// A comparison of two separate images never shows the mipmap scale.
		createCompareView(imageViewCompositeParent, firstImage, secondImage, false);
	}

	/**
	 * Creates the comparison view, with the difference image (first), the original and compressed image.
	 *
	 * @param imageViewCompositeParent parent to paint the view.
	 * @param firstImage original
	 * @param secondImage Compressed image
	 * @param showMipmapScale whether the mipmap scale is shown.
	 */
	private void createCompareView(final Composite imageViewCompositeParent, final IComparableImage firstImage, final IComparableImage secondImage, final boolean showMipmapScale) {
		// Both images start the comparison with an adjusted exposure of 0.
		if (firstImage.getHDRImage() != null) {
			firstImage.getHDRImage().setAdjustedExposure(0);
		}
		if (secondImage.getHDRImage() != null) {
			secondImage.getHDRImage().setAdjustedExposure(0);
		}

		// A vertical FillLayout gives two rows of equal height: options and difference on top,
		// uncompressed and compressed below.
		final FillLayout parentLayout = new FillLayout(SWT.VERTICAL);
		parentLayout.marginHeight = 0;
		// This replaces the GridLayout of the canvas area, so the single and logo views set it
		// back before adding widgets.
		imageViewCompositeParent.setLayout(parentLayout);

		final FillLayout spacedFillLayout = new FillLayout();
		spacedFillLayout.spacing = 5;

		final Composite topRow = new Composite(imageViewCompositeParent, SWT.NONE);
		topRow.setLayout(spacedFillLayout);

		final Composite bottomRow = new Composite(imageViewCompositeParent, SWT.NONE);
		bottomRow.setLayout(spacedFillLayout);

		// Children are placed in creation order, so the options group comes before the difference
		// canvas in the top row.
		addCompressionInfoArea(topRow, firstImage, secondImage, showMipmapScale);
		// The colour arrays must exist before addDifferenceCanvas and the canvas methods below
		// fill indexes 0 to 2.
		createRGBColorLabel(3);

		addDifferenceCanvas(topRow, firstImage);

		// When only the first image is HDR, the uncompressed canvas is forced to linear tone
		// mapping.
		if (firstImage.isHDR() && !secondImage.isHDR()) {
			addUncompressedImageCanvas(bottomRow, firstImage, true);
		} else {
			addUncompressedImageCanvas(bottomRow, firstImage);
		}

		addCompressedImageCanvas(bottomRow, secondImage);
		// The difference is built only after both canvases exist, then the sizes are matched and
		// all canvases fit to the view.
		createDifferenceImage(firstImage, secondImage);
		differenceImageCanvas.showOriginal();
		resizeCanvases(imageViewCompositeParent);
		ImageCanvasUtil.dispatchFitInViewCommand();
	}

	/**
	 * Create the compression info table depending on the view status and on
	 * the compression (ETC or ASTC) of the selected image.
	 */
	private void createCompressionInfoTable(){
		// Comparing two images always creates a new ETC table with the empty-table tooltip.
		if (TextureViewUtil.getImageViewStatus().equals(ImageViewStatus.COMPARE_IMAGES)) {
			compressionInfoTable = new ETCCompressionInfoTable(compressionOptionsGroup);
			compressionInfoTable.setTableTooltip(CompressionInfoTableNLS.emptyTableTip);
		} else if (TextureViewUtil.getImageViewStatus().equals(ImageViewStatus.COMPARE_COMPRESSION)){
			// In a compression comparison the table type follows the compression of the first tree
			// selection.
			final TextureImage selectedImage = ((IComparableImage) textureTreeView.getTreeSeletion().getFirstElement()).getTextureImage();
			// If the image was compressed by neither ETC nor ASTC, no table is created and the
			// reference stays null.
			if (compressionInfoTable == null) {// Options for the first compression.
				if (selectedImage.wasCompressedByETC()) {
					compressionInfoTable = new ETCCompressionInfoTable(compressionOptionsGroup);
				}  
				else if (selectedImage.wasCompressedByASTC()) {
					compressionInfoTable = new ASTCCompressionInfoTable(compressionOptionsGroup);
				}
			} else {
				/*
				 * An ETC table is always created again; an ASTC table only if the previous one was not ASTC.
				 */
				if (selectedImage.wasCompressedByETC()) {
					compressionInfoTable.dispose();
					compressionInfoTable = new ETCCompressionInfoTable(compressionOptionsGroup);
				} else if (selectedImage.wasCompressedByASTC() && !(compressionInfoTable instanceof ASTCCompressionInfoTable)) {
					compressionInfoTable.dispose();
					compressionInfoTable = new ASTCCompressionInfoTable(compressionOptionsGroup);
				}
			}
		}
	}
	/**
	 * Create the HDR difference images factoring in the difference scale.
	 *
	 * @param firstImage First image.
	 * @param secondImage Second image.
	 */
	private void createDifferenceImage(final HDRImage firstImage, final HDRImage secondImage) {
		// The current difference scale position is the factor, and the result is marked as a
		// difference image before it is shown.
		final HDRImage differenceImage = TextureViewUtil.getDifferenceHDRImage(display, firstImage, secondImage, differenceScale.getSelection());
		differenceImage.markAsDifferrenceImage();
		differenceImageCanvas.setMipMapImage(differenceImage);
	}

	/**
	 * @param firstImage Left image to make the difference.
	 * @param secondImage Right image used to make the difference
	 */
	private void createDifferenceImage(final IComparableImage firstImage, final IComparableImage secondImage) {
			// HDR difference only when both images have HDR data that reports isHDR().
			if (firstImage.getHDRImage() != null && secondImage.getHDRImage() != null && firstImage.getHDRImage().isHDR() && secondImage.getHDRImage().isHDR()) {
				final HDRImage differenceImage = TextureViewUtil.getDifferenceHDRImage(display, firstImage.getHDRImage(), secondImage.getHDRImage(), differenceScale.getSelection());
				differenceImage.markAsDifferrenceImage();
				differenceImageCanvas.setMipMapImage(differenceImage);
			} else if (firstImage.getHDRImage() != null && secondImage.getHDRImage() == null && firstImage.getHDRImage().isHDR()) {
				final Image firstImageForDifference = new Image(display, firstImage.getHDRImage().toRGBImageData(true));
				final Image differenceImage = TextureViewUtil.getDifferenceImage(Activator.getDisplay(),
						firstImageForDifference, secondImage.getImageForCanvas(display),
						differenceScale.getSelection());
				differenceImageCanvas.setMipMapImage(differenceImage);
				// Both temporary images are disposed as soon as the canvas has been given the
				// difference.
				differenceImage.dispose();
				firstImageForDifference.dispose();
			} else {
				// The images returned by getImageForCanvas are not disposed here; only the
				// difference image is.
				final Image differenceImage = TextureViewUtil.getDifferenceImage(Activator.getDisplay(), firstImage.getImageForCanvas(display), secondImage.getImageForCanvas(display), differenceScale.getSelection());
				differenceImageCanvas.setMipMapImage(differenceImage);
				differenceImage.dispose();
			}
			differenceImageCanvas.showOriginal();
	}

	/**
	 * @param firstImage Left image to make the difference.
	 * @param secondImage Right image used to make the difference
	 */
	private void createDifferenceImage(final Image firstImage, final Image secondImage) {
		final Image differenceImage = TextureViewUtil
				.getDifferenceImage(Activator.getDisplay(), firstImage, secondImage, differenceScale.getSelection());
		differenceImageCanvas.setMipMapImage(differenceImage);
		differenceImage.dispose();
	}

	/**
	 * Shows an error text in the view.
	 *
	 * @param parent where we put the label.
	 * @param error to explain what has happened.
	 */
	private void createErrorView(final Composite parent, final String error){
		// The error text reuses the logo label field, and the parent keeps whatever layout it has.
		initialMaliLabel = new Label(parent, SWT.NONE);
		initialMaliLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true, 1, 1));
		initialMaliLabel.setText(error);
		initialMaliLabel.getParent().layout();
	}
	
	/**
	 * Creates Mali logo initial view.
	 *
	 * @param parent where we put the view.
	 */
	private void createInitialMaliView(final Composite parent){

		// The comparison view sets a FillLayout on this composite, so the GridLayout has to be
		// restored before adding the label.
		parent.setLayout(defaultViewLayout);
		initialMaliLabel = new Label(parent, SWT.NONE);
		initialMaliLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true, 1, 1));
		// Image when we open the tool.
		final Image maliLogoImage = Activator.getImageFromRegister(Activator.getDisplay(), IconRegistry.ICON_MALI.getIconPath());
		initialMaliLabel.setImage(maliLogoImage);
		// The key lets SWTBot tests find the logo; the dispose listener below removes it.
		initialMaliLabel.setData("org.eclipse.swtbot.widget.key", new WidgetTestInfo("background.malilogo"));
		initialMaliLabel.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(final DisposeEvent e) {
				WidgetTestInfo.removeKey("background.malilogo");
				// The logo image is removed from the registry together with the label, so the next
				// logo view loads it again.
				Activator.removeImageInRegistry(IconRegistry.ICON_MALI.getIconPath());
			}
		});

		initialMaliLabel.getParent().layout();
	}

	/**
	 * It is a method called from the refreshImageView method when only
	 * a single image is displayed.
	 *
	 * @param parent the composite to put the color labels, Scales and Original ImageCanvas.
	 * @param comparableImage Image to display.
	 */
	private void createOriginalImageView(final Composite parent, final IComparableImage comparableImage){
		// An HDR image that implements ITextureMipmapComparable goes back to its original
		// exposure; any other HDR data starts at 0.
		if (comparableImage.getHDRImage() != null) {
			if (comparableImage instanceof ITextureMipmapComparable) {
				if (comparableImage.isHDR()) {
					comparableImage.getHDRImage().revertToOriginalExposure();
				} else {
					comparableImage.getHDRImage().setAdjustedExposure(0);
				}
			} else {
				comparableImage.getHDRImage().setAdjustedExposure(0);
			}
		}
		// The comparison view sets a FillLayout on this composite, so the GridLayout is restored
		// here.
		parent.setLayout(defaultViewLayout);

		originalImageViewGroup = new Group(parent, SWT.NONE);
		originalImageViewGroup.setText(comparableImage.formattedImageInfo(display));
  		originalImageViewGroup.setLayout(defaultViewLayout);
		originalImageViewGroup.setLayoutData(compositeFillGrid);
	  	// One colour label for the single canvas.
		createRGBColorLabel(1);

		final int leftSourceImageNumber = 0;
		addRGBColorLabel(originalImageViewGroup, leftSourceImageNumber);

		originalImageCanvas = new ImageCanvas(originalImageViewGroup, SWT.DOUBLE_BUFFERED | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL, comparableImage.getImageForCanvas(Activator.getDisplay()), leftSourceImageNumber);
		setOriginalCanvasImage(comparableImage);
		ImageCanvasUtil.getImageCanvasListeners().add(originalImageCanvas);

		// The number of mipmap levels comes from the size of the canvas source image.
		final int mipmapMaxLevel = TextureViewUtil.getMaxMipMapLevel(originalImageCanvas.getSourceImage());
		updateOriginalImageMipmap(originalImageViewGroup, mipmapMaxLevel, comparableImage);
		// Exposure is taken from the image only when it implements ITextureMipmapComparable.
		updateHdrConversionArea(originalImageViewGroup, comparableImage, null, comparableImage instanceof ITextureMipmapComparable);

		parent.layout();
	}

	/**
	 * Creates the arrays with the number of the labels provided.
	 * @param numberLabels number of labels(1 or 2 or 3).
	 */
	private void createRGBColorLabel(final int numberLabels) {
		// New arrays replace the old ones, so updateColourLabel only reaches the labels of the
		// current view.
		colorComposite = new Composite[numberLabels];
		colorLabel = new Label[numberLabels];
		colorText = new Label[numberLabels];
	}

	/**
	 * Get the difference factor text.
	 *
	 * @return the text factor formatted to string from the differenceScale Scale (xVALUE ex: x5).
	 */
	private String getDifferenceScaleText() {
		// Example: scale position 5 gives "x5".
		return String.format("x%d", Integer.valueOf(differenceScale.getSelection()));
	}

	/**
	 * Return the original exposure of the image; for mipmaps and compressed textures
	 * of an hdr file, the original exposure of the parent image.
	 *
	 * @param selectedImage we want to know the exposure Adjustment data from
	 * @return the original exposure value.
	 */
	private float getExposureScaleForImage(final IComparableImage selectedImage) {
		// Mipmaps and compressed textures of a file with extension exactly "hdr" use the parent's
		// original exposure; everything else uses its own HDR image, which must not be null.
		if (selectedImage instanceof Mipmap) {
			final Mipmap mipmap = (Mipmap) selectedImage;
			final TextureImage parent = mipmap.getParentTextureImageSlice().getParent();
			if (parent.getOriginalInfo().getImageExtension().equals("hdr")) { //$NON-NLS-1$
				return parent.getHDRImage().getOriginalExposure();
			}
		} else if (selectedImage instanceof CompressedTexture) {
			final CompressedTexture compressedTexture = (CompressedTexture) selectedImage;
			final TextureImage parent = compressedTexture.getParentTextureImageSlice().getParent();
			if (parent.getOriginalInfo().getImageExtension().equals("hdr")) { //$NON-NLS-1$
				return parent.getHDRImage().getOriginalExposure();
			}
		}

		return selectedImage.getHDRImage().getOriginalExposure();
	}

	/**
	 * Comparison of original and compressed image with different mipmap level.
	 *
	 * @param display current display of the tool.
	 * @param originalImageData Original data image to calculate quickly
	 * 		the selected image in the corresponding mipmap position.
	 * @param textureImageSlice current textureImageSlice to get the mipmap selected.
	 * @param mipmapSelectedIndex mipmap index.
	 */
	private void setComparisonViewMipmapLevel(final Display display, final ImageData originalImageData, final TextureImageSlice textureImageSlice, final int mipmapSelectedIndex){
		// The compressed canvas recalculates its colour value before its image is replaced.
		compressedImageCanvas.calculateColorValue(false, 0, 0);

		// mipmapSelectedIndex must be a valid index into the slice's mipmaps; a missing image is
		// shown as a "file not found" icon.
		Image alphaImage = textureImageSlice.getMipmaps().get(mipmapSelectedIndex).getImageForCanvas(display);
		if (alphaImage == null) {
			alphaImage = Activator.getImageFromRegister(Activator.getDisplay(), IconRegistry.FILE_NOT_FOUND_32.getIconPath());
		}

		compressedImageCanvas.setMipMapImage(alphaImage);

		boolean setUncompressed = false;

		// Use the uncompressed mipmap file written for this level if it exists.
		if (!textureImageSlice.getTextureImage().is3DTexture() && (textureImageSlice.getMipmaps().get(mipmapLevel) != null) &&
			(textureImageSlice.getMipmaps().get(mipmapLevel).getOriginalInfo() != null)) {
			// If an uncompressed file for this level exists on disk for a 2D texture, it is shown
			// instead of a mipmap computed in memory.
			final Path path = ASTCCompressorJob.getPathForLod(textureImageSlice.getTextureImage(), true, mipmapLevel);
			if (path.toFile().exists()) {
				uncompressedImageCanvas.setMipMapImage(path);
				setUncompressed = true;
			}
		}

		if (!setUncompressed) {
			ImageData imageData = null;
			// Each level's data is cached on the slice, so returning to a level does not build an
			// UncompressedMipmap again.
			if (textureImageSlice.hasCachedUncompressedMipmap(mipmapSelectedIndex)) {
				imageData = textureImageSlice.getCachedUncompressedMipmap(mipmapSelectedIndex);
			} else {
				final UncompressedMipmap uncompressedMipmap = new UncompressedMipmap(originalImageData, mipmapSelectedIndex);
				imageData = uncompressedMipmap.getImageData();
			}
			if (imageData != null) {
				final Image scaledImage = new Image(display, imageData);
				textureImageSlice.setCachedUncompressedMipmap(mipmapSelectedIndex, imageData);
				uncompressedImageCanvas.setMipMapImage(scaledImage);
				// The temporary Image is disposed once the canvas has been given it.
				scaledImage.dispose();
			}
		}
		uncompressedImageCanvas.calculateColorValue(false, 0, 0);

		// The HDR difference is used only when both canvases hold HDR data that reports isHDR().
		if ((uncompressedImageCanvas.getHDRImage() != null) && (compressedImageCanvas.getHDRImage() != null) && uncompressedImageCanvas.getHDRImage().isHDR() && compressedImageCanvas.getHDRImage().isHDR()) {
			createDifferenceImage(uncompressedImageCanvas.getHDRImage(), compressedImageCanvas.getHDRImage());
		} else {
			createDifferenceImage(uncompressedImageCanvas.getSourceImage(), compressedImageCanvas.getSourceImage());
		}
		differenceImageCanvas.calculateColorValue(false, 0, 0);

		// The group title is taken from the selected mipmap's colour texture entry.
		compressedImageGroup.setText(textureImageSlice.getMipmaps().get(mipmapSelectedIndex).colorTexture.getImageEntry().formattedImageInfo());
		compressedImageGroup.layout();
	}

	/**
	 * Set exposure Adjustment.
	 * @param newValue with the current exposure.
	 */
	private void setExposureAdjustment(final int newValue) {
		exposureAdjustment = newValue;
	}

	/**
	 * If the image has an HDR image we set the HDR
	 * image for the canvas, otherwise the image.
	 *
	 * @param comparableImage is an Interface class to extract the image
	 * 	(HDR or not) from.
	 */
	private void setOriginalCanvasImage(final IComparableImage comparableImage){
		final HDRImage hdrImageForCanvas = comparableImage.getHDRImage();

		// Images without HDR data are set as images; HDR data goes through setImageData.
		if (hdrImageForCanvas == null) {
    		originalImageCanvas.setImage(comparableImage.getImageForCanvas(Activator.getDisplay()));
    	} else {
    		originalImageCanvas.setImageData(hdrImageForCanvas);
    	}
	}

	/**
	 * Gets the image at the mipmapSelection position and
	 * shows it in the single canvas.
	 * Method called when only the uncompressed image composite is displaying
	 * on the screen.
	 *
	 * @param display current display of the tool.
	 * @param originalImage Original image to get the mipmap from.
	 * @param mipmapSelection mipmap index.
	 */
	private void setSingleCanvasMipmapLevel(final Display display, final IComparableImage originalImage, final int mipmapSelection){
		// The scaled image is disposed once the canvas has been given it.
		final Image mipmapImage = TextureViewUtil.getMipmapScaledImage(display, originalImage, mipmapSelection);
		originalImageCanvas.setMipMapImage(mipmapImage);
	    mipmapImage.dispose();
		originalImageCanvas.calculateColorValue(false, 0,0);
	}

	/**
	 * Update and display the composite that contains the difference scale,
	 * compression info table and the mipmap scale if it is needed, and the canvases.
	 *
	 * @param imageViewCompositeParent parent to paint the view.
	 * @param firstImage original image.
	 * @param secondImage compressed image.
	 * @param mipmapSelectedIndex mipmap index.
	 */
	private void updateCompressedImageView(final Composite imageViewCompositeParent, final IComparableImage firstImage, final IComparableImage secondImage, final int mipmapSelectedIndex) {

	    // Disposing the scales composite also disposes the mipmap widgets, so addScalesArea below
	    // creates both again.
	    differenceScale.getParent().dispose();
	    // Follows the rule in createCompressionInfoTable: an ETC table is always created again, an
	    // ASTC table only if the current one is not ASTC.
	    createCompressionInfoTable();
	    originalImageGroup.setText(firstImage.formattedImageInfo(display));
	    compressedImageGroup.setText(secondImage.formattedImageInfo(display));
	    updateCompressionInfoTable(firstImage, mipmapSelectedIndex);
	    // The mipmap scale is added here and then kept or disposed by the later updatesMipMapArea
	    // call, based on whether the texture generates mipmaps.
	    addScalesArea(compressionOptionsGroup, firstImage, true);

		// The HDR area is rebuilt only when both images implement ITextureMipmapComparable; the
		// last call in this method sets the final exposure.
		if (firstImage instanceof ITextureMipmapComparable && secondImage instanceof ITextureMipmapComparable && (conversionScaleComposite != null) && (!conversionScaleComposite.isDisposed())) {
		    conversionScaleComposite.dispose();
			updateHdrConversionArea(compressionOptionsGroup, firstImage, secondImage, secondImage instanceof TextureImage);
		}

	    differenceScale.setSelection(brightnessFactor);
	    compressionOptionsGroup.layout();
	    mipmapLevel = mipmapSelectedIndex;
		if (firstImage instanceof ITextureMipmapComparable) {
			final boolean mipmapVisible = firstImage.getTextureImage().getGenerateMipmaps();
			final int mipmapMaxLevel = ((ITextureMipmapComparable) firstImage).getMipMapForComparisonCount() - 1;
			updatesMipMapArea(scalesComposite, mipmapMaxLevel, mipmapVisible);
		}

		// The exposure is reset to 0; a non-HDR second image forces linear tone mapping on the
		// uncompressed canvas.
		if ((firstImage.getHDRImage() != null) && firstImage.getHDRImage().isHDR()) {
			firstImage.getHDRImage().setAdjustedExposure(0);
			if ((secondImage.getHDRImage() != null) && secondImage.getHDRImage().isHDR()) {
				secondImage.getHDRImage().setAdjustedExposure(0);
				uncompressedImageCanvas.setImageData(firstImage.getHDRImage());
			} else {
				uncompressedImageCanvas.setImageData(firstImage.getHDRImage(), true);
			}
	    } else {
	    		uncompressedImageCanvas.setImage(firstImage.getImageForCanvas(Activator.getDisplay()));
	    }
	    uncompressedImageCanvas.showOriginal();
		if (secondImage.getHDRImage() != null) {
			// The flag is the same one used when the compressed canvas is first created.
			compressedImageCanvas.setImageData(secondImage.getHDRImage(), !secondImage.getHDRImage().isHDR());
		} else {
			compressedImageCanvas.setImage(secondImage.getImageForCanvas(Activator.getDisplay()));
		}
		compressedImageCanvas.showOriginal();
		differenceFactorNumber.setText(getDifferenceScaleText());
	    // The difference is built after both canvases have their new images.
	    createDifferenceImage(firstImage, secondImage);
		updateHdrConversionArea(compressionOptionsGroup, firstImage, secondImage, secondImage instanceof ITextureMipmapComparable);
	    ImageCanvasUtil.dispatchFitInViewCommand();
	    
	}

	/**
	 * Update the compression information table.
	 *
	 * @param firstImage is the original image.
	 * @param mipmapLevel number of mipmap level to detect the compressed image selected.
	 */
	private void updateCompressionInfoTable(final IComparableImage firstImage, final int mipmapLevel){
		switch (TextureViewUtil.getImageViewStatus()) {
			case COMPARE_COMPRESSION:
				compressionInfoTable.updateInfo(firstImage, mipmapLevel);
			break;
			case COMPARE_IMAGES:
				// Disable to the empty values if needed.
				compressionInfoTable.setEmptyValues();
				break;
			default:
			break;
		}
	}
	
	/**
	 * Shows the exposure in the label, without a trailing ".0",
	 * and moves the exposure scale to the rounded exposure.
	 *
	 * @param selectedImage Image to get the HDR image data from
	 * @param newExposure is the number selected and we need to refresh the values
	 * if we select a new image.
	 */
	private void updateExposureScale(final IComparableImage selectedImage, final float newExposure) {
		// The exposureScale can be disposed (empty image) on multi-selection.
		if (!exposureScale.isDisposed()) {
			// Whole numbers lose the ".0": 3.0 shows "3", -2.5 stays "-2.5".
			String exposureText = Float.toString(newExposure);
			if (exposureText.endsWith(".0")) { //$NON-NLS-1$
				exposureText = exposureText.substring(0, exposureText.indexOf(".0")); //$NON-NLS-1$
			}
			selectedValueLabel.setText(exposureText);

			// Rounds half away from zero: 2.5 gives 3, -2.5 gives -3, 2.4 gives 2. Exposure 3 then
			// puts the scale at 3 + 8 = 11.
			final int originalExposureInt = (int) (newExposure + (newExposure > 0 ? 0.5f : -0.5f));
			// exposureScale must have been created by addHdrConversionArea; only its disposed
			// state is checked above.
			exposureScale.setSelection(originalExposureInt + exposureAdjustmentDifference);
			conversionScaleComposite.layout();
		}
	}

	/**
	 * When the original image is an HDR (and the second one, if any, too), we create an exposure
	 * adjustment scale to control how the HDR image will look like depending the exposure level.
	 * Otherwise the scale is disposed.
	 *
	 * @param originalImageViewGroup Composite Parent for the Conversion scale
	 * @param firstImage Image resource: has information about the texture
	 *  Including hdr images (optional).
	 * @param secondImage Compressed image (optional)
	 * @param applyExposure if the image has exposure adjustment false = 0, true = hdr.getOriginalExposure.
	 */
	private void updateHdrConversionArea(final Composite originalImageViewGroup, final IComparableImage firstImage, final IComparableImage secondImage, final boolean applyExposure) {
		boolean isCompositeToBeDisplayed = false;
		boolean isFirstImageHdr = false;
		boolean isSecondImageHdr = false;

		if (firstImage != null) {
			isFirstImageHdr = firstImage.isHDR();
		}
		if (secondImage != null) {
			isSecondImageHdr = secondImage.isHDR();
		}
		// The exposure area is shown only when the first image is HDR and the second is absent or
		// also HDR.
		if (isFirstImageHdr && ((secondImage == null) || isSecondImageHdr)) {// we just want to display this option for HDR compression
			isCompositeToBeDisplayed = true;
		} else {
			isCompositeToBeDisplayed = false;
		}

		// An existing area is kept and updated; it is only created when missing and disposed when
		// not needed.
		if (!isCompositeToBeDisplayed && (conversionScaleComposite != null) && (!conversionScaleComposite.isDisposed())) {
			conversionScaleComposite.dispose();
		} else if (isCompositeToBeDisplayed && ((conversionScaleComposite == null) || (conversionScaleComposite.isDisposed()))) {
			addHdrConversionArea(originalImageViewGroup);
		}

		if (isCompositeToBeDisplayed) {
			assert firstImage != null;
			if (firstImage.getHDRImage() != null) {// Cannot display HDR conversion
				// The exposure field takes the first image's own original exposure, while the
				// scale and label use getExposureScaleForImage, which for mipmaps and compressed
				// textures of an hdr file reads the parent.
				if (applyExposure) {
					exposure = firstImage.getHDRImage().getOriginalExposure();
					updateExposureScale(firstImage, getExposureScaleForImage(firstImage));
				} else {
					exposure = 0;
					updateExposureScale(firstImage, 0);
				}
			}
		}
		originalImageViewGroup.layout();
	}

	/**
	 * Update the Original image(uncompressed image) mipmap
	 * scale part. It appears for images with mipmaps.
	 *
	 * @param parent composite to put the scales in.
	 * @param mipmapMaxLevel maximum mipmap level.
	 * @param comparableImage image displayed.
	 */
	private void updateOriginalImageMipmap(final Composite parent, final int mipmapMaxLevel, final IComparableImage comparableImage){
		// Update the Scale depending the mipmap levels it has the original image.
		boolean mipmapVisible = true;
		// In the single view the scales composite holds only the mipmap row and is created when
		// missing.
		if (comparableImage instanceof ITextureMipmapComparable) {
			if ((scalesComposite == null) || (scalesComposite.isDisposed())) {
				this.scalesLayout = new GridLayout(3, false);
				scalesLayout.marginWidth = 0;
				scalesLayout.marginHeight = 0;
				this.scalesComposite = new Composite(parent, SWT.NONE);
				scalesComposite.setLayout(scalesLayout);
				scalesComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
			}
		} else {
			mipmapVisible = false;
			if ((scalesComposite != null) && (!scalesComposite.isDisposed())) {
				scalesComposite.dispose();
			}
		}
		// For other images the composite may have just been disposed; updatesMipMapArea then only
		// disposes the mipmap widgets and skips the layout.
		updatesMipMapArea(scalesComposite, mipmapMaxLevel, mipmapVisible);
		parent.layout();
	}
	
	/**
	 *
	 * Update the composite with the Text image description and
	 * prepare and set the image (uncompressed original image).
	 *
	 * @param parent the main composite to display it.
	 * @param comparableImage Original image to display it.
	 */
	private void updateOriginalImageView(final Composite parent, final IComparableImage comparableImage){
	    if (comparableImage.getHDRImage() != null) {
			// Here the check is for TextureImage: only a TextureImage whose data is HDR goes back
			// to its original exposure.
			if (comparableImage instanceof TextureImage) {
				if (comparableImage.isHDR()) {
					comparableImage.getHDRImage().revertToOriginalExposure();
				} else {
					comparableImage.getHDRImage().setAdjustedExposure(0);
				}
			} else {
				comparableImage.getHDRImage().setAdjustedExposure(0);
			}
		}

	    // set the uncompressed text + img channel info.
		originalImageViewGroup.setText(comparableImage.formattedImageInfo(display));
		setOriginalCanvasImage(comparableImage);
		// showOriginal() is called after the new image has been set on the canvas.
		originalImageCanvas.showOriginal();

		// Update the Scale depending the mipmap levels it has the original image.
		final int mipmapMaxLevel = TextureViewUtil.getMaxMipMapLevel(originalImageCanvas.getSourceImage());
		updateOriginalImageMipmap(originalImageViewGroup, mipmapMaxLevel, comparableImage);
		updateHdrConversionArea(originalImageViewGroup, comparableImage, null, comparableImage instanceof ITextureMipmapComparable);
		parent.layout();
	}

	/**
	 * Creates or updates the mipmap scale, or disposes it when it is not visible.
	 * @param parent composite of the mipmap widgets.
	 * @param mipmapMaxLevel maximum mipmap level of the original/compressed image.
	 * @param visible whether the mipmap scale is shown.
	 */
	private void updatesMipMapArea(final Composite parent, final int mipmapMaxLevel, final boolean visible) {
		// Update the Scale depending the mipmap levels it has the original image.
		if (visible && (mipmapMaxLevel > 0)) {
			// An existing scale is reused; only its range and selection are reset below.
			if ((mipmapLevelScale == null) || (mipmapLevelScale.isDisposed())) {
				addMipmapArea(parent, mipmapMaxLevel);
			}

			mipmapLevelLabel.setText(String.format("%s: ", TextureViewNLS.MIPMAP_LEVEL));
			mipmapLevelScale.setMaximum(mipmapMaxLevel);
			mipmapLevelScale.setMinimum(0);
			mipmapLevelScale.setPageIncrement(1); // one unit to increase or decrease depending
			// Every update starts again at level 0.
			mipmapLevel = 0;
			mipmapLevelScale.setSelection(mipmapLevel);
			mipmapLevelNumberLabel.setText(String.valueOf(mipmapLevelScale.getSelection()));
		} else {
			// The label, scale and number are created and disposed together, so checking the scale
			// is enough.
			if ((mipmapLevelScale != null) && (!mipmapLevelScale.isDisposed())) {
				mipmapLevelLabel.dispose();
				mipmapLevelScale.dispose();
				mipmapLevelNumberLabel.dispose();
			}
		}
		// The parent can be the scales composite that updateOriginalImageMipmap has just disposed.
		if ((parent != null) && !parent.isDisposed()) {
			parent.layout();
		}
	}
}
