/*
 * Shows a JFace dialog for ASTC built-in error settings, with eight check boxes laid out in six
 * titled groups. createDialogArea builds the groups and then calls applySettings, which copies the
 * stored states from CompressorSettingsDialog.INSTANCE.builtInErrorWindowWidgetsStates into the
 * boxes. okPressed writes all eight selections back to that shared object before closing.
 * Cancelling goes through JFace's default handling, which does not call okPressed, so the shared
 * states stay as they were. The dialog depends on CompressorSettingsDialog.INSTANCE for its
 * parent, margin, tooltip line length and state storage.
 */
package com.belbelio.mali.texturecompressiontool.compression;

import org.apache.commons.lang.WordUtils;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * The button fields are created in the create*Group methods and stay null until createDialogArea
 * has run.
 */
public class ASTCBuiltInErrorSettingsDialog extends Dialog {

	/**
	 * Factor used in Dialog buttons' tooltip text wrapping.
	 */
	private int lineLengthFactor = 2;
	
	/**
	 * Wrap width for every tooltip, computed once in the constructor before any widget exists. For
	 * example, a settings-dialog line length of 40 gives tooltips wrapped at 80 characters.
	 */
	private int lineLenght;
	
	// buttons
	private Button buttonPsnr;
	private Button buttonPerceptual;
	private Button buttonMask;
	private Button buttonAlphaBlending;
	private Button buttonHdr;
	private Button buttonHdra;
	private Button buttonHdrLog;
	private Button buttonHdraLog;
	
	/**
	 * Uses the settings dialog instance as the parent and fixes the tooltip width before
	 * createDialogArea needs it.
	 */
	public ASTCBuiltInErrorSettingsDialog(){
		super(CompressorSettingsDialog.INSTANCE);
		lineLenght = CompressorSettingsDialog.getLineLength() * lineLengthFactor;
	}
	
	@Override
	public void create() {
		super.create();
		// Runs after super.create has built the contents, so the shell is resized to the preferred
		// size of all groups.
		getShell().pack();
	}

