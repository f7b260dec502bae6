package com.belbelio.mali.texturecompressiontool.image;

import com.belbelio.mali.texturecompressiontool.Activator;
import com.belbelio.mali.texturecompressiontool.handlers.FitToSizeHandler;
import com.belbelio.mali.texturecompressiontool.handlers.OriginalSizeHandler;
import com.belbelio.mali.texturecompressiontool.handlers.SaveImageCanvasHandler;
import com.belbelio.mali.texturecompressiontool.handlers.ZoomInHandler;
import com.belbelio.mali.texturecompressiontool.handlers.ZoomOutHandler;
import com.belbelio.mali.texturecompressiontool.utility.CommandRegistry;
import com.belbelio.mali.texturecompressiontool.utility.IconRegistry;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;
import org.eclipse.ui.services.IServiceLocator;

import uky.article.imageviewer.views.SWT2Dutil;

/**
 * Utility class used by the ImageCanvas class. Responsible for managing Canvas Commands and Cursors. Also serves as holder for common operations used by ImageCanvas
 */
public class ImageCanvasUtil extends SWT2Dutil{
	
	/**
	 * 1.25 and 0.8 are reciprocals (1.25 * 0.8 = 1.0), so one zoom in followed by one zoom out
	 * returns to the previous scale, apart from float rounding.
	 */
	public static final float ZOOMIN_RATE = 1.25f;
	public static final float ZOOMOUT_RATE = 0.8f;
	
	//Holds if primary mouse button is continuously pressed.
	public static boolean button1Down = false;
	
	//Stores where primary mouse button is down
	public static Point button1DownPoint = new Point(0, 0);
	
	//If true, then cursor is present in the canvas.
	public static boolean cursorInCanvas = false;
	
	//Holds the client Rectangle of the MGC canvas
	public static Rectangle mainCanvasClientSize = new Rectangle(0, 0, 0, 0);
	
	/**The save canvas image handler*/
	public static AbstractHandler saveImageCanvasHandler;
	
	//Holds the rendered image Rectangle of the MGC canvas
	public static Rectangle scaledImageRec = new Rectangle(0, 0, 0, 0);
	
	//Which canvas (MGC canvas or ImageRenderer in Image Comaprison tab) has the cursor 
	public static ImageCanvas whichCanvasHasCursor;
	private static Menu canvasPopupmenu;
	
	//Stores the X, Y coordinates of the canvas, if the mouse is ever hovered over them.
	//TODO: Investigate why there are weired coordinates like -10, -10 at times when 
	//TODO: you move mouse around in the Image Comparison view.
	private static Point cursorLocation = new Point(-10, -10); 
	
	/**The fit in view handler*/
	private static AbstractHandler fitInViewHandler;
	
	//Custom cursors used for the MGC canvas
	private static Cursor handCursor;
	private static Cursor handGrabCursor;
	
	//The CopyOnWriteArrayList is an ArrayList that allows concurrent modifications.
	private static CopyOnWriteArrayList<ICanvasListener> imageCanvasListeners = new CopyOnWriteArrayList<ICanvasListener>();
	/**The original size handler*/
	private static AbstractHandler originalSizeHandler;
	private static Cursor transCursor;
	
	/**The zoom in handler*/
	private static AbstractHandler zoomInHandler;
	
	/**The zoom out handler*/
	private static AbstractHandler zoomOutHandler;
	
	/**
	 * Allow * handlers to handle MGC canvas related operations
	 */
	public static void createCanvasMenuHandlers()
	{
		// All five handlers are created together, so a non-null zoomInHandler means every other
		// handler field is set too. This method is not synchronized itself; only the call from
		// createCanvasPopupMenu is.
		if(zoomInHandler == null)
		{	
			IHandlerService handlerService = (IHandlerService) PlatformUI.getWorkbench().getService(IHandlerService.class);
						
			zoomInHandler = new ZoomInHandler();
			zoomOutHandler = new ZoomOutHandler();
			fitInViewHandler = new FitToSizeHandler();
			originalSizeHandler = new OriginalSizeHandler();
			saveImageCanvasHandler = new SaveImageCanvasHandler();
			
			// Each command id is COMMAND_ID + "." + the lowercased enum name, e.g. FIT_IN_VIEW
			// gives "<COMMAND_ID>.fit_in_view". It must match the ids used by the popup items and
			// by dispatchFitInViewCommand.
			String C_ID = Activator.COMMAND_ID.concat(".");
			handlerService.activateHandler(C_ID.concat(CommandRegistry.ZOOM_IN.name().toLowerCase()), zoomInHandler);
			handlerService.activateHandler(C_ID.concat(CommandRegistry.ZOOM_OUT.name().toLowerCase()), zoomOutHandler);
			handlerService.activateHandler(C_ID.concat(CommandRegistry.SAVE_IMAGE_CANVAS.name().toLowerCase()), saveImageCanvasHandler);
			handlerService.activateHandler(C_ID.concat(CommandRegistry.FIT_IN_VIEW.name().toLowerCase()), fitInViewHandler);
			handlerService.activateHandler(C_ID.concat(CommandRegistry.ORIGINAL_SIZE.name().toLowerCase()), originalSizeHandler);
		}			
	}
	
