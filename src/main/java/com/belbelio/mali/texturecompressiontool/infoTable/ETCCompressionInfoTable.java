/*
 * Shows per-texture compression details for the ETC1 and ETC2 codecs as rows of an SWT table,
 * extending the shared info table. The constructor builds a fixed set of rows once. Each
 * updateInfo call lets the superclass fill its part, writes the codec, mode, metric, mipmap,
 * output-format, timing and error rows, then branches on the codec. ETC1 keeps an alpha-handling
 * row and, for separately compressed alpha, adds rows read from the mipmap's alpha texture. ETC2
 * keeps a format row and adds per-channel error rows chosen by the ETC2 format. Rows that do not
 * apply to the current codec are disposed and later recreated on demand, and a recreated row is
 * appended at the bottom of the table.
 */
package com.belbelio.mali.texturecompressiontool.infoTable;

import com.belbelio.mali.texturecompressiontool.Activator;
import com.belbelio.mali.texturecompressiontool.compression.CompressorSettingsDialogNLS;
import com.belbelio.mali.texturecompressiontool.compressionSettings.AlphaHandling;
import com.belbelio.mali.texturecompressiontool.compressionSettings.CompressionCodec;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ETC2CompressionFormats;
import com.belbelio.mali.texturecompressiontool.texture.CompressedTexture;
import com.belbelio.mali.texturecompressiontool.texture.ETCCompressedTextureInfo;
import com.belbelio.mali.texturecompressiontool.texture.IComparableImage;
import com.belbelio.mali.texturecompressiontool.view.TextureViewNLS;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableItem;

/**
 * Compression information table for ETC compression codec.
 *
 */
public class ETCCompressionInfoTable extends CompressionInfoTable {

	protected TableItem compressionCodecItem;
	
	protected TableItem compressionModeItem;
	
	private TableItem imageRmseItem;
	
	private TableItem redChannelRmseItem;
	
	private TableItem imagePsnrItem;
	
	private TableItem redChannelPsnrItem;
	
	private TableItem imagePerceptuallyWeightRMSEItem;
	
	private TableItem imagePerceptualPSNRItem;
	
	private TableItem compressMipmapsItem;
	
	private TableItem outputFileFormatItem;
	
	private TableItem compressionTimeItem;
	
	private TableItem errorMetricItem;
	
	private TableItem alphaItem;
	
	private TableItem compressionFormatItem;
	
	/**
	 * The five alpha-image rows stay null until the first ETC1 update with a compressed alpha
	 * image. They are disposed at the start of every update.
	 */
	private TableItem alphaCompressionTimeItem;
	
	private TableItem alphaImageRmseItem;
	
	private TableItem alphaImagepsnrItem;
	
	private TableItem alphaImageperceptuallyWeightRMSEItem;
	
	private TableItem alphaImageperceptualPSNRItem;
	
	/**
	 * The per-channel rows are created in RMSE/PSNR pairs, and only the RMSE row of each pair is
	 * checked before creating both.
	 */
	private TableItem alphaChannelRmseItem;
	
	private TableItem alphaChannelPsnrItem;
	
	private TableItem greenChannelRmseItem;
	
	private TableItem greenChannelPsnrItem;
	
	/**
	 * Rows are created as soon as the base table exists, so the row order follows setTableItems.
	 */
	public ETCCompressionInfoTable(Composite parent) {
		super(parent);
		this.setTableItems();
	}
	
