/*
 * Fills an SWT info table with ASTC compression settings and results for one mipmap of a compared
 * image. The base constructor builds the table and adds listeners that set the row height and
 * split the width between the columns. This constructor then calls setTableItems, which adds the
 * two columns, one row per ASTC value, and the hover tooltip listener. updateInfo lets the base
 * class pick the mipmap's color texture and its info object, then writes a label and a formatted
 * value into every row. When the pointer hovers over a row, the base listener builds a small popup
 * and calls setTableItemTooltip, which finds the row by identity and fills in its tip text.
 */
package com.belbelio.mali.texturecompressiontool.infoTable;

import com.belbelio.mali.texturecompressiontool.texture.ASTCCompressedTextureInfo;
import com.belbelio.mali.texturecompressiontool.texture.IComparableImage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableItem;

/**
 * Rows are created once, when the table is built, and afterwards only their text is rewritten; the
 * table, the columns and the info object read here belong to the base class.
 */
public class ASTCCompressionInfoTable extends CompressionInfoTable{
	/**
	 * One TableItem per displayed row. Each is created in setTableItems, filled in updateInfo and
	 * compared by reference in setTableItemTooltip, so a new row needs all three places updated.
	 */
	private TableItem compressionTimeItem,imageResolutionItem, blocksNumberItem, blockSize2DItem, blockSize3DItem, radiusItem, localStdevWeightRgbItem, localStdevWeightAlphaItem, powerRgbItem, powerAlphaItem, baseWeightRgbItem, baseWeightAlphaItem, localMeanWeightRgbItem, localMeanWeightAlphaItem, meanAndStdevMixingRgbItem, weightsScaleWithAlphaItem, relativeWeightingItem,numberOfComponentsItem, imagePsnrRgbItem, imagePsnrAlphaItem, imagePsnrRgbaItem, blockArtifactItem, distinctPartitioningNumberItem, psnrDecibelLimitItem, partitionLimitItem, dualPlaneColorCorrelationCutoffItem, blockModePercentileCutoffItem, maxRefinementIterationsItem, threadCountItem; 
	

	
	public ASTCCompressionInfoTable(Composite parent) {
		super(parent);
		// Must run after super(parent), because the base constructor is what creates infoTable,
		// which every row is added to.
		setTableItems();
	}
	
