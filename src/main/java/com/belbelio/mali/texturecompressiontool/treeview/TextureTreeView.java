/*
 * Shows the loaded textures in a tree next to a preview, and handles loading, compressing, saving
 * and removing them. Images arrive from the file dialog, from drag and drop, or from the util's
 * add event. A background job builds each TextureImage and adds it to the shared
 * CompressionSettingsController on the UI thread. Each selection change recomputes the HDR, 3D,
 * format-compatibility and compressible flags. Those flags then enable the command handlers in
 * updateToolbarStatus and are passed to the compressor settings dialog. Compression runs settings
 * dialog → confirmCompression → compressImages → CompressorRunner, and the runner's finish
 * callback refreshes the preview. State is shared through static fields, the controller singleton
 * and the TextureTreeViewUtil listener registry, so createPartControl must run before anything
 * touches textureTree, the labels or the handlers.
 */
package com.belbelio.mali.texturecompressiontool.treeview;

import com.belbelio.analytics.UsageStatsTracker;
import com.belbelio.mali.texturecompressiontool.Activator;
import com.belbelio.mali.texturecompressiontool.WidgetTestInfo;
import com.belbelio.mali.texturecompressiontool.analytics.TCTTrackingKeys;
import com.belbelio.mali.texturecompressiontool.compression.ASTCCompressionSettings;
import com.belbelio.mali.texturecompressiontool.compression.CompressionSettingsController;
import com.belbelio.mali.texturecompressiontool.compression.CompressorRunner;
import com.belbelio.mali.texturecompressiontool.compression.CompressorSettingsDialog;
import com.belbelio.mali.texturecompressiontool.compression.ETCCompressionSettings;
import com.belbelio.mali.texturecompressiontool.compression.ICompressionModelListener;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ASTCCompressorOption;
import com.belbelio.mali.texturecompressiontool.compressionSettings.CompressionCodec;
import com.belbelio.mali.texturecompressiontool.compressionSettings.CompressorType;
import com.belbelio.mali.texturecompressiontool.handlers.CompareImagesHandler;
import com.belbelio.mali.texturecompressiontool.handlers.CompressHandler;
import com.belbelio.mali.texturecompressiontool.handlers.OpenImagesHandler;
import com.belbelio.mali.texturecompressiontool.handlers.RemoveSelectionHandler;
import com.belbelio.mali.texturecompressiontool.handlers.SaveImageHandler;
import com.belbelio.mali.texturecompressiontool.handlers.StopCompressionHandler;
import com.belbelio.mali.texturecompressiontool.image.ImageCanvasNLS;
import com.belbelio.mali.texturecompressiontool.image.ImageFilter;
import com.belbelio.mali.texturecompressiontool.imageSorting.ImageSorter;
import com.belbelio.mali.texturecompressiontool.imageSorting.SortBy;
import com.belbelio.mali.texturecompressiontool.texture.CompressedTexture;
import com.belbelio.mali.texturecompressiontool.texture.IComparableImage;
import com.belbelio.mali.texturecompressiontool.texture.ITextureMipmapComparable;
import com.belbelio.mali.texturecompressiontool.texture.ImageImportException;
import com.belbelio.mali.texturecompressiontool.texture.Mipmap;
import com.belbelio.mali.texturecompressiontool.texture.TextureImage;
import com.belbelio.mali.texturecompressiontool.texture.TextureImageFactory;
import com.belbelio.mali.texturecompressiontool.texture.TextureImageSlice;
import com.belbelio.mali.texturecompressiontool.texture.TextureStatus;
import com.belbelio.mali.texturecompressiontool.utility.CommandRegistry;
import com.belbelio.mali.texturecompressiontool.utility.IconRegistry;
import com.belbelio.mali.texturecompressiontool.utility.SupportedImageFormats;
import com.belbelio.mali.texturecompressiontool.view.ImageViewStatus;
import com.belbelio.mali.texturecompressiontool.view.PropertyChangeListener;
import com.belbelio.mali.texturecompressiontool.view.TextureView;
import com.belbelio.mali.texturecompressiontool.view.TextureViewNLS;
import com.belbelio.mali.texturecompressiontool.view.TextureViewUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.logging.Level;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.DecoratingStyledCellLabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerActivation;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.progress.IProgressConstants;
import org.eclipse.ui.progress.IProgressService;

/**
 * The constructor registers this view for toolbar, tree and compression-status events, and dispose
 * unregisters it; each interface callback below is driven by those registrations.
 */
public class TextureTreeView extends ViewPart implements ITreeToolbarListener, ITextureTreeListener, ICompressionModelListener {

	/**
	 * Set by every constructor call, so it holds the most recently created view; outside code
	 * reads it through INSTANCE(), which hands it out only in testing mode.
	 */
	public static TextureTreeView INSTANCE = null;

	/**
	 * Singleton that owns the listed images, both output directories and every compression option;
	 * it is also the tree viewer's input.
	 */
	protected CompressionSettingsController controller = CompressionSettingsController.INSTANCE;
	/**
	 * Job family id; the loading job's belongsTo matches it, and the progress service shows the
	 * tool icon for jobs in this family.
	 */
	public static final String loadImagesFamily = "com.belbelio.mali.texturecompressiontool.loadimages";

	protected ImageFilter imageFilter;
	protected ImageSorter imageSorter;

	private GridData fillGridData;
	private GridLayout canvasImageLayout;
	private GridLayout tableAndImagetLayout;

	/**
	 * When true, removeSelectedImages asks for confirmation before removing;
	 * setAskWhenRemovingImages lets callers turn the prompt off.
	 */
	private boolean askWhenRemovingImages = true;

	private Composite treeAndCanvasComposite;
	private SashForm mainSashForm;
	private TextureView textureView;

	/**
	 * Static so is3DTexture() and isHdrTexture() can be read without a view instance;
	 * treeSelectionChanged resets both to false and sets them true only when every valid selected
	 * element's texture has the property.
	 */
	private static boolean is3DTexture = false; // Every selected texture is 3D
	private static boolean isHdrTexture = false; // Every selected texture is HDR
	/**
	 * Reset on each selection change and AND-reduced over the selection; openCompressionDialog
	 * passes it and its ASTC counterpart to the settings dialog.
	 */
	private boolean isTextureFormatCompatibileWithEtcpack = false; // Every selected texture has a format supported by etcpack/convert
	private boolean isTextureFormatCompatibileWithAstc = false; // Every selected texture has a format supported by astcenc
	/**
	 * True only for a selection made entirely of top-level TextureImages that don't mix 2D and 3D
	 * and stay compatible with at least one compressor; it gates the compress handler.
	 */
	private boolean canCompress = false;

	private Label compressedImagesLabel;
	private Label compressedIconLabel;

	/**
	 * Keeps the last scheduled loading job so dispose can cancel it; a second load replaces the
	 * reference, and the earlier job is no longer tracked.
	 */
	private Job imageLoadingJob;

	private TreeViewer textureTree;

	private Combo sortByCombo;

	/**
	 * Static, and assigned at the end of addTreeView; the static status-text setters therefore
	 * need a view whose controls have already been created.
	 */
	private static IStatusLineManager statusLine;

	// menu actions
	private AbstractHandler openImagesHandler;
	private AbstractHandler stopCompressionHandler;
	private AbstractHandler removeSelectionHandler;
	private AbstractHandler compareImagesHandler;
	private AbstractHandler compressHandler;
	private AbstractHandler saveImageHandler;
	/**
	 * Filled by createMenuHandlers so dispose can deactivate all the handler activations in one
	 * call.
	 */
	private List<IHandlerActivation> handlerActivations = new ArrayList<IHandlerActivation>();

	/**
	 * Reassigned for each ASTC image in compressImages; each adapter instance keeps its own
	 * settings object through the closure.
	 */
	private JobChangeAdapter jobChangeAdapter;

	/**
	 * When true, saveImage skips the file dialog and saveMipmap takes directory, name and format
	 * index from the testing setters; every constructor call resets it to false.
	 */
	private static boolean isTesting = false;
	private String testingDirectoryPath = null;
	private String testingFileName = null;
	private String formatExtensionIndex = null;

	/**
	 * Maps a save-dialog filter index to an output extension; the order matches the filter list in
	 * saveImage. Index 0 ("*.*") keeps the extension of the typed name, dot included, so "a.b.png"
	 * gives ".png". Index 4 gives ".jpg", and an index above 13 gives "". For index 0 the name
	 * must contain a dot, since lastIndexOf returns -1 otherwise and substring throws.
	 */
	public static String getFileCorrectExt (String fileName, int indexOfFormatExt){

		String formatExt;

		switch (indexOfFormatExt){
		case 0:
			formatExt = fileName.substring(fileName.lastIndexOf("."), fileName.length());
			break;
		case 1:
			formatExt = ".png";
			break;
		case 2:
			formatExt = ".bmp";
			break;
		case 3:
			formatExt = ".gif";
			break;
		case 4:
			formatExt = ".jpg";
			break;
		case 5:
			formatExt = ".tga";
			break;
		case 6:
			formatExt = ".ppm";
			break;
		case 7:
			formatExt = ".pgm";
			break;
		case 8:
			formatExt = ".tiff";
			break;
		case 9:
			formatExt = ".psd";
			break;
		case 10:
			formatExt = ".raw";
			break;
		case 11:
			formatExt = ".pct";
			break;
		case 12:
			formatExt = ".sgi";
			break;
		case 13:
			formatExt = ".xpm";
			break;
		default:
			formatExt = "";
			break;
		}

		return formatExt;
	}