	@Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
		shell.setText(CompressorSettingsDialogNLS.ASTC_BUILT_IN_ERROR);
		// Centres the shell horizontally over the active workbench window and puts its top edge a
		// quarter of the way down. For example, a window at x=100, y=50, 1000x800 with a 400-wide
		// shell gives x=100+600/2=400 and y=50+800/4=250.
		Rectangle main = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getBounds();
		Point pt = new Point(main.x + (main.width - shell.getBounds().width) / 2, main.y + main.height / 4);
		shell.setLocation(pt);
    }
	
	@Override
	protected Control createDialogArea(Composite parent) {
		// The settings dialog's margin is applied to all four sides of the dialog area.
		int gridMargin = CompressorSettingsDialog.INSTANCE.getMargin();
		
		GridLayout parentGrid = new GridLayout(1, true);
		parentGrid.marginLeft = gridMargin;
		parentGrid.marginTop = gridMargin;
		parentGrid.marginRight = gridMargin;
		parentGrid.marginBottom = gridMargin;
		parent.setLayout(parentGrid);
		
		// main composite for layout inside
		Composite mainComposite = new Composite(parent, SWT.NONE);
		// One column that fills and grabs horizontal space, so each group below stretches to the
		// dialog width.
		mainComposite.setLayout(new GridLayout(1, false));
		mainComposite.setLayoutData(new GridData(SWT.FILL,
				SWT.NONE, true, false, 1, 1));
		
		
		// Call order sets the top-to-bottom order of the groups; each call assigns the button
		// fields that applySettings reads.
		createPsnrSettingsGroup(mainComposite);
		createPerceptualSettingsGroup(mainComposite);
		createMaskSettingsGroup(mainComposite);
		createAlphaBlendSettingsGroup(mainComposite);
		createHdrSettingsGroup(mainComposite);
		createHdrLogSettingsGroup(mainComposite);
		
		
		// Must come after all six group builders, because it dereferences every button field.
		applySettings();
		
		return parent;
	}
	
	@Override
	protected void okPressed() {
		// Arguments are positional and all boolean, so they must follow the setStates order psnr,
		// perceptual, mask, alpha, hdr, hdra, hdrl, hdral; a swap would silently cross two
		// settings.
		CompressorSettingsDialog.INSTANCE.builtInErrorWindowWidgetsStates.setStates(
			buttonPsnr.getSelection(),
			buttonPerceptual.getSelection(), 
			buttonMask.getSelection(), 
			buttonAlphaBlending.getSelection(), 
			buttonHdr.getSelection(), 
			buttonHdra.getSelection(), 
			buttonHdrLog.getSelection(),
			buttonHdraLog.getSelection()
			);
		
		// Called last, because super.okPressed closes the dialog and disposes the buttons, after
		// which their selections can no longer be read.
		super.okPressed();
	}
	
	/**
	 * Determines the states of the buttons in this dialog on the basis of the
	 * information contained in the compression settings data structure.
	 */
	private void applySettings(){

		// Reads from the shared state object on the settings dialog rather than from the
		// compression controller, so unsaved choices from an earlier OK are shown again.
		buttonPsnr.setSelection(CompressorSettingsDialog.INSTANCE.builtInErrorWindowWidgetsStates.getPsnrSettingsButtonState());
		buttonPerceptual.setSelection(CompressorSettingsDialog.INSTANCE.builtInErrorWindowWidgetsStates.getPerceptualSettingsButtonState());
		buttonMask.setSelection(CompressorSettingsDialog.INSTANCE.builtInErrorWindowWidgetsStates.getMaskSettingsButtonState());
		buttonAlphaBlending.setSelection(CompressorSettingsDialog.INSTANCE.builtInErrorWindowWidgetsStates.getAlphaBlendingSettingsButtonState());
		buttonHdr.setSelection(CompressorSettingsDialog.INSTANCE.builtInErrorWindowWidgetsStates.getHdrSettingsButtonState());
		buttonHdra.setSelection(CompressorSettingsDialog.INSTANCE.builtInErrorWindowWidgetsStates.getHdraSettingsButtonState());
		buttonHdrLog.setSelection(CompressorSettingsDialog.INSTANCE.builtInErrorWindowWidgetsStates.getHdrLogSettingsButtonState());
		buttonHdraLog.setSelection(CompressorSettingsDialog.INSTANCE.builtInErrorWindowWidgetsStates.getHdraLogSettingsButtonState());
	}
	
	/**
	 * Adds to the specified parent (presumably the dialog) a new parent for the group displaying
	 * alpha blend settings.
	 * @param parentComposite
	 */
	private void createAlphaBlendSettingsGroup(Composite parentComposite) {
		// The alpha group holds a single check box and fills the width without grabbing vertical
		// space.
		Group alphaBlendSettingsGroup = new Group(parentComposite, SWT.NONE);
		alphaBlendSettingsGroup.setText(CompressorSettingsDialogNLS.ASTC_BUILT_IN_ERROR_ALPHA_GROUP_NAME);
		alphaBlendSettingsGroup.setLayout(new GridLayout(1,false));
		alphaBlendSettingsGroup.setLayoutData(
				new GridData(
						SWT.FILL, 
						SWT.NONE, 
						true, false, 1, 1
				));
		
		buttonAlphaBlending = new Button(alphaBlendSettingsGroup, SWT.CHECK);
		buttonAlphaBlending.setText(CompressorSettingsDialogNLS.ASTC_BUILT_IN_ERROR_ALPHA_APPLY);
		// WordUtils.wrap breaks the description at spaces every lineLenght characters; it does not
		// split a single word longer than that width.
		buttonAlphaBlending.setToolTipText(WordUtils.wrap(CompressorSettingsDialogNLS.ASTC_BUILT_IN_ERROR_ALPHA_DESCRIPTION, 
				lineLenght
			));
	}
	
	
	
	/**
	 * Adds to the specified parent (presumably the dialog) a new parent for the group displaying
	 * HDR-LOG settings.
	 * @param parentComposite
	 */
	private void createHdrLogSettingsGroup(Composite parentComposite) {
		// One group holds both log-scale boxes, so this builder assigns two fields.
		Group hdrLogSettingsGroup = new Group(parentComposite, SWT.NONE);
		hdrLogSettingsGroup.setText(CompressorSettingsDialogNLS.ASTC_BUILT_IN_ERROR_HDR_LOG_GROUP_NAME);
		hdrLogSettingsGroup.setLayout(new GridLayout(1,false));
		hdrLogSettingsGroup.setLayoutData(
				new GridData(
						SWT.FILL, 
						SWT.NONE, 
						true, false, 1, 1
				));
		
		buttonHdrLog = new Button(hdrLogSettingsGroup, SWT.CHECK);
		buttonHdrLog.setText(CompressorSettingsDialogNLS.ASTC_BUILT_IN_ERROR_HDR_LOG_APPLY);
		buttonHdrLog.setToolTipText(WordUtils.wrap(CompressorSettingsDialogNLS.ASTC_BUILT_IN_ERROR_HDR_LOG_DESCRIPTION, 
				lineLenght
			));
	
		// Second box in the same group; it uses the same tooltip width as the first.
		buttonHdraLog = new Button(hdrLogSettingsGroup, SWT.CHECK);
		buttonHdraLog.setText(CompressorSettingsDialogNLS.ASTC_BUILT_IN_ERROR_HDRA_LOG_APPLY);
		buttonHdraLog.setToolTipText(WordUtils.wrap(CompressorSettingsDialogNLS.ASTC_BUILT_IN_ERROR_HDRA_LOG_DESCRIPTION, 
				lineLenght
			));
	}
	
	/**
	 * Adds to the specified parent (presumably the dialog) a new parent for the group displaying
	 * HDR settings.
	 * @param parentComposite
	 */
	private void createHdrSettingsGroup(Composite parentComposite) {
		// The HDR group holds two boxes, for HDR and HDRA.
		Group hdrSettingsGroup = new Group(parentComposite, SWT.NONE);
		hdrSettingsGroup.setText(CompressorSettingsDialogNLS.ASTC_BUILT_IN_ERROR_HDR_GROUP_NAME);
		hdrSettingsGroup.setLayout(new GridLayout(1,false));
		hdrSettingsGroup.setLayoutData(
				new GridData(
						SWT.FILL, 
						SWT.NONE, 
						true, false, 1, 1
				));
		
		buttonHdr = new Button(hdrSettingsGroup, SWT.CHECK);
		buttonHdr.setText(CompressorSettingsDialogNLS.ASTC_BUILT_IN_ERROR_HDR_APPLY);
		buttonHdr.setToolTipText(WordUtils.wrap(CompressorSettingsDialogNLS.ASTC_BUILT_IN_ERROR_HDR_DESCRIPTION, 
				lineLenght
			));
	
		// Assigned here and read by both applySettings and okPressed.
		buttonHdra = new Button(hdrSettingsGroup, SWT.CHECK);
		buttonHdra.setText(CompressorSettingsDialogNLS.ASTC_BUILT_IN_ERROR_HDRA_APPLY);
		buttonHdra.setToolTipText(WordUtils.wrap(CompressorSettingsDialogNLS.ASTC_BUILT_IN_ERROR_HDRA_DESCRIPTION, 
				lineLenght
			));
	}
	
	/**
	 * Adds to the specified parent (presumably the dialog) a new parent for the group displaying
	 * mask settings.
	 * @param parentComposite
	 */
	private void createMaskSettingsGroup(Composite parentComposite) {
		// Same single-column, fill-width layout as the other groups.
		Group maskSettingsGroup = new Group(parentComposite, SWT.NONE);
		maskSettingsGroup.setText(CompressorSettingsDialogNLS.ASTC_BUILT_IN_ERROR_MASK_GROUP_NAME);
		maskSettingsGroup.setLayout(new GridLayout(1,false));
		maskSettingsGroup.setLayoutData(
				new GridData(
						SWT.FILL, 
						SWT.NONE, 
						true, false, 1, 1
				));
		
		// Mask box; its state comes from getMaskSettingsButtonState in applySettings.
		buttonMask = new Button(maskSettingsGroup, SWT.CHECK);
		buttonMask.setText(CompressorSettingsDialogNLS.ASTC_BUILT_IN_ERROR_MASK_APPLY);
		buttonMask.setToolTipText(WordUtils.wrap(CompressorSettingsDialogNLS.ASTC_BUILT_IN_ERROR_MASK_DESCRIPTION, 
				lineLenght
			));
	}
	
	/**
	 * Adds to the specified parent (presumably the dialog) a new parent for the group displaying
	 * Perceptual settings.
	 * @param parentComposite
	 */
	private void createPerceptualSettingsGroup(Composite parentComposite) {
		// Perceptual group with one check box.
		Group perceptualSettingsGroup = new Group(parentComposite, SWT.NONE);
		perceptualSettingsGroup.setText(CompressorSettingsDialogNLS.ASTC_BUILT_IN_ERROR_PERCEPTUAL_GROUP_NAME);
		perceptualSettingsGroup.setLayout(new GridLayout(1,false));
		perceptualSettingsGroup.setLayoutData(
				new GridData(
						SWT.FILL, 
						SWT.NONE, 
						true, false, 1, 1
				));
		
		// Tooltip text is wrapped with the shared lineLenght, like every other box.
		buttonPerceptual = new Button(perceptualSettingsGroup, SWT.CHECK);
		buttonPerceptual.setText(CompressorSettingsDialogNLS.ASTC_BUILT_IN_ERROR_PERCEPTUAL_APPLY);
		buttonPerceptual.setToolTipText(WordUtils.wrap(CompressorSettingsDialogNLS.ASTC_BUILT_IN_ERROR_PERCEPTUAL_DESCRIPTION, 
				lineLenght
			));
	}
	
	/**
	 * Adds to the specified parent (presumably the dialog) a new parent for the group displaying
	 * PSNR settings.
	 * @param parentComposite
	 */
	private void createPsnrSettingsGroup(Composite parentComposite) {	
		Group psnrSettingsGroup = new Group(parentComposite, SWT.NONE);
		psnrSettingsGroup.setText(CompressorSettingsDialogNLS.ASTC_BUILT_IN_ERROR_PSNR_GROUP_NAME);
		psnrSettingsGroup.setLayout(new GridLayout(1,false));
		// Uses SWT.CENTER vertically where the other groups use SWT.NONE; none of the groups grabs
		// vertical space.
		psnrSettingsGroup.setLayoutData(
				new GridData(
						SWT.FILL, 
						SWT.CENTER, 
						true, false, 1, 1
				));
		
		// Created first in createDialogArea, so it appears at the top of the dialog.
		buttonPsnr = new Button(psnrSettingsGroup, SWT.CHECK);
		buttonPsnr.setText(CompressorSettingsDialogNLS.ASTC_BUILT_IN_ERROR_PSNR_APPLY);
		buttonPsnr.setToolTipText(WordUtils.wrap(CompressorSettingsDialogNLS.ASTC_BUILT_IN_ERROR_PSNR_DESCRIPTION, 
				lineLenght
			));
	}
}