	/**
	 * This method is updating table items with values, according to current compression image
	 * @param image - Image containing one or more mipmap.
	 * @param mipmapLevel - Mipmap level which information we want to present in table.
	 */
	@Override
	public void updateInfo(IComparableImage image, int mipmapLevel){
		// Runs first so that compressedColorInfo, textureImage and compressedColorTexture refer to
		// the requested mipmap level and isEmpty is cleared.
		super.updateInfo(image, mipmapLevel);
		// The cast requires the mipmap's color texture to report an ASTCCompressedTextureInfo; any
		// other info type throws ClassCastException here.
		ASTCCompressedTextureInfo astcCompressedColorInfo =(ASTCCompressedTextureInfo) compressedColorInfo;

		// Each row gets a two-element array: element 0 fills the options column and element 1
		// fills the data column. Double.toString gives the plain form, so a time of 1.5 is shown
		// as "1.5 s".
		compressionTimeItem.setText(new String[]{CompressionInfoTableNLS.COMPRESSION_TIME, 
				Double.toString(astcCompressedColorInfo.getCompressionTime()) + " s"});
		// Rows appear in the order setTableItems created them, not in the order they are filled
		// here, so moving these statements does not reorder the table.
		imageResolutionItem.setText(new String[]{CompressionInfoTableNLS.RESOLUTION, 
				astcCompressedColorInfo.getImageResolution()});		
		// Integer values are shown by Integer.toString with no unit, so 4 components is shown as
		// "4".
		numberOfComponentsItem.setText(new String[]{CompressionInfoTableNLS.COMPONENTS, 
				Integer.toString(astcCompressedColorInfo.getNumberOfComponents())});
		imagePsnrRgbItem.setText(new String[]{CompressionInfoTableNLS.PSNR_RGB, 
				Double.toString(astcCompressedColorInfo.getImagePsnrRgb())});
		imagePsnrRgbaItem.setText(new String[]{CompressionInfoTableNLS.PSNR_RGBA, 
				Double.toString(astcCompressedColorInfo.getImagePsnrRgba())});
		imagePsnrAlphaItem.setText(new String[]{CompressionInfoTableNLS.PSNR_ALPHA, 
				Double.toString(astcCompressedColorInfo.getImagePsnrAlpha())});		
		blocksNumberItem.setText(new String[]{CompressionInfoTableNLS.BLOCKS_NUMBER, 
				Integer.toString(astcCompressedColorInfo.getBlocksNumber())});
		blockSize2DItem.setText(new String[]{CompressionInfoTableNLS.BLOCK_SIZE_2D, 
				astcCompressedColorInfo.getBlockSize2D()});
		blockSize3DItem.setText(new String[]{CompressionInfoTableNLS.BLOCK_SIZE_3D, 
				astcCompressedColorInfo.getBlockSize3D()});
		radiusItem.setText(new String[]{CompressionInfoTableNLS.RADIUS, 
				Integer.toString(astcCompressedColorInfo.getRadius())});
		powerRgbItem.setText(new String[]{CompressionInfoTableNLS.POWER_RGB, 
				Integer.toString(astcCompressedColorInfo.getPowerRgb())});
		baseWeightRgbItem.setText(new String[]{CompressionInfoTableNLS.BASE_WEIGHT_RGB, 
				Integer.toString(astcCompressedColorInfo.getBaseWeightRgb())});
		localMeanWeightRgbItem.setText(new String[]{CompressionInfoTableNLS.LOCAL_MEAN_WEIGHT_RGB, 
				Integer.toString(astcCompressedColorInfo.getLocalMeanWeightRgb())});
		localStdevWeightRgbItem.setText(new String[]{CompressionInfoTableNLS.LOCAL_STDEV_WEIGHT_RGB, 
				Integer.toString(astcCompressedColorInfo.getLocalStdevWeightRgb())});
		meanAndStdevMixingRgbItem.setText(new String[]{CompressionInfoTableNLS.MEAN_AND_STDEV_MIXING_RGB, 
				Integer.toString(astcCompressedColorInfo.getMeanAndStdevMixingRgb())});
		powerAlphaItem.setText(new String[]{CompressionInfoTableNLS.POWER_ALPHA, 
				Integer.toString(astcCompressedColorInfo.getPowerAlpha())});		
		baseWeightAlphaItem.setText(new String[]{CompressionInfoTableNLS.BASE_WEIGHT_APLHA, 
				Integer.toString(astcCompressedColorInfo.getBaseWeightAlpha())});		
		localMeanWeightAlphaItem.setText(new String[]{CompressionInfoTableNLS.LOCAL_MEAN_WEIGHT_ALPHA, 
				Integer.toString(astcCompressedColorInfo.getLocalMeanWeightAlpha())});		
		localStdevWeightAlphaItem.setText(new String[]{CompressionInfoTableNLS.LOCAL_STDEV_WEIGHT_ALPHA, 
				Integer.toString(astcCompressedColorInfo.getLocalStdevWeightAlpha())});	
		// This getter and the two for relative weighting and distinct partitioning return strings
		// already, so their text is shown as it comes.
		weightsScaleWithAlphaItem.setText(new String[]{CompressionInfoTableNLS.WEIGHTS_SCALE_WITH_ALPHA, 
				(astcCompressedColorInfo.getWeightsScaleWithAlpha())});		
		relativeWeightingItem.setText(new String[]{CompressionInfoTableNLS.RELATIVE_WEIGHTING, 
				(astcCompressedColorInfo.getRelativeWeighting())});	
		// Double values such as PSNR figures and limits keep every digit Double.toString produces;
		// none of them are rounded here.
		blockArtifactItem.setText(new String[]{CompressionInfoTableNLS.BLOCK_ARTIFACT, 
				Double.toString(astcCompressedColorInfo.getBlockArtifact())});		
		distinctPartitioningNumberItem.setText(new String[]{CompressionInfoTableNLS.DISTINCT_PARTITIONING_NUMBER, 
				(astcCompressedColorInfo.getDistinctPartitioningNumber())});		
		psnrDecibelLimitItem.setText(new String[]{CompressionInfoTableNLS.PSNR_DECIBEL_LIMIT, 
				Double.toString(astcCompressedColorInfo.getPsnrDecibelLimit())});		
		partitionLimitItem.setText(new String[]{CompressionInfoTableNLS.PARTITION_LIMIT, 
				Double.toString(astcCompressedColorInfo.getPartitionLimit())});		
		dualPlaneColorCorrelationCutoffItem.setText(new String[]{CompressionInfoTableNLS.DUAL_PLANE_COLOR_CORRELATION_CUTOFF, 
				Double.toString(astcCompressedColorInfo.getDualPlaneColorCorrelationCutoff())});
		blockModePercentileCutoffItem.setText(new String[]{CompressionInfoTableNLS.BLOCK_MODE_PERCENTILE_CUTOFF, 
				Double.toString(astcCompressedColorInfo.getBlockModePercentileCutoff())});	
		maxRefinementIterationsItem.setText(new String[]{CompressionInfoTableNLS.MAX_REFINEMENT_ITERATIONS, 
				Integer.toString(astcCompressedColorInfo.getMaxRefinementIterations())});	
		// Thread count is the last row written, matching its place as the last row created.
		threadCountItem.setText(new String[]{CompressionInfoTableNLS.THREAD_COUNT, 
				Integer.toString(astcCompressedColorInfo.getThreadCount())});	
	}