	/**
	 * Converts the file at tempFilePath in place. The external converter writes a sibling file
	 * with formatExt appended, then the temporary file is deleted and the converted file is
	 * renamed to the temporary path. Example: "/out/t_mipmap0_combined.png" with ".jpg" makes the
	 * converter write "/out/t_mipmap0_combined.png.jpg", which then takes the name
	 * "/out/t_mipmap0_combined.png". formatExt must start with a dot and have at least one
	 * character, because substring(1) is taken.
	 */
	public static void convertToFormat(String formatExt, String tempFilePath) throws InterruptedException, IOException{

		// Run the external converter, then replace the temporary file with the converted one
		String filePath = new Path(tempFilePath).addFileExtension(formatExt.substring(1)).toString();
		// Passing the command as an array keeps paths that contain spaces as single arguments,
		// because no shell tokenising happens.
		String[] conversionArray = {CompressionSettingsController.INSTANCE.getConvertPath(), tempFilePath, filePath};
		Process conversionProcess = Runtime.getRuntime().exec(conversionArray);
		// waitFor blocks the calling thread until the converter exits. A non-zero exit code throws
		// before anything is deleted, so the PNG written by saveMipmap is left in place.
		if (conversionProcess.waitFor() != 0) {
			throw new IOException("Cannot convert " + tempFilePath + " to " + formatExt);
		}

		// Deleting first frees the target name so the rename can move the converted file onto it.
		File tempFileToBeDeleted = new File (tempFilePath);
		tempFileToBeDeleted.delete();
		File tempFile = new File (tempFilePath);
		File fileWithProperExtension = new File (filePath);
		fileWithProperExtension.renameTo(tempFile);
	}

	/**
	 * Clears the status line; treeSelectionChanged calls it before recomputing anything.
	 */
	public static void defaultStatusImageInfoText() {
		statusLine.setMessage("");
	}

	/**
	 * Returns the last constructed view only while testing mode is on, and null otherwise. Since
	 * the constructor clears the flag, tests must call setTesting(true) after the view exists.
	 */
	public static TextureTreeView INSTANCE(){
		if (isTesting)
		{
			return INSTANCE;
		}
		else
		{
			return null;
		}
	}

	public static boolean is3DTexture(){
		return is3DTexture;
	}

	/**
	 * Opens the save dialog repeatedly until the user types a name with a supported extension,
	 * which returns true, or cancels, which returns false. Each rejected name shows a warning with
	 * its full path and then reopens the dialog. Example: "tex.webp" is rejected and the dialog
	 * returns; "tex.tif" is accepted.
	 */
	public static boolean isFormatValidForCont (FileDialog fileDialog){

		boolean canContinue = false;
		String fileName = null;

		// open() returns null when the user cancels, which ends the loop with canContinue still
		// false.
		while (fileDialog.open() != null) {
			fileName = fileDialog.getFileName();
			if (fileName.endsWith(".png") || fileName.endsWith(".bmp") || fileName.endsWith(".gif")
					|| fileName.endsWith(".jpeg") || fileName.endsWith(".jpg") || fileName.endsWith(".tga")
					|| fileName.endsWith(".ppm") || fileName.endsWith(".pgm") || fileName.endsWith(".tiff")
					|| fileName.endsWith(".tif") || fileName.endsWith(".psd") || fileName.endsWith(".raw")
					|| fileName.endsWith(".pct") || fileName.endsWith(".sgi") || fileName.endsWith(".xpm")) {
				canContinue = true;
				break;
			}
			int style = MessageDialog.WARNING;
			String text = TextureTreeViewNLS.SAVE_AS_WARNING_TEXT;
			// The warning message shows the directory from the filter path joined to the typed
			// name with the platform separator.
			String message = String.format(TextureTreeViewNLS.SAVE_AS_WARNING_MESSAGE, fileDialog.getFilterPath()+File.separatorChar+fileName);
			if (Activator.createMessageDialog(style, text, message) == 0) {
				canContinue = false;
			}
		}

		return canContinue;
	}

	public static boolean isHdrTexture(){
		return isHdrTexture;
	}

	/**
	 * Writes to the status line captured by the last view that created its controls.
	 */
	public static void setStatusImageInfoText(final String message) {
		statusLine.setMessage(message);
	}

	/**
	 * Only changes the flag; the testing setters below store values only while it is true.
	 */
	public static void setTesting (boolean value){
		isTesting = value;
	}

	/**
	 * Results of confirmRedundantCompression; each value maps to one dialog button by index (0, 1,
	 * 2), and handleCompressionResponse turns it into a filtered list.
	 */
	private enum CompressionResponse {

		// Don't continue to compress the file(s)
		CANCEL_ALL,
		// Only cancel compression of already compressed file(s) held in the current selection.
		CANCEL_SELECTIVELY,
		// Compress the file(s) in the current selection.
		CONTINUE,
	}

	/**
	 * Registration happens before any widget exists, so listener callbacks that touch textureTree
	 * must not arrive before createPartControl has run.
	 */
	public TextureTreeView() {
		TextureTreeViewUtil.addTextureTreeListener(this);
		TextureTreeViewUtil.addTreeToolbarListener(this);
		controller.addCompressionStatusListener(this);
		INSTANCE = this;
		isTesting = false;
	}

	/**
	 * Builds and schedules a background job, then returns at once. The job loads paths in order,
	 * adds each image on the UI thread, collects failures per path and reports them all in one
	 * MultiStatus.
	 */
	@Override
	public void addImagesToTree(final String[] imagePaths) {
		IProgressService progressService = PlatformUI.getWorkbench().getProgressService();

		// Add icon to loading images family
		progressService.registerIconForFamily(Activator.getImageDescriptor(IconRegistry.ICON_TOOL_LOGO_16.getIconPath()), loadImagesFamily);

		// The anonymous job belongs to loadImagesFamily, so the progress service groups it and
		// shows the registered icon.
		imageLoadingJob = new Job(TextureTreeViewNLS.loading_images) {

			@Override
			public boolean belongsTo(Object family) {
				return loadImagesFamily.equals(family);
			}

			@Override
			protected void canceling() {
				// Destroys the external converter process so that a cancel also stops a conversion
				// already in progress, not only the loop.
				Activator.destroyConvertProcess();
				super.canceling();
			}

			@Override
			protected IStatus run(IProgressMonitor monitor) {
				// Keyed by Path, so a path given twice that fails twice is reported once, with the
				// later reason.
				Map<Path, ImageImportException.Reason> inError = new HashMap<Path, ImageImportException.Reason>();

				int length = imagePaths.length;
				monitor.beginTask("Loading image", length);
				for (int i = 0; i < length; i++){
					Path path = new Path (imagePaths[i]);
					// The counter is zero-based: the first of three files shows "(0/3)".
					monitor.setTaskName(String.format("%s %s (%d/%d)", "Loading", path.lastSegment(), i, length));

					// Cancellation is checked before each file is loaded; images loaded before the
					// cancel stay in the list.
					if (monitor.isCanceled()){
						break;
					}

					try {
						final TextureImage textureImage = TextureImageFactory.createTextureImage(path);

						// A null from the factory is reported as a generic import error instead of
						// failing later on a null image.
						if (textureImage == null) {
							throw new ImageImportException(ImageImportException.Reason.GENERIC_ERROR);
						}
						// syncExec blocks this job until the UI thread has added the image, so
						// images appear in path order and the controller list is changed only on
						// the display thread.
						Display.getDefault().syncExec(new Runnable() {
							@Override
							public void run() {
								// Default the output directory to the directory of the loaded image when none is set
								if (controller.getOutputDirectory() == null){
									// Only the first loaded image sets the ETC output directory,
									// and only when none is set yet; later images leave it alone.
									controller.setOutputDirectory(textureImage.getOriginalInfo().getImageDirectory().toString());
								}

								controller.addImageToList(textureImage);

								// Notify listeners about the new image
								controller.fireTextureImageAdded(textureImage);
							}
						});

					} catch (ImageImportException e) {
						// Only ImageImportException is caught; any other exception propagates out
						// of run and ends the whole job.
						inError.put(path, e.getReason());
					}
					monitor.worked(1);
				}
				// After done(), any failure returns an error MultiStatus. Otherwise the usage
				// counter goes up once for the whole job, however many images were loaded, and an
				// OK status is returned.
				monitor.done();

				// Report any errors that occurred during image loading
				if (!inError.isEmpty()){
					// Entries are filled in HashMap iteration order, which need not follow the
					// order of the input paths.
					Status[] errorStatus = new Status[inError.size()];
					int i = 0;
					for (Path path : inError.keySet()){
						errorStatus[i] = new Status(IStatus.ERROR, "com.belbelio.mali.texturecompressiontool", String.format("%s: %s", getNLSForImageImportException(inError.get(path)),path.lastSegment()));
						i++;
					}

					// Return all detected errors in a multistatus
					return new MultiStatus("com.belbelio.mali.texturecompressiontool", IStatus.ERROR, errorStatus, TextureTreeViewNLS.CANNOT_LOAD_IMAGES, null);
				}

				// Track image opened
				UsageStatsTracker.getGlobal().addToCount(TCTTrackingKeys.ACTION_IMAGE_OPENED, 1L);

				return new Status(IStatus.OK, "com.belbelio.mali.texturecompressiontool", TextureTreeViewNLS.LOADING_FINISHED);
			}
		};

		// Don't keep the task in the Progress view after it completes
		imageLoadingJob.setProperty(IProgressConstants.KEEP_PROPERTY, false);

		// Prompt the user immediately when loading fails
		imageLoadingJob.setProperty(IProgressConstants.NO_IMMEDIATE_ERROR_PROMPT_PROPERTY, false);

		// Setting the properties before schedule makes them apply to this run.
		imageLoadingJob.schedule();
	}

