/*
 * Lets the user edit extra compressor options and keeps them in the
 * otherOptionsWindowWidgetsStates object of CompressorSettingsDialog.INSTANCE. The options are
 * forced HDR, channel swizzles for encoding and decoding, signed-linear conversion, thread count
 * and mPSNR low/high values. createDialogArea builds five option groups through the create*Group
 * helpers, then applySettings copies the stored states into the widgets and works out which
 * controls are enabled. While the dialog is open, each group's Selection listener enables or
 * disables its dependent controls as its checkbox changes. okPressed writes every widget value
 * back in one setStates call before the dialog closes, and it is the only place here that writes
 * those states.
 */
package com.belbelio.mali.texturecompressiontool.compression;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.ui.PlatformUI;

/**
 * Widgets are held as fields so the group builders, applySettings, the listeners and okPressed can
 * all reach them; every field is null until createDialogArea has run the matching create*Group
 * helper.
 */
public class ASTCOtherOptionsSettingsDialog extends Dialog {
	
	/**
	 * The force-HDR checkbox and its two radio choices. The radios are siblings in one group, so
	 * SWT lets the user pick only one of them by clicking. They are enabled only while the
	 * checkbox is both enabled and checked.
	 */
	private Button buttonForceHdr;
	private Button buttonForceHdrRgb;
	private Button buttonForceHdrRgba;
	
	/**
	 * Encoding swizzle combos, one per output channel. Each lists six items, so its selection
	 * index runs from 0 to 5, or is -1 when nothing has been selected.
	 */
	private Combo comboSwizzleR, comboSwizzleG, comboSwizzleB, comboSwizzleA; 
	/**
	 * Decoding swizzle combos. They list the same six items as the encoding ones plus a seventh,
	 * so their index runs from 0 to 6.
	 */
	private Combo comboSwizzleRDecoding, comboSwizzleGDecoding, comboSwizzleBDecoding, comboSwizzleADecoding;
	/**
	 * Checkboxes that enable the encoding row and the decoding row of combos respectively.
	 */
	private Button buttonSwizzleColorEncoding, buttonSwizzleColorDecoding;
	
	private Button buttonMultithreading;
	/**
	 * Thread count, bounded 1 to 10. It is enabled only while buttonMultithreading is checked.
	 */
	private Spinner spinnerNumberOfThreads;
	
	private Button buttonSignedLinear;
	
	private Button buttonMPsnr;
    /**
     * Low and high mPSNR values, each bounded -100 to 100 on its own; the two spinners are not
     * checked against each other.
     */
    private Spinner spinnerMPsnrLow, spinnerMPsnrHigh;
	
	/**
	 * The main settings dialog instance is passed as the parent, so this dialog opens over the
	 * dialog whose stored states it edits.
	 */
	public ASTCOtherOptionsSettingsDialog() {
		super(CompressorSettingsDialog.INSTANCE);
	}
	