	/**
	 * Creates the popup menu for the MGC canvas and the Image Renderer on the Image Comparison tab
	 * @param parent = parent composite
	 * @return the popup menu for the MGC canvas on the MGC tab
	 */
	public static synchronized Menu createCanvasPopupMenu(Composite parent)
	{
		// Must run first: setEnableCanvasCommands at the end dereferences every handler field.
		createCanvasMenuHandlers();
		
		// One menu is shared by every caller. A later call with a different parent gets the menu
		// built for the first parent, until that menu is disposed.
		if(canvasPopupmenu == null || canvasPopupmenu.isDisposed())
		{
			final CommandContributionItemParameter firInViewCommand = new CommandContributionItemParameter(
					PlatformUI.getWorkbench(), Activator.POPUP_ID.concat(".").concat(CommandRegistry.FIT_IN_VIEW.name().toLowerCase()), 
					Activator.COMMAND_ID.concat(".").concat(CommandRegistry.FIT_IN_VIEW.name().toLowerCase()), CommandContributionItem.STYLE_PUSH);

			firInViewCommand.icon = Activator.getImageDescriptor(IconRegistry.ICON_FIT_IN_VIEW.getIconPath());
			final IContributionItem firInViewItem = new CommandContributionItem(firInViewCommand);
			
			final CommandContributionItemParameter originalSizeCommand = new CommandContributionItemParameter(PlatformUI.getWorkbench(),
					Activator.POPUP_ID.concat(".").concat(CommandRegistry.ORIGINAL_SIZE.name().toLowerCase()), 
					Activator.COMMAND_ID.concat(".").concat(CommandRegistry.ORIGINAL_SIZE.name().toLowerCase()), CommandContributionItem.STYLE_PUSH);			
			originalSizeCommand.icon = Activator.getImageDescriptor(IconRegistry.ICON_ORIGINAL_SIZE.getIconPath());
			final IContributionItem originalSizeItem = new CommandContributionItem(originalSizeCommand);
					
			final CommandContributionItemParameter saveImageCanvasCommand = new CommandContributionItemParameter(PlatformUI.getWorkbench(),
					Activator.POPUP_ID.concat(".").concat(CommandRegistry.SAVE_IMAGE_CANVAS.name().toLowerCase()), 
					Activator.COMMAND_ID.concat(".").concat(CommandRegistry.SAVE_IMAGE_CANVAS.name().toLowerCase()), CommandContributionItem.STYLE_PUSH);		
					saveImageCanvasCommand.icon = Activator.getImageDescriptor(IconRegistry.ICON_SAVE_IMAGE.getIconPath());
					
			final IContributionItem saveImageCanvasItem = new CommandContributionItem(saveImageCanvasCommand);
			
			final MenuManager menuMgr = new MenuManager();
			// The manager empties itself before each showing, so the listener must add the items
			// again every time. update() refreshes their state first.
			menuMgr.setRemoveAllWhenShown(true);
			menuMgr.addMenuListener(new IMenuListener() {
				@Override
				public void menuAboutToShow(IMenuManager mgr) {
					saveImageCanvasItem.update();
					firInViewItem.update();
					originalSizeItem.update();
					
					// Add order is menu order: save, fit in view, original size. Zoom in and zoom
					// out are not on the popup.
					mgr.add(saveImageCanvasItem);
					mgr.add(firInViewItem);
					mgr.add(originalSizeItem);
			
				}
			});
			// create the context menu for the parent composite
			canvasPopupmenu = menuMgr.createContextMenu(parent);
		}
		
		// Enable canvas commands
		setEnableCanvasCommands(true);
		return canvasPopupmenu;
	}
	
	/**
	 * executeWithChecks throws when the command is undefined, has no handler or is disabled. Every
	 * failure is logged as a warning and never reaches the caller.
	 */
	public static void dispatchFitInViewCommand()
	{
		final IServiceLocator serviceLocator = PlatformUI.getWorkbench();
		
		ICommandService commandService = serviceLocator.getService(ICommandService.class);
		
		try{
			String id = Activator.COMMAND_ID.concat(".");
			final Command command = commandService.getCommand(id.concat(CommandRegistry.FIT_IN_VIEW.name().toLowerCase()));
			command.executeWithChecks(new ExecutionEvent());
		}
		catch(Exception e) {
			Activator.getLogger().log(Level.WARNING, "Cannot fit the images to the view", e);
		}					
	}
	