	/**
	 * Updates table items.
	 */
	@Override
	public void updateInfo(IComparableImage firstImage, int mipmapNumber) {
		// The superclass fills its own rows first. The rows below read the inherited textureImage
		// and compressedColorInfo fields.
		super.updateInfo(firstImage, mipmapNumber);
		
		compressionCodecItem.setText(new String[]{
				CompressorSettingsDialogNLS.COMPRESSION_CODEC,
				this.textureImage.getCompressionCodec()});
		
		compressionModeItem.setText(new String[]{
				CompressorSettingsDialogNLS.COMPRESSION_MODE,
				this.textureImage.getCompressionMode()});
		
		// The metric rows after this one cast compressedColorInfo to ETCCompressedTextureInfo, so
		// any other info type throws ClassCastException here.
		errorMetricItem.setText(new String[]{CompressorSettingsDialogNLS.ERROR_METRIC,
				this.textureImage.getErrorMetric()});
		
		//Image Root Mean Square Error		
		imageRmseItem.setText(new String[]{
				CompressionInfoTableNLS.RMSE,
				Double.toString(
						((ETCCompressedTextureInfo) compressedColorInfo).getImageRmse())});
		
		//Image PSNR
		imagePsnrItem.setText(new String[]{
				CompressionInfoTableNLS.PSNR,
				Double.toString(
						((ETCCompressedTextureInfo) compressedColorInfo).getImagePsnr())});
		
		//Image Perceptually Weight RMSE
		imagePerceptuallyWeightRMSEItem.setText(new String[]{
				CompressionInfoTableNLS.PERCEPTUALLY_WEIGHTED_RMSE,	
				Double.toString(
						((ETCCompressedTextureInfo) compressedColorInfo).getImagePerceptuallyWeightRMSE())});
		
		//Image Perceptual PSNR
		imagePerceptualPSNRItem.setText(new String[]{
				CompressionInfoTableNLS.PERCEPTUALPSNR,
				Double.toString(
						((ETCCompressedTextureInfo) compressedColorInfo).getImagePerceptualPSNR())
				});
		
		compressMipmapsItem.setText(new String[]{
				TextureViewNLS.COMPRESS_MIPMAPS,
				Boolean.valueOf(textureImage.getGenerateMipmaps()).toString()});
		
		outputFileFormatItem.setText(new String[]{
				CompressorSettingsDialogNLS.OUTPUT_FILE_FORMAT,
				textureImage.getOutputFileFormat()});
		
		// Time is the double's default string plus a unit; for example, 12.5 becomes "12.5 ms".
		compressionTimeItem.setText(new String[]{CompressionInfoTableNLS.COMPRESSION_TIME,
				Double.toString(((ETCCompressedTextureInfo) compressedColorInfo).getCompressionTime()) + 
				" ms"});
		
		// Alpha-image rows are removed on every update and recreated only by the ETC1
		// compressed-alpha path. This stops them from lingering after a change of codec, alpha
		// mode or mipmap.
		disposeAlphaImageItems();
		// Any codec other than ETC1 takes the ETC2 path.
		if (textureImage.getCompressionCodecEnum() == CompressionCodec.COMPRESSION_CODEC_ETC1) {
			updateETC1Info(mipmapNumber);
		} else {
			updateETC2Info();
		}
	}
	
	/**
	 * Sets tool tips for each item.
	 * 
	 * @param tableItem - {@code TableItem}.
	 * @param tipLabel - {@code Label}.
	 */
	@Override
	protected void setTableItemTooltip(TableItem tableItem, Label tipLabel) {
		// Rows are matched by identity against the fixed rows. The alpha-image and per-channel
		// rows match no branch, so the label is left unchanged for them.
		if (tableItem == compressionCodecItem) {
			tipLabel.setText(CompressionInfoTableNLS.compressionMethodItemTip);
		} else if (tableItem == compressionModeItem) {
			tipLabel.setText(CompressionInfoTableNLS.compressionModeItemTip);
		} else if (tableItem == compressMipmapsItem) {
			tipLabel.setText(CompressionInfoTableNLS.compressMipmapsItemTip);
		} else if (tableItem == outputFileFormatItem) {
			tipLabel.setText(CompressionInfoTableNLS.outputFileFormatItemTip);
		} else if (tableItem == compressionTimeItem) {
			tipLabel.setText(CompressionInfoTableNLS.compressionTimeItemTip);
		} else if (tableItem == errorMetricItem) {
			tipLabel.setText(CompressionInfoTableNLS.errorMetricItemTip);
		} else if (tableItem == compressionFormatItem) {
			tipLabel.setText(CompressionInfoTableNLS.compressionFormatItemTip);
		} else if (tableItem == alphaItem) {
			tipLabel.setText(CompressionInfoTableNLS.alphaItemTip);
		} else if (tableItem == imageRmseItem) {
			tipLabel.setText(CompressionInfoTableNLS.rmseItemTip);
		} else if (tableItem == imagePsnrItem) {
			tipLabel.setText(CompressionInfoTableNLS.psnrItemTip);
		} else if (tableItem == imagePerceptuallyWeightRMSEItem) {
			tipLabel.setText(CompressionInfoTableNLS.perceptuallyWeightRMSEItemTip);
		} else if (tableItem == imagePerceptualPSNRItem) {
			tipLabel.setText(CompressionInfoTableNLS.perceptualPSNRItemTip);
		}
	}
	
