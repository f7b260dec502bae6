package com.belbelio.mali.texturecompressiontool.compression;

import com.belbelio.mali.texturecompressiontool.Activator;
import com.belbelio.mali.texturecompressiontool.compressionSettings.AlphaHandling;
import com.belbelio.mali.texturecompressiontool.compressionSettings.CompressionCodec;
import com.belbelio.mali.texturecompressiontool.compressionSettings.CompressorType;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ETC2CompressionFormats;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ETCCompressionMode;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ErrorMetric;
import com.belbelio.mali.texturecompressiontool.compressionSettings.OutputFileFormat;
import com.belbelio.mali.texturecompressiontool.treeview.TextureTreeViewUtil;
import com.belbelio.mali.texturecompressiontool.utility.CommandRegistry;
import com.belbelio.mali.texturecompressiontool.utility.IconRegistry;
import com.belbelio.mali.texturecompressiontool.view.TextureViewNLS;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.logging.Level;

import org.apache.commons.lang.WordUtils;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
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
 * ETCpack Compression Settings Tab
 */
public class ETCpackCompressorSettingsTab {

	/** tabItem */
	private TabItem etcTabItem;

	/** outputDir */
	private Text directoryText;

	/** compressionETC1Button */
	private Button compressionETC1Button;

	/** compressionETC2Button */
	private Button compressionETC2Button;

	/** ******** outputFileFormatButtons ******** */
	private Button compressionFileFormatPKM;

	/** compressionFileFormatKTX */
	private Button compressionFileFormatKTX;

	private Group tctFormatsGroup;

	/** etcFormatsCombo */
	private Combo etcFormatsCombo;

	/** etcFormatText */
	private Text etcFormatText;

	/** profilesCombo */
	private Combo profilesCombo;

	/** profilesButton */
	private Button profilesButton;

	/** errorMetricPerceptualButton */
	private Button errorMetricPerceptualButton;

	/** errorMetricNonPerceptualButton */
	private Button errorMetricNonPerceptualButton;

	/** ******** compressionModeButtons ******** */
	private Button compressionModeFast;

	/** compressionModeSlow */
	private Button compressionModeSlow;

	private Button enableMipmapGeneration;

	/** ******** buttons ******** */
	private Button setDirectoryButton;

	/** controller */
	private final CompressionSettingsController controller;

	private final int lineLength;

	/**
	 * Instantiates a new ETCpack compressor settings tab.
	 * 
	 * @param parentTabFolder
	 *            - The parent tab folder.
	 * @param parentGrid
	 *            the parent grid
	 * @param radioGrid
	 *            the radio grid
	 * @param controller
	 *            the controller
	 * @param parentCompressorSettingsDialog
	 *            - The parent dialog.
	 */
	public ETCpackCompressorSettingsTab(TabFolder parentTabFolder, GridLayout parentGrid, GridLayout radioGrid,
			CompressionSettingsController controller, CompressorSettingsDialog parentCompressorSettingsDialog) {
		// Read once; later description wraps use this width.
		lineLength = CompressorSettingsDialog.getLineLength();

		// Settings are read from the shared controller instance.
		this.controller = CompressionSettingsController.INSTANCE;

		etcTabItem = new TabItem(parentTabFolder, SWT.NONE);
		etcTabItem.setText(CompressorSettingsDialogNLS.ETC_TAB_ITEM);
		etcTabItem.setToolTipText(CompressorSettingsDialogNLS.ETC_TAB_ITEM_TIP);

		// create composite for all widget within the tab
		final Composite etcComposite = new Composite(parentTabFolder, SWT.NULL);
		etcTabItem.setControl(etcComposite);
		etcComposite.setLayout(new GridLayout(1, false));
		etcComposite.setLayoutData(new GridData(SWT.FILL, SWT.NULL, true, false, 1, 1));

		// Profiles combo and save profiles button
		createProfilesComposite(etcComposite);

		// The output location of the compressed texture can be mentioned
		createOutputDirComposite(etcComposite);

		// Output file format selection
		createCompressionFileFormatGroup(etcComposite, radioGrid);

		// Fast and slow compression modes
		createCompressionModeGroup(etcComposite, radioGrid);

		// Redirect to other buttons available for etcpack compression
		createEtcOptionsGroup(etcComposite, parentGrid, radioGrid);

	}