	/**
	 * Reads the compressor type from the controller. ETC gets one settings object and one runner
	 * call per image. ASTC gets a compress-and-decompress pass per image, and when that pass
	 * finishes a plain compress pass runs with the same settings. Any other compressor type does
	 * nothing.
	 */
	public void compressImages(final List<TextureImage> textureList) {

		// All ETC settings except the image come from the controller, so every image in the batch
		// is compressed with the same options.
		if (controller.getCompressorType() == CompressorType.ETC) {
			for (TextureImage image : textureList) {
				ETCCompressionSettings settings = new ETCCompressionSettings(controller.getEtcpackPath(),
						image,
						controller.getOutputDirectory(),
						controller.getOutputFileFormat(),
						controller.getCompressionCodec(),
						controller.getCompressionMode(),
						controller.getETC2CompressionFormat(),
						controller.getErrorMetric(),
						controller.getAlphaHandling(),
						controller.isETCMipmapGeneration());
				CompressorRunner.INSTANCE.compressETC(settings);
			}
		} else if (controller.getCompressorType() == CompressorType.ASTC) {
			for (TextureImage image : textureList) {
				// Cleared before each image so that a stop requested during an earlier run does
				// not cancel this one.
				CompressorRunner.INSTANCE.setAstcCompressionCanceled(false);
				// The first pass uses COMPRESS_DECOMPRESS. The 3D flag is taken from each image,
				// while every other option comes from the controller.
				final ASTCCompressionSettings settings = new ASTCCompressionSettings(ASTCCompressorOption.COMPRESS_DECOMPRESS,
						controller.getAstcencPath(),
						image,
						controller.getAstcOutputDirectory(),
						controller.getASTCCompressionMode(),
						controller.getASTCCompressionSubmode(),
						image.is3DTexture(),
						controller.getCompressionUnits(),
						controller.isBuiltInErrorSelected(),
						controller.isPSNROptimization(),
						controller.isPerceptualOptimization(),
						controller.isMaskOptimization(),
						controller.isAlphaBlendingOptimization(),
						controller.isHDROptimization(),
						controller.isHDRAOptimization(),
						controller.isHDRLogOptimization(),
						controller.isHDRALogOptimization(),

						controller.isLowLevelOptionsSelected(),
						controller.isRgbErrorWeighting(),
						controller.getRgbErrorWeightingRadius(),
						controller.getRgbErrorWeightingPower(),
						controller.getRgbErrorWeightingBaseWeight(),
						controller.getRgbErrorWeightingAvgScale(),
						controller.getRgbErrorWeightingStdevScale(),
						controller.getRgbErrorWeightingMixingFactor(),

						controller.isRgbaErrorWeighting(),
						controller.getRgbaErrorWeightingRadius(),
						controller.getRgbaErrorWeightingPower(),
						controller.getRgbaErrorWeightingAvgScale(),
						controller.getRgbaErrorWeightingStdevScale(),

						controller.isAlphaWeightsScale(),
						controller.getAlphaWeightsScaleRadius(),
						controller.isRelativeWeightEachChannel(),
						controller.getRelativeWeightEachChannelR(),
						controller.getRelativeWeightEachChannelG(),
						controller.getRelativeWeightEachChannelB(),
						controller.getRelativeWeightEachChannelA(),
						controller.isAngularError(),
						controller.isEdgesCornersError(),
						controller.getEdgesCornersErrorWeight(),

						controller.isLowLevelPerformanceOptionsSelected(),
						controller.isPartitioningLimit(),
						controller.getPartitioningLimitNumber(),
						controller.isPsnrLimit(),
						controller.getPsnrLimitValue(),
						controller.isPartitioningErrorLimit(),
						controller.getPartitioningErrorLimitMaximum(),
						controller.isCorrelationLimit(),
						controller.getCorrelationLimitMinimum(),
						controller.isBlockModes(),
						controller.getBlockModesCutoff(),
						controller.isRefinementIterations(),
						controller.getRefinementIterationsMaxLimit(),

						controller.isOtherOptionsSelected(),
						controller.isForceHDREndpointModes(),
						controller.isForceHDREndpointModesAlphaLdr(),
						controller.isForceHDREndpointModesAlphaHdr(),
						controller.isSwizzleColorEnc(),
						controller.getSwizzleColorEncR(),
						controller.getSwizzleColorEncG(),
						controller.getSwizzleColorEncB(),
						controller.getSwizzleColorEncA(),
						controller.isSwizzleColorDec(),
						controller.getSwizzleColorDecR(),
						controller.getSwizzleColorDecG(),
						controller.getSwizzleColorDecB(),
						controller.getSwizzleColorDecA(),
						controller.isSignedLinearRGBConversion(),

						controller.isMultithreading(),
						controller.getMultithreadingThreads(),

						controller.isMPSNRErrorMetric(),
						controller.getMPSNRErrorMetricLow(),
						controller.getMPSNRErrorMetricHigh(),

						controller.isASTCMipmapGeneration());

				// JobChangeAdapter.done is called however the first job ends. This listener
				// switches the same settings object to COMPRESS and starts the second pass.
				jobChangeAdapter = new JobChangeAdapter() {
					@Override
					// When the first pass finishes, run a plain compression pass with the same settings
					public void done(IJobChangeEvent event) {
						// Clears the time and PSNR-difference flags on the reused settings before
						// the second run; passing null as the listener means no third pass
						// follows.
						settings.setTimeSet(false);
						settings.setPSNRDifferenceSet(false);
						settings.setASTCCompressorOption(ASTCCompressorOption.COMPRESS);
						CompressorRunner.INSTANCE.compressASTC(settings, null);
					}
				};

				// The first pass is started with the adapter created just above, which chains the
				// second pass.
				CompressorRunner.INSTANCE.compressASTC(settings, jobChangeAdapter);

			}
		}
	}

	/**
	 * May be called off the UI thread, so the work is posted with asyncExec. The preview is
	 * refreshed only when the first selected path starts at the finished image and the view is not
	 * comparing two images.
	 */
	@Override
	public void compressionFinished(final TextureImage textureImage) {
		Display.getDefault().asyncExec(new Runnable() {

			@Override
			public void run() {

				TreeSelection selection = getTreeSeletion();
				// getSegment(0) is the root of the tree path, meaning the owning TextureImage, so
				// the refresh also fires when a slice or mipmap of that image is selected.
				if (selection != null && selection.getPaths().length != 0 && selection.getPaths()[0].getSegment(0).equals(textureImage)) {
					if(TextureViewUtil.getImageViewStatus() != ImageViewStatus.COMPARE_IMAGES){
						// Update current view with the reload image
						TextureTreeViewUtil.fireTreeSelectionChanged(false);
					}
				}

			}
		});
	}

	/**
	 * Splits the list into images already marked COMPRESSED and images whose output file already
	 * exists. If both groups are empty, the list is returned unchanged. Otherwise the method
	 * builds a message listing at most five names per group and returns the list left after the
	 * user's answer.
	 */
	private ArrayList<TextureImage> confirmCompression(ArrayList<TextureImage> textureList) {
		ArrayList<TextureImage> alreadyCompressed = new ArrayList<TextureImage>();
		ArrayList<TextureImage> alreadyExist = new ArrayList<TextureImage>();
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		String compressedFileNames = "";
		String overWrittenFiles = "";

		boolean isASTC = (controller.getCompressorType() == CompressorType.ASTC);
		// ASTC writes to its own output directory with ".astc"; ETC writes to the general one with
		// ".ktx".
		String destination = isASTC ? controller.getAstcOutputDirectory()
				: controller.getOutputDirectory();
		String extension = isASTC ? ".astc" : ".ktx";

		int compressedCount = 0;
		int overwriteCount = 0;

		// See if we can determine if the input images have already been compressed and/or
		// if the output file exists in the output directory.
		for (TextureImage textureImage : textureList) {
			// An already compressed image goes only into the first group; its output files are not
			// checked.
			if (textureImage.getTextureStatus() == TextureStatus.COMPRESSED) {
				alreadyCompressed.add(textureImage);
				if (compressedCount < 5) {
					compressedFileNames += textureImage.getOriginalInfo().getImageNameWithExtension() + "\n";
				}
				compressedCount++;
			} else {
				// Example: directory "/out", image "brick.png", ETC → checks "/out/brick.ktx". The
				// separator is always "/".
				String outputFilePath = destination + "/"
						+ textureImage.getOriginalInfo().getImageNameNoExtension()
						+ extension;
				File test = new File(outputFilePath);
				if (test.exists()) {
					if (overwriteCount < 5) {
						overWrittenFiles += outputFilePath + "\n";
					}
					alreadyExist.add(textureImage);
					overwriteCount++;
				} else if (isASTC == false) {
					String firstMipMap = destination + "/"
							+ textureImage.getOriginalInfo().getImageNameNoExtension()
							+ "_mip_0.pkm";
					File testETC = new File(firstMipMap);
					if (testETC.exists()) {
						if (overwriteCount < 5) {
							overWrittenFiles += firstMipMap + "\n";
						}
						alreadyExist.add(textureImage);
						overwriteCount++;
					}
				}
			}
			// Stops the batch before either counter can overflow on its next increment.
			if (compressedCount == Integer.MAX_VALUE || overwriteCount == Integer.MAX_VALUE) {
				throw new UnsupportedOperationException("Attempt to compress too many images in one batch. ");
			}
		}

		// If there are no images that have been compressed or where we determine are at risk
		// of being overwritten, then no need to display a dialog.
		if (compressedCount == 0 && overwriteCount == 0) {
			return textureList;
		}

		// If we reach this point there are one or more images that we have
		// determined have been already compressed or are at risk of being overwritten.
		String dialogMessage = "";
		// Shared by both sections; the overwrite branch resets it to "" when five or fewer files
		// are listed, so the suffix from the compressed section does not carry over.
		String moreThanFive = "";

		// Handle images that have been already compressed.
		// If the total number of compressed images exceeds five, we list the first five and
		// the count of the remaining images so as to keep the message somewhat readable.
		if (compressedCount > 0) {
			if (compressedCount > 5) {
				// Example: 8 compressed images list the first five names, followed by "... and 3
				// more.".
				moreThanFive = "\n... and " + (compressedCount - 5) + " more.\n";
			}
			dialogMessage += "The following files have already been compressed:\n\n" +
					compressedFileNames + moreThanFive + "\n" +
					"Are you sure that you want to compress these files again?";
		}


		// Handle output files that already exist in the destination directory.
		// If their total number exceeds five, we list the first five and
		// the count of the remaining files so as to keep the message somewhat readable.
		if (overwriteCount > 0) {
			if (overwriteCount > 5) {
				moreThanFive = "\n... and " + (overwriteCount - 5) + " more.\n";
			} else {
				moreThanFive = "";
			}
			// Adds a blank line between the two sections when both are present.
			if (compressedCount > 0) {
				dialogMessage += "\n";
			}
			dialogMessage += "\nThe following files already exist in the destination directory:\n\n" +
					overWrittenFiles + moreThanFive + "\n" +
					"Are you sure that you want to recompress the above files? The above images, and associated mipmaps, will be overwritten.";
		}

		// Construct a list without duplicates of the images the user may choose to skip.
		ArrayList<TextureImage> uniqueImages = new ArrayList<TextureImage>();
		// The union of both groups is what a "cancel above files" answer removes from the batch.
		uniqueImages.addAll(alreadyCompressed);
		for (TextureImage image : alreadyExist) {
			if (!uniqueImages.contains(image)) {
				uniqueImages.add(image);
			}
		}

		return handleCompressionResponse(shell, dialogMessage, textureList, uniqueImages);
	}