	/**
	 * Creates all table items.
	 */
	@Override
	protected void setTableItems() {
		// Each new TableItem is appended, so this order is the on-screen order of these rows after
		// whatever the superclass adds. addTooltips is called only once all of them exist.
		super.setTableItems();
		compressionCodecItem = new TableItem(infoTable, SWT.NONE);
		compressionModeItem = new TableItem(infoTable, SWT.NONE);
		compressMipmapsItem = new TableItem(infoTable, SWT.NONE);
		outputFileFormatItem = new TableItem(infoTable, SWT.NONE);
		compressionTimeItem = new TableItem(infoTable, SWT.NONE);
		errorMetricItem = new TableItem(infoTable, SWT.NONE);
		// Both the format row and the alpha-handling row start out present. The update for the
		// current codec then disposes whichever one does not apply.
		compressionFormatItem = new TableItem(infoTable, SWT.NONE);
		alphaItem = new TableItem(infoTable, SWT.NONE);
		imageRmseItem = new TableItem(infoTable, SWT.NONE);
		imagePsnrItem = new TableItem(infoTable, SWT.NONE);
		imagePerceptuallyWeightRMSEItem = new TableItem(infoTable, SWT.NONE);
		imagePerceptualPSNRItem = new TableItem(infoTable, SWT.NONE);
		this.addTooltips();
	}
	
	/**
	 * Creates only rows that are null or disposed, so repeated calls reuse live rows and fresh
	 * rows land at the end of the table. Labels carry an " (alpha)" suffix to tell them apart from
	 * the colour rows above.
	 */
	private void createAlphaImageItems(ETCCompressedTextureInfo alphaCompressedTextureInfo) {
		if ( alphaCompressionTimeItem == null || alphaCompressionTimeItem.isDisposed()) {
			alphaCompressionTimeItem = new TableItem(infoTable, SWT.NONE);
		}
		if ( alphaImageRmseItem == null || alphaImageRmseItem.isDisposed()) {
			alphaImageRmseItem = new TableItem(infoTable, SWT.NONE);
		}
		if ( alphaImagepsnrItem == null || alphaImagepsnrItem.isDisposed()) {
			alphaImagepsnrItem = new TableItem(infoTable, SWT.NONE);
		}
		if ( alphaImageperceptuallyWeightRMSEItem == null || alphaImageperceptuallyWeightRMSEItem.isDisposed()) {
			alphaImageperceptuallyWeightRMSEItem = new TableItem(infoTable, SWT.NONE);
		}
		if ( alphaImageperceptualPSNRItem == null || alphaImageperceptualPSNRItem.isDisposed()) {
			alphaImageperceptualPSNRItem = new TableItem(infoTable, SWT.NONE);
		}
		
		String alphaStringTag = " (alpha)";
		
		//Compression Time
		alphaCompressionTimeItem.setText(new String[] {
				CompressionInfoTableNLS.COMPRESSION_TIME + alphaStringTag,
				Double.toString(alphaCompressedTextureInfo.getCompressionTime()) + 
				" " + ms});
		
		//Root Mean Square Error		
		alphaImageRmseItem.setText(new String[]{
				CompressionInfoTableNLS.RMSE + alphaStringTag,
				Double.toString(
						alphaCompressedTextureInfo.getImageRmse())});
		
		//PSNR
		alphaImagepsnrItem.setText(new String[]{
				CompressionInfoTableNLS.PSNR + alphaStringTag,
				Double.toString(
						alphaCompressedTextureInfo.getImagePsnr())});
		
		//Perceptual Weight RMSE
		alphaImageperceptuallyWeightRMSEItem.setText(new String[]{
				CompressionInfoTableNLS.PERCEPTUALLY_WEIGHTED_RMSE + alphaStringTag,
				Double.toString(
						alphaCompressedTextureInfo.getImagePerceptuallyWeightRMSE())});
		
		//Perceptual PSNR
		alphaImageperceptualPSNRItem.setText(new String[]{
				CompressionInfoTableNLS.PERCEPTUALPSNR + alphaStringTag,
				Double.toString(
						alphaCompressedTextureInfo.getImagePerceptualPSNR())
				});
	}