	/**
	 * Adds the item to profiles combo.
	 * 
	 * @param itemText
	 *            the item text
	 */
	public void addItemToProfilesCombo(String itemText) {
		// Keeps profile names unique; adding a name that is already listed does nothing.
		if (profilesCombo.indexOf(itemText) == -1) {
			profilesCombo.add(itemText);
		}
	}

	/**
	 * ************************************************************************* GETTERS & SETTERS **************************************************************************
	 * 
	 * @return the compression etc1 button
	 */

	public Button getCompressionETC1Button() {
		return compressionETC1Button;
	}

	/**
	 * Gets the compression etc2 button.
	 * 
	 * @return the compression etc2 button
	 */
	public Button getCompressionETC2Button() {
		return compressionETC2Button;
	}

	/**
	 * Gets the compression file format ktx.
	 * 
	 * @return the compression file format ktx
	 */
	public Button getCompressionFileFormatKTX() {
		return compressionFileFormatKTX;
	}

	/**
	 * Gets the compression file format pkm.
	 * 
	 * @return the compression file format pkm
	 */
	public Button getCompressionFileFormatPKM() {
		return compressionFileFormatPKM;
	}

	/**
	 * Gets the compression mode fast.
	 * 
	 * @return the compression mode fast
	 */
	public Button getCompressionModeFast() {
		return compressionModeFast;
	}

	/**
	 * Gets the compression mode slow.
	 * 
	 * @return the compression mode slow
	 */
	public Button getCompressionModeSlow() {
		return compressionModeSlow;
	}

	/**
	 * Gets the directory text.
	 * 
	 * @return the directory text
	 */
	public Text getDirectoryText() {
		return directoryText;
	}

	/**
	 * Gets the enable mipmap generation.
	 * 
	 * @return the enable mipmap generation
	 */
	public Button getEnableMipmapGeneration() {
		return enableMipmapGeneration;
	}

	/**
	 * Gets the error metric non perceptual button.
	 * 
	 * @return the error metric non perceptual button
	 */
	public Button getErrorMetricNonPerceptualButton() {
		return errorMetricNonPerceptualButton;
	}

	/**
	 * Gets the error metric perceptual button.
	 * 
	 * @return the error metric perceptual button
	 */
	public Button getErrorMetricPerceptualButton() {
		return errorMetricPerceptualButton;
	}

	/**
	 * Gets the etc formats combo.
	 * 
	 * @return the etc formats combo
	 */
	public Combo getEtcFormatsCombo() {
		return etcFormatsCombo;
	}