	/**
	 * Returns before any dialog when Activator.doesExeExist rejects the ETC compressor path from
	 * the controller. Otherwise it copies the selection and starts the dialog flow.
	 */
	@Override
	public void compressSelectedImages()  {

		if (!Activator.doesExeExist(CompressionSettingsController.INSTANCE.getEtcpackPath(),"etcpack")){
			return;
		}
		StructuredSelection selection = getTreeSeletion();

		if (!selection.isEmpty()) {
			// Copied into a mutable ArrayList because confirmCompression may return it with
			// elements removed.
			ArrayList<TextureImage> textureList = new ArrayList<TextureImage>(selection.toList());
			launchCompressionDialog(textureList);
		}
	}

	/*
	 * Queries the user for how to proceed with regards to potentially redundant
	 * compression operations.
	 *
	 * Bring up a dialog which allows the user to answer three possible ways to proceed:
	 *
	 * * CompressionResponse.CONTINUE - Proceed with compression.
	 * * CompressionResponse.CANCEL_SELECTIVELY - Cancel only redundant compression operations.
	 * * CompressionResponse.CANCEL_ALL - Cancel compression operations.
	 */
	private CompressionResponse confirmRedundantCompression(Shell shell, String dialogText) {
		// Button order fixes the indices the switch below depends on: 0 continue, 1 cancel
		// selectively, 2 cancel all.
		String[] buttons = { "Compress all files", "Cancel above file(s)", "Cancel all files" };
		MessageDialog dialog = new MessageDialog(shell, "Are you sure?",
				null,
				dialogText,
				MessageDialog.QUESTION,
				buttons,
				2); // 2 (the default button) is the index of the cancel button

		// open() returns the index of the pressed button, or SWT.DEFAULT when the dialog is closed
		// without one.
		int result = dialog.open();
		switch (result) {
			case 0: return CompressionResponse.CONTINUE;
			case 1: return CompressionResponse.CANCEL_SELECTIVELY;
			case SWT.DEFAULT: // closed with Escape or the window's close button
			case 2: return CompressionResponse.CANCEL_ALL;
			default: throw new AssertionError("Unexpected case statement value.");
		}
	}

	/**
	 * CANCEL_ALL returns a new empty list and CONTINUE returns the list unchanged.
	 * CANCEL_SELECTIVELY removes the listed images in place through the iterator, which avoids a
	 * ConcurrentModificationException. Example: [a, b, c] with imagesToRemove [b] gives [a, c].
	 */
	private ArrayList<TextureImage> handleCompressionResponse(Shell shell, String dialogMessage,
			ArrayList<TextureImage> textureList, ArrayList<TextureImage> imagesToRemove) {
		switch (confirmRedundantCompression(shell, dialogMessage)) {
			case CANCEL_ALL:
				textureList = new ArrayList<TextureImage>();
				break;
			case CANCEL_SELECTIVELY:
				for (Iterator<TextureImage> iterator = textureList.iterator(); iterator.hasNext();) {
					TextureImage img = iterator.next();
					// Remove all items that the user has answered should not be compressed
					if (imagesToRemove.contains(img)) {
						iterator.remove();
					}
				}
				break;
			case CONTINUE:
				break;
			default:
				throw new AssertionError("Unexpected case statement value.");
		}
		return textureList;
	}

	/**
	 * The settings dialog comes first, and the redundancy check runs only after the user confirms
	 * it. If that check leaves no images, compressImages is not called.
	 */
	private void launchCompressionDialog(ArrayList<TextureImage> textureList) {
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		int retCode = openCompressionDialog(shell);
		//if Compress is pressed
		// Check if we are trying to recompress files in the list.
		if (retCode == Window.OK) {
			textureList = confirmCompression(textureList);

			if ( !textureList.isEmpty() ) {
				compressImages( textureList );
			}
		}
	}

	/**
	 * The handlers are created first because the toolbar update fired at the end enables and
	 * disables them. The layout is parent grid → two-column composite → horizontal sash holding
	 * the tree area on the left and the TextureView on the right.
	 */
	@Override
	public void createPartControl(Composite parent) {
		createMenuHandlers();

		// Instantiate grid data for table and canvas
		fillGridData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);

		// Instantiate layout for canvas
		canvasImageLayout = new GridLayout(1, false);
		canvasImageLayout.marginWidth = 0;
		canvasImageLayout.marginHeight = 0;

		parent.setLayout(new GridLayout(1, true));
		parent.setLayoutData(fillGridData);

		// Instantiate layout for table and canvas
		tableAndImagetLayout = new GridLayout(2, false);
		tableAndImagetLayout.marginWidth = 0;
		tableAndImagetLayout.marginHeight = 0;

		treeAndCanvasComposite = new Composite(parent, SWT.NONE);
		treeAndCanvasComposite.setLayout(tableAndImagetLayout);
		treeAndCanvasComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		mainSashForm = new SashForm(treeAndCanvasComposite, SWT.HORIZONTAL | SWT.SMOOTH);
		mainSashForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// Creating the tree area before the TextureView makes it the sash's first child, which the
		// weights below rely on.
		createTreeViewArea(mainSashForm);

		// Create texture view
		textureView = new TextureView(mainSashForm,this);

		// Weights follow child order: the tree gets 25 parts of 100, a quarter of the width, and
		// the preview gets the rest.
		mainSashForm.setWeights(new int[] { 25, 75 });

