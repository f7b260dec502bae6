package com.belbelio.mali.texturecompressiontool.compression;

import com.belbelio.mali.texturecompressiontool.Activator;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ASTCCompressionMode;
import com.belbelio.mali.texturecompressiontool.compressionSettings.CompressorType;
import com.belbelio.mali.texturecompressiontool.treeview.TextureTreeViewUtil;
import com.belbelio.mali.texturecompressiontool.utility.CommandRegistry;
import com.belbelio.mali.texturecompressiontool.utility.IconRegistry;
import com.belbelio.mali.texturecompressiontool.view.TextureViewNLS;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.logging.Level;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

/**
 * This class contains widgets which represents functionality of ASTC Compressor settings
 */
public class ASTCCompressorSettingsTab {

	/** Available Block Sizes */
	private static final String[] BLOCK_SIZES_2D = { "4", "5", "6", "8", "10", "12" };
	private static final String[] BLOCK_SIZES_3D = { "3", "4", "5", "6" };
	
// ===============================================================	
// Variables
// ===============================================================
	
 	/**
 	 * Tab item (graphical representation of Tab)
 	 */
	private final TabItem tabItem;

	/**
	 * Controller holding the compression settings
	 */
	private final CompressionSettingsController controller = CompressionSettingsController.INSTANCE;

	/**
	 * Set output directory
	 */
	private Button setDirectoryButton;

	/**
	 * Output directory
	 */
	private Text directoryText;

	/**
	 * Label/combo with profiles
	 */
	private Combo profilesCombo;

	/**
	 * Save profile button
	 */
	private Button profilesButton;
	
	/**
	 * List of widgets which represents Compression Mode settings
	 */
	private Button compressionModeVeryFastButton;
	private Button compressionModeFastButton;
	private Button compressionModeMediumButton;
	private Button compressionModeThoroughButton;
	private Button compressionModeExhaustiveButton;
	
	/** Texture block sizes combo boxes */
	private Combo textureXSizeCombo;
	private Combo textureYSizeCombo;
	private Combo textureZSizeCombo;
	
	/** Compression submode fields */
	private Button hdrSubmodeRadioButton;
	private Button ldrSrgbSubmodeRadioButton;
	private Button ldrLinearSubmodeRadioButton;
	
	/**
	 * List of widgets which represents Additional Compression Options
	 */
	private final ASTCBuiltInErrorSettingsDialog builtInErrorDialog;
	private Button builtInErrorCheckButton, builtInErrorButton;
	
	private final ASTCLowLevelErrorSettingsDialog lowLevelErrorDialog;
	private Button lowLevelErrorCheckButton, lowLevelErrorButton;
	
	private final ASTCLowLevelTradeoffSettingsDialog lowLevelTradeoffDialog;
	private Button lowLevelTradeoffCheckButton, lowLevelTradeoffButton;
	
	private final ASTCOtherOptionsSettingsDialog otherOptionsDialog;
	private Button otherOptionsCheckButton, otherOptionsButton;
	
	/**
	 * Mipmap Generation option button
	 */
	private Button mipmappingButton;
	
	

// ===============================================================	
// Getters of the widgets values
// ===============================================================
	
	public boolean getBitrateButtonSelection() {
		// Getters read live widget state. They must run on the display thread and only while the
		// tab's widgets are not disposed.
		return bitrateButton.getSelection();
	}
	
	public String getBitrateValueText() {
		return bitrateValueText.getText();
	}
	
	public boolean getBuiltInErrorCheckButtonSelection() {
		return builtInErrorCheckButton.getSelection();
	}
	
	public boolean getCompressionModeExhaustiveButtonSelection() {
		return compressionModeExhaustiveButton.getSelection();
	}
	
	public boolean getCompressionModeFastButtonSelection() {
		return compressionModeFastButton.getSelection();
	}
	
	public boolean getCompressionModeMediumButtonSelection() {
		return compressionModeMediumButton.getSelection();
	}
	
	public boolean getCompressionModeThoroughButtonSelection() {
		return compressionModeThoroughButton.getSelection();
	}
	
	public boolean getCompressionModeVeryFastButtonSelection() {
		return compressionModeVeryFastButton.getSelection();
	}
	
	public boolean getHdrSubmodeRadioButtonSelection() {
		return hdrSubmodeRadioButton.getSelection();
	}
	
	public boolean getHdrSubmodeRadioButtonState() {
		return hdrSubmodeRadioButton.getSelection();
	}
	
	public boolean getLdrLinearSubmodeRadioButtonSelection() {
		return ldrLinearSubmodeRadioButton.getSelection();
	}
	
	public boolean getLdrSrgbSubmodeRadioButtonSelection() {
		return ldrSrgbSubmodeRadioButton.getSelection();
	}
	
	public boolean getLowLevelErrorCheckButtonSelection() {
		return lowLevelErrorCheckButton.getSelection();
	}
	
	public boolean getLowLevelTradeoffCheckButtonSelection() {
		return lowLevelTradeoffCheckButton.getSelection();
	}
	
	public boolean getMipmappingButtonSelection() {
		return mipmappingButton.getSelection();
	}
	
	public boolean getOtherOptionsCheckButtonSelection() {
		return otherOptionsCheckButton.getSelection();
	}
	
	public boolean getTextureBlockSizeRadioButtonSelection() {
		return textureBlockSizeRadioButton.getSelection();
	}
	
	public String getTextureXSizeComboValue() {
		// getItem throws on -1. The combos are read-only, start with item 0 selected, and this
		// class only ever passes -1 to select, which ignores it, so a selection is always present.
		return textureXSizeCombo.getItem(textureXSizeCombo.getSelectionIndex());
	}
	
	public String getTextureYSizeComboValue() {
		return textureYSizeCombo.getItem(textureYSizeCombo.getSelectionIndex());
	}
	
	public String getTextureZSizeComboValue() {
		return textureZSizeCombo.getItem(textureZSizeCombo.getSelectionIndex());
	}
	
	/**
	 * Add item to the profiles combo
	 * @param itemText The name of new item
	 */
	public void addItemToProfilesCombo(final String itemText) {
		// Adding a name only when it is absent keeps each profile name once in the combo, so
		// repeated saves under one name do not create duplicates.
		if (profilesCombo.indexOf(itemText) == -1) {
			profilesCombo.add(itemText);
		}
	}