	/**
	 * Only delegates, so the base hover popup listener is what gets registered. setTableItems
	 * calls this once per table, and each further call would add another set of listeners.
	 */
	@Override
	protected void addTooltips(){
		// Registers one listener for MouseHover, MouseMove and Dispose on infoTable; any movement
		// closes an open popup.
		super.addTooltips();
	}
	
	/**
	 * Set ASTC data table items.
	 */
	@Override
	protected void setTableItems() {
		// The base call adds the options and data columns before any row exists.
		super.setTableItems();
		// Each new TableItem is appended to the end of the table, so the order of these statements
		// is the on-screen row order.
		compressionTimeItem = new TableItem(infoTable, SWT.NONE);
		imageResolutionItem = new TableItem(infoTable, SWT.NONE);
		numberOfComponentsItem = new TableItem(infoTable, SWT.NONE);
		imagePsnrRgbItem = new TableItem(infoTable, SWT.NONE);
		imagePsnrRgbaItem = new TableItem(infoTable, SWT.NONE);
		imagePsnrAlphaItem = new TableItem(infoTable, SWT.NONE);		
		blocksNumberItem = new TableItem(infoTable, SWT.NONE);
		blockSize2DItem = new TableItem(infoTable, SWT.NONE);
		blockSize3DItem = new TableItem(infoTable, SWT.NONE);
		radiusItem = new TableItem(infoTable, SWT.NONE);
		powerRgbItem = new TableItem(infoTable, SWT.NONE);
		baseWeightRgbItem = new TableItem(infoTable, SWT.NONE);
		localMeanWeightRgbItem = new TableItem(infoTable, SWT.NONE);
		localStdevWeightRgbItem = new TableItem(infoTable, SWT.NONE);
		meanAndStdevMixingRgbItem = new TableItem(infoTable, SWT.NONE);
		powerAlphaItem = new TableItem(infoTable, SWT.NONE);
		baseWeightAlphaItem = new TableItem(infoTable, SWT.NONE);
		localMeanWeightAlphaItem = new TableItem(infoTable, SWT.NONE);
		localStdevWeightAlphaItem = new TableItem(infoTable, SWT.NONE);
		weightsScaleWithAlphaItem = new TableItem(infoTable, SWT.NONE);
		relativeWeightingItem = new TableItem(infoTable, SWT.NONE);
		blockArtifactItem = new TableItem(infoTable, SWT.NONE);
		distinctPartitioningNumberItem = new TableItem(infoTable,SWT.NONE);
		psnrDecibelLimitItem = new TableItem(infoTable, SWT.NONE);
		partitionLimitItem = new TableItem(infoTable, SWT.NONE);
		dualPlaneColorCorrelationCutoffItem = new TableItem(infoTable, SWT.NONE);
		blockModePercentileCutoffItem = new TableItem(infoTable, SWT.NONE);
		maxRefinementIterationsItem = new TableItem(infoTable, SWT.NONE);
		threadCountItem = new TableItem(infoTable, SWT.NONE);
		
		// Runs after all rows exist. The listener finds the hovered row by its position when the
		// hover happens, so rows could also be added later.
		addTooltips();
	}
	