	/**
	 * Select widgets from preferences.
	 * 
	 * @param presetFileName
	 *            the preset file name
	 */
	public void selectWidgetsFromPreferences(String presetFileName) {
		String presetsDirectory = Activator.getPresetDirectory(CompressorType.ETC);
		// The name is appended to the directory with no separator, so the preset directory string
		// must end with one; profile "mine" becomes directory + "mine.txt".
		String fileName = presetFileName + ".txt"; //$NON-NLS-1$

		BufferedReader bufferedReader = null;
		FileReader fileReader = null;

		try {
			fileReader = new FileReader(presetsDirectory + fileName);
			bufferedReader = new BufferedReader(fileReader);

			// Preset lines are read in a fixed order: directory, PKM, KTX, fast, slow, ETC1, ETC2,
			// format index, perceptual, non-perceptual, mipmap. Moving any read shifts every later
			// field. At end of file readLine returns null, and Boolean.valueOf(null) is false, so
			// missing boolean lines quietly clear their buttons.
			directoryText.setText(bufferedReader.readLine());
			compressionFileFormatPKM.setSelection(Boolean.valueOf(bufferedReader.readLine()));
			compressionFileFormatKTX.setSelection(Boolean.valueOf(bufferedReader.readLine()));
			compressionModeFast.setSelection(Boolean.valueOf(bufferedReader.readLine()));
			compressionModeSlow.setSelection(Boolean.valueOf(bufferedReader.readLine()));

			compressionETC1Button.setSelection(Boolean.valueOf(bufferedReader.readLine()));
			compressionETC2Button.setSelection(Boolean.valueOf(bufferedReader.readLine()));

			// The codec listener replaces the combo items and selects the controller's stored
			// index, so it has to run before the preset's format index is applied below; otherwise
			// the preset value would be overwritten. If neither codec is selected, the ETC2
			// listener does nothing and the combo keeps its current items.
			if (compressionETC1Button.getSelection()) {
				compressionETC1Button.notifyListeners(SWT.Selection, new Event());
			} else {
				compressionETC2Button.notifyListeners(SWT.Selection, new Event());
			}
			// The index refers to whichever item list the codec listener just installed, so the
			// same number means an alpha handling for ETC1 and a format for ETC2. A missing or
			// non-numeric line makes parseInt throw, which ends the load in the error dialog.
			etcFormatsCombo.select(Integer.parseInt(bufferedReader.readLine()));
			// Programmatic select and setSelection do not raise SWT selection events, so the event
			// is sent by hand to refresh the description text.
			etcFormatsCombo.notifyListeners(SWT.Selection, new Event());

			errorMetricPerceptualButton.setSelection(Boolean.valueOf(bufferedReader.readLine()));
			errorMetricNonPerceptualButton.setSelection(Boolean.valueOf(bufferedReader.readLine()));

			enableMipmapGeneration.setSelection(Boolean.valueOf(bufferedReader.readLine()));
		} catch (Exception e) {
			Activator.createMessageDialog(MessageDialog.ERROR, CompressorSettingsDialogNLS.LOAD_PROFILE_ERROR_NAME,
					CompressorSettingsDialogNLS.LOAD_PROFILES_ERROR_TEXT);
		} finally {
			// Closing the buffered reader also closes the file reader it wraps. A failure on close
			// is ignored because the load result is already settled.
			try {
				if (bufferedReader != null) {
					bufferedReader.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Sets the selection in profiles combo.
	 * 
	 * @param itemText
	 *            the new selection in profiles combo
	 */
	public void setSelectionInProfilesCombo(String itemText) {
		// indexOf gives -1 for an unknown name, and SWT ignores an out-of-range select, so the
		// current selection stays.
		int index = profilesCombo.indexOf(itemText);
		profilesCombo.select(index);
	}

	/**
	 * The supported compression codecs must be chosen and if you switch ETC compression mode the output formats must be changed,
	 * respectively
	 * 
	 * @param parentGroup
	 *            the parent group
	 */
	private void createCompressionCodecComposite(Group parentGroup) {

		final Composite compressionCodec = new Composite(parentGroup, SWT.NULL);
		compressionCodec.setLayout(new GridLayout(2, true));
		compressionCodec.setLayoutData(new GridData(SWT.FILL, SWT.NULL, true, false, 1, 1));

		compressionETC1Button = new Button(compressionCodec, SWT.RADIO);
		compressionETC1Button.setText(CompressionCodec.COMPRESSION_CODEC_ETC1.getCompressionSetting());
		compressionETC1Button.setToolTipText(CompressionCodec.COMPRESSION_CODEC_ETC1.getDescription());
		compressionETC1Button.addListener(SWT.Selection, new Listener() {

			/**
			 * {@inheritDoc}
			 */
			@Override
			public void handleEvent(Event event) {
				// SWT sends Selection to the radio being deselected as well as the one being
				// selected, so only the newly selected button rebuilds the combo.
				if (compressionETC1Button.getSelection()) {
					// setItems drops the current selection, so an index is selected again right
					// after. The controller's enum ordinal is used as the combo index, so item
					// positions must follow the enum order.
					etcFormatsCombo.setItems(AlphaHandling.getCompressionSettings());
					tctFormatsGroup.setText(CompressorSettingsDialogNLS.ALPHA_HANDLING);
					etcFormatsCombo.select(controller.getAlphaHandling().ordinal());
					// Sent manually so the description text follows the new selection.
					etcFormatsCombo.notifyListeners(SWT.Selection, new Event());
				}
			}
		});

		compressionETC2Button = new Button(compressionCodec, SWT.RADIO);
		compressionETC2Button.setText(CompressionCodec.COMPRESSION_CODEC_ETC2.getCompressionSetting());
		compressionETC2Button.setToolTipText(CompressionCodec.COMPRESSION_CODEC_ETC2.getDescription());
		compressionETC2Button.addListener(SWT.Selection, new Listener() {

			/**
			 * {@inheritDoc}
			 */
			@Override
			public void handleEvent(Event event) {
				if (compressionETC2Button.getSelection()) {
					etcFormatsCombo.setItems(ETC2CompressionFormats.getCompressionSettings());
					tctFormatsGroup.setText(CompressorSettingsDialogNLS.ETC2_COMPRESSION_FORMATS);
					etcFormatsCombo.select(controller.getETC2CompressionFormat().ordinal());
					etcFormatsCombo.notifyListeners(SWT.Selection, new Event());
				}
			}
		});
	}

	/**
	 * The supported Output file format also can be chosen along with the ETC compression support.
	 * 
	 * @param parentComposite
	 *            the parent composite
	 * @param radioGrid
	 *            the radio grid
	 */
	private void createCompressionFileFormatGroup(Composite parentComposite, GridLayout radioGrid) {
		Group compressionFileFormatGroup = new Group(parentComposite, SWT.NONE);
		compressionFileFormatGroup.setText(CompressorSettingsDialogNLS.OUTPUT_FILE_FORMAT);
		compressionFileFormatGroup.setLayout(radioGrid);
		compressionFileFormatGroup.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false, 1, 1));

		// selecting PKM file format
		compressionFileFormatPKM = new Button(compressionFileFormatGroup, SWT.RADIO);
		compressionFileFormatPKM.setText(OutputFileFormat.OUTPUT_FILE_FORMAT_PKM.getCompressionSetting());
		compressionFileFormatPKM.setToolTipText(OutputFileFormat.OUTPUT_FILE_FORMAT_PKM.getDescription());

		// selecting KTX file format
		compressionFileFormatKTX = new Button(compressionFileFormatGroup, SWT.RADIO);
		compressionFileFormatKTX.setText(OutputFileFormat.OUTPUT_FILE_FORMAT_KTX.getCompressionSetting());
		compressionFileFormatKTX.setToolTipText(OutputFileFormat.OUTPUT_FILE_FORMAT_KTX.getDescription());
	}

	/**
	 * Two compression modes (Fast, Slow) also can be chosen.
	 * 
	 * @param parentComposite
	 *            the parent composite
	 * @param radioGrid
	 *            the radio grid
	 */
	private void createCompressionModeGroup(Composite parentComposite, GridLayout radioGrid) {
		Group compressionModeGroup = new Group(parentComposite, SWT.NONE);
		compressionModeGroup.setText(CompressorSettingsDialogNLS.COMPRESSION_MODE);
		compressionModeGroup.setLayout(radioGrid);
		compressionModeGroup.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false, 1, 1));

		// ****** fastButton ******
		compressionModeFast = new Button(compressionModeGroup, SWT.RADIO);
		compressionModeFast.setText(ETCCompressionMode.FAST.getCompressionSetting());
		compressionModeFast.setToolTipText(ETCCompressionMode.FAST.getDescription());

		// slow Button
		compressionModeSlow = new Button(compressionModeGroup, SWT.RADIO);
		compressionModeSlow.setText(ETCCompressionMode.SLOW.getCompressionSetting());
		compressionModeSlow.setToolTipText(ETCCompressionMode.SLOW.getDescription());
	}