	/**
	 * Notify listeners of all initialized widgets after creating of them to
	 * change status of enablement for dependent widgets
	 */
	public void notifyAllWidgetsListeners() {
		
		// setSelection does not fire Selection events. After values are set in code, these
		// synthetic events run the enablement listeners so the dependent combos, text field and
		// Setup buttons follow the shown selection. Every widget named here must already exist, so
		// this may only be called once the constructor has finished. Mipmapping has no dependent
		// widgets and is not notified.
		textureBlockSizeRadioButton.notifyListeners(SWT.Selection, new Event());
		bitrateButton.notifyListeners(SWT.Selection, new Event());
		builtInErrorCheckButton.notifyListeners(SWT.Selection, new Event());
		lowLevelErrorCheckButton.notifyListeners(SWT.Selection, new Event());
		lowLevelTradeoffCheckButton.notifyListeners(SWT.Selection, new Event());
		otherOptionsCheckButton.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Select widgets values from a loaded profile
	 * @param presetFileName The name of file with profile
	 */
	public void selectWidgetsFromPreferences(final String presetFileName) {

		// The directory is joined to the file name without a separator, so it must end with one;
		// profile "fast" is read from the directory string followed by "fast.txt". Which directory
		// is used depends on whether the dialog currently holds an HDR texture.
		final String presetsDirectory = Activator.getPresetDirectory(CompressorType.ASTC, CompressorSettingsDialog.INSTANCE.isHdrTexture());
		final String fileName = presetFileName + ".txt";

		BufferedReader bufferedReader = null;
		FileReader fileReader = null;
		
		try {
			
			fileReader = new FileReader(presetsDirectory + fileName);
			bufferedReader = new BufferedReader(fileReader);
			
			// The reader is consumed strictly line by line. These calls must stay in this order,
			// and each must read exactly the lines written for its section. Reordering or adding a
			// line shifts every value after it.
			selectCommonWidgets(bufferedReader);
			selectBuiltInErrorWidgets(bufferedReader);
			selectLowLevelErrorWidgets(bufferedReader);
			selectLowLevelTradeoffWidgets(bufferedReader);
			selectOtherWidgets(bufferedReader);
			
		} catch (Exception ex) {
			
			// Every failure, from a missing file to a short or malformed line, ends here with the
			// same message. Nothing set before the failure is rolled back.
			Activator.createMessageDialog(MessageDialog.ERROR, CompressorSettingsDialogNLS.LOAD_PROFILE_ERROR_NAME,
										  CompressorSettingsDialogNLS.LOAD_PROFILES_ERROR_TEXT);
			
		} finally {
			
			// Closing the BufferedReader also closes the FileReader it wraps. If opening the file
			// failed, both are still null and nothing is closed.
			try {
				if (bufferedReader != null) {
					bufferedReader.close();
				}
				
			} catch (Exception ex) {
				// A failure while closing is only logged, since the load itself has already
				// finished or been reported.
				Activator.getLogger().warning(ex.getMessage());
			}
		}
	}
	
	/**
	 * Set text in the Bitrate Value field
	 * @param text text to be set
	 */
	public void setBitrateValueText(final String text) {
		bitrateValueText.setText(text);
	}

	/**
	 * Select new item in the profiles combo
	 * @param itemText the name of new item
	 */
	public void setSelectionInProfilesCombo(final String itemText) {
		// An unknown name gives -1, which select ignores, so the current profile stays selected.
		final int index = profilesCombo.indexOf(itemText);
		profilesCombo.select(index);
	}
	
	/**
	 * Set states of that widgets with data folder input
	 * @param directoryTextString New text value of Output Directory field
	 * @param compressionModeVeryFastButtonSelection Value of Very Fast Selection field
	 * @param compressionModeFastButtonSelection Value of Fast Selection field
	 * @param compressionModeMediumButtonSelection Value of Medium Selection field
	 * @param compressionModeThoroughButtonSelection Value of Thorough Selection field
	 * @param compressionModeExhaustiveButtonSelection Value of Exhaustive Selection field
	 * @param textureBlockSizeRadioButtonSelection Value of Texture Block Size Selection field
	 * @param textureXSizeComboItemText Value of Selection of X-item field
	 * @param textureYSizeComboItemText Value of Selection of Y-item field
	 * @param textureZSizeComboItemText Value of Selection of Z-item field
	 * @param bitrateButtonSelection Value of Bitrate Button field
	 * @param bitrateValueTextString Value of Bitrate Value Text field
	 * @param hdrSubmodeRadioButtonSelection Value of HDR Submode Selection field
	 * @param ldrSrgbSubmodeRadioButtonSelection Value of LDR SRGB Selection field
	 * @param ldrLinearSubmodeRadioButtonSelection Value of LDR Linear Submode field
	 * @param builtInErrorCheckButtonSelection Value of Built-in Error Selection field
	 * @param lowLevelErrorCheckButtonSelection Value of Low-level Error Selection field
	 * @param lowLevelTradeoffCheckButtonSelection Value of Low-level Tradeoff field
	 * @param otherOptionsCheckButtonSelection Value of Other Options Selection field
	 * @param mipmappingButtonSelection Value of Mipmapping Selection field
	 */
	public void setWidgetsSelection(
			final String directoryTextString,
			final boolean compressionModeVeryFastButtonSelection,
			final boolean compressionModeFastButtonSelection,
			final boolean compressionModeMediumButtonSelection,
			final boolean compressionModeThoroughButtonSelection,
			final boolean compressionModeExhaustiveButtonSelection,
			final boolean textureBlockSizeRadioButtonSelection,
			final String textureXSizeComboItemText,
			final String textureYSizeComboItemText,
			final String textureZSizeComboItemText,
			final boolean bitrateButtonSelection,
			final String bitrateValueTextString,
			final boolean hdrSubmodeRadioButtonSelection,
			final boolean ldrSrgbSubmodeRadioButtonSelection,
			final boolean ldrLinearSubmodeRadioButtonSelection,
			final boolean builtInErrorCheckButtonSelection,
			final boolean lowLevelErrorCheckButtonSelection,
			final boolean lowLevelTradeoffCheckButtonSelection,
			final boolean otherOptionsCheckButtonSelection,
			final boolean mipmappingButtonSelection) {

		// Values are applied without firing Selection events. The enabled states of dependent
		// widgets stay as they were until notifyAllWidgetsListeners runs.
		directoryText.setText(directoryTextString);
		compressionModeVeryFastButton.setSelection(compressionModeVeryFastButtonSelection);
		compressionModeFastButton.setSelection(compressionModeFastButtonSelection);
		compressionModeMediumButton.setSelection(compressionModeMediumButtonSelection);
		compressionModeThoroughButton.setSelection(compressionModeThoroughButtonSelection);
		compressionModeExhaustiveButton.setSelection(compressionModeExhaustiveButtonSelection);
		
		// setSelection on a radio does not deselect its siblings. The flags passed for each radio
		// set must therefore already be mutually exclusive.
		textureBlockSizeRadioButton.setSelection(textureBlockSizeRadioButtonSelection);
		// SWT's indexOf rejects null, so a null size is looked up as "" instead. That matches no
		// item and yields -1, which select ignores, leaving the current item selected.
		int index = textureXSizeCombo.indexOf((textureXSizeComboItemText != null ? textureXSizeComboItemText : ""));
		textureXSizeCombo.select(index);
		index = textureXSizeCombo.indexOf((textureYSizeComboItemText != null ? textureYSizeComboItemText : ""));
		textureYSizeCombo.select(index);
		index = textureZSizeCombo.indexOf((textureZSizeComboItemText != null ? textureZSizeComboItemText : ""));
		textureZSizeCombo.select(index);
		bitrateButton.setSelection(bitrateButtonSelection);
		bitrateValueText.setText(bitrateValueTextString);
		
		hdrSubmodeRadioButton.setSelection(hdrSubmodeRadioButtonSelection);
		ldrSrgbSubmodeRadioButton.setSelection(ldrSrgbSubmodeRadioButtonSelection);
		ldrLinearSubmodeRadioButton.setSelection(ldrLinearSubmodeRadioButtonSelection);
		
		builtInErrorCheckButton.setSelection(builtInErrorCheckButtonSelection);
		lowLevelErrorCheckButton.setSelection(lowLevelErrorCheckButtonSelection);
		lowLevelTradeoffCheckButton.setSelection(lowLevelTradeoffCheckButtonSelection);
		otherOptionsCheckButton.setSelection(otherOptionsCheckButtonSelection);
		mipmappingButton.setSelection(mipmappingButtonSelection);
	}
	
// ===============================================================
// Constructor
// ===============================================================
	
	public ASTCCompressorSettingsTab(final TabFolder parentTabFolder, final boolean for3D) {
		
		// Each settings dialog is created once per tab and reused every time its Setup button
		// opens it.
		builtInErrorDialog = new ASTCBuiltInErrorSettingsDialog();
		lowLevelErrorDialog = new ASTCLowLevelErrorSettingsDialog();
		lowLevelTradeoffDialog = new ASTCLowLevelTradeoffSettingsDialog();
		otherOptionsDialog = new ASTCOtherOptionsSettingsDialog();
		
		// The tab appears in the folder as soon as it is created. Its content composite is
		// attached below with setControl.
		tabItem = new TabItem(parentTabFolder, SWT.NONE);
		tabItem.setText(CompressorSettingsDialogNLS.ASTC_TAB_ITEM);
		tabItem.setToolTipText(CompressorSettingsDialogNLS.ASTC_TAB_ITEM_TIP);
		
		// create content composite and set its layout
		final Composite astcComposite = new Composite(parentTabFolder, SWT.NONE);
		tabItem.setControl(astcComposite);
		astcComposite.setLayout(new GridLayout(1, false));
		astcComposite.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 1, 1));
		// create controls
		createProfilesComposite(astcComposite);
		createOutputDirComposite(astcComposite);
		createCompressionModeGroup(astcComposite);
		// The layout is a single column, so the groups appear top to bottom in this call order.
		// for3D fixes the block size choices for the life of the tab.
		createBlockSizeGroup(astcComposite, for3D);
		createCompressionSubmodeGroup(astcComposite);
		createAdditionalOptionsGroup(astcComposite);
		createMipmappingGroup(astcComposite);
	}
	
