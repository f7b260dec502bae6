package com.belbelio.mali.texturecompressiontool.infoTable;

import com.belbelio.mali.texturecompressiontool.texture.CompressedTexture;
import com.belbelio.mali.texturecompressiontool.texture.CompressedTextureInfo;
import com.belbelio.mali.texturecompressiontool.texture.IComparableImage;
import com.belbelio.mali.texturecompressiontool.texture.ITextureMipmapComparable;
import com.belbelio.mali.texturecompressiontool.texture.TextureImage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Owns the two-column table, its listeners and the info of the mipmap currently shown. Subclasses
 * create the rows, fill them in updateInfo and choose each row's tooltip text.
 */
public class CompressionInfoTable {
	protected Table infoTable;
	protected TableColumn optionsColumn;
	protected TableColumn dataColumn;
	public static final String ms = "ms";

	//Parent class for compression tables - set of information about each compression.
	// Actual values are set in children contents, according to texture format. 
	CompressedTextureInfo compressedColorInfo;
	CompressedTexture compressedColorTexture;

	boolean isEmpty;
	TextureImage textureImage;



	/**
	 * Creates neither columns nor rows; a subclass must call setTableItems after this.
	 */
	public CompressionInfoTable(Composite parent) {
		setTable(parent);
		setTableListeners();

	}

	/**
	 * Class disposing method.
	 */
	public void dispose(){
		infoTable.dispose();
		optionsColumn.dispose();
		dataColumn.dispose();
	}

	/**
	 * Returns status of info table - if it is empty
	 * @return is table items are empty.
	 */
	public boolean isEmpty(){
		return isEmpty;
	}

	/**
	 * Sets empty values to all of info table items.
	 */
	public void setEmptyValues(){
		isEmpty = true;
		for (TableItem tableItem : infoTable.getItems()) {
			tableItem.setText("");
		}
	}
	
	/**
	 * @param tableTooltip - Message for a table tooltip.
	 */
	public void setTableTooltip(String tableTooltip){
		infoTable.setToolTipText(tableTooltip);
	}
	
	/**
	 * @param visible - Is table visible.
	 */
	public void setVisible(boolean visible){
		infoTable.setVisible(visible);
	}

	/**
	 * This method is updating table items with values, according to current compression image
	 * @param firstImage - Image containing one or more mipmap.
	 * @param index - Mipmap level which information we want to present in table.
	 */
	public void updateInfo(IComparableImage firstImage, int index){
		// The flag is cleared even when firstImage is not an ITextureMipmapComparable and nothing
		// new is loaded.
		isEmpty= false;
		if (firstImage instanceof ITextureMipmapComparable){
			ITextureMipmapComparable iMipmapComparable = (ITextureMipmapComparable) firstImage;
			textureImage = iMipmapComparable.getTextureImage();
			// Only the color texture of the mipmap at this level is used.
			compressedColorTexture = iMipmapComparable.getMipMapForComparison(index).colorTexture;
			compressedColorInfo = compressedColorTexture.getCompressedInfo();
		}
	}

	/**
	 * Adds tooltips to appropriate table items.
	 */
	protected void addTooltips(){
		//Table tooltip listener
		Listener infoTableListener = new Listener () {
			Shell shell;
			Label label = null;
			public void handleEvent(Event event) {
				// Any open tooltip is closed on every event, so a mouse move or the table's
				// disposal hides it. Only a hover over a row opens a new one.
				if (shell != null && !shell.isDisposed()) {
					shell.dispose();
				}
				if (event.type == SWT.MouseHover) {
					TableItem item = infoTable.getItem(new Point(event.x, event.y));
					if (item != null) {
						shell = new Shell(infoTable.getShell(), SWT.NONE);
						shell.setLayout(new FillLayout());
						label = new Label(shell, SWT.NONE);
						label.setBackground(infoTable.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
						setTableItemTooltip(item, label);					
						Point size = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
						// The tooltip shell is placed at the row's top-left corner, converted from
						// table to display coordinates.
						Point pt = infoTable.toDisplay(item.getBounds().x,item.getBounds().y);
						shell.setBounds(pt.x, pt.y, size.x, size.y);
						shell.setVisible(true);
					}				
				}

			}
		};
		infoTable.addListener(SWT.MouseHover, infoTableListener);
		infoTable.addListener(SWT.MouseMove, infoTableListener);
		infoTable.addListener(SWT.Dispose, infoTableListener);	
	}

	/**
	 * Creates the two table columns; subclasses add their items.
	 */
	protected void setTableItems(){
		optionsColumn=new TableColumn(infoTable, SWT.LEFT);
		optionsColumn.setWidth(220);
		dataColumn=new TableColumn(infoTable, SWT.LEFT);
		dataColumn.setWidth(260);
	}

	/**
	 * Sets specific tables tooltip.
	 * @param tableItem - Specific table item.
	 * @param label - Table items tooltip label.
	 */
	protected void setTableItemTooltip(TableItem tableItem, Label label) {
	}

	/**
	 * Sets table - hide previous table and set visual properties.
	 * @param parent - Parent composite for the table.
	 */
	private void setTable(Composite parent){
		if (infoTable!=null){
			setVisible(false);
		}		
		infoTable = new Table(parent, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		// Turn on the lines
		infoTable.setLinesVisible(true);
		//Table layout data
		infoTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	}
	/**
	 * Sets row height and keeps both columns at half of the table width.
	 */
	private void setTableListeners() {
		infoTable.addListener(SWT.MeasureItem, new Listener() {
			public void handleEvent(Event event) {
				// Row height is 1.5 times the font height, truncated: a 15 px font gives 22 px
				// rows.
				event.height= (int)(event.gc.getFontMetrics().getHeight()*1.5);
			}
		});
		infoTable.addListener(SWT.Resize, new Listener() {
			public void handleEvent(Event event) {
				// Each column takes half the client width, e.g. 481 px gives 240 px each. The 220
				// and 260 widths set in setTableItems last only until the first resize.
				final int width= infoTable.getClientArea().width/2 ;
				if (optionsColumn.getWidth() != width)
					optionsColumn.setWidth(width);
				if (dataColumn.getWidth() != width)
					dataColumn.setWidth(width);				
			}
		});
	}
}