	/**
	 * 
	 * Two error metrics can be selected.
	 * 
	 * @param parentGroup
	 *            the parent group
	 * @param radioGrid
	 *            the radio grid
	 */
	private void createErrorMetricGroup(Group parentGroup, GridLayout radioGrid) {
		Group errorMetricGroup = new Group(parentGroup, SWT.NONE);
		errorMetricGroup.setText(CompressorSettingsDialogNLS.ERROR_METRIC);
		errorMetricGroup.setLayout(radioGrid);
		errorMetricGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		// ****** Perceptual ******
		errorMetricPerceptualButton = new Button(errorMetricGroup, SWT.RADIO);
		errorMetricPerceptualButton.setText(ErrorMetric.ERROR_METRIC_PERCEPTUAL.getCompressionSetting());
		errorMetricPerceptualButton.setToolTipText(ErrorMetric.ERROR_METRIC_PERCEPTUAL.getDescription());

		// ****** Non Perceptual ******
		errorMetricNonPerceptualButton = new Button(errorMetricGroup, SWT.RADIO);
		errorMetricNonPerceptualButton.setText(ErrorMetric.ERROR_METRIC_NONPERCEPTUAL.getCompressionSetting());
		errorMetricNonPerceptualButton.setToolTipText(ErrorMetric.ERROR_METRIC_NONPERCEPTUAL.getDescription());

	}