	/**
	 * Only the RMSE row is checked. The PSNR row is created alongside it, so the two rows are
	 * treated as one unit.
	 */
	private void createETC2AlphaChannelItems(ETCCompressedTextureInfo etcCompressedTextureInfo) {
		if ( alphaChannelRmseItem == null || alphaChannelRmseItem.isDisposed()) {
			alphaChannelRmseItem = new TableItem(infoTable, SWT.NONE);
			alphaChannelPsnrItem = new TableItem(infoTable, SWT.NONE);
		}
		
		//Image Root Mean Square Error for Alpha Channel
		alphaChannelRmseItem.setText(new String[]{
				CompressionInfoTableNLS.ALPHA_CHANNEL_RMSE,
				Double.toString(
						etcCompressedTextureInfo.getAlphaChannelRmse())});
		
		alphaChannelPsnrItem.setText(new String[]{
				CompressionInfoTableNLS.ALPHA_CHANNEL_PSNR,
				Double.toString(
						etcCompressedTextureInfo.getAlphaChannelPsnr())});
	}
	
	/**
	 * Same pattern as the alpha pair: the green RMSE row stands in for both rows of the pair.
	 */
	private void createETC2GreenChannelItems(ETCCompressedTextureInfo etcCompressedTextureInfo) {
		if ( greenChannelRmseItem == null || greenChannelRmseItem.isDisposed()) {
			greenChannelRmseItem = new TableItem(infoTable, SWT.NONE);
			greenChannelPsnrItem = new TableItem(infoTable, SWT.NONE);
		}
		
		//Image Root Mean Square Error for Green Channel
		greenChannelRmseItem.setText(new String[]{
				CompressionInfoTableNLS.GREEN_CHANNEL_RMSE,
				Double.toString(
						etcCompressedTextureInfo.getGreenChannelRmse())});
		
		//Image PSNR for Green Channel
		greenChannelPsnrItem.setText(new String[]{
				CompressionInfoTableNLS.GREEN_CHANNEL_PSNR,
				Double.toString(
						etcCompressedTextureInfo.getGreenChannelPsnr())});
	}
	
	/**
	 * Same pattern again for red; the single-channel and two-channel EAC formats both call this.
	 */
	private void createETC2RedChannelItems(ETCCompressedTextureInfo etcCompressedTextureInfo) {
		if ( redChannelRmseItem == null || redChannelRmseItem.isDisposed()) {
			redChannelRmseItem = new TableItem(infoTable, SWT.NONE);
			redChannelPsnrItem = new TableItem(infoTable, SWT.NONE);
		}
		
		//Image Root Mean Square Error for Red Channel
		redChannelRmseItem.setText(new String[]{
				CompressionInfoTableNLS.RED_CHANNEL_RMSE,	
				Double.toString(
						etcCompressedTextureInfo.getRedChannelRmse())});
		
		//Image PSNR for Red Channel
		redChannelPsnrItem.setText(new String[]{
				CompressionInfoTableNLS.RED_CHANNEL_PSNR,
				Double.toString(
						etcCompressedTextureInfo.getRedChannelPsnr())
				});
	}

	/**
	 * Each row is checked for null and for disposal, so calling this before any alpha row exists,
	 * or twice in a row, does nothing extra.
	 */
	private void disposeAlphaImageItems() {
		if ( alphaCompressionTimeItem != null && !alphaCompressionTimeItem.isDisposed()) {
			alphaCompressionTimeItem.dispose();
		}
		if ( alphaImageRmseItem != null && !alphaImageRmseItem.isDisposed()) {
			alphaImageRmseItem.dispose();
		}
		if ( alphaImagepsnrItem != null && !alphaImagepsnrItem.isDisposed()) {
			alphaImagepsnrItem.dispose();
		}
		if ( alphaImageperceptuallyWeightRMSEItem != null && !alphaImageperceptuallyWeightRMSEItem.isDisposed()) {
			alphaImageperceptuallyWeightRMSEItem.dispose();
		}
		if ( alphaImageperceptualPSNRItem != null && !alphaImageperceptualPSNRItem.isDisposed()) {
			alphaImageperceptualPSNRItem.dispose();
		}
	}