	/**
	 * The popup menu is disposed here too. The fields are not nulled, but the getters and
	 * createCanvasPopupMenu check isDisposed() and rebuild on the next call.
	 */
	public static void disposeCursors()
	{
		if(handCursor != null && !handCursor.isDisposed())
			handCursor.dispose();

		if(handGrabCursor != null && !handGrabCursor.isDisposed())
			handGrabCursor.dispose();
		
		if(transCursor != null && !transCursor.isDisposed())
			transCursor.dispose();
		
		if(canvasPopupmenu != null && !canvasPopupmenu.isDisposed())
			canvasPopupmenu.dispose();
	}
	
	/**
	 * Returns the shared mutable Point. setCursorLocation changes this same instance, so a caller
	 * holding it sees later updates.
	 */
	public static Point getCursorLocation() {
		return cursorLocation;
	}
	
	public static synchronized Cursor getHandCursor(Display display)
	{
		if(handCursor != null && !handCursor.isDisposed())
			return handCursor;
			
		final ImageDescriptor hand = Activator.getImageDescriptor(IconRegistry.ICON_MOUSE_HAND_CURSOR.getIconPath());
		handCursor = new Cursor(display, hand.getImageData(), 8, 8);
		
		return handCursor;
	}
	
	public static synchronized Cursor getHandGrabCursor(Display display)
	{
		if(handGrabCursor != null && !handGrabCursor.isDisposed())
			return handGrabCursor;
		
		final ImageDescriptor handGrab = Activator.getImageDescriptor(IconRegistry.ICON_MOUSE_HAND__GRAB_CURSOR.getIconPath());
		handGrabCursor = new Cursor(display, handGrab.getImageData(), 8, 8);
		
		return handGrabCursor;
	}
	
	public static List<ICanvasListener> getImageCanvasListeners() {
		return imageCanvasListeners;
	}
	
	/**
	 * A new 1-bit ImageData holds only zero bits, so every pixel is palette index 0. Index 0 is
	 * also the transparent pixel, which makes the whole 16x16 cursor invisible.
	 */
	public static synchronized Cursor getTransCursor(Display display)
	{
		if(transCursor != null && !transCursor.isDisposed())
			return transCursor;
			
		// Create the color palette
		final Color white = display.getSystemColor(SWT.COLOR_WHITE);
		final Color black = display.getSystemColor(SWT.COLOR_BLACK);
		
		final PaletteData palette = new PaletteData(new RGB[]{white.getRGB(), black.getRGB()});
		final ImageData sourceData = new ImageData(16, 16, 1, palette);
		sourceData.transparentPixel = 0;
				
		transCursor = new Cursor(display, sourceData, 0, 0);
		return transCursor;
	}
	
	/**
	 * Updates the existing Point in place, so references already handed out stay current.
	 */
	public static void setButton1DownPoint(int x, int y)
	{
		button1DownPoint.x = x;
		button1DownPoint.y = y;
	}
	
	public static void setCursorLocation(int x, int y) {
		cursorLocation.x = x;
		cursorLocation.y = y;		
	}
	
	/**
	 * Used to enable (if enable == true) or disable (enable == false) MGC canvas related 
	 * handlers.
	 * @param enable = specifies if we want to enable or disable the MGC canvas related handlers
	 */
	public static void setEnableCanvasCommands(boolean enable)
	{		
		// Throws NullPointerException if called before createCanvasMenuHandlers has created the
		// handlers.
		zoomInHandler.setEnabled(enable);
		zoomOutHandler.setEnabled(enable);
		saveImageCanvasHandler.setEnabled(enable);
		fitInViewHandler.setEnabled(enable);
		originalSizeHandler.setEnabled(enable);
	}
	
	/**
	 * Save the rendered image Rectangle and the client Rectangle of the MGC canvas on the 
	 * MGC tab. It will be needed to do the painting on the MGC canvas.
	 * @param scaledImageRec = rendered image Rectangle
	 * @param clientArea = client Rectangle 
	 */
	static void setMainCanvas(Rectangle scaledImageRec, Rectangle clientArea)
	{
		// Stores the caller's Rectangle references, so later changes by the caller to those
		// objects show up here.
		ImageCanvasUtil.scaledImageRec = scaledImageRec;
		mainCanvasClientSize = clientArea ;
	}

	
	/**
	 * Intentionally does nothing; the MGC menu handlers are not disabled here.
	 */
	public void disableCommands()
	{
	
	}
	
	/**
	 * Intentionally does nothing; the MGC menu handlers are not enabled here.
	 */	
	public void enableCommands()
	{
		
	}
	
}