		// Fired only once every widget exists, because the listeners update the preview, the
		// compressed-count label and the handlers.
		TextureTreeViewUtil.fireTreeSelectionChanged(false);
		TextureTreeViewUtil.fireTextureTreeChanged();
	}

	/**
	 * Each item's id is POPUP_ID or COMMAND_ID plus "." plus the lower-cased CommandRegistry name;
	 * for example COMPRESS becomes "<COMMAND_ID>.compress". The four items are built once and
	 * added again each time the menu is shown.
	 */
	public Menu createTablePopupMenu(Composite parent) {

		CommandContributionItemParameter compressCommand = new CommandContributionItemParameter(PlatformUI.getWorkbench(),
				Activator.POPUP_ID.concat(".").concat(CommandRegistry.COMPRESS.name().toLowerCase()),
				Activator.COMMAND_ID.concat(".").concat(CommandRegistry.COMPRESS.name().toLowerCase()), SWT.PUSH);
		compressCommand.icon = Activator.getImageDescriptor(IconRegistry.ICON_COMPRESS.getIconPath());

		final IContributionItem compressItem = new CommandContributionItem(compressCommand);


		CommandContributionItemParameter saveImageCommand = new CommandContributionItemParameter(PlatformUI.getWorkbench(),
				Activator.POPUP_ID.concat(".").concat(CommandRegistry.SAVE_IMAGE.name().toLowerCase()),
				Activator.COMMAND_ID.concat(".").concat(CommandRegistry.SAVE_IMAGE.name().toLowerCase()), SWT.PUSH);
		saveImageCommand.icon = Activator.getImageDescriptor(IconRegistry.ICON_SAVE_IMAGE.getIconPath());

		final IContributionItem saveImageItem = new CommandContributionItem(saveImageCommand);

		CommandContributionItemParameter compareCommand = new CommandContributionItemParameter(PlatformUI.getWorkbench(),
				Activator.POPUP_ID.concat(".").concat(CommandRegistry.COMPARE_IMAGES.name().toLowerCase()),
				Activator.COMMAND_ID.concat(".").concat(CommandRegistry.COMPARE_IMAGES.name().toLowerCase()), SWT.PUSH);
		compareCommand.icon = Activator.getImageDescriptor(IconRegistry.ICON_COMPARE_IMAGES.getIconPath());

		final IContributionItem compareItem = new CommandContributionItem(compareCommand);

		CommandContributionItemParameter removeCommand = new CommandContributionItemParameter(PlatformUI.getWorkbench(),
				Activator.POPUP_ID.concat(".").concat(CommandRegistry.REMOVE_SELECTION.name().toLowerCase()),
				Activator.COMMAND_ID.concat(".").concat(CommandRegistry.REMOVE_SELECTION.name().toLowerCase()), SWT.PUSH);
		removeCommand.icon = Activator.getImageDescriptor(IconRegistry.ICON_REMOVE_SELECTION.getIconPath());

		final IContributionItem removeItem = new CommandContributionItem(removeCommand);

		MenuManager menuMgr = new MenuManager();

		// The manager is emptied before each display, so the listener adds the four items afresh
		// instead of stacking duplicates.
		menuMgr.setRemoveAllWhenShown(true);

		menuMgr.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager mgr) {
				// update() refreshes each item so its enabled state follows the handler state
				// before the menu is shown.
				compressItem.update();
				saveImageItem.update();
				compareItem.update();
				removeItem.update();

				mgr.add(compressItem);
				mgr.add(saveImageItem);
				mgr.add(compareItem);
				mgr.add(removeItem);
			}
		});

		Menu menu = menuMgr.createContextMenu(parent);

		// Registers the menu with textureTree as selection provider for contributions; textureTree
		// must already be assigned, which addTreeView does before calling this method.
		getSite().registerContextMenu(menuMgr, textureTree);

		return menu;
	}

	/**
	 * Order: stop compression and loading jobs, release label provider resources, drop listeners
	 * and handler activations, dispose the preview, then remove and dispose every listed image
	 * before the superclass dispose.
	 */
	@Override
	public void dispose() {

		// Cancel running compression jobs.
		CompressorRunner.INSTANCE.cancelAllJobs();

		// Cancel image loading job
		if(imageLoadingJob != null){
			imageLoadingJob.cancel();
		}

		//dispose any resources provided by the label provider
		textureTree.getLabelProvider().dispose();

		// Remove listeners and the handlers of the menu commands
		TextureTreeViewUtil.removeTextureTreeListener(this);
		PlatformUI.getWorkbench().getService(IHandlerService.class).deactivateHandlers(handlerActivations);
		TextureTreeViewUtil.removeTreeToolbarListener(this);
		controller.removeCompressionStatusListener(this);

		textureView.dispose();

		// Dispose loaded images
		removeImages(controller.getListedImages().toArray());

		super.dispose();
	}

	/**
	 * Counts only top-level items, meaning TextureImages that pass the current filter; child
	 * slices and mipmaps are not counted.
	 */
	public int getItemCount() {
		return textureTree.getTree().getItemCount();
	}

	public TreeItem[] getItemsInTree() {
		return textureTree.getTree().getItems();
	}

	/**
	 * The cast assumes every tree element implements IComparableImage.
	 */
	public IComparableImage getSelectedImage() {
		StructuredSelection selection = getTreeSeletion();
		return (IComparableImage) selection.getFirstElement();
	}

	/**
	 * Returns null when the viewer's selection is not a TreeSelection.
	 */
	public TreeSelection getTreeSeletion() {
		ISelection selection =  textureTree.getSelection();
		if( selection instanceof TreeSelection ) {
			return (TreeSelection) selection;
		}
		else {
			return null;
		}
	}

	/**
	 * Pushes the flags from the last treeSelectionChanged into the dialog's static setters so it
	 * offers options that fit the selection; returns Window.OK when the user confirms.
	 */
	public int openCompressionDialog(Shell shell) {
		CompressorSettingsDialog.setHdrTexture(isHdrTexture);
		CompressorSettingsDialog.set3DTexture(is3DTexture);
		CompressorSettingsDialog.setTextureFormatCompatibileWithAstc(isTextureFormatCompatibileWithAstc);
		CompressorSettingsDialog.setTextureFormatCompatibileWithEtcpack(isTextureFormatCompatibileWithEtcpack);

		return CompressorSettingsDialog.INSTANCE.open();
	}

	/**
	 * Multi-select open dialog titled with the command's name. If the name cannot be resolved, a
	 * warning is logged and the default title is kept. The chosen paths go through the util event,
	 * which reaches addImagesToTree.
	 */
	@Override
	public void openImage() {
		Shell activeShell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		FileDialog fileDialog = new FileDialog(activeShell, SWT.MULTI);

		String commandID = Activator.COMMAND_ID.concat(".").concat(CommandRegistry.OPEN_IMAGES.name().toLowerCase());
		Command openImages = Activator.getCommand(commandID);
		try {
			fileDialog.setText(openImages.getName());
		} catch (NotDefinedException e) {
			Activator.getLogger().log(Level.WARNING, TextureViewNLS.cannot_find_command.concat(": ").concat(commandID), e);
		}

		fileDialog.setFilterExtensions(SupportedImageFormats.getExtensionsToFilter());

		if (fileDialog.open() != null) {
			final int length = fileDialog.getFileNames().length;
			String[] imagePaths = new String[length];
			for (int i = 0; i < length; i++) {
				// getFileNames gives bare names relative to getFilterPath, so each full path is
				// rebuilt with the platform separator.
				imagePaths[i] = fileDialog.getFilterPath() + File.separatorChar + fileDialog.getFileNames()[i];
			}

			TextureTreeViewUtil.fireAddImageToTree(imagePaths);
		}
	}

	/**
	 * Removes the selected images, asking first when askWhenRemovingImages is set. The answer 0 is
	 * the first, affirmative button. Selected slices or mipmaps are ignored by removeImages.
	 */
	@Override
	public void removeSelectedImages() {
		StructuredSelection selection = getTreeSeletion();
		if (!selection.isEmpty()) {
			if (askWhenRemovingImages) {
				int style = MessageDialog.QUESTION;
				String text = "";

				String commandID = Activator.COMMAND_ID.concat(".").concat(CommandRegistry.REMOVE_SELECTION.name().toLowerCase());
				Command removeSelectionCommand = Activator.getCommand(commandID);

				try {
					text = removeSelectionCommand.getName();
				} catch (NotDefinedException e) {
					Activator.getLogger().log(Level.WARNING, String.format("%s: %s", TextureViewNLS.cannot_find_command, commandID), e);
				}

				String grammar = selection.size() == 1 ? "image" : "images";
				// Example: three selected elements give "<question> (3 images)?"; one gives "(1
				// image)".
				String message = String.format("%s (%d %s)?", TextureTreeViewNLS.question_remove_selected, selection.size(), grammar);

				if (Activator.createMessageDialog(style, text, message) == 0) {
					removeImages(selection.toArray());
					// Clears the compression info table so it no longer shows data for the removed
					// images.
					textureView.setNullCompressionInfoTable();
				}
			}
			else{
				removeImages(selection.toArray());
				textureView.setNullCompressionInfoTable();
			}
		}
	}

	/**
	 * Acts only when the first selected element is a TextureImage. Every mipmap of every Z slice
	 * is saved as a combined image, and ETC1 textures also get a color file and, when present, an
	 * alpha file. Example: a 2D non-ETC1 texture with 3 mipmap levels produces 3 files.
	 */
	@Override
	public void saveImage() throws IOException, InterruptedException {

		Shell activeShell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		FileDialog fileDialog = new FileDialog(activeShell, SWT.SAVE);
		fileDialog.setText(ImageCanvasNLS.SAVE_IMAGE);
		// Filter order matches getFileCorrectExt's indices: index 4 ("*.jpg;*.jpeg") converts to
		// ".jpg" and index 8 ("*.tif;*.tiff") converts to ".tiff".
		fileDialog.setFilterExtensions(new String[] { "*.*", "*.png", "*.bmp", "*.gif", "*.jpg;*.jpeg", "*.tga", "*.ppm", "*.pgm", "*.tif;*.tiff", "*.psd", "*.raw", "*.pct", "*.sgi", "*.xpm" });

		Object selectedImage = getTreeSeletion().getFirstElement();

		if (selectedImage instanceof TextureImage) {

			SaveMipmapVariant variant = null;

			TextureImage textureImage = (TextureImage)selectedImage;

			// In testing mode the dialog never opens; saveMipmap reads the values stored by the
			// testing setters instead.
			if(!isTesting && !isFormatValidForCont(fileDialog)){
				return;
			}

			// Save combined, color and alpha
			for (TextureImageSlice slice : textureImage.getZSlices()) {
				for (Mipmap mipmap : slice.getMipmaps()) {
					variant = SaveMipmapVariant.COMBINED;
					saveMipmap(fileDialog, mipmap, variant);
					// The codec is checked for null before equals because getCompressionCodecEnum
					// may return null.
					if( textureImage.getCompressionCodecEnum() != null
						&& textureImage.getCompressionCodecEnum().equals(CompressionCodec.COMPRESSION_CODEC_ETC1)){
						variant = SaveMipmapVariant.COLOR;
						saveMipmap(fileDialog, mipmap, variant);
						if (mipmap.alphaTexture != null) {
							variant = SaveMipmapVariant.ALPHA;
							saveMipmap(fileDialog, mipmap, variant);
						}
					}
				}
			}
		}
	}

	/**
	 * Writes one mipmap variant as PNG to "<dir>/<base>_[zsliceN_]mipmap<level>_<variant><typed
	 * ext>", then runs the converter in place. Example: name "brick.jpg", filter index 0, 2D
	 * texture, level 2, COMBINED gives "<dir>/brick_mipmap2_combined.jpg" with JPEG contents. With
	 * filter index 1 the same name is kept but the contents are converted to PNG format. Failures
	 * are logged, not thrown.
	 */
	public void saveMipmap(FileDialog fileDialog, Mipmap mipmap, SaveMipmapVariant variant){

		File file;
		String tempFilePath;
		String fileDialogPath;
		String fileName;
		int indexOfFormatExt;

		if (isTesting){
			fileDialogPath = testingDirectoryPath;
			fileName = testingFileName;
			// The stored testing index must be a numeric string; anything else throws
			// NumberFormatException here.
			indexOfFormatExt = Integer.parseInt(formatExtensionIndex);
		} else {
			fileName = fileDialog.getFileName();
			indexOfFormatExt = fileDialog.getFilterIndex();
			fileDialogPath = fileDialog.getFilterPath();
		}

		String formatExt = getFileCorrectExt(fileName, indexOfFormatExt);
		// The typed extension names the file, while formatExt from the filter index decides the
		// conversion, so the two can differ.
		String formatUsr = fileName.substring(fileName.lastIndexOf("."));
		// each Z slice of a 3D texture has files of its own
		TextureImageSlice slice = mipmap.getParentTextureImageSlice();
		// Only 3D textures get a slice prefix, for example "zslice3_", so files from different
		// depth slices don't overwrite each other.
		String zSlice = slice.getParent().is3DTexture() ? "zslice" + slice.getZIndex() + "_" : "";

		ImageLoader imageLoader = new ImageLoader();
		Display display = Activator.getDisplay();

		switch (variant) {
			case ALPHA:
				tempFilePath = fileDialogPath + File.separatorChar
						+ fileName.substring(0,fileName.lastIndexOf(".")) + "_"
						+ zSlice + "mipmap" + mipmap.mipmapLevel
						+ "_" + "alpha" + formatUsr;
				// The ALPHA variant relies on the caller having checked that alphaTexture is
				// non-null.
				imageLoader.data = new ImageData[] { mipmap.alphaTexture.getImageForCanvas(display).getImageData() };
				break;
			case COLOR:
				tempFilePath = fileDialogPath + File.separatorChar
						+ fileName.substring(0, fileName.lastIndexOf(".")) + "_"
						+ zSlice + "mipmap"	+ mipmap.mipmapLevel
						+ "_" + "color" + formatUsr;
				imageLoader.data = new ImageData[] { mipmap.colorTexture.getImageForCanvas(display).getImageData() };
				break;
			case COMBINED:
				tempFilePath = fileDialogPath + File.separatorChar
						+ fileName.substring(0, fileName.lastIndexOf(".")) + "_"
						+ zSlice + "mipmap" + mipmap.mipmapLevel
						+ "_" + "combined" + formatUsr;
				imageLoader.data = new ImageData[] { mipmap.getImageForCanvas(display).getImageData() };
				break;
			default:
				return;
		}

		file = new File(tempFilePath);
		// Always written as PNG first, whatever the target format; convertToFormat then produces
		// the final encoding.
		imageLoader.save(file.getAbsolutePath(), SWT.IMAGE_PNG);

		try{
			convertToFormat(formatExt, tempFilePath);
		} catch (InterruptedException e){
			Activator.getLogger().log(Level.WARNING, "Cannot save the image: " + tempFilePath, e);
			// Restores the interrupt flag that catching InterruptedException cleared, so callers
			// up the stack can still see it.
			Thread.currentThread().interrupt();
		} catch (IOException e){
			Activator.getLogger().log(Level.WARNING, "Cannot save the image: " + tempFilePath, e);
		}
	}

	/**
	 * The ASTC output directory is stored on the controller only when the user picks a directory;
	 * cancelling leaves it unchanged.
	 */
	@Override
	public void selectAstcOutputDirectory() {
		DirectoryDialog dd = new DirectoryDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		dd.setText(dd.getText());
		dd.setMessage(TextureViewNLS.SELECT_OUTPUT_DIRECTORY);
		if (dd.open() != null) {
			controller.setAstcOutputDirectory(dd.getFilterPath());
		}
	}

	/**
	 * The same flow as the ASTC variant, but it sets the directory used for ETC output.
	 */
	@Override
	public void selectOutputDirectory() {
		DirectoryDialog dd = new DirectoryDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		dd.setText(dd.getText());
		dd.setMessage(TextureViewNLS.SELECT_OUTPUT_DIRECTORY);
		if (dd.open() != null) {
			controller.setOutputDirectory(dd.getFilterPath());
		}
	}

	public void setAskWhenRemovingImages(boolean askWhenRemovingImages) {
		this.askWhenRemovingImages = askWhenRemovingImages;
	}

	@Override
	public void setFocus() {
	}

	/**
	 * Stored only in testing mode; outside it the call has no effect.
	 */
	public void setFormatExtensionIndex(String formatExtensionIndex){
		if(isTesting){
			this.formatExtensionIndex = formatExtensionIndex;
		}
	}

	/**
	 * Stored only in testing mode; saveMipmap uses it instead of the dialog's filter path.
	 */
	public void setTestingDirectoryPath(String testingDirectoryPath){
		if(isTesting){
			this.testingDirectoryPath = testingDirectoryPath;
		}
	}

	/**
	 * Stored only in testing mode; it must contain a dot, because saveMipmap splits the name at
	 * the last one.
	 */
	public void setTestingFileName(String testingFileName){
		if(isTesting){
			this.testingFileName = testingFileName;
		}
	}

	/**
	 * After confirmation, cancels all jobs in the compressor family. If the runner reports that no
	 * ETC job is running, it first sets the ASTC cancel flag, which compressImages clears again
	 * for each new image. Exceptions are printed to standard error.
	 */
	@Override
	public void stopExeCompressor() {
		int style = MessageDialog.QUESTION;
		String text = "Stop compression";
		String message = String.format("%s?", TextureTreeViewNLS.WANT_STOP_COMPRESSION);
		if (Activator.createMessageDialog(style, text, message) == 0) {
			try {
				if (CompressorRunner.INSTANCE.isEtcpackJob()){					// in case Etcpack compression is running
					CompressorRunner.INSTANCE.cancelJobs("com.belbelio.mali.texturecompressiontool.compressor");
				} else {														// in case ASTC compression is running
					CompressorRunner.INSTANCE.setAstcCompressionCanceled(true);
					CompressorRunner.INSTANCE.cancelJobs("com.belbelio.mali.texturecompressiontool.compressor");
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * syncExec lets non-UI threads call this; the compressed-count label is updated before the
	 * toolbar state is recomputed from it.
	 */
	@Override
	public void textureTreeChanged() {
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				updateImageTableStatusLabel();
				TextureTreeViewUtil.fireUpdateToolbarStatus();
			}
		});
	}

	/**
	 * Resets every flag, then AND-reduces the flags over selected elements that have an owning
	 * TextureImage. It then picks the preview mode: compare two images, compare with compressed
	 * output, single image, or logo when nothing valid is selected. It ends by updating the
	 * toolbar, which depends on the flags just set.
	 */
	@Override
	public void treeSelectionChanged(boolean compareImages) {
		defaultStatusImageInfoText();
		isHdrTexture = false;
		is3DTexture = false;
		canCompress = false;
		isTextureFormatCompatibileWithEtcpack = false;
		isTextureFormatCompatibileWithAstc = false;

		StructuredSelection selection = getTreeSeletion();
		if(getItemCount() != 0 && !selection.isEmpty()) {

			// The flags start true so the AND reduction keeps each one true only if every valid
			// element has it. Example: an HDR 2D texture and an LDR 2D texture give isHDR false
			// and is3D false.
			boolean isHDR = true;
			boolean is3D = true;
			boolean compressible = true;
			boolean etcCompatible = true;
			boolean astcCompatible = true;

			TextureImage lastTextureImage = null;
			List<IComparableImage> validSelection = new ArrayList<IComparableImage>();
			for (Object object : selection.toList() ) {
				if (object instanceof IComparableImage) {
					IComparableImage iComparableImage = (IComparableImage)object;

					TextureImage thisTextureImage = iComparableImage.getTextureImage();
					if (thisTextureImage != null) {
						validSelection.add(iComparableImage);

						isHDR &= thisTextureImage.isHDR();
						is3D &= thisTextureImage.is3DTexture();
						etcCompatible &= thisTextureImage.isTextureFormatCompatibileWithEtcpack();
						astcCompatible &= thisTextureImage.isTextureFormatCompatibileWithAstc();
						// Uses the running compatibility flags, so once both are false the
						// selection stays uncompressible. Example: one ETC-only and one ASTC-only
						// image leave both flags false, so canCompress is false even though each
						// image alone could be compressed.
						compressible = compressible && (etcCompatible || astcCompatible);
						// A selection mixing 2D and 3D textures cannot be compressed together.
						if ((lastTextureImage != null) &&
								((lastTextureImage.is3DTexture() != thisTextureImage.is3DTexture()) ||
								(lastTextureImage.is3DTexture() != thisTextureImage.is3DTexture()))) {
							compressible = false;
						}
						lastTextureImage = thisTextureImage;
					}
					// At least one TextureImageSlice/Mipmap etc is selected, so cannot compress.
					compressible = compressible && (object instanceof TextureImage);
				}
			}

			// Flags are committed only when at least one element had an owning texture; otherwise
			// they keep the false values from the reset.
			if (validSelection.size() > 0) {
				isHdrTexture = isHDR;
				is3DTexture = is3D;
				canCompress = compressible;
				isTextureFormatCompatibileWithEtcpack = etcCompatible;
				isTextureFormatCompatibileWithAstc = astcCompatible;

				// Comparison uses the first two valid elements; any further selected elements are
				// ignored.
				if (compareImages && validSelection.size() > 1) {
					PropertyChangeListener.fireRefreshImageView(ImageViewStatus.COMPARE_IMAGES, validSelection.get(0), validSelection.get(1));

				} else {
					IComparableImage selectedImage = validSelection.get(0);
					TextureImage textureImage = selectedImage.getTextureImage();
					if( textureImage != null
							&& textureImage.getTextureStatus() == TextureStatus.COMPRESSED
							&& selectedImage instanceof ITextureMipmapComparable) {
						// The compression comparison is shown only when the owning texture is
						// COMPRESSED and the element implements ITextureMipmapComparable;
						// otherwise a single image is shown.
						PropertyChangeListener.fireRefreshImageView(ImageViewStatus.COMPARE_COMPRESSION, selectedImage, null);
					} else {
						PropertyChangeListener.fireRefreshImageView(ImageViewStatus.SINGLE_IMAGE, selectedImage, null);
					}
				}
			} else {
				PropertyChangeListener.fireRefreshImageView(ImageViewStatus.MALI_LOGO, null, null);
			}
		} else {
			PropertyChangeListener.fireRefreshImageView(ImageViewStatus.MALI_LOGO, null, null);
		}
		TextureTreeViewUtil.fireUpdateToolbarStatus();
	}

	/**
	 * Enables each handler from the current selection. Compare needs exactly two elements with
	 * equal dimensions and HDR flag. Stop needs a running compressor job. Save needs one
	 * TextureImage whose first slice has a mipmap. Compress needs all-TextureImage and
	 * canCompress. Remove needs all-TextureImage.
	 */
	@Override
	public void updateToolbarStatus() {
		StructuredSelection selection = getTreeSeletion();
		int itemCount = getItemCount();
		// Short-circuit evaluation means isSelectionTheSameDataType only runs when exactly two
		// elements are selected.
		compareImagesHandler.setEnabled((selection.toArray().length == 2) && isSelectionTheSameDataType(selection));
		stopCompressionHandler.setEnabled(CompressorRunner.INSTANCE.isThereAJob("com.belbelio.mali.texturecompressiontool.compressor"));

		boolean hasSelection = !selection.isEmpty();
		boolean hasImages = itemCount != 0;

		if(hasSelection && hasImages && isSelectionTextureImage(selection)){
			Object image = getTreeSeletion().getFirstElement();
			TextureImage textureImage = (TextureImage)image;
			saveImageHandler.setEnabled(selection.toArray().length == 1 && textureImage.getFirstZSlice().getMipmaps().toArray().length > 0);
		} else {
			saveImageHandler.setEnabled(false);
		}
		// hasSelection is checked because isSelectionTextureImage returns true for an empty
		// selection.
		compressHandler.setEnabled(hasSelection && isSelectionTextureImage(selection) && canCompress);
		removeSelectionHandler.setEnabled(hasSelection && hasImages && isSelectionTextureImage(selection));
	}

	/**
	 * Gets the NLS localised string corresponding to the considered import error.
	 *
	 * @param reason
	 *            ImageImportException.Reason
	 * @return the import error description
	 */
	protected String getNLSForImageImportException(ImageImportException.Reason reason) {
		String errorNLS;

		switch (reason) {
		case CORRUPT_FILE: {
			errorNLS = TextureTreeViewNLS.cannot_load_image_corrupt;
			break;
		}
		case INVALID_FORMAT: {
			errorNLS = TextureTreeViewNLS.cannot_load_image_invalid_format;
			break;
		}
		case IO_ERROR: {
			errorNLS = TextureTreeViewNLS.cannot_load_image_io;
			break;
		}
		case UNSUPPORTED_COMPRESSION_FORMAT: {
			errorNLS = TextureTreeViewNLS.cannot_load_image_unsupported_compression_format;
			break;
		}
		// Reasons without their own case, GENERIC_ERROR among them, fall back to the generic
		// message.
		default:
			errorNLS = TextureTreeViewNLS.cannot_load_image_generic;
			break;
		}

		return errorNLS;
	}

	/**
	 * Must run after addTreeView because it adds a filter to textureTree. Builds a six-column row
	 * with the compressed-count label, its icon, the filter text field and the filter icon.
	 */
	private void addSearchArea(Composite parent) {
		GridLayout searchGrid = new GridLayout(6, false);
		searchGrid.marginWidth = 0;
		searchGrid.marginHeight = 0;

		Composite searchComposite = new Composite(parent, SWT.NONE);
		searchComposite.setLayout(searchGrid);
		searchComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		compressedImagesLabel = new Label(searchComposite, SWT.NONE);
		compressedImagesLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		compressedImagesLabel.setToolTipText(TextureTreeViewNLS.imagesCompressed);
		// The widget key lets SWTBot UI tests find the label by this id.
		compressedImagesLabel.setData("org.eclipse.swtbot.widget.key",
				new WidgetTestInfo("compressedImagesLabel"));

		compressedIconLabel = new Label(searchComposite, SWT.NONE);
		compressedIconLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		Image compressIcon = Activator.getImageFromRegister(Activator.getDisplay(), IconRegistry.ICON_COMPRESS.getIconPath());
		compressedIconLabel.setImage(compressIcon);
		compressedIconLabel.setToolTipText(TextureTreeViewNLS.imagesCompressed);

		// The filter stored here is the one the key listener below updates.
		imageFilter = new ImageFilter();
		textureTree.addFilter(imageFilter);
		final Text searchText = new Text(searchComposite, SWT.BORDER | SWT.SEARCH);
		searchText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));
		searchText.setToolTipText(TextureTreeViewNLS.FILTER_IMAGES);

		Label searchLabel = new Label(searchComposite, SWT.WRAP);
		Image searchImage = Activator.getImageFromRegister(parent.getDisplay(), IconRegistry.ICON_FILTER_IMAGES.getIconPath());
		searchLabel.setImage(searchImage);
		searchLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, true, 1, 1));
		searchLabel.setToolTipText(TextureTreeViewNLS.FILTER_IMAGES);

		// Check for stroked <Esc> key to reset filter field
		searchText.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent ke) {
				// Check for stroked <Esc> key
				if (ke.keyCode == SWT.ESC) {
					// Selecting everything and inserting "" replaces the field's contents, so Esc
					// empties the filter.
					searchText.selectAll();
					searchText.insert("");
				}
				// The filter runs on every key release, not only on Enter; refresh(false)
				// refilters without refreshing labels, and the tree-changed event updates the
				// compressed count for the filtered items.
				imageFilter.setSearchText(searchText.getText());
				textureTree.refresh(false);
				TextureTreeViewUtil.fireTextureTreeChanged();
			}
		});
	}

	/**
	 * Must run before addTreeView, which reads the combo's text to set the initial sort criteria.
	 * The listeners use imageSorter, which is assigned later, when they fire.
	 */
	private void addSortByArea(Composite parent) {
		GridLayout sortByGrid = new GridLayout(2, false);
		sortByGrid.marginWidth = 0;
		sortByGrid.marginHeight = 0;

		Composite sortByComposite = new Composite(parent, SWT.NONE);
		sortByComposite.setLayout(sortByGrid);
		sortByComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		final Button sortByButton = new Button(sortByComposite, SWT.CENTER);
		sortByButton.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, true, 1, 1));
		Image sortByImage = Activator.getImageFromRegister(parent.getDisplay(), IconRegistry.ICON_SORT_IMAGES_ASCEND.getIconPath());
		sortByButton.setImage(sortByImage);
		sortByButton.setToolTipText(TextureTreeViewNLS.SORT_IMAGES);
		sortByButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				// The icon shows the direction after the toggle below: a currently inverted sorter
				// becomes ascending, so the ascend icon is shown.
				if (imageSorter.isSortingInverted()){
					Image image = Activator.getImageFromRegister(Activator.getDisplay(), IconRegistry.ICON_SORT_IMAGES_ASCEND.getIconPath());
					sortByButton.setImage(image);
				}
				else{
					Image image = Activator.getImageFromRegister(Activator.getDisplay(), IconRegistry.ICON_SORT_IMAGES_DESCEND.getIconPath());
					sortByButton.setImage(image);
				}

				imageSorter.setSortingInverted(!imageSorter.isSortingInverted());
				textureTree.refresh();
				// Track sort inverse
				UsageStatsTracker.getGlobal().incrementCount(TCTTrackingKeys.ACTION_SORT_INVERSE);
			}
		});

		sortByCombo = new Combo(sortByComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
		sortByCombo.setItems(SortBy.getSortingOptions());
		sortByCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));
		sortByCombo.setToolTipText(TextureTreeViewNLS.sort_by);
		sortByCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// getEnum turns the displayed option text back into the SortBy value.
				SortBy criteria = SortBy.getEnum(sortByCombo.getText());
				imageSorter.setCriteria(criteria);
				textureTree.refresh();
				// Track sorting
				UsageStatsTracker.getGlobal().incrementCount(TCTTrackingKeys.ACTION_SORT);
			}
		});
		// Selecting the first option gives addTreeView a non-empty text to map to a criterion.
		sortByCombo.select(0);
	}

	private void addTreeView(Composite parent) {

		final Tree tree = new Tree(parent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
		GridData tableGridData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		tree.setLayoutData(tableGridData);
		tree.setToolTipText(TextureTreeViewNLS.IMAGETABLE_TIPTEXT);
		// When set, the variable must parse as an integer; any non-zero value adds the key
		// listener, and non-numeric text throws while the view is being created.
		String activateGenerateReferenceImages = System.getenv("ACTIVATE_GENERATE_REFERENCE_IMAGES");
		if (activateGenerateReferenceImages != null && Integer.parseInt(activateGenerateReferenceImages) != 0) {
			tree.addKeyListener(new GenerateReferenceImagesKeyListener(this));
		}

		textureTree = new TreeViewer(tree);
		// The popup menu is built after textureTree is assigned, because createTablePopupMenu
		// registers the menu against it.
		tree.setMenu(createTablePopupMenu(parent));
		ColumnViewerToolTipSupport.enableFor(textureTree);
		textureTree.setContentProvider(new TextureTreeContentProvider());

		DecoratingStyledCellLabelProvider labelProvider = new TextureTreeCellLabelProvider(Activator.getDisplay());

		textureTree.setLabelProvider(labelProvider);
		// Hash lookup speeds element-to-item mapping; it relies on tree elements keeping
		// consistent equals and hashCode.
		textureTree.setUseHashlookup(true);

		// The content provider takes the tree's root elements from the controller.
		textureTree.setInput(controller);

		imageSorter = new ImageSorter(Activator.getDisplay());
		textureTree.setComparator(imageSorter);

		// Register generic text filter
		imageFilter = new ImageFilter();
		textureTree.addFilter(imageFilter);

		// Add selection listener and display image is selected
		textureTree.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				treeSelectionChanged(false);
			}
		});

		// Dropped directories are expanded breadth-first through the queue, including nested ones;
		// files of any extension are passed on, and the load job reports the ones it cannot load.
		// Example: dropping "/a" containing "x.png" and "sub/y.png" yields x.png and y.png, in
		// listFiles order.
		textureTree.addDropSupport(DND.DROP_MOVE, new Transfer[] { FileTransfer.getInstance() }, new DropTargetAdapter() {
			@Override
			public void drop(DropTargetEvent event) {
				if (event.data instanceof String[]) {
					String[] imagesPaths = (String[]) event.data;

					// Expand dropped directories into the files they contain
					Queue<String> pathQueue = new LinkedList<String>( Arrays.asList(imagesPaths) );
					ArrayList<String> processedImagePaths = new ArrayList<String>();

					while(!pathQueue.isEmpty()) {
						String item = pathQueue.remove();
						File input = new File(item);

						if (input.isDirectory()) {
							File[] contents = input.listFiles();
							// listFiles returns null for a directory that cannot be read, and such
							// a directory is skipped.
							if (contents != null) {
								for (File file : contents) {
									pathQueue.add(file.getAbsolutePath());
								}
							}
						} else {
							processedImagePaths.add(item);
						}
					}

					String[] outputImagesPaths = processedImagePaths.toArray(new String[processedImagePaths.size()]);
					TextureTreeViewUtil.fireAddImageToTree(outputImagesPaths);
				}
				// Reports the drop as no operation, so a source that treats it as a move does not
				// remove the original files.
				event.detail = DND.DROP_NONE;
			}
		});

	    // Use the sorting criteria selected in the combo at initialisation
		SortBy criteria = SortBy.getEnum(sortByCombo.getText());
		// Applies the criterion from the combo preset in addSortByArea, so the first display is
		// already sorted.
		imageSorter.setCriteria(criteria);
		textureTree.refresh();
		// Captured here so the static status-line helpers work once the controls exist.
		statusLine = getViewSite().getActionBars().getStatusLineManager();
	}

	/**
	 * Activates one handler per command id "<COMMAND_ID>.<lower-cased CommandRegistry name>" and
	 * keeps each activation for dispose; updateToolbarStatus later toggles the handlers' enabled
	 * state.
	 */
	private void createMenuHandlers() {
		IHandlerService handlerService = PlatformUI.getWorkbench().getService(IHandlerService.class);

		// Create handler for CommandRegistry.OPEN_IMAGES
		openImagesHandler = new OpenImagesHandler();

		// Create handler for CommandRegistry.REMOVE_SELECTION
		removeSelectionHandler = new RemoveSelectionHandler();

		// Create handler for CommandRegistry.COMPARE_IMAGES
		compareImagesHandler = new CompareImagesHandler();

		// Create handler for CommandRegistry.COMPRESS
		compressHandler = new CompressHandler();

		// Create handler for CommandRegistry.STOP_COMPRESSION
		stopCompressionHandler = new StopCompressionHandler();

		// Create handler for saving image
		saveImageHandler = new SaveImageHandler();

		// Associate handlers to commands
		String C_ID = Activator.COMMAND_ID.concat(".");
		handlerActivations.add(handlerService.activateHandler(C_ID.concat(CommandRegistry.OPEN_IMAGES.name().toLowerCase()), openImagesHandler));
		handlerActivations.add(handlerService.activateHandler(C_ID.concat(CommandRegistry.SAVE_IMAGE.name().toLowerCase()), saveImageHandler));
		handlerActivations.add(handlerService.activateHandler(C_ID.concat(CommandRegistry.REMOVE_SELECTION.name().toLowerCase()), removeSelectionHandler));
		handlerActivations.add(handlerService.activateHandler(C_ID.concat(CommandRegistry.COMPARE_IMAGES.name().toLowerCase()), compareImagesHandler));
		handlerActivations.add(handlerService.activateHandler(C_ID.concat(CommandRegistry.COMPRESS.name().toLowerCase()), compressHandler));
		handlerActivations.add(handlerService.activateHandler(C_ID.concat(CommandRegistry.STOP_COMPRESSION.name().toLowerCase()), stopCompressionHandler));
	}

	/**
	 * The creation order sets the on-screen order (sort row, tree, search row) and meets the
	 * dependencies between these methods.
	 */
	private void createTreeViewArea(Composite parent) {
		GridLayout imageTableGrid = new GridLayout(1, true);
		imageTableGrid.marginWidth = 0;
		imageTableGrid.marginHeight = 0;

		Composite imageTreeComposite = new Composite(parent, SWT.NONE);
		imageTreeComposite.setLayout(imageTableGrid);
		imageTreeComposite.setLayoutData(fillGridData);

		addSortByArea(imageTreeComposite);
		addTreeView(imageTreeComposite);
		addSearchArea(imageTreeComposite);
	}

	/**
	 * Walks up from a slice, mipmap or compressed texture to its owning TextureImage; returns null
	 * for any other element type.
	 */
	private TextureImage getTextureImageForComparableImage(IComparableImage comparableImage){
		TextureImage textureImage = null;
		if(comparableImage instanceof TextureImage){
			textureImage = (TextureImage)comparableImage;

		}else if(comparableImage instanceof TextureImageSlice){
			textureImage = ((TextureImageSlice)comparableImage).getParent();

		}else if(comparableImage instanceof Mipmap){
			Mipmap mipmap = (Mipmap) comparableImage;
			textureImage = mipmap.getParentTextureImageSlice().getParent();

		}else if(comparableImage instanceof CompressedTexture){
			CompressedTexture compressedTexture = (CompressedTexture) comparableImage;
			textureImage = compressedTexture.getParentTextureImageSlice().getParent();
		}
		return textureImage;
	}

	/**
	 * Returns true for an empty selection, so callers pair it with a non-empty check.
	 */
	private boolean isSelectionTextureImage(StructuredSelection selection) {
		for (Object comparableImage : selection.toList()) {
			if (!(comparableImage instanceof TextureImage)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True when every element has non-null dimensions equal to the first element's and the same
	 * HDR flag. Example: mipmap levels 0 and 1 of one texture differ in size and give false.
	 */
	private boolean isSelectionTheSameDataType(StructuredSelection selection){
		Object image = selection.getFirstElement();
		TextureImage firstTextureImage = getTextureImageForComparableImage((IComparableImage)image);
		boolean firstElementDataType = firstTextureImage.isHDR();
		TextureImage textureImage = null;
		Point dimsFirst = ((IComparableImage)image).getDimensions();
		Point dimsCurrent;

		if (dimsFirst == null) {
			return false;
		}
		for (Object element : selection.toList()) {
			IComparableImage comparableImage = (IComparableImage) element;
			dimsCurrent = comparableImage.getDimensions();
			textureImage = getTextureImageForComparableImage(comparableImage);
			if ( (dimsCurrent == null)
					|| (!dimsFirst.equals(dimsCurrent))
					|| (textureImage.isHDR() != firstElementDataType) ) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Non-TextureImage elements are skipped. A single removal event is fired for the whole batch,
	 * after the list update and before disposal, so listeners never see a disposed image still in
	 * the list.
	 */
	private void removeImages(Object[] images) {

		// First remove image from list, to ensure that Model state is consistent
		// and then disposes texture resources

		for (Object image : images) {
			if (image instanceof TextureImage) {
				TextureImage ti = (TextureImage) image;
				controller.removeImageFromList(ti);
			}
		}

		// Then dispatch removal event
		controller.fireTextureImageRemoved();

		// Dispose texture resources
		for (Object image : images) {
			if (image instanceof TextureImage) {
				TextureImage ti = (TextureImage) image;
				ti.dispose();
			}
		}

	}

	/**
	 * Counts top-level items whose texture is COMPRESSED against all visible top-level items, for
	 * example "(2/5)"; each item's data is cast to TextureImage.
	 */
	private void updateImageTableStatusLabel() {
		TreeItem[] images = getItemsInTree();
		int itemCount = getItemCount();
		int compressed = 0;
		for (TreeItem item : images){
			TextureImage ti = (TextureImage) item.getData();
			if (ti.getTextureStatus() == TextureStatus.COMPRESSED) {
				compressed++;
			}
		}

		compressedImagesLabel.setText(String.format("(%d/%d)", compressed, itemCount));
		// Relayout lets the label grow when the count gains digits, for example from "(9/9)" to
		// "(10/10)".
		compressedImagesLabel.getParent().layout();
	}

}