	@Override 
	public void create() {
		// super.create builds the shell, calls configureShell and then createDialogArea. pack then
		// resizes the shell to the preferred size of the groups just built.
		super.create();
		getShell().pack();
	}
	
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS);
		// Position is taken from the active workbench window: centred horizontally on it and a
		// quarter of its height below its top. For a window at x=100, y=50 that is 1200 wide and
		// 800 high, and a shell 400 wide, the shell goes to (100 + (1200 - 400) / 2, 50 + 800 / 4)
		// = (500, 250).
		Rectangle main =  PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getBounds();    
		// The width used here is the shell's width when configureShell runs, which is before
		// create calls pack.
		Point pt = new Point(main.x + (main.width - shell.getBounds().width) / 2, main.y + main.height / 4);
		shell.setLocation(pt);
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		// Margins come from the main settings dialog, so both dialogs use the same spacing on all
		// four sides.
		int gridMargin = CompressorSettingsDialog.INSTANCE.getMargin();
		GridLayout parentGrid = new GridLayout(1, true);
		parentGrid.marginLeft = gridMargin;	parentGrid.marginTop = gridMargin;	parentGrid.marginRight = gridMargin;	parentGrid.marginBottom = gridMargin;
		parent.setLayout(parentGrid);
		
		// A one-column composite that fills the width, so the groups added below stack vertically
		// in the order they are created.
		Composite mainComposite = new Composite(parent, SWT.NONE);
		mainComposite.setLayout(new GridLayout(1, false));
		mainComposite.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 1, 1));
		
		//-------------------- Force hdr group ------------------------
		createForceHdrGroup(mainComposite);
		
		//-------------------- Force swizzle color group ------------------------
		createSwizzleColorGroup(mainComposite);
		
		//-------------------- SignedLinear conversion group ------------------------
		createSignedLinearConversionGroup(mainComposite);
		
		//-------------------- Multithreading group ------------------------
		createMultithreadingGroup(mainComposite);
		
		//-------------------- M PSNR group ------------------------
		createMPsnrGroup(mainComposite);
		
		// This must come after every create*Group call, because applySettings reads and sets every
		// widget field and would hit null fields if called earlier.
		applySettings();
		
		// The parent itself is returned rather than mainComposite; the groups are already attached
		// under it.
		return parent;
	}
	
	@Override
	protected void okPressed() {
		
		// The force-HDR values default to false and are replaced by the widget values only for HDR
		// textures. For a non-HDR texture all three are stored as false, matching how
		// applySettings clears them in that case.
		boolean buttonForceHdrSelection = false;
		boolean buttonForceHdrRgbSelection = false;
		boolean buttonForceHdrRgbaSelection = false;
		
		if(CompressorSettingsDialog.INSTANCE.isHdrTexture()) {
			buttonForceHdrSelection = buttonForceHdr.getSelection();
			buttonForceHdrRgbSelection  = buttonForceHdrRgb.getSelection();
			buttonForceHdrRgbaSelection = buttonForceHdrRgba.getSelection();
		}
		
		// The arguments are positional and mostly of the same boolean or int types, so swapping
		// two would store a value under the wrong option without any error. The order is: three
		// force-HDR flags; the encoding checkbox and its four indices; the decoding checkbox and
		// its four indices; signed linear; multithreading and the thread count; then the mPSNR
		// checkbox, low and high. That makes 19 values. A combo that was never selected passes -1.
		CompressorSettingsDialog.INSTANCE.otherOptionsWindowWidgetsStates.setStates(
				buttonForceHdrSelection,
				buttonForceHdrRgbSelection,
				buttonForceHdrRgbaSelection,
				buttonSwizzleColorEncoding.getSelection(),
				comboSwizzleR.getSelectionIndex(),
				comboSwizzleG.getSelectionIndex(),
				comboSwizzleB.getSelectionIndex(),
				comboSwizzleA.getSelectionIndex(),
				buttonSwizzleColorDecoding.getSelection(),
				comboSwizzleRDecoding.getSelectionIndex(),
				comboSwizzleGDecoding.getSelectionIndex(),
				comboSwizzleBDecoding.getSelectionIndex(),
				comboSwizzleADecoding.getSelectionIndex(),
				buttonSignedLinear.getSelection(),
				buttonMultithreading.getSelection(),
				spinnerNumberOfThreads.getSelection(),
				buttonMPsnr.getSelection(),
				spinnerMPsnrLow.getSelection(),
				spinnerMPsnrHigh.getSelection()
		);
		
		// This must come after the widgets are read: the JFace okPressed sets the OK return code
		// and closes the dialog, which disposes every widget.
		super.okPressed();
	}
	
	/**
	 * Loads the stored states into the widgets, then derives the enabled flags from the loaded
	 * values. The second step is needed because SWT does not fire Selection events for
	 * setSelection calls made in code, so the checkbox listeners never run here. For example, a
	 * stored multithreading flag of false with 4 threads leaves the spinner showing 4 but
	 * disabled.
	 */
	private void applySettings() {
		
		//------------------ Force hdr group -------------------------
		if(CompressorSettingsDialog.INSTANCE.isHdrTexture() && CompressorSettingsDialog.INSTANCE.getAstcHdrSubmodeState()) {
			// Force HDR can be edited only when the texture is HDR and the main dialog's HDR
			// submode state is true; in the other three combinations the checkbox is disabled.
			buttonForceHdr.setEnabled(true);
		}
		else {
			buttonForceHdr.setEnabled(false);
		}
		
		if(CompressorSettingsDialog.INSTANCE.isHdrTexture()) {
			// For HDR textures the stored choices are restored even when the checkbox was just
			// disabled, so it can show a checked state that the user cannot change.
			buttonForceHdr.setSelection(CompressorSettingsDialog.INSTANCE.otherOptionsWindowWidgetsStates.getForceHdrButtonState());
			buttonForceHdrRgb.setSelection(CompressorSettingsDialog.INSTANCE.otherOptionsWindowWidgetsStates.getForceHdrRgbButtonState());
			buttonForceHdrRgba.setSelection(CompressorSettingsDialog.INSTANCE.otherOptionsWindowWidgetsStates.getForceHdrRgbaButtonState());
		}
		else {
			// For non-HDR textures all three buttons always show cleared, whatever was stored.
			buttonForceHdr.setSelection(false);
			buttonForceHdrRgb.setSelection(false);
			buttonForceHdrRgba.setSelection(false);
		}
		
		//------------------ Force swizzle color group --------------
		buttonSwizzleColorEncoding.setSelection(CompressorSettingsDialog.INSTANCE.otherOptionsWindowWidgetsStates.getSwizzleColorEncodingButtonState());
		
		// SWT ignores an out-of-range index passed to Combo.select, so a stored -1, or 6 for these
		// six-item combos, leaves the combo with no selection.
		comboSwizzleR.select(CompressorSettingsDialog.INSTANCE.otherOptionsWindowWidgetsStates.getSwizzleRComboState());
		comboSwizzleG.select(CompressorSettingsDialog.INSTANCE.otherOptionsWindowWidgetsStates.getSwizzleGComboState());
		comboSwizzleB.select(CompressorSettingsDialog.INSTANCE.otherOptionsWindowWidgetsStates.getSwizzleBComboState());
		comboSwizzleA.select(CompressorSettingsDialog.INSTANCE.otherOptionsWindowWidgetsStates.getSwizzleAComboState());
		
		buttonSwizzleColorDecoding.setSelection(CompressorSettingsDialog.INSTANCE.otherOptionsWindowWidgetsStates.getSwizzleColorDecodingButtonState());
		
		// The decoding combos accept indices 0 to 6, one more than the encoding combos.
		comboSwizzleRDecoding.select(CompressorSettingsDialog.INSTANCE.otherOptionsWindowWidgetsStates.getSwizzleRDecodingComboState());
		comboSwizzleGDecoding.select(CompressorSettingsDialog.INSTANCE.otherOptionsWindowWidgetsStates.getSwizzleGDecodingComboState());
		comboSwizzleBDecoding.select(CompressorSettingsDialog.INSTANCE.otherOptionsWindowWidgetsStates.getSwizzleBDecodingComboState());
		comboSwizzleADecoding.select(CompressorSettingsDialog.INSTANCE.otherOptionsWindowWidgetsStates.getSwizzleADecodingComboState());
		
		//------------------ SignedLinear conversion group ---------------
		buttonSignedLinear.setSelection(CompressorSettingsDialog.INSTANCE.otherOptionsWindowWidgetsStates.getSignedLinearButtonState());
		
		//------------------- Multithreading ------------------------
		buttonMultithreading.setSelection(CompressorSettingsDialog.INSTANCE.otherOptionsWindowWidgetsStates.getMultithreadingButtonState());
		// Spinner.setSelection adjusts an out-of-range value to fit, so a stored 0 shows as 1 and
		// a stored 12 shows as 10.
		spinnerNumberOfThreads.setSelection(CompressorSettingsDialog.INSTANCE.otherOptionsWindowWidgetsStates.getNumberOfThreadsSpinnerState());
		
		//------------------------ M PSNR ---------------------------
		buttonMPsnr.setSelection(CompressorSettingsDialog.INSTANCE.otherOptionsWindowWidgetsStates.getmPsnrButtonState());
		// The mPSNR values are adjusted the same way: a stored 150 shows as 100 and a stored -150
		// shows as -100.
		spinnerMPsnrLow.setSelection(CompressorSettingsDialog.INSTANCE.otherOptionsWindowWidgetsStates.getmPsnrLowSpinnerState());
		spinnerMPsnrHigh.setSelection(CompressorSettingsDialog.INSTANCE.otherOptionsWindowWidgetsStates.getmPsnrHighSpinnerState());
		
		//--------------------- Widgets states according to above states ----------
		//----- Hdr group --------
		if(buttonForceHdr.isEnabled() && buttonForceHdr.getSelection()) {
			// isEnabled is tested as well as the selection, so the radios stay disabled when
			// buttonForceHdr is checked but itself disabled. That case arises for an HDR texture
			// whose submode state is false.
			buttonForceHdrRgb.setEnabled(true);
			buttonForceHdrRgba.setEnabled(true);
		}
		else {
			buttonForceHdrRgb.setEnabled(false);
			buttonForceHdrRgba.setEnabled(false);
		}
		
		//------------ Swizzle color group ---------
		if(buttonSwizzleColorEncoding.getSelection()) {
			// This block and the three after it repeat the listener rules: each combo row and each
			// spinner is enabled exactly when its own checkbox is checked.
			comboSwizzleR.setEnabled(true);
			comboSwizzleG.setEnabled(true);
			comboSwizzleB.setEnabled(true);
			comboSwizzleA.setEnabled(true);
		}
		else {
			comboSwizzleR.setEnabled(false);
			comboSwizzleG.setEnabled(false);
			comboSwizzleB.setEnabled(false);
			comboSwizzleA.setEnabled(false);
		}
		
		if(buttonSwizzleColorDecoding.getSelection()) {
			comboSwizzleRDecoding.setEnabled(true);
			comboSwizzleGDecoding.setEnabled(true);
			comboSwizzleBDecoding.setEnabled(true);
			comboSwizzleADecoding.setEnabled(true);
		}
		else {
			comboSwizzleRDecoding.setEnabled(false);
			comboSwizzleGDecoding.setEnabled(false);
			comboSwizzleBDecoding.setEnabled(false);
			comboSwizzleADecoding.setEnabled(false);
		}
		
		//--------------------- Multithreading group -------------
		if(buttonMultithreading.getSelection()) {
			spinnerNumberOfThreads.setEnabled(true);
		}
		else {
			spinnerNumberOfThreads.setEnabled(false);
		}
		
		//------------------- M PSNR group ---------------------
		if(buttonMPsnr.getSelection()) {
			spinnerMPsnrLow.setEnabled(true);
			spinnerMPsnrHigh.setEnabled(true);
		}
		else {
			spinnerMPsnrLow.setEnabled(false);
			spinnerMPsnrHigh.setEnabled(false);
		}
	}
	
	//---------------------------- Force Hdr group --------------------------------------------------------------------------------------------
	private void createForceHdrGroup(Composite parentComposite) {
		
		// Builds a one-column group holding, from top to bottom, the description label, the
		// force-HDR checkbox and the two radios. The radios are enabled when created; they get
		// their real enabled state later from applySettings.
		Group forceHdrGroup = new Group(parentComposite, SWT.NONE);
		forceHdrGroup.setText(CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_HDR_GROUP_NAME);
		forceHdrGroup.setToolTipText(CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_HDR_GROUP_TIP);
		forceHdrGroup.setLayout(new GridLayout(1, false));
		forceHdrGroup.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 1, 1));
		
		Label forceHdrLabel = new Label(forceHdrGroup, SWT.NONE);
		forceHdrLabel.setText(CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_HDR_DESCRIPTION);
		
		buttonForceHdr = new Button(forceHdrGroup, SWT.CHECK);
		buttonForceHdr.setText(CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_APPLY);
		
		// Both radios share forceHdrGroup as their parent, which is what makes SWT treat them as
		// one exclusive pair when the user clicks.
		buttonForceHdrRgb = new Button(forceHdrGroup, SWT.RADIO);
		buttonForceHdrRgb.setText(CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_HDR_ALPHA_LDR);
		
		buttonForceHdrRgba = new Button(forceHdrGroup, SWT.RADIO);
		buttonForceHdrRgba.setText(CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_HDR_ALPHA_HDR);
		
		buttonForceHdr.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				// Checking the box enables the radios and preselects the Rgb radio, so a checked
				// force-HDR always starts with one choice made.
				if(buttonForceHdr.getSelection()) {
					buttonForceHdrRgb.setEnabled(true);
					buttonForceHdrRgba.setEnabled(true);
					buttonForceHdrRgb.setSelection(true);
				}
				else {
					// Unchecking disables both radios and clears both selections. Pressing OK
					// after that stores both radio flags as false, and checking again starts from
					// the Rgb default.
					buttonForceHdrRgb.setEnabled(false);
					buttonForceHdrRgba.setEnabled(false);
					buttonForceHdrRgb.setSelection(false);
					buttonForceHdrRgba.setSelection(false);
				}
			}
		});
	}
	
	//---------------------------- M PSNR group --------------------------------------------------------------------------------------------------
	private void createMPsnrGroup(Composite parentComposite) {
		
		// Two-column group: the checkbox goes in the first column, and beside it a four-column
		// equal-width composite holds label, spinner, label, spinner for the low and high values.
		Group mPSNRGroup = new Group(parentComposite, SWT.NONE);
		mPSNRGroup.setText(CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_MPSNR_ERROR_GROUP_NAME);
		mPSNRGroup.setLayout(new GridLayout(2, false));
		mPSNRGroup.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 1, 1));
		mPSNRGroup.setToolTipText(CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_MPSNR_ERROR_TIP);
		
		buttonMPsnr = new Button(mPSNRGroup, SWT.CHECK);
		buttonMPsnr.setText(CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_APPLY);
		
		Composite mPsnrComposite = new Composite(mPSNRGroup, SWT.NONE);
		mPsnrComposite.setLayout(new GridLayout(4, true));
		mPsnrComposite.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 1, 1));
		
		Label mPsnrLowLabel = new Label(mPsnrComposite, SWT.NONE);
		mPsnrLowLabel.setText(CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_MPSNR_LOW);
		
		// READ_ONLY stops typing into the spinner's text field; the arrows still change the value
		// within the bounds set below.
		spinnerMPsnrLow = new Spinner(mPsnrComposite, SWT.READ_ONLY | SWT.BORDER);
		// Both spinners get the same -100 to 100 range.
		spinnerMPsnrLow.setMinimum(-100);
		spinnerMPsnrLow.setMaximum(100);
		
		Label mPsnrHighLabel = new Label(mPsnrComposite, SWT.NONE);
		mPsnrHighLabel.setText(CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_MPSNR_HIGH);
		
		spinnerMPsnrHigh = new Spinner(mPsnrComposite, SWT.READ_ONLY | SWT.BORDER);
		spinnerMPsnrHigh.setMinimum(-100);
		spinnerMPsnrHigh.setMaximum(100);
		
		// Enables or disables both spinners together. Their values are kept while disabled and are
		// still passed to setStates by okPressed.
		buttonMPsnr.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				if(buttonMPsnr.getSelection()) {
					spinnerMPsnrLow.setEnabled(true);
					spinnerMPsnrHigh.setEnabled(true);
				}
				else {
					spinnerMPsnrLow.setEnabled(false);
					spinnerMPsnrHigh.setEnabled(false);
				}
			}
		});
		
	}
	
	//---------------------- Multithreading group --------------------------------------------------------------------------------------------------
	private void createMultithreadingGroup(Composite parentComposite) {
		
		// Two-column group: the checkbox, then a two-column composite with the description label
		// and the thread-count spinner side by side.
		Group multithreadingGroup = new Group(parentComposite, SWT.NONE);
		multithreadingGroup.setText(CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_MULTITHREADING_GROUP_NAME);
		multithreadingGroup.setLayout(new GridLayout(2, false));
		multithreadingGroup.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 1, 1));
		multithreadingGroup.setToolTipText(CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_MULTITHREADING_TIP);
		
		buttonMultithreading = new Button(multithreadingGroup, SWT.CHECK);
		buttonMultithreading.setText(CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_APPLY);
		
		Composite multithreadingComposite = new Composite(multithreadingGroup, SWT.NONE);
		multithreadingComposite.setLayout(new GridLayout(2, true));
		multithreadingComposite.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 1, 1));
		
		Label numberOfThreadsLabel = new Label(multithreadingComposite, SWT.NONE);
		numberOfThreadsLabel.setText(CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_MULTITHREADING_DESCRIPTION);
		
		spinnerNumberOfThreads = new Spinner(multithreadingComposite, SWT.READ_ONLY | SWT.BORDER);
		// A minimum of 1 also raises a new spinner's starting value of 0 to 1, so the thread count
		// can never be read as 0.
		spinnerNumberOfThreads.setMinimum(1);
		spinnerNumberOfThreads.setMaximum(10);
		
		// Only toggles whether the spinner can be used; the thread count survives unchecking and
		// is still saved on OK.
		buttonMultithreading.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				if(buttonMultithreading.getSelection()) {
					spinnerNumberOfThreads.setEnabled(true);
				}
				else {
					spinnerNumberOfThreads.setEnabled(false);
				}
			}
		});
		
	}
	
	//------------------------------- SignedLinear conversion group ---------------------------------------------------------------------------------
	private void createSignedLinearConversionGroup(Composite parentComposite) {
		
		// A single column, with the description label above the checkbox. No listener is added
		// because no other control depends on this checkbox.
		Group signedLinearConversionGroup = new Group(parentComposite, SWT.NONE);
		signedLinearConversionGroup.setText(CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_SIGNED_LINEAR_GROUP_NAME);
		signedLinearConversionGroup.setLayout(new GridLayout(1, false));
		signedLinearConversionGroup.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 1, 1));
		
		Label signedLinearLabel = new Label(signedLinearConversionGroup, SWT.NONE);
		signedLinearLabel.setText(CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_SIGNED_LINEAR_DESCRIPTION);
		
		buttonSignedLinear = new Button(signedLinearConversionGroup, SWT.CHECK);
		buttonSignedLinear.setText(CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_APPLY);
		buttonSignedLinear.setToolTipText(CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_SIGNED_LINEAR_TIP);
	}
	
	//------------------- Force swizzle color decoding group -------------------------------------------------------------------------------------------------------
	private void createSwizzleColorDecodingGroup(Group parentGroup) {
		
		// Nested inside the outer swizzle group, in three columns: checkbox, pattern label, and a
		// composite. The composite's four equal columns put the R, G, B and A labels on the first
		// row and the four combos on the second, so each combo sits under its own label.
		Group swizzleColorDecodingGroup = new Group(parentGroup, SWT.NONE);
		swizzleColorDecodingGroup.setText(CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_DECODING_GROUP_NAME);
		swizzleColorDecodingGroup.setLayout(new GridLayout(3, false));
		swizzleColorDecodingGroup.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 1, 1));
		
		buttonSwizzleColorDecoding = new Button(swizzleColorDecodingGroup, SWT.CHECK);
		buttonSwizzleColorDecoding.setText(CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_APPLY);
		
		Label swizzleColorDecodingLabel = new Label(swizzleColorDecodingGroup, SWT.NONE);
		swizzleColorDecodingLabel.setText(CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_PATTERN);
		
		Composite swizzleColorDecodingComposite = new Composite(swizzleColorDecodingGroup, SWT.NONE);
		swizzleColorDecodingComposite.setLayout(new GridLayout(4, true));
		swizzleColorDecodingComposite.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 1, 1));
		
		Label swizzleRDecodingLabel = new Label(swizzleColorDecodingComposite, SWT.NONE);
		swizzleRDecodingLabel.setText(CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_R);
		swizzleRDecodingLabel.setToolTipText(CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_R_DECODING_TIP);
		
		Label swizzleGDecodingLabel = new Label(swizzleColorDecodingComposite, SWT.NONE);
		swizzleGDecodingLabel.setText(CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_G);
		swizzleGDecodingLabel.setToolTipText(CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_G_DECODING_TIP);
		
		Label swizzleBDecodingLabel = new Label(swizzleColorDecodingComposite, SWT.NONE);
		swizzleBDecodingLabel.setText(CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_B);
		swizzleBDecodingLabel.setToolTipText(CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_B_DECODING_TIP);
		
		Label swizzleADecodingLabel = new Label(swizzleColorDecodingComposite, SWT.NONE);
		swizzleADecodingLabel.setText(CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_A);
		swizzleADecodingLabel.setToolTipText(CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_A_DECODING_TIP);
		
		// Item order fixes the meaning of the index okPressed stores: 0 is R, 1 is G, 2 is B, 3 is
		// A, 4 and 5 are the _0 and _1 entries, and 6 is the _Z entry that only the decoding
		// combos have.
		comboSwizzleRDecoding = new Combo(swizzleColorDecodingComposite, SWT.READ_ONLY);
		comboSwizzleRDecoding.setItems(new String[] {
			CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_R,
			CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_G,
			CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_B,
			CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_A,
			CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_0,
			CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_1,
			CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_Z
		});
		
		comboSwizzleGDecoding = new Combo(swizzleColorDecodingComposite, SWT.READ_ONLY);
		comboSwizzleGDecoding.setItems(new String[] {
			CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_R,
			CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_G,
			CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_B,
			CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_A,
			CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_0,
			CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_1,
			CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_Z
		});
		
		comboSwizzleBDecoding = new Combo(swizzleColorDecodingComposite, SWT.READ_ONLY);
		comboSwizzleBDecoding.setItems(new String[] {
			CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_R,
			CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_G,
			CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_B,
			CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_A,
			CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_0,
			CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_1,
			CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_Z
		});
		
		comboSwizzleADecoding = new Combo(swizzleColorDecodingComposite, SWT.READ_ONLY);
		comboSwizzleADecoding.setItems(new String[] {
			CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_R,
			CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_G,
			CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_B,
			CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_A,
			CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_0,
			CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_1,
			CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_Z
		});
		
		// Enables or disables all four decoding combos as one set. Their selections are kept
		// either way and saved by okPressed even while disabled.
		buttonSwizzleColorDecoding.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				if(buttonSwizzleColorDecoding.getSelection()) {
					comboSwizzleRDecoding.setEnabled(true);
					comboSwizzleGDecoding.setEnabled(true);
					comboSwizzleBDecoding.setEnabled(true);
					comboSwizzleADecoding.setEnabled(true);
				}
				else {
					comboSwizzleRDecoding.setEnabled(false);
					comboSwizzleGDecoding.setEnabled(false);
					comboSwizzleBDecoding.setEnabled(false);
					comboSwizzleADecoding.setEnabled(false);
				}
			}
		});
	}
	
	//--------------------- Force swizzle color encoding group --------------------------------------------------------------------------------------------------------
	private void createSwizzleColorEncodingGroup(Group parentGroup) {
		
		// Built with the same layout as the decoding group, but fills the encoding fields and
		// lists one item fewer in each combo.
		Group swizzleColorEncodingGroup = new Group(parentGroup, SWT.NONE);
		swizzleColorEncodingGroup.setText(CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_ENCODING_GROUP_NAME);
		swizzleColorEncodingGroup.setLayout(new GridLayout(3, false));
		swizzleColorEncodingGroup.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 1, 1));
		
		buttonSwizzleColorEncoding = new Button(swizzleColorEncodingGroup, SWT.CHECK);
		buttonSwizzleColorEncoding.setText(CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_APPLY);
		
		Label swizzleColorLabel = new Label(swizzleColorEncodingGroup, SWT.NONE);
		swizzleColorLabel.setText(CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_PATTERN);
		
		Composite swizzleColorComposite = new Composite(swizzleColorEncodingGroup, SWT.NONE);
		swizzleColorComposite.setLayout(new GridLayout(4, true));
		swizzleColorComposite.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 1, 1));
		
		Label swizzleRLabel = new Label(swizzleColorComposite, SWT.NONE);
		swizzleRLabel.setText(CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_R);
		swizzleRLabel.setToolTipText(CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_R_ENCODING_TIP);
		
		Label swizzleGLabel = new Label(swizzleColorComposite, SWT.NONE);
		swizzleGLabel.setText(CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_G);
		swizzleGLabel.setToolTipText(CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_G_ENCODING_TIP);
		
		Label swizzleBLabel = new Label(swizzleColorComposite, SWT.NONE);
		swizzleBLabel.setText(CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_B);
		swizzleBLabel.setToolTipText(CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_B_ENCODING_TIP);
		
		Label swizzleALabel = new Label(swizzleColorComposite, SWT.NONE);
		swizzleALabel.setText(CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_A);
		swizzleALabel.setToolTipText(CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_A_ENCODING_TIP);
		
		// Six items only, so valid indices run from 0 to 5. A stored 6 would be ignored by select
		// in applySettings and leave the combo with no selection.
		comboSwizzleR = new Combo(swizzleColorComposite, SWT.READ_ONLY);
		comboSwizzleR.setItems(new String[] {
			CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_R,
			CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_G,
			CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_B,
			CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_A,
			CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_0,
			CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_1
		});
		
		comboSwizzleG = new Combo(swizzleColorComposite, SWT.READ_ONLY);
		comboSwizzleG.setItems(new String[] {
			CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_R,
			CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_G,
			CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_B,
			CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_A,
			CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_0,
			CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_1
		});
		
		comboSwizzleB = new Combo(swizzleColorComposite, SWT.READ_ONLY);
		comboSwizzleB.setItems(new String[] {
			CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_R,
			CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_G,
			CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_B,
			CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_A,
			CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_0,
			CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_1
		});
		
		comboSwizzleA = new Combo(swizzleColorComposite, SWT.READ_ONLY);
		comboSwizzleA.setItems(new String[] {
			CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_R,
			CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_G,
			CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_B,
			CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_A,
			CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_0,
			CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_1
		});
		
		// Same rule as the decoding listener, applied to the four encoding combos.
		buttonSwizzleColorEncoding.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				if(buttonSwizzleColorEncoding.getSelection()) {
					comboSwizzleR.setEnabled(true);
					comboSwizzleG.setEnabled(true);
					comboSwizzleB.setEnabled(true);
					comboSwizzleA.setEnabled(true);
				}
				else {
					comboSwizzleR.setEnabled(false);
					comboSwizzleG.setEnabled(false);
					comboSwizzleB.setEnabled(false);
					comboSwizzleA.setEnabled(false);
				}
			}
		});
	}

	//--------------------- Force swizzle color group ---------------------------------------------------------
	private void createSwizzleColorGroup(Composite parentComposite) {
		
		// Outer one-column group that stacks the encoding subgroup above the decoding subgroup.
		Group swizzleColorGroup = new Group(parentComposite, SWT.NONE);
		swizzleColorGroup.setText(CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_FORCE_SWIZZLE_COLORS_GROUP_NAME);
		swizzleColorGroup.setLayout(new GridLayout(1, false));
		swizzleColorGroup.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 1, 1));
		
		// These two calls assign the swizzle checkbox and combo fields, which applySettings and
		// okPressed later use.
		createSwizzleColorEncodingGroup(swizzleColorGroup);
		
		createSwizzleColorDecodingGroup(swizzleColorGroup);
	}
	
}
