package com.belbelio.mali.texturecompressiontool.image;

import java.io.IOException;

/** Interface defining events that image canvas automatically sends a connected canvas on some events. 
 * A canvas uses this interface to organize movements of panes and zoom steps in one canvas to visibly 
 * affect onto the neighboring canvas in a pair.   
 */
public interface ICanvasListener {
	/**
	 * Scroll pane sliders horizontally in a connected canvas
	 * 
	 * @param newPos new position of visible canvas
	 */
	public void scrollHorizontally(double newPos);
	
	/**
	 * Scroll pane sliders vertically in a connected  canvas
	 *  
	 * @param newPos new position of visible canvas
	 */
	public void scrollVertically(double newPos);
	
	/**
	 * Restore connected canvas pane and zoom to original values.
	 */
	public void showOriginal();
	
	/** 
	 * Fit connected canvas to viewing port size  
	 */
	public void fitCanvas();
	
	/**
	 * Causes zoom-in affect on a connected image canvas 
	 * 
	 * @param lcx location of center point of a clock wise rotating wheel scrolling
	 * @param lcy location of center point of a clock wise rotating wheel scrolling
	 */
	public void zoomIn(int lcx, int lcy);
	
	/**
	 * Causes zoom-out affect on a connected image canvas 
	 * 
	 * @param lcx location of center point of a counter clock wise rotating wheel scrolling
	 * @param lcy location of center point of a counter clock wise rotating wheel scrolling
	 */
	public void zoomOut(int lcx, int lcy);
	
	/**
	 * Triggers color info panel event to update its color pane and labels
	 * 
	 * @param pos_x the x-coordinate of a point to check
	 * @param pos_y the y-coordinate of a point to check
	 */
	public void isCursorOverImage(int pos_x, int pos_y);
	
	/**
	 * Is called when a mouse is dragged on the image canvas
	 * 
	 * @param horizontalSelection selection of the horizontal scroll bar of the dragged canvas
	 * @param verticalSelection selection of the vertical scroll bar of the dragged canvas
	 * @param button1DownPointX x point where the mouse was last seen with the button down
	 * @param button1DownPointY y point where the mouse was last seen with the button down
	 * @param mouseX x point the mouse has moved to
	 * @param mouseY y point the mouse has moved to
	 */
	public void mouseDragging(int horizontalSelection, int verticalSelection, int button1DownPointX, int button1DownPointY, int mouseX, int mouseY);
	
	/**
	 * reports if any of the sibling controls has cursor inside and can hand event to parent canvas
	 * 
	 * @return true if a sibling control has an open parent canvas on a stack
	 */
	public boolean isCursorInCanvas();
	
	/**
	 * Saves the compressed image
	 */
	public void onFileSave() throws InterruptedException, IOException;
	
	/**
	 * Hand the canvas to parent canvas when the mouse exits the canvas. 
	 * 
	 */
	public void mouseExit();
	
	/** 
	 * Return the label number of the canvas. 
	 * 
	 * @return	the label number of the canvas
	 */
	public int getLabelNumber();
}