// =======================================================================
// Utility Methods
// =======================================================================

	/**
	 * Create canvas that contains Additional Options settings
	 * 
	 * @param parentComposite the parent composite
	 */
	private void createAdditionalOptionsGroup(final Composite parentComposite) {

		// creating the group
		final Group additionalOptionsGroup = new Group(parentComposite,
				SWT.NONE);
		additionalOptionsGroup
				.setText(CompressorSettingsDialogNLS.ASTC_ADDITIONAL_OPTIONS_GROUP_NAME);
		additionalOptionsGroup
				.setToolTipText(CompressorSettingsDialogNLS.ASTC_ADDITIONAL_OPTIONS_GROUP_NAME_TIP);
		// Two columns pair each option check box with its Setup button in one row.
		additionalOptionsGroup.setLayout(new GridLayout(2, false));
		additionalOptionsGroup.setLayoutData(new GridData(SWT.FILL, SWT.NONE,
				true, false, 1, 1));

		// create widgets into that group
		createBuiltInErrorSettingsWidgets(additionalOptionsGroup);
		createLowLevelErrorSettingsWidgets(additionalOptionsGroup);
		createLowLevelTradeoffSettingsWidgets(additionalOptionsGroup);
		createOtherOptionsSettingsWidgets(additionalOptionsGroup);
	}
	
	/**
	 * Textual Field and Button holding value string
	 */
	private Button bitrateButton;
	private Text bitrateValueText;
	
	/** 
	 * Create widgets which represents Bitrate Interface
	 * @param parentGroup parent group
	 */
	private void createBitrateWidgets(final Group parentGroup) {

		// Texture block size (bitrate value button)
		bitrateButton = new Button(parentGroup, SWT.RADIO);
		bitrateButton.setText(CompressorSettingsDialogNLS.ASTC_BLOCKSIZE_BITRATE);
		bitrateButton.setToolTipText(CompressorSettingsDialogNLS.ASTC_BLOCKSIZE_BITRATE_TIP);

		// bitrate value fields and label composite
		final Composite compositeBitrate = new Composite(parentGroup, SWT.NONE);
		compositeBitrate.setLayout(new GridLayout(2, false));
		compositeBitrate.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 1, 1));

		// bitrate value text field
		bitrateValueText = new Text(compositeBitrate, SWT.BORDER);
		// Four characters is the longest text the bitrate format allows, as in "3.56".
		bitrateValueText.setTextLimit(4);
		// The field starts disabled because the block size radio is selected by default. The
		// Bitrate button listener enables it.
		bitrateValueText.setEnabled(false);

		// ASTC bitrate output label
		final Label astcBitrateLabel = new Label(compositeBitrate, SWT.NONE);
		astcBitrateLabel.setAlignment(SWT.CENTER);
		astcBitrateLabel.setText(CompressorSettingsDialogNLS.ASTC_BITS_PER_PIXEL);
		
		// Listeners
		
		// enable listener for Bitrate Button
		bitrateButton.addListener(SWT.Selection, new Listener() {
            // SWT sends Selection to a radio both when it becomes selected and when a sibling
            // takes the selection away. This one handler therefore both enables and disables the
            // field.
            public void handleEvent(final Event event) {
            	if (bitrateButton.getSelection()) {
            		bitrateValueText.setEnabled(true);
            	} else {
            		bitrateValueText.setEnabled(false);
            	}
            }
        });
		
		// bitrate listener for text widget
		bitrateValueText.addListener(SWT.Verify, new Listener() {
			public void handleEvent(final Event e) {

				// getting the new text and old text from event
				final String newText = e.text;
				final String oldText = bitrateValueText.getText();
				final int newTextStart = e.start;
				final int newTextEnd = e.end;

				// replace old text (from newTextStart to newTextEnd) with
				// new text
				String mergedText = "";
				// A Verify event describes the edit as replacing the old characters from start to
				// end with e.text, so the resulting text is rebuilt before it is matched. For
				// example, with old text "3.5", the caret at the end and "6" typed, start = end =
				// 3 and the merged text is "3.56". When end reaches the old length there is no
				// tail to append.
				if (newTextEnd >= oldText.length()) {
					mergedText = oldText.substring(0, newTextStart) + newText;
				} else {
					mergedText = oldText.substring(0, newTextStart) + newText
							+ oldText.substring(newTextEnd);
				}

				// Accepts one digit, optionally followed by a point and up to two digits. "8",
				// "3.5", "0.89" and "2." pass, while "10" and ".5" do not. With 128-bit ASTC
				// blocks this covers rates such as 128/(4*4) = 8.00, 128/(12*12) ≈ 0.89 and
				// 128/(3*3*3) ≈ 4.74 bits per pixel.
				final String birateRegExp = "\\A\\d(\\.\\d{0,2})?\\z";

				// reject text which does not match the bitrate format
				if (!mergedText.equals("") && !mergedText.matches(birateRegExp)) {
					// The empty string is let through so the field can be cleared. Any other
					// result that does not match cancels the whole keystroke or paste.
					e.doit = false;
				}
			}
		});
	}

	/**
	 * Create canvas that contains bitrate settings
	 * 
	 * @param parentComposite
	 *            the parent composite
	 */
	private void createBlockSizeGroup(final Composite parentComposite, final boolean for3D) {

		// creating the group
		final Group blockSizeGroup = new Group(parentComposite, SWT.NONE);
		blockSizeGroup.setText(CompressorSettingsDialogNLS.ASTC_BLOCKSIZE_GROUP_NAME);
		blockSizeGroup.setLayout(new GridLayout(2, false));
		blockSizeGroup.setLayoutData(new GridData(SWT.FILL, SWT.NONE, false, false, 1, 1));

		// create widgets into that group
		createTextureBlockSizeWidgets(blockSizeGroup, for3D);
		// Both radios created here share blockSizeGroup as their parent, so SWT makes them
		// mutually exclusive. Choosing the bitrate deselects the explicit block size, and the
		// reverse.
		createBitrateWidgets(blockSizeGroup);
	}

	/**
	 * Create widgets which represents Built-in Error Settings
	 * 
	 * @param parentGroup
	 *            the parent group
	 */
	private void createBuiltInErrorSettingsWidgets(final Group parentGroup) {

		// Built-in error Check Button
		builtInErrorCheckButton = new Button(parentGroup, SWT.CHECK);
		builtInErrorCheckButton.setText(CompressorSettingsDialogNLS.ASTC_BUILT_IN_ERROR);
		builtInErrorCheckButton.setToolTipText(CompressorSettingsDialogNLS.ASTC_BUILT_IN_ERROR_TIP);

		// Setup Button
		builtInErrorButton = new Button(parentGroup, SWT.NONE);
		// The Setup button starts disabled to match the unchecked box, and the check box listener
		// enables it.
		builtInErrorButton.setEnabled(false);
		builtInErrorButton.setText(CompressorSettingsDialogNLS.ASTC_ADDITIONAL_OPTIONS_SETUP);

		// Listeners
		
		// built-in error check box Listener
		builtInErrorCheckButton.addListener(SWT.Selection, new Listener() {
            // This handler runs on user clicks and on the synthetic events from
            // notifyAllWidgetsListeners, so the Setup button follows the box either way.
            public void handleEvent(final Event event) {
            	if (builtInErrorCheckButton.getSelection()) {
            		builtInErrorButton.setEnabled(true);
            	} else {
            		builtInErrorButton.setEnabled(false);
            	}
            }
        });
		
		// built-in error button Listener
		builtInErrorButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				builtInErrorDialog.open();
			}
		});
	}
	
	/**
	 * Create canvas that contains Compression Mode settings
	 * 
	 * @param parentComposite
	 *            the parent composite
	 */
	private void createCompressionModeGroup(final Composite parentComposite) {
		
		// create composite for compression mode
		final Group compressionModeGroup = new Group(parentComposite, SWT.NONE);
		compressionModeGroup
				.setText(CompressorSettingsDialogNLS.ASTC_COMPRESSION_MODE_GROUP_NAME);
		compressionModeGroup
				.setToolTipText(CompressorSettingsDialogNLS.ASTC_COMPRESSION_MODE_GROUP_NAME_TIP);
		// Five columns put all five compression mode radios in one row. Because they are children
		// of one group, they exclude each other.
		compressionModeGroup.setLayout(new GridLayout(5, false));
		compressionModeGroup.setLayoutData(new GridData(SWT.FILL, SWT.NONE,
				true, false, 1, 1));

		// Very Fast button
		compressionModeVeryFastButton = new Button(compressionModeGroup,
				SWT.RADIO);
		compressionModeVeryFastButton
				.setText(ASTCCompressionMode.VERY_FAST.getCompressionSetting());
		compressionModeVeryFastButton.setToolTipText(ASTCCompressionMode.VERY_FAST
				.getDescription());
		
		// Fast button
		compressionModeFastButton = new Button(compressionModeGroup, SWT.RADIO);
		compressionModeFastButton
				.setText(ASTCCompressionMode.FAST.getCompressionSetting());
		compressionModeFastButton.setToolTipText(ASTCCompressionMode.FAST
				.getDescription());

		// Medium button
		compressionModeMediumButton = new Button(compressionModeGroup, SWT.RADIO);
		compressionModeMediumButton.setText(ASTCCompressionMode.MEDIUM
				.getCompressionSetting());
		compressionModeMediumButton.setToolTipText(ASTCCompressionMode.MEDIUM
				.getDescription());
		// Medium is the initial mode when no profile has been loaded.
		compressionModeMediumButton.setSelection(true);

		// Thorough button
		compressionModeThoroughButton = new Button(compressionModeGroup,
				SWT.RADIO);
		compressionModeThoroughButton.setText(ASTCCompressionMode.THOROUGH
				.getCompressionSetting());
		compressionModeThoroughButton.setToolTipText(ASTCCompressionMode.THOROUGH
				.getDescription());

		// Exhaustive button 
		compressionModeExhaustiveButton = new Button(compressionModeGroup,
			SWT.RADIO);
		compressionModeExhaustiveButton.setText(ASTCCompressionMode.EXHAUSTIVE
				.getCompressionSetting());
		compressionModeExhaustiveButton
				.setToolTipText(ASTCCompressionMode.EXHAUSTIVE.getDescription());
	}

	
	/**
	 * Radio Button that selects the texture block size
	 */
	private Button textureBlockSizeRadioButton;
	
	/** 
	 * Create canvas that contains compression submode settings
	 * 
	 * @param parentComposite
	 *            the parent composite
	 */
	private void createCompressionSubmodeGroup(
			final Composite parentComposite) {

		// creating the group
		final Group compressionSubmodeGroup = new Group(parentComposite,
				SWT.NONE);
		compressionSubmodeGroup
				.setText(CompressorSettingsDialogNLS.ASTC_COMPRESSION_SUBMODE_GROUP_NAME);
		compressionSubmodeGroup
				.setToolTipText(CompressorSettingsDialogNLS.ASTC_COMPRESSION_SUBMODE_GROUP_NAME_TIP);
		compressionSubmodeGroup.setLayout(new GridLayout(1, false));
		compressionSubmodeGroup.setLayoutData(new GridData(SWT.FILL,
				SWT.CENTER, true, false, 1, 1));

		// HDR submode radio button
		hdrSubmodeRadioButton = new Button(compressionSubmodeGroup, SWT.RADIO);
		hdrSubmodeRadioButton
				.setText(CompressorSettingsDialogNLS.ASTC_COMPRESSION_SUBMODE_HDR);
		hdrSubmodeRadioButton
				.setToolTipText(CompressorSettingsDialogNLS.ASTC_COMPRESSION_SUBMODE_HDR_TIP);
		// HDR is the initial submode. The three submode radios share this group and so exclude
		// each other.
		hdrSubmodeRadioButton.setSelection(true);

		// LDR SRGB submode radio button
		ldrSrgbSubmodeRadioButton = new Button(compressionSubmodeGroup,
				SWT.RADIO);
		ldrSrgbSubmodeRadioButton
				.setText(CompressorSettingsDialogNLS.ASTC_COMPRESSION_SUBMODE_LDR_SRGB);
		ldrSrgbSubmodeRadioButton
				.setToolTipText(CompressorSettingsDialogNLS.ASTC_COMPRESSION_SUBMODE_LDR_SRGB_TIP);

		// LDR Linear submode radio button
		ldrLinearSubmodeRadioButton = new Button(compressionSubmodeGroup,
				SWT.RADIO);
		ldrLinearSubmodeRadioButton
				.setText(CompressorSettingsDialogNLS.ASTC_COMPRESSION_SUBMODE_LDR_LINEAR);
		ldrLinearSubmodeRadioButton
				.setToolTipText(CompressorSettingsDialogNLS.ASTC_COMPRESSION_SUBMODE_LDR_LINEAR_TIP);
	}

	/**
	 * Create widgets which represents Low-level Error Settings
	 * 
	 * @param parentGroup
	 *            the parent group
	 */
	private void createLowLevelErrorSettingsWidgets(final Group parentGroup) {

		// Low-level error Check Button
		lowLevelErrorCheckButton = new Button(parentGroup, SWT.CHECK);
		lowLevelErrorCheckButton.setText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_ERROR);
		lowLevelErrorCheckButton.setToolTipText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_ERROR_TIP);

		// Setup Button
		lowLevelErrorButton = new Button(parentGroup, SWT.NONE);
		lowLevelErrorButton.setEnabled(false);
		lowLevelErrorButton.setText(CompressorSettingsDialogNLS.ASTC_ADDITIONAL_OPTIONS_SETUP);

		// Listeners
		
		// low-level error check button Listener
		lowLevelErrorCheckButton.addListener(SWT.Selection, new Listener() {
            public void handleEvent(final Event event) {
            	if (lowLevelErrorCheckButton.getSelection()) {
            		lowLevelErrorButton.setEnabled(true);
            	} else {
            		lowLevelErrorButton.setEnabled(false);
            	}
            }
        });
		
		// low-level error button Listener
		lowLevelErrorButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				lowLevelErrorDialog.open();
			}
		});
	}
	
	/**
	 * Create widgets which represents Low-level Tradeoff Settings
	 * 
	 * @param parentGroup
	 *            the parent group
	 */
	private void createLowLevelTradeoffSettingsWidgets(final Group parentGroup) {

		// Low-level tradeoff Check Button
		lowLevelTradeoffCheckButton = new Button(parentGroup, SWT.CHECK);
		lowLevelTradeoffCheckButton.setText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_TRADEOFF);
		lowLevelTradeoffCheckButton.setToolTipText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_TRADEOFF_TIP);

		// Setup Button
		lowLevelTradeoffButton = new Button(parentGroup, SWT.NONE);
		lowLevelTradeoffButton.setEnabled(false);
		lowLevelTradeoffButton.setText(CompressorSettingsDialogNLS.ASTC_ADDITIONAL_OPTIONS_SETUP);

		// Listeners
		
		// low-level tradeoff check button Listener
		lowLevelTradeoffCheckButton.addListener(SWT.Selection, new Listener() {
            public void handleEvent(final Event event) {
            	if (lowLevelTradeoffCheckButton.getSelection()) {
            		lowLevelTradeoffButton.setEnabled(true);
            	} else {
            		lowLevelTradeoffButton.setEnabled(false);
            	}
            }
        });
		
		// low-level tradeoff button Listener
		lowLevelTradeoffButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				lowLevelTradeoffDialog.open();
			}
		});
	}
	
	/**
	 * Create canvas that contains Mipmap Generation settings
	 * 
	 * @param parentComposite
	 *            the parent composite
	 */
	private void createMipmappingGroup(final Composite parentComposite) {
		
		final Group mipmappingGroup = new Group(parentComposite, SWT.NONE);
		mipmappingGroup.setText(CompressorSettingsDialogNLS.MIPMAP_GENERATION);
		mipmappingGroup.setLayout(new GridLayout(1, false));
		mipmappingGroup.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 1, 1));
		
		mipmappingButton  = new Button(mipmappingGroup, SWT.CHECK);
		mipmappingButton.setText(CompressorSettingsDialogNLS.ENABLE_MIPMAP);
		mipmappingButton.setToolTipText(CompressorSettingsDialogNLS.ENABLE_MIPMAP_TIP);
	}
	
	/**
	 * Create widgets which represents Other Settings
	 * 
	 * @param parentGroup
	 *            the parent group
	 */
	private void createOtherOptionsSettingsWidgets(final Group parentGroup) {

		// Other options Check Button
		otherOptionsCheckButton = new Button(parentGroup, SWT.CHECK);
		otherOptionsCheckButton.setText(CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS);
		otherOptionsCheckButton.setToolTipText(CompressorSettingsDialogNLS.ASTC_OTHER_OPTIONS_TIP);

		// Setup Button
		otherOptionsButton = new Button(parentGroup, SWT.NONE);
		otherOptionsButton.setEnabled(false);
		otherOptionsButton.setText(CompressorSettingsDialogNLS.ASTC_ADDITIONAL_OPTIONS_SETUP);

		// Listeners
		
		// other options check button Listener
		otherOptionsCheckButton.addListener(SWT.Selection, new Listener() {
            public void handleEvent(final Event event) {
            	if (otherOptionsCheckButton.getSelection()) {
            		otherOptionsButton.setEnabled(true);
            	} else {
            		otherOptionsButton.setEnabled(false);
            	}
            }
        });
		
		// other options button Listener
		otherOptionsButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {
				otherOptionsDialog.open();
			}
		});
	}

	/**
	 * Create widgets responsible for set output directory
	 * 
	 * @param parentComposite
	 *            the parent composite
	 */
	private void createOutputDirComposite(final Composite parentComposite) {

		// Composite
		final Composite outputDirComposite = new Composite(parentComposite,
				SWT.NONE);
		outputDirComposite.setLayout(new GridLayout(3, false));
		outputDirComposite.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true,
				false, 1, 1));

		// Label "Output directory"
		final Label outputDirectoryLabel = new Label(outputDirComposite, SWT.NONE);
		outputDirectoryLabel.setText(TextureViewNLS.OUTPUT_DIRECTORY.concat(": "));
		outputDirectoryLabel.setLayoutData(new GridData(SWT.NONE, SWT.CENTER, false, false, 1, 1));

		// Text field of output directory 
		directoryText = new Text(outputDirComposite, SWT.BORDER);
		// The field is read-only, so the path changes only through the set-directory button or a
		// loaded profile.
		directoryText.setEditable(false);
		directoryText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		// Set output directory button
		setDirectoryButton = new Button(outputDirComposite, SWT.PUSH);
		final Image astcSetDirectoryImage = Activator.getImageFromRegister(
				Activator.getDisplay(), IconRegistry.ICON_SET_OUTPUT_DIRECTORY.getIconPath());
		setDirectoryButton.setImage(astcSetDirectoryImage);
		// The command id is the plug-in prefix, a point and the lower-case enum name, e.g. the
		// prefix followed by ".set_output_directory".
		final String commandID = Activator.COMMAND_ID.concat(".").concat(CommandRegistry.SET_OUTPUT_DIRECTORY.name().toLowerCase());
		final Command setOutDirCommand = Activator.getCommand(commandID);
		try {
			setDirectoryButton.setToolTipText(setOutDirCommand.getDescription());
		} catch (final NotDefinedException e1) {
			// An undefined command only costs the tooltip. The button still works through its own
			// listener.
			Activator.getLogger().log(Level.WARNING, TextureViewNLS.cannot_find_command.concat(": ").concat(commandID), e1);
		}
		setDirectoryButton.setLayoutData(new GridData(SWT.NONE, SWT.NONE, false, false, 1, 1));
		
		// Listeners
		
		// When a output directory set.
		setDirectoryButton.addSelectionListener(new SelectionAdapter() {
			// The controller is queried after the selection event is fired, so the field shows the
			// directory that event left in the controller.
			@Override
			public void widgetSelected(final SelectionEvent event) {
				// fire event
				TextureTreeViewUtil.fireSelectAstcOutputDirectory();
				// update text field 
				directoryText.setText(controller.getAstcOutputDirectory());
				// update text field of output directory
				directoryText.setText(controller.getAstcOutputDirectory());
				directoryText.setText(controller.getAstcOutputDirectory());
			}
		});
	}
	
	/**
	 * Create widgets responsible for use profiles path
	 * 
	 * @param parentComposite
	 *            the parent composite
	 */
	private void createProfilesComposite(final Composite parentComposite) {

		// composite
		final Composite profilesComposite = new Composite(parentComposite,
				SWT.NONE);
		profilesComposite.setLayout(new GridLayout(3, false));
		profilesComposite.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true,
				false, 1, 1));

		// main label
		final Label profilesLabel = new Label(profilesComposite, SWT.NONE);
		profilesLabel.setText(CompressorSettingsDialogNLS.PROFILES_LABEL);
		profilesLabel
				.setToolTipText(CompressorSettingsDialogNLS.PROFILES_LABEL_TIP);

		// profiles combo
		profilesCombo = new Combo(profilesComposite, SWT.READ_ONLY);
		profilesCombo.add(CompressorSettingsDialogNLS.PROFILES_COMBO_DEFAULT);
		// The default entry is item 0 and is selected at start. Choosing it applies the defaults
		// through selectAstcWidgets rather than a profile file.
		profilesCombo.select(0);
		profilesCombo
				.setToolTipText(CompressorSettingsDialogNLS.PROFILES_COMBO_TIP);

		// save button
		profilesButton = new Button(profilesComposite, SWT.PUSH);
		final Image saveImage = Activator.getImageFromRegister(Activator
				.getDisplay(), IconRegistry.ICON_SAVE_IMAGE
				.getIconPath());
		profilesButton.setImage(saveImage);
		profilesButton.setToolTipText(CompressorSettingsDialogNLS.PROFILES_BUTTON_TIP);

		// Listeners
		
		// profiles button selection listener
		profilesButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {

				// save the profile when the dialog is confirmed
				if (CompressorSettingsDialog.INSTANCE.getSaveProfilesDialog()
						.open() == 0) {

					// A return code of 0 counts as confirmation. The settings are saved before the
					// new name is added to the combo.
					CompressorSettingsDialog.INSTANCE
							.saveProfiles(CompressorSettingsDialogNLS.ASTC_PRESET);
					CompressorSettingsDialog.INSTANCE
							.addNewProfileToCombo(CompressorSettingsDialogNLS.ASTC_PRESET);
				}
			}
		});

		// profiles combo selection listener
		profilesCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {

				// The combo is read-only and starts with item 0 selected, so the index here is
				// never -1.
				String selectedPreferenceName = profilesCombo.getItem(profilesCombo.getSelectionIndex());
				
				// Matching is by display text. A saved profile with the same name as the default
				// entry would load the defaults instead of its file.
				if (selectedPreferenceName.equals(CompressorSettingsDialogNLS.PROFILES_COMBO_DEFAULT)) {
					
					//select default profile
					CompressorSettingsDialog.INSTANCE.selectAstcWidgets();
					
					// notify listeners of all initialized widgets to change 
					// states of dependent widgets
					notifyAllWidgetsListeners();
					
				} else {
					
					// No extra notify is needed here because selectCommonWidgets already notifies
					// listeners while loading.
					selectWidgetsFromPreferences(selectedPreferenceName);
				}
			}
		});
	}
	
	/**
	 * Create widgets which represent the texture block size
	 * 
	 * @param parentGroup
	 *            the parent group
	 * @param for3D
	 *            whether the controls are for 3D textures
	 */
	private void createTextureBlockSizeWidgets(final Group parentGroup, final boolean for3D) {

		// texture block size radio button
		textureBlockSizeRadioButton = new Button(parentGroup, SWT.RADIO);
		// The explicit block size is the default choice, which is why the bitrate field starts
		// disabled.
		textureBlockSizeRadioButton.setSelection(true);
		if (for3D) {
			textureBlockSizeRadioButton.setText(CompressorSettingsDialogNLS.ASTC_BLOCKSIZE_TEXTURE_3D);
			textureBlockSizeRadioButton.setToolTipText(CompressorSettingsDialogNLS.ASTC_BLOCKSIZE_TEXTURE_3D_TIP);
		} else {
			textureBlockSizeRadioButton.setText(CompressorSettingsDialogNLS.ASTC_BLOCKSIZE_TEXTURE_2D);
			textureBlockSizeRadioButton.setToolTipText(CompressorSettingsDialogNLS.ASTC_BLOCKSIZE_TEXTURE_2D_TIP);
		}
		
		/* Listeners */

		// controls the X, Y and Z combo boxes
		textureBlockSizeRadioButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(final Event event) {
				if (textureBlockSizeRadioButton.getSelection()) {	// enable the combo boxes
					textureXSizeCombo.setEnabled(true);
					textureYSizeCombo.setEnabled(true);
					// Z stays disabled for 2D textures even when explicit sizes are chosen.
					textureZSizeCombo.setEnabled(for3D);
				} else {	// disable the combo boxes
					textureXSizeCombo.setEnabled(false);
					textureYSizeCombo.setEnabled(false);
					textureZSizeCombo.setEnabled(false);
				}
			}
		});
		
		// Composite for X, Y and Z labels and combo boxes
		final Composite compositeDimensions = new Composite(parentGroup, SWT.NONE);
		compositeDimensions.setLayout(new GridLayout(3, false));
		compositeDimensions.setLayoutData(new GridData(SWT.NONE, SWT.NONE, true,
				false, 1, 1));

		// composite for first dimension: texture's size X
		final Composite composite2DX = new Composite(compositeDimensions, SWT.NONE);
		composite2DX.setLayout(new GridLayout(2, false));
		composite2DX.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 1, 1));

		// X texture size label
		final Label label2DX = new Label(composite2DX, SWT.NONE);
		label2DX.setText(CompressorSettingsDialogNLS.ASTC_BLOCKSIZE_TEXTURE_SIZE_X.concat(": "));
		
		// X texture size combo box
		textureXSizeCombo = new Combo(composite2DX, SWT.READ_ONLY);
		// 3D offers 3 to 6 per axis and 2D offers 4 to 12. Each axis is picked independently and
		// starts at its first entry, giving 4 x 4 for 2D or 3 x 3 x 3 for 3D.
		textureXSizeCombo.setItems(for3D ? BLOCK_SIZES_3D : BLOCK_SIZES_2D);
		textureXSizeCombo.select(0);

		// composite for second dimension: texture's size Y
		final Composite composite2DY = new Composite(compositeDimensions, SWT.NONE);
		composite2DY.setLayout(new GridLayout(2, false));
		composite2DY.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 1, 1));

		// Y texture size label
		final Label label2DY = new Label(composite2DY, SWT.NONE);
		label2DY.setText(CompressorSettingsDialogNLS.ASTC_BLOCKSIZE_TEXTURE_SIZE_Y.concat(": "));
		
		// Y texture size combo box
		textureYSizeCombo = new Combo(composite2DY, SWT.READ_ONLY);
		textureYSizeCombo.setItems(for3D ? BLOCK_SIZES_3D : BLOCK_SIZES_2D);
		textureYSizeCombo.select(0);

		// composite for third dimension: texture's size Z
		final Composite composite2DZ = new Composite(compositeDimensions, SWT.NONE);
		composite2DZ.setLayout(new GridLayout(2, false));
		composite2DZ.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 1, 1));
		// The Z column is hidden rather than left out, so it still exists. GridLayout keeps room
		// for invisible controls unless their GridData excludes them.
		composite2DZ.setVisible(for3D);

		// Z texture size label
		final Label label2DZ = new Label(composite2DZ, SWT.NONE);
		label2DZ.setText(CompressorSettingsDialogNLS.ASTC_BLOCKSIZE_TEXTURE_SIZE_Z.concat(": "));
		label2DZ.setVisible(for3D);
		
		// Z texture size combo box
		textureZSizeCombo = new Combo(composite2DZ, SWT.READ_ONLY);
		// The Z combo is filled and has a selection even for 2D. getTextureZSizeComboValue
		// therefore always has an item to return, which is "4" in the 2D case.
		textureZSizeCombo.setItems(for3D ? BLOCK_SIZES_3D : BLOCK_SIZES_2D);
		textureZSizeCombo.select(0);
		textureZSizeCombo.setVisible(for3D);
	}

	// ===============================================================
	// Utility methods to select widgets parameters (directory path,
	// widgets status) from preferences storage
	// ===============================================================
	
	private void selectBuiltInErrorWidgets(final BufferedReader bufferedReader) throws IOException {
		
		// Reading widget state from preference string
		final boolean buttonPsnrState = Boolean.valueOf(bufferedReader.readLine());
		final boolean buttonPerceptualState = Boolean.valueOf(bufferedReader.readLine());
		final boolean buttonMaskState = Boolean.valueOf(bufferedReader.readLine());
		final boolean buttonAlphaBlendingState = Boolean.valueOf(bufferedReader.readLine());
		final boolean buttonHdrState = Boolean.valueOf(bufferedReader.readLine());
		final boolean buttonHdraState = Boolean.valueOf(bufferedReader.readLine());
		final boolean buttonHdrLogState = Boolean.valueOf(bufferedReader.readLine());
		final boolean buttonHdraLogState = Boolean.valueOf(bufferedReader.readLine());
		
		// setting values to widgets
		CompressorSettingsDialog.INSTANCE.builtInErrorWindowWidgetsStates.setStates(buttonPsnrState, 
				buttonPerceptualState, buttonMaskState, buttonAlphaBlendingState,
				buttonHdrState, buttonHdraState, buttonHdrLogState,  buttonHdraLogState);
	}
	
	/**
	 * Reads the first twenty lines of a profile, one value per line. They are the output
	 * directory, five compression mode flags, the block size flag, the X, Y and Z sizes, the
	 * bitrate flag and value, three submode flags, four additional option flags and finally the
	 * mipmapping flag.
	 */
	private void selectCommonWidgets(final BufferedReader bufferedReader) throws IOException {
		
		// set data folder
		directoryText.setText(bufferedReader.readLine());
		
		// Reading widget state from preference string
		compressionModeVeryFastButton.setSelection(Boolean.valueOf(bufferedReader.readLine()));
		// Boolean.valueOf yields false for null or for any text other than "true" in any case. A
		// short or damaged file therefore clears these flags rather than failing here.
		compressionModeFastButton.setSelection(Boolean.valueOf(bufferedReader.readLine()));
		compressionModeMediumButton.setSelection(Boolean.valueOf(bufferedReader.readLine()));
		compressionModeThoroughButton.setSelection(Boolean.valueOf(bufferedReader.readLine()));
		compressionModeExhaustiveButton.setSelection(Boolean.valueOf(bufferedReader.readLine()));
		
		// Reading widget state from preference string
		textureBlockSizeRadioButton.setSelection(Boolean.valueOf(bufferedReader.readLine()));
		// A size not found in the combo gives -1, which select ignores, so the current item is
		// kept. A missing line passes null to indexOf, which SWT rejects with an exception, and
		// the load ends in the error dialog.
		textureXSizeCombo.select(textureXSizeCombo.indexOf(bufferedReader.readLine()));
		textureYSizeCombo.select(textureYSizeCombo.indexOf(bufferedReader.readLine()));
		textureZSizeCombo.select(textureZSizeCombo.indexOf(bufferedReader.readLine()));
		bitrateButton.setSelection(Boolean.valueOf(bufferedReader.readLine()));
		bitrateValueText.setText(bufferedReader.readLine());
		hdrSubmodeRadioButton.setSelection(Boolean.valueOf(bufferedReader.readLine()));
		ldrSrgbSubmodeRadioButton.setSelection(Boolean.valueOf(bufferedReader.readLine()));
		ldrLinearSubmodeRadioButton.setSelection(Boolean.valueOf(bufferedReader.readLine()));
		builtInErrorCheckButton.setSelection(Boolean.valueOf(bufferedReader.readLine()));
		lowLevelErrorCheckButton.setSelection(Boolean.valueOf(bufferedReader.readLine()));
		lowLevelTradeoffCheckButton.setSelection(Boolean.valueOf(bufferedReader.readLine()));
		otherOptionsCheckButton.setSelection(Boolean.valueOf(bufferedReader.readLine()));
		
		// This runs before the last line is read because mipmapping has no listener. The
		// enablement of dependent widgets only needs the flags read above.
		notifyAllWidgetsListeners();
		
		// mipmap button setting
		mipmappingButton.setSelection(Boolean.valueOf(bufferedReader.readLine()));
	}
	
	/**
	 * Reads twenty-two lines in the order setStates expects: flags as booleans and spinner values
	 * as integers.
	 */
	private void selectLowLevelErrorWidgets(final BufferedReader bufferedReader) throws IOException {
		
		// Reading widget state from preference string
		final boolean perTexelErrorButtonState = Boolean.valueOf(bufferedReader.readLine());
		// Integer.parseInt throws NumberFormatException on a missing or non-numeric line. That
		// aborts the load, and widgets already set from earlier sections keep their new values.
		final int radiusSpinnerState = Integer.parseInt(bufferedReader.readLine());
		final int powerSpinnerState = Integer.parseInt(bufferedReader.readLine());
		final int baseweightSpinnerState = Integer.parseInt(bufferedReader.readLine());
		final int avgscaleSpinnerState = Integer.parseInt(bufferedReader.readLine());
		final int stdevscaleSpinnerState = Integer.parseInt(bufferedReader.readLine());
		final int mixingFactorSpinnerState = Integer.parseInt(bufferedReader.readLine());
		final boolean perTexelAlphaErrorButtonState = Boolean.valueOf(bufferedReader.readLine());
		final int perTexelAlphaErrorAvgscaleSpinnerState = Integer.parseInt(bufferedReader.readLine());
		final int perTexelAlphaErrorRadiusSpinnerState = Integer.parseInt(bufferedReader.readLine());
		final int perTexelAlphaErrorPowerSpinnerState = Integer.parseInt(bufferedReader.readLine());
		final int perTexelAlphaErrorStdevscaleSpinnerState = Integer.parseInt(bufferedReader.readLine());
		final boolean scaleAlphaErrorButtonState = Boolean.valueOf(bufferedReader.readLine());
		final int scaleAlphaErrorRadiusSpinnerState = Integer.parseInt(bufferedReader.readLine());
		final boolean relativeWeightButtonState = Boolean.valueOf(bufferedReader.readLine());
		final int relativeWeightRSpinnerState = Integer.parseInt(bufferedReader.readLine());
		final int relativeWeightGSpinnerState = Integer.parseInt(bufferedReader.readLine());
		final int relativeWeightBSpinnerState = Integer.parseInt(bufferedReader.readLine());
		final int relativeWeightASpinnerState = Integer.parseInt(bufferedReader.readLine());
		final boolean angularErrorButtonState = Boolean.valueOf(bufferedReader.readLine());
		final boolean edgesCornersErrorButtonState = Boolean.valueOf(bufferedReader.readLine());
		final int edgesCornersErrorWeightSpinnerState = Integer.parseInt(bufferedReader.readLine());
		
		// setting values to widgets
		CompressorSettingsDialog.INSTANCE.lowLevelErrorWindowWidgetsStates.setStates(perTexelErrorButtonState,
				radiusSpinnerState, powerSpinnerState, baseweightSpinnerState, avgscaleSpinnerState, stdevscaleSpinnerState,
				mixingFactorSpinnerState, perTexelAlphaErrorButtonState, perTexelAlphaErrorAvgscaleSpinnerState,
				perTexelAlphaErrorRadiusSpinnerState, perTexelAlphaErrorPowerSpinnerState, perTexelAlphaErrorStdevscaleSpinnerState,
				scaleAlphaErrorButtonState, scaleAlphaErrorRadiusSpinnerState, relativeWeightButtonState, relativeWeightRSpinnerState,
				relativeWeightGSpinnerState, relativeWeightBSpinnerState, relativeWeightASpinnerState, angularErrorButtonState,
				edgesCornersErrorButtonState, edgesCornersErrorWeightSpinnerState);
	}
	
	/**
	 * Reads twelve lines, each flag followed by its spinner value.
	 */
	private void selectLowLevelTradeoffWidgets(final BufferedReader bufferedReader) throws IOException {
		
		// Reading widget state from preference string
		final boolean partitioningButtonState = Boolean.valueOf(bufferedReader.readLine());
		final int partitioningSpinnerState = Integer.parseInt(bufferedReader.readLine());
		final boolean psnrButtonState = Boolean.valueOf(bufferedReader.readLine());
		final int psnrSpinnerState = Integer.parseInt(bufferedReader.readLine());
		final boolean errorPartitionsButtonState = Boolean.valueOf(bufferedReader.readLine());
		final int errorPartitionsSpinnerState = Integer.parseInt(bufferedReader.readLine());
		final boolean correlationButtonState = Boolean.valueOf(bufferedReader.readLine());
		final int correlationSpinnerState = Integer.parseInt(bufferedReader.readLine());
		final boolean cutoffBlockModesButtonState = Boolean.valueOf(bufferedReader.readLine());
		final int cutoffBlockModesSpinnerState = Integer.parseInt(bufferedReader.readLine());
		final boolean iterationsButtonState = Boolean.valueOf(bufferedReader.readLine());
		final int iterationsSpinnerState = Integer.parseInt(bufferedReader.readLine());
		
		// setting values to widgets
		CompressorSettingsDialog.INSTANCE.lowLevelTradeoffWindowWidgetsStates.setStates(partitioningButtonState,
				partitioningSpinnerState, psnrButtonState, psnrSpinnerState, errorPartitionsButtonState, 
				errorPartitionsSpinnerState, correlationButtonState, correlationSpinnerState, cutoffBlockModesButtonState,
				cutoffBlockModesSpinnerState, iterationsButtonState, iterationsSpinnerState);
	}
	
	/**
	 * Reads nineteen lines: the three force-HDR flags, the encoding swizzle flag with four channel
	 * indices, the decoding swizzle flag with four more, the signed linear and multithreading
	 * flags, the thread count, and the mPSNR flag with its low and high values.
	 */
	private void selectOtherWidgets(final BufferedReader bufferedReader) throws IOException {
		
		// Reading widget state from preference string
		final boolean forceHdrButtonState = Boolean.valueOf(bufferedReader.readLine());
		final boolean forceHdrRgbButtonState = Boolean.valueOf(bufferedReader.readLine());
		final boolean forceHdrRgbaButtonState = Boolean.valueOf(bufferedReader.readLine());
		final boolean swizzleColorEncodingButtonState = Boolean.valueOf(bufferedReader.readLine());
		final int swizzleRComboState = Integer.parseInt(bufferedReader.readLine());
		final int swizzleGComboState = Integer.parseInt(bufferedReader.readLine());
		final int swizzleBComboState = Integer.parseInt(bufferedReader.readLine());
		final int swizzleAComboState = Integer.parseInt(bufferedReader.readLine());
		final boolean swizzleColorDecodingButtonState = Boolean.valueOf(bufferedReader.readLine());
		final int swizzleRDecodingComboState = Integer.parseInt(bufferedReader.readLine());
		final int swizzleGDecodingComboState = Integer.parseInt(bufferedReader.readLine());
		final int swizzleBDecodingComboState = Integer.parseInt(bufferedReader.readLine());
		final int swizzleADecodingComboState = Integer.parseInt(bufferedReader.readLine());
		final boolean signedLinearButtonState = Boolean.valueOf(bufferedReader.readLine());
		final boolean multithreadingButtonState = Boolean.valueOf(bufferedReader.readLine());
		final int numberOfThreadsSpinnerState = Integer.parseInt(bufferedReader.readLine());
		final boolean mPsnrButtonState = Boolean.valueOf(bufferedReader.readLine());
		final int mPsnrLowSpinnerState = Integer.parseInt(bufferedReader.readLine());
		final int mPsnrHighSpinnerState = Integer.parseInt(bufferedReader.readLine());
		
		// setting values to widgets
		CompressorSettingsDialog.INSTANCE.otherOptionsWindowWidgetsStates.setStates(forceHdrButtonState, 
				forceHdrRgbButtonState, forceHdrRgbaButtonState, swizzleColorEncodingButtonState, swizzleRComboState, 
				swizzleGComboState, swizzleBComboState, swizzleAComboState, swizzleColorDecodingButtonState,
				swizzleRDecodingComboState, swizzleGDecodingComboState, swizzleBDecodingComboState, 
				swizzleADecodingComboState, signedLinearButtonState, multithreadingButtonState, 
				numberOfThreadsSpinnerState, mPsnrButtonState, mPsnrLowSpinnerState, mPsnrHighSpinnerState);
	}

// =======================================================================
// End of Utility Methods
// =======================================================================
	
} // end of ASTCCompressorSettingsTab class