	/**
	 * Redirect to all ETC compression widget
	 * 
	 * @param parentComposite
	 *            the parent composite
	 * @param parentGrid
	 *            the parent grid
	 * @param radioGrid
	 *            the radio grid
	 */
	private void createEtcOptionsGroup(Composite parentComposite, GridLayout parentGrid, GridLayout radioGrid) {
		Group etcOptionsGroup = new Group(parentComposite, SWT.NONE);
		etcOptionsGroup.setText(CompressorSettingsDialogNLS.ETC_COMPRESSION_OPTIONS);
		etcOptionsGroup.setLayout(parentGrid);
		etcOptionsGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		// Creation order sets the on-screen order: codec, formats, error metric, mipmap. The codec
		// listeners use the formats combo only on events that come after it exists.
		createCompressionCodecComposite(etcOptionsGroup);

		createTctFormatsGroup(etcOptionsGroup, parentGrid);

		createErrorMetricGroup(etcOptionsGroup, radioGrid);

		createMipmapGenerationGroup(etcOptionsGroup, parentGrid);
	}

	/**
	 * 
	 * Mipmap generation option can be enabled.
	 * 
	 * @param parentGroup
	 *            the parent group
	 * @param parentGrid
	 *            the parent grid
	 */
	private void createMipmapGenerationGroup(Group parentGroup, GridLayout parentGrid) {

		Group mipmapGenerationGroup = new Group(parentGroup, SWT.NONE);
		mipmapGenerationGroup.setText(CompressorSettingsDialogNLS.MIPMAP_GENERATION);
		mipmapGenerationGroup.setLayout(parentGrid);
		mipmapGenerationGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		// ****** Enable mipmap generation ******
		enableMipmapGeneration = new Button(mipmapGenerationGroup, SWT.CHECK);
		enableMipmapGeneration.setText(CompressorSettingsDialogNLS.ENABLE_MIPMAP);
		enableMipmapGeneration.setToolTipText(CompressorSettingsDialogNLS.ENABLE_MIPMAP_TIP);
	}