	/**
	 * Ensures the alpha-handling row exists and removes the ETC2 format row. It adds alpha-image
	 * rows only for ALPHA_COMPRESSED_IMAGE on a texture that is not 3D.
	 */
	private void updateETC1Info(int mipmapNumber) {
		if (alphaItem == null || alphaItem.isDisposed()) {
			alphaItem = new TableItem(infoTable, SWT.NONE);
		}
		//Alpha Handling
		alphaItem.setText(new String[]{
				CompressorSettingsDialogNLS.ALPHA_HANDLING,
				this.textureImage.getAlphaHandling().getCompressionSetting()
				});
		if (compressionFormatItem != null) {
			compressionFormatItem.dispose();
		}
		switch (textureImage.getAlphaHandling()) {
		case ALPHA_COMPRESSED_IMAGE:
			//if it is 3D texture
			if (textureImage.is3DTexture()) {			
				// A 3D texture gets no alpha rows. The error is logged and the rest of the update
				// still stands.
				Activator.getLogger().severe("ETCPACK does not support 3D textures");
				break;
			} else {
				// Alpha metrics come from the alpha texture of the chosen mipmap in the first Z
				// slice, so mipmapNumber must be a valid index into that mipmap list.
				CompressedTexture alphaCompressedTexture = textureImage.getFirstZSlice().getMipmaps().get(mipmapNumber).alphaTexture;		
				createAlphaImageItems((ETCCompressedTextureInfo) alphaCompressedTexture.getCompressedInfo());
			}
			break;
		// This mode and the two below add no rows for ETC1.
		case ALPHA_UNCOMPRESSED_IMAGE:
			//Not used in ETC1 compression codec
			break;
		case ALPHA_ATLAS:
			//Not used in ETC1 compression codec
			break;
		case ALPHA_IGNORE:
			//Not used in ETC1 compression codec
			break;
		// An unrecognised value is logged as a warning and adds no rows.
		default:
			Activator.getLogger().warning("Cannot recognise Alpha handling: " + 
					textureImage.getAlphaHandling());
		}
	}

	/**
	 * Mirrors the ETC1 path: it ensures the format row exists, removes the alpha-handling row,
	 * then adds per-channel rows by format. For example, RG11 adds red and green RMSE/PSNR rows,
	 * four in all.
	 */
	private void updateETC2Info() {
		if (compressionFormatItem == null || compressionFormatItem.isDisposed()) {
			compressionFormatItem = new TableItem(infoTable, SWT.NONE);
		}
		//ETC2 Compressed Format
		compressionFormatItem.setText(new String[]{
				CompressorSettingsDialogNLS.ETC2_COMPRESSION_FORMATS, 
				textureImage.getETC2CompressionFormats()});
		if (alphaItem != null && !alphaItem.isDisposed()) {
			alphaItem.dispose();
		}
		switch (textureImage.getETC2CompressionFormatsEnum()) {
		// Plain RGB8 has no extra channel to report.
		case COMPRESSED_RGB8_ETC2:
			//Nothing to add
			break;
			
		// Both alpha-carrying formats add the alpha RMSE and PSNR pair from the colour info.
		case COMPRESSED_RGB8_PUNCHTHROUGH_ALPHA1_ETC2:
			//RMSE and PSNR for alpha channel
			createETC2AlphaChannelItems((ETCCompressedTextureInfo) compressedColorInfo);
			break;
		case COMPRESSED_RGBA8_ETC2_EAC:
			createETC2AlphaChannelItems((ETCCompressedTextureInfo) compressedColorInfo);
			break;
		// Single-channel formats, signed or unsigned, report the red channel only.
		case COMPRESSED_R11_EAC:
		case COMPRESSED_SIGNED_R11_EAC:
			createETC2RedChannelItems((ETCCompressedTextureInfo) compressedColorInfo);
			break;
		case COMPRESSED_RG11_EAC:
		case COMPRESSED_SIGNED_RG11_EAC:
			createETC2RedChannelItems((ETCCompressedTextureInfo) compressedColorInfo);
			createETC2GreenChannelItems((ETCCompressedTextureInfo) compressedColorInfo);
			break;
		// An unrecognised format is logged as a warning, and no channel rows are added for it.
		default:
			Activator.getLogger().warning("Cannot recognise ETC2 format: " + 
					textureImage.getETC2CompressionFormatsEnum());
		}
	}
}