	/**
	 * This method sets tooltip message for a specific table item.
	 * @param tableItem - Table item which tooltip mark is.
	 * @param label - Label with tooltip message.
	 */
	@Override
	protected void setTableItemTooltip(TableItem tableItem, Label label) {
		// Rows are matched by reference, not by their text, so the right tip is found even before
		// updateInfo has run or after setEmptyValues. An item that matches no branch leaves the
		// label's text unset, so the popup shows no text.
		if (tableItem == compressionTimeItem){
			label.setText(CompressionInfoTableNLS.compressionTimeItemTip);
		}
		else if (tableItem == imageResolutionItem){
			label.setText(CompressionInfoTableNLS.imageResolutionItemTip);
		}
		else if (tableItem == numberOfComponentsItem){
			label.setText(CompressionInfoTableNLS.numberOfComponentsItemTip);
		}
		else if (tableItem == imagePsnrRgbItem){
			label.setText(CompressionInfoTableNLS.imagePsnrRgbItemTip);
		}
		else if (tableItem == imagePsnrRgbaItem){
			label.setText(CompressionInfoTableNLS.imagePsnrRgbaItemTip);
		}
		else if (tableItem == imagePsnrAlphaItem){
			label.setText(CompressionInfoTableNLS.imagePsnrAlphaItemTip);
		}
		else if (tableItem == blocksNumberItem){
			label.setText(CompressionInfoTableNLS.blocksNumberItemTip);
		}
		else if (tableItem == blockSize2DItem || tableItem == blockSize3DItem){
			label.setText(CompressionInfoTableNLS.blockSize2DItemTip);
		}
		else if (tableItem == radiusItem){
			label.setText(CompressionInfoTableNLS.radiusItemTip);
		}
		else if (tableItem == powerRgbItem){
			label.setText(CompressionInfoTableNLS.powerRgbItemTip);
		}
		else if (tableItem == baseWeightRgbItem){
			label.setText(CompressionInfoTableNLS.baseWeightRgbItemTip);
		}
		else if (tableItem == localMeanWeightRgbItem){
			label.setText(CompressionInfoTableNLS.localMeanWeightRgbItemTip);
		}
		else if (tableItem == localStdevWeightRgbItem){
			label.setText(CompressionInfoTableNLS.localStdevWeightRgbItemTip);
		}
		else if (tableItem == meanAndStdevMixingRgbItem){
			label.setText(CompressionInfoTableNLS.meanAndStdevMixingRgbItemTip);
		}
		else if (tableItem == powerAlphaItem){
			label.setText(CompressionInfoTableNLS.powerAlphaItemTip);
		}
		else if (tableItem == baseWeightAlphaItem){
			label.setText(CompressionInfoTableNLS.baseWeightAlphaItemTip);
		}
		else if (tableItem == localMeanWeightAlphaItem){
			label.setText(CompressionInfoTableNLS.localMeanWeightAlphaItemTip);
		}
		else if (tableItem == localStdevWeightAlphaItem){
			label.setText(CompressionInfoTableNLS.localStdevWeightAlphaItemTip);
		}
		else if (tableItem == meanAndStdevMixingRgbItem){
			label.setText(CompressionInfoTableNLS.meanAndStdevMixingRgbItemTip);
		}
		else if (tableItem == powerAlphaItem){
			label.setText(CompressionInfoTableNLS.powerAlphaItemTip);
		}
		else if (tableItem == baseWeightAlphaItem){
			label.setText(CompressionInfoTableNLS.baseWeightAlphaItemTip);
		}
		else if (tableItem == localMeanWeightAlphaItem){
			label.setText(CompressionInfoTableNLS.localMeanWeightAlphaItemTip);
		}
		else if (tableItem == localStdevWeightAlphaItem){
			label.setText(CompressionInfoTableNLS.localStdevWeightAlphaItemTip);
		}
		else if (tableItem == weightsScaleWithAlphaItem){
			label.setText(CompressionInfoTableNLS.weightsScaleWithAlphaItemTip);
		}
		else if (tableItem == relativeWeightingItem){
			label.setText(CompressionInfoTableNLS.relativeWeightingItemTip);
		}
		else if (tableItem == blockArtifactItem){
			label.setText(CompressionInfoTableNLS.blockArtifactItemTip);
		}
		else if (tableItem == distinctPartitioningNumberItem){
			label.setText(CompressionInfoTableNLS.distinctPartitioningNumberItemTip);
		}
		else if (tableItem == psnrDecibelLimitItem){
			label.setText(CompressionInfoTableNLS.psnrDecibelLimitItemTip);
		}
		else if (tableItem == partitionLimitItem){
			label.setText(CompressionInfoTableNLS.partitionLimitItemTip);
		}
		else if (tableItem == dualPlaneColorCorrelationCutoffItem){
			label.setText(CompressionInfoTableNLS.dualPlaneColorCorrelationCutoffItemTip);
		}
		else if (tableItem == blockModePercentileCutoffItem){
			label.setText(CompressionInfoTableNLS.blockModePercentileCutoffItemTip);
		}
		else if (tableItem == maxRefinementIterationsItem){
			label.setText(CompressionInfoTableNLS.maxRefinementIterationsItemTip);
		}
		else if (tableItem == threadCountItem){
			// Tip strings come from CompressionInfoTableNLS, the same class that supplies the row
			// labels in updateInfo.
			label.setText(CompressionInfoTableNLS.threadCountItemTip);
		}
		
	}
}