	/**
	 * The DirectoryLabel has output location field for mentioning the output location of the compressed texture files and the button for set the path.
	 * 
	 * @param parentComposite
	 *            the parent composite
	 */
	private void createOutputDirComposite(Composite parentComposite) {
		final Composite outputDirComposite = new Composite(parentComposite, SWT.NULL);
		outputDirComposite.setLayout(new GridLayout(3, false));
		outputDirComposite.setLayoutData(new GridData(SWT.FILL, SWT.NULL, true, false, 1, 1));

		Label outputDirectoryLabel = new Label(outputDirComposite, SWT.NONE);
		outputDirectoryLabel.setText(TextureViewNLS.OUTPUT_DIRECTORY.concat(": ")); //$NON-NLS-1$
		outputDirectoryLabel.setLayoutData(new GridData(SWT.NONE, SWT.CENTER, false, false, 1, 1));

		directoryText = new Text(outputDirComposite, SWT.BORDER);
		// Read-only, so the directory changes only through the button or a loaded preset.
		directoryText.setEditable(false);
		directoryText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		setDirectoryButton = new Button(outputDirComposite, SWT.PUSH);
		Image setDirectoryImage = Activator.getImageFromRegister(Activator.getDisplay(),
				IconRegistry.ICON_SET_OUTPUT_DIRECTORY.getIconPath());
		setDirectoryButton.setImage(setDirectoryImage);

		// SET_OUTPUT_DIRECTORY gives the suffix "set_output_directory", so the id is COMMAND_ID +
		// ".set_output_directory".
		final String commandID = Activator.COMMAND_ID.concat(".").concat( //$NON-NLS-1$
				CommandRegistry.SET_OUTPUT_DIRECTORY.name().toLowerCase());
		Command setOutDirCommand = Activator.getCommand(commandID);

		// If the command is not defined, the button keeps no tooltip and the failure is only
		// logged; the button still works.
		try {
			setDirectoryButton.setToolTipText(setOutDirCommand.getDescription());
		} catch (NotDefinedException e) {
			Activator.getLogger().log(Level.WARNING,
					TextureViewNLS.cannot_find_command.concat(": ").concat(commandID), e); //$NON-NLS-1$
		}
		setDirectoryButton.setLayoutData(new GridData(SWT.NONE, SWT.NONE, false, false, 1, 1));
		setDirectoryButton.addSelectionListener(new SelectionAdapter() {

			/**
			 * {@inheritDoc}
			 */
			@Override
			public void widgetSelected(SelectionEvent e) {
				// After the command runs, the field shows whatever the controller holds, so a
				// cancelled choice leaves the previous directory visible.
				TextureTreeViewUtil.fireSelectOutputDirectory();

				// update the output directory place-holder.
				directoryText.setText(controller.getOutputDirectory());
			}
		});

	}

	/**
	 * The profile combo box and the Profile Button enable to choose or to save a ETC compression profile.
	 * 
	 * @param parentComposite
	 *            the parent composite
	 */
	private void createProfilesComposite(Composite parentComposite) {
		final Composite profilesComposite = new Composite(parentComposite, SWT.NULL);
		profilesComposite.setLayout(new GridLayout(3, false));
		profilesComposite.setLayoutData(new GridData(SWT.FILL, SWT.NULL, true, false, 1, 1));

		Label profilesLabel = new Label(profilesComposite, SWT.NONE);
		profilesLabel.setText(CompressorSettingsDialogNLS.PROFILES_LABEL);
		profilesLabel.setToolTipText(CompressorSettingsDialogNLS.PROFILES_LABEL_TIP);

		profilesCombo = new Combo(profilesComposite, SWT.READ_ONLY);
		profilesCombo.add(CompressorSettingsDialogNLS.PROFILES_COMBO_DEFAULT);
		profilesCombo.setToolTipText(CompressorSettingsDialogNLS.PROFILES_COMBO_TIP);
		// The default entry sits at index 0 and is selected at start.
		profilesCombo.select(0);

		profilesButton = new Button(profilesComposite, SWT.PUSH);
		Image saveImage = Activator.getImageFromRegister(Activator.getDisplay(),
				IconRegistry.ICON_SAVE_IMAGE.getIconPath());
		profilesButton.setImage(saveImage);
		profilesButton.setToolTipText(CompressorSettingsDialogNLS.PROFILES_BUTTON_TIP);
		profilesButton.addSelectionListener(new SelectionAdapter() {

			/**
			 * {@inheritDoc}
			 */
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Save a new profile
				if (CompressorSettingsDialog.INSTANCE.getSaveProfilesDialog().open() == Window.OK) {
					// The profile is saved and listed only when the dialog ends with OK;
					// cancelling changes nothing.
					CompressorSettingsDialog.INSTANCE.saveProfiles(CompressorSettingsDialogNLS.ETC_PRESET);
					CompressorSettingsDialog.INSTANCE.addNewProfileToCombo(CompressorSettingsDialogNLS.ETC_PRESET);
				}
			}
		});

		profilesCombo.addSelectionListener(new SelectionAdapter() {
			/**
			 * {@inheritDoc}
			 */
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The read-only combo starts with index 0 selected, so a selection event always
				// has a valid index here.
				String selectedPreferenceName = profilesCombo.getItem(profilesCombo.getSelectionIndex());

				// The default profile is selected
				if (selectedPreferenceName.equals(CompressorSettingsDialogNLS.PROFILES_COMBO_DEFAULT)) {
					CompressorSettingsDialog.INSTANCE.selectEtcWidgets();
				} else {
					selectWidgetsFromPreferences(selectedPreferenceName);
				}
			}
		});
	}

	/**
	 * The group to choose an ETC compression to be applied in texture compression. This group differs after change the selection between ETC1 or ETC2 .
	 * 
	 * @param parentGroup
	 *            the parent group
	 * @param parentGrid
	 *            the parent grid
	 */
	private void createTctFormatsGroup(Group parentGroup, GridLayout parentGrid) {
		// The title is changed by the codec listeners to match the list shown.
		tctFormatsGroup = new Group(parentGroup, SWT.NONE);
		tctFormatsGroup.setText(CompressorSettingsDialogNLS.ETC2_COMPRESSION_FORMATS);
		tctFormatsGroup.setLayout(parentGrid);
		tctFormatsGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		etcFormatsCombo = new Combo(tctFormatsGroup, SWT.READ_ONLY);
		etcFormatsCombo.setItems(ETC2CompressionFormats.getCompressionSettings());
		// The ETC2 list is installed first to match the ETC2 group title. The description stays
		// empty until a selection event arrives.
		etcFormatsCombo.select(controller.getETC2CompressionFormat().ordinal());
		etcFormatsCombo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		etcFormatsCombo.addSelectionListener(new SelectionAdapter() {

			/**
			 * {@inheritDoc}
			 */
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The selection index is used directly as an index into the enum values, which
				// relies on the same order as the combo items.
				if (compressionETC1Button.getSelection()) {
					etcFormatText.setText("");
					// WordUtils.wrap breaks at spaces, putting at most lineLength characters on
					// each line. With lineLength 40, an 85-character description becomes about
					// three lines, and a single word longer than 40 stays whole.
					etcFormatText
							.setText(WordUtils.wrap(
									AlphaHandling.values()[etcFormatsCombo.getSelectionIndex()].getDescription(),
									lineLength));
				} else if (compressionETC2Button.getSelection()) {
					etcFormatText.setText("");
					etcFormatText
							.setText(WordUtils.wrap(
									ETC2CompressionFormats.values()[etcFormatsCombo.getSelectionIndex()]
											.getDescription(), lineLength));
				}
			}
		});

		// This field is assigned after the combo listener above that uses it. The listener only
		// runs on later events, by which time the field is set.
		etcFormatText = new Text(tctFormatsGroup, SWT.READ_ONLY | SWT.WRAP | SWT.MULTI);
		etcFormatText.setLayoutData(new GridData(GridData.FILL_BOTH));
		etcFormatText.setText("");
	}

}
