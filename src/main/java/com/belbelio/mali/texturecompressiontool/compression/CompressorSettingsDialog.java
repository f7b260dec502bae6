/*
 * A modal JFace dialog, shared through one static instance, where the user picks ASTC or ETCpack
 * compression options on tabs and, on OK, copies them into the shared
 * CompressionSettingsController. Static texture flags must be set before the dialog is created,
 * because createDialogArea reads them to decide which tabs to build. When the dialog is created,
 * the tabs are built, saved profiles are listed from the preset directories, and the widgets are
 * filled from controller values. When OK is pressed, the bitrate text is checked and the matching
 * prepare method writes the settings back. Profiles are saved as text files with one value per
 * line, and Cancel restores the output directory as it was when the dialog opened.
 */
package com.belbelio.mali.texturecompressiontool.compression;

import com.belbelio.mali.texturecompressiontool.Activator;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ASTCCompressionMode;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ASTCCompressionSubmode;
import com.belbelio.mali.texturecompressiontool.compressionSettings.AlphaHandling;
import com.belbelio.mali.texturecompressiontool.compressionSettings.CompressionCodec;
import com.belbelio.mali.texturecompressiontool.compressionSettings.CompressorType;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ETC2CompressionFormats;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ETCCompressionMode;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ErrorMetric;
import com.belbelio.mali.texturecompressiontool.compressionSettings.OutputFileFormat;
import com.belbelio.mali.texturecompressiontool.utility.IconRegistry;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.PlatformUI;

public class CompressorSettingsDialog extends Dialog {
	/**
	 * Created once, when the class is first loaded, on the shell of the workbench window active at
	 * that moment. All callers share this dialog, its widget-state holders and its profile name
	 * across every time it is opened.
	 */
	public static CompressorSettingsDialog INSTANCE = new CompressorSettingsDialog(
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());

	/**
	 * Static, so callers set it before the dialog opens. createDialogArea passes it to the ASTC
	 * tab and uses it to leave out the ETCpack tab.
	 */
	private static boolean is3DTexture = false;
	/**
	 * Chooses the ASTC preset directory in saveProfiles and showCompressorProfilesInCombo, so HDR
	 * and LDR profiles are listed and stored apart.
	 */
	private static boolean isHdrTexture = false;
	/**
	 * Defaults to false, so the ASTC tab is built only if a caller sets this flag before the
	 * dialog area is created.
	 */
	private static boolean isTextureFormatCompatibileWithAstc;
	/**
	 * Defaults to false. The ETCpack tab also needs is3DTexture to be false.
	 */
	private static boolean isTextureFormatCompatibileWithEtcpack;
	/**
	 * Exposed only through getLineLength; nothing in this class changes it.
	 */
	private static int lineLength = 60;

	/**
	 * Created in the constructor and never replaced, so the states outlive each open and close of
	 * the singleton dialog. They are read by the prepare methods and by prepareASTCProfileData.
	 */
	public ASTCBuiltInErrorWindowWidgetsStates builtInErrorWindowWidgetsStates;
	public ASTCLowLevelErrorWindowWidgetsStates lowLevelErrorWindowWidgetsStates;
	public ASTCLowLevelTradeoffWindowWidgetsStates lowLevelTradeoffWindowWidgetsStates;
	/**
	 * Set in create before the widgets are built, and written back to the controller in
	 * cancelPressed.
	 */
	public String originalOutputDirectory;
	public ASTCOtherOptionsWindowWidgetsStates otherOptionsWindowWidgetsStates;

	/**
	 * okPressed reads its selection index and first tab label to choose between the ASTC and
	 * ETCpack paths.
	 */
	private TabFolder astcEtcTabFolder;
	/**
	 * Stays null unless the texture format fits ASTC. Every method that dereferences it may run
	 * only when the ASTC tab was built.
	 */
	private ASTCCompressorSettingsTab ASTCSettings;
	private final CompressionSettingsController controller;
	/**
	 * Stays null unless the format fits ETCpack and the texture is not 3D. selectEtcWidgets,
	 * prepareEtcpackSettings and the ETC profile paths need it built.
	 */
	private ETCpackCompressorSettingsTab ETCpackSettings;
	private final int margin = 5;
	/**
	 * Set through setProfileName. saveProfiles uses it as the file base name, and
	 * addNewProfileToCombo uses it as the combo entry, so it must be set before either is called.
	 */
	private String profileName;
	/**
	 * Created lazily by getSaveProfilesDialog, then reused for later requests.
	 */
	private SaveProfilesDialog saveProfilesDialog;

	public static int getLineLength() {
		return lineLength;
	}

	public static boolean is3DTexture() {
		return is3DTexture;
	}

	public static void set3DTexture(boolean is3dTexture) {
		is3DTexture = is3dTexture;
	}

	/**
	 * Affects which ASTC preset directory is used for listing and saving profiles.
	 */
	public static void setHdrTexture(boolean isHdrTexture) {
		CompressorSettingsDialog.isHdrTexture = isHdrTexture;
	}

	/**
	 * Only takes effect if called before the dialog area is created, since createDialogArea reads
	 * the flag once.
	 */
	public static void setTextureFormatCompatibileWithAstc(
			boolean isTextureFormatCompatibileWithAstc) {
		CompressorSettingsDialog.isTextureFormatCompatibileWithAstc = isTextureFormatCompatibileWithAstc;
	}

	public static void setTextureFormatCompatibileWithEtcpack(
			boolean isTextureFormatCompatibileWithEtcpack) {
		CompressorSettingsDialog.isTextureFormatCompatibileWithEtcpack = isTextureFormatCompatibileWithEtcpack;
	}

	/**
	 * Private so that INSTANCE is the only dialog. It takes the controller singleton, so all
	 * settings written on OK land in that shared object.
	 */
	private CompressorSettingsDialog(Shell parentShell) {
		super(parentShell);
		// New buttons widgets states instances.
		builtInErrorWindowWidgetsStates = new ASTCBuiltInErrorWindowWidgetsStates();
		lowLevelErrorWindowWidgetsStates = new ASTCLowLevelErrorWindowWidgetsStates();
		lowLevelTradeoffWindowWidgetsStates = new ASTCLowLevelTradeoffWindowWidgetsStates();
		otherOptionsWindowWidgetsStates = new ASTCOtherOptionsWindowWidgetsStates();

		// Controller
		controller = CompressionSettingsController.INSTANCE;
	}

	/**
	 * Any codec string other than the two preset names only shows a warning. The name added comes
	 * from the profileName field, not from an argument, and the ETC preset goes to the ETCpack tab
	 * while the ASTC preset goes to the ASTC tab. The new entry is also selected.
	 */
	public void addNewProfileToCombo(String compressorCodec) {
		if (!compressorCodec.equals(CompressorSettingsDialogNLS.ASTC_PRESET)
				&& !compressorCodec.equals(CompressorSettingsDialogNLS.ETC_PRESET)) {
			Activator.createMessageDialog(MessageDialog.WARNING,
					CompressorSettingsDialogNLS.LOAD_PROFILES_ERROR_NAME,
					CompressorSettingsDialogNLS.LOAD_PROFILES_ERROR_TEXT);
			return;
		}
		if (compressorCodec.equals(CompressorSettingsDialogNLS.ETC_PRESET)) {
			ETCpackSettings.addItemToProfilesCombo(profileName);
			ETCpackSettings.setSelectionInProfilesCombo(profileName);
		} else {
			ASTCSettings.addItemToProfilesCombo(profileName);
			ASTCSettings.setSelectionInProfilesCombo(profileName);
		}
	}

	/**
	 * Removes the output-directory icon from the image registry before the normal close runs.
	 */
	@Override
	public boolean close() {

		Activator.removeImageInRegistry(IconRegistry.ICON_SET_OUTPUT_DIRECTORY.getIconPath());
		return super.close();
	}

	/**
	 * The output directory is recorded before super.create, which builds and fills the widgets, so
	 * cancelPressed can restore the value from before the dialog. pack then sizes the shell to fit
	 * the tabs.
	 */
	@Override
	public void create() {
		originalOutputDirectory = controller.getOutputDirectory();
		super.create();
		getShell().pack();
	}

	/**
	 * Delegates to the ASTC tab, so the tab must exist.
	 */
	public boolean getAstcHdrSubmodeState() {
		return ASTCSettings.getHdrSubmodeRadioButtonState();
	}

	public int getMargin() {
		return margin;
	}

	public String getProfileName() {
		return profileName;
	}

	/**
	 * Lazy creation means the save dialog is built on first request and the same object is
	 * returned afterwards.
	 */
	public SaveProfilesDialog getSaveProfilesDialog() {
		if (saveProfilesDialog == null) {
			saveProfilesDialog = new SaveProfilesDialog();
		}
		return saveProfilesDialog;
	}

	/**
	 * Instance access to the static HDR flag, so callers holding INSTANCE can read it.
	 */
	public boolean isHdrTexture() {
		return isHdrTexture;
	}

	/**
	 * Writes the profile built by prepareASTCProfileData or prepareETCProfileData into the preset
	 * directory for the codec. For ASTC, the directory also depends on isHdrTexture. Any unknown
	 * codec string only shows a warning and writes nothing.
	 */
	public void saveProfiles(String compressorCodec) {
		if (!compressorCodec.equals(CompressorSettingsDialogNLS.ASTC_PRESET)
				&& !compressorCodec.equals(CompressorSettingsDialogNLS.ETC_PRESET)) {
			Activator.createMessageDialog(MessageDialog.WARNING,
					CompressorSettingsDialogNLS.SAVE_PROFILES_ERROR_NAME,
					CompressorSettingsDialogNLS.SAVE_PROFILES_ERROR_TEXT);
			return;
		}
		// The path is the preset directory string followed directly by the file name, so the
		// directory string must already end with a separator. For example, a profile name of fast
		// gives fast.txt inside that directory.
		String profileFileName = profileName + ".txt", presetsDirectory = "", lineSeparator;
		StringBuffer profileToSave = new StringBuffer();
		// Each value ends with the platform line separator, so the file's line endings follow the
		// machine it is saved on.
		lineSeparator = System.getProperty("line.separator");
		if (compressorCodec.equals(CompressorSettingsDialogNLS.ASTC_PRESET)) {
			presetsDirectory = Activator.getPresetDirectory(
					CompressorType.ASTC, isHdrTexture);
			prepareASTCProfileData(lineSeparator, profileToSave);
		} else if (compressorCodec.equals(CompressorSettingsDialogNLS.ETC_PRESET)) {
			presetsDirectory = Activator.getPresetDirectory(CompressorType.ETC);
			prepareETCProfileData(lineSeparator, profileToSave);

		}
		// Any exception while creating or writing the file is reported in an error dialog showing
		// its toString text, and the method returns normally.
		try {
			File presetFile = new File(presetsDirectory + profileFileName);
			// FileWriter truncates an existing file, so saving under an existing profile name
			// replaces that profile.
			FileWriter fileWriter = new FileWriter(presetFile.getAbsoluteFile());
			BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
			bufferedWriter.write(profileToSave.toString());
			bufferedWriter.close();
		} catch (Exception e) {
			Activator.createMessageDialog(MessageDialog.ERROR,
					CompressorSettingsDialogNLS.SAVE_PROFILE_ERROR_NAME, e.toString());
		}
	}

	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}

	/**
	 * Fills the codec's profile combo from the preset directory. Each file ending in .txt becomes
	 * one entry, named without its extension. An unknown codec string only shows a warning.
	 */
	public void showCompressorProfilesInCombo(String compressorCodec) {
		if (!compressorCodec.equals(CompressorSettingsDialogNLS.ASTC_PRESET)
				&& !compressorCodec.equals(CompressorSettingsDialogNLS.ETC_PRESET)) {
			Activator.createMessageDialog(MessageDialog.WARNING,
					CompressorSettingsDialogNLS.LOAD_PROFILES_ERROR_NAME,
					CompressorSettingsDialogNLS.LOAD_PROFILES_ERROR_TEXT);
			return;
		}
		String presetsDirectory = "";
		if (compressorCodec.equals(CompressorSettingsDialogNLS.ASTC_PRESET)) {
			presetsDirectory = Activator.getPresetDirectory(
					CompressorType.ASTC, isHdrTexture);
		} else {
			presetsDirectory = Activator.getPresetDirectory(CompressorType.ETC);
		}
		// File.listFiles gives no ordering guarantee, so the combo order follows whatever order
		// the file system returns.
		File[] filesInDirectory = new File(presetsDirectory).listFiles();
		for (File element : filesInDirectory) {
			String currentFile = element.getName();
			// The match is case-sensitive, so a file named with .TXT is not listed.
			if (currentFile.endsWith(".txt")) {
				// Only the text after the last dot is cut, so my.profile.txt is listed as
				// my.profile.
				String retrievedProfileName = currentFile.substring(0,
						currentFile.lastIndexOf('.'));
				if (compressorCodec.equals(CompressorSettingsDialogNLS.ETC_PRESET)) {
					ETCpackSettings.addItemToProfilesCombo(retrievedProfileName);
				} else {
					ASTCSettings.addItemToProfilesCombo(retrievedProfileName);
				}
			}
		}
	}

	/**
	 * Restores the output directory captured in create, undoing any change made to the
	 * controller's directory while the dialog was open. It then closes the dialog as cancelled.
	 */
	@Override
	protected void cancelPressed() {
		controller.setOutputDirectory(originalOutputDirectory);
		super.cancelPressed();
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(CompressorSettingsDialogNLS.COMPRESSION_OPTIONS);

		// To have the dialog window displayed with the same location on every
		// system, its location has to be modified.
		Rectangle main = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getShell().getBounds();
		// Centres the dialog horizontally over the workbench window and puts its top a quarter of
		// the way down. For a window at x 100, width 1200, y 50, height 800 and a shell 600 wide,
		// the location is 100 + (1200 - 600) / 2 = 400 and 50 + 800 / 4 = 250.
		Point pt = new Point(main.x + (main.width - newShell.getBounds().width)
				/ 2, main.y + main.height / 4);
		newShell.setLocation(pt);
	}

	@Override
	// Upon being called, this method returns a control containing user's
	// options for compression.
	protected Control createDialogArea(Composite parent) {

		// Layout section.
		int margin = 5, parentColumnNumber = 1;
		// The local margin hides the field of the same value. The parent uses one equal-width
		// column, so the tab folder fills the dialog width.
		GridLayout parentGrid = new GridLayout(parentColumnNumber, true); // Main
																			// control
																			// window
		parentGrid.marginLeft = margin;
		parentGrid.marginTop = margin;
		parentGrid.marginRight = margin;
		parentGrid.marginBottom = margin;
		parent.setLayout(parentGrid);
		int groupLayoutColumnNumber = 2;
		// This two-column layout is passed only to the ETCpack tab.
		GridLayout radioGrid = new GridLayout(groupLayoutColumnNumber, true); // Compression
																				// type.
		radioGrid.marginLeft = margin;
		radioGrid.marginTop = margin;
		radioGrid.marginRight = margin;
		radioGrid.marginBottom = margin;

		// Tab folder inserted to a main control window section.
		astcEtcTabFolder = new TabFolder(parent, SWT.NONE);

		// The ASTC tab is added before the ETCpack tab, so when both exist ASTC is tab index 0,
		// which okPressed relies on. For each tab, the saved profiles are listed first and then
		// the widgets are filled from the controller.
		if (isTextureFormatCompatibileWithAstc) {
			ASTCSettings = new ASTCCompressorSettingsTab(astcEtcTabFolder,
					is3DTexture());
			showCompressorProfilesInCombo(CompressorSettingsDialogNLS.ASTC_PRESET);
			selectAstcWidgets();
		}

		// A 3D texture never gets the ETCpack tab, even when the format is ETCpack-compatible.
		if (isTextureFormatCompatibileWithEtcpack && !is3DTexture()) {
			ETCpackSettings = new ETCpackCompressorSettingsTab(astcEtcTabFolder,
					parentGrid, radioGrid, controller, this);
			showCompressorProfilesInCombo(CompressorSettingsDialogNLS.ETC_PRESET);
			selectEtcWidgets();
		}

		// Returns the parent composite itself rather than a new child, so the tab folder sits
		// directly in the dialog area.
		return parent;
	}

	@Override
	protected void okPressed() {
		// The ASTC path is taken only when tab 0 is selected and the first tab is labelled exactly
		// ASTC. For example, with both tabs present and the second selected, the ETCpack settings
		// are stored instead.
		int selectedTab = astcEtcTabFolder.getSelectionIndex();
		TabItem[] tabItems = astcEtcTabFolder.getItems();
		final String selectedTabItemName = tabItems[0].getText();
		if (selectedTab == 0 && selectedTabItemName.equals("ASTC")) {
			if (ASTCSettings.getBitrateButtonSelection()) {
				// On an invalid bitrate the method returns before super.okPressed, so the dialog
				// stays open and the controller is left unchanged.
				if (!isAstcBitrateTextValid()) {
					return;
				}
			}
			prepareAstcSettings();
		} else {
			prepareEtcpackSettings();
		}
		// Runs only after the controller has been updated, so code reading the controller once the
		// dialog closes sees the new settings.
		super.okPressed();
	}

	// Method selecting existing input or default values in the dialog widgets.
	protected void selectAstcWidgets() {
		// Turns each controller enum into separate booleans, one per radio button, because the
		// tab's setter takes one flag per button. A value not handled by a switch leaves all of
		// its buttons unselected.
		String directoryTextString = controller.getAstcOutputDirectory();
		boolean compressionModeVeryFastButtonSelection = false;
		boolean compressionModeFastButtonSelection = false;
		boolean compressionModeMediumButtonSelection = false;
		boolean compressionModeThoroughButtonSelection = false;
		boolean compressionModeExhaustiveButtonSelection = false;
		switch (controller.getASTCCompressionMode()) {
		case VERY_FAST:
			compressionModeVeryFastButtonSelection = true;
			break;
		case FAST:
			compressionModeFastButtonSelection = true;
			break;
		case MEDIUM:
			compressionModeMediumButtonSelection = true;
			break;
		case THOROUGH:
			compressionModeThoroughButtonSelection = true;
			break;
		case EXHAUSTIVE:
			compressionModeExhaustiveButtonSelection = true;
			break;
		default:
		};
		// The block sizes are passed as text because the tab's size combos hold strings. For
		// example, 6 becomes "6".
		String textureXSizeComboIndex = Integer.toString(controller
				.getTextureXSize());
		String textureYSizeComboIndex = Integer.toString(controller
				.getTextureYSize());
		String textureZSizeComboIndex = Integer.toString(controller
				.getTextureZSize());
		boolean textureBlockSizeRadioButtonSelection = controller
				.isTextureBlockSizeSelected();
		boolean bitrateButtonSelection = controller.isBitrateSelected();
		String bitrateValueTextString = controller.getBitrateValueText();
		boolean hdrSubmodeRadioButtonSelection = false;
		boolean ldrSrgbSubmodeRadioButtonSelection = false;
		boolean ldrLinearSubmodeRadioButtonSelection = false;
		switch (controller.getASTCCompressionSubmode()) {
		case HDR:
			hdrSubmodeRadioButtonSelection = true;
			break;
		case LDR_SRGB:
			ldrSrgbSubmodeRadioButtonSelection = true;
			break;
		case LDR_LINEAR:
			ldrLinearSubmodeRadioButtonSelection = true;
			break;
		default:
		}
		;
		boolean builtInErrorCheckButtonSelection = controller
				.isBuiltInErrorSelected();
		boolean lowLevelErrorCheckButtonSelection = controller
				.isLowLevelOptionsSelected();
		boolean lowLevelTradeoffCheckButtonSelection = controller
				.isLowLevelPerformanceOptionsSelected();
		boolean otherOptionsCheckButtonSelection = controller
				.isOtherOptionsSelected();
		boolean mipmappingButtonSelection = controller.isASTCMipmapGeneration();

		// The arguments are positional booleans and strings, so they must follow the parameter
		// order of setWidgetsSelection. Swapping two of them still compiles but selects the wrong
		// buttons.
		ASTCSettings.setWidgetsSelection(directoryTextString,
				compressionModeVeryFastButtonSelection,
				compressionModeFastButtonSelection,
				compressionModeMediumButtonSelection,
				compressionModeThoroughButtonSelection,
				compressionModeExhaustiveButtonSelection,
				textureBlockSizeRadioButtonSelection, textureXSizeComboIndex,
				textureYSizeComboIndex, textureZSizeComboIndex,
				bitrateButtonSelection, bitrateValueTextString,
				hdrSubmodeRadioButtonSelection,
				ldrSrgbSubmodeRadioButtonSelection,
				ldrLinearSubmodeRadioButtonSelection,
				builtInErrorCheckButtonSelection,
				lowLevelErrorCheckButtonSelection,
				lowLevelTradeoffCheckButtonSelection,
				otherOptionsCheckButtonSelection, mipmappingButtonSelection);
		// SWT does not fire Selection events when setSelection is called from code. Notifying here
		// lets the tab's listeners react to the values just set.
		ASTCSettings.notifyAllWidgetsListeners();
	}

	protected void selectEtcWidgets() {
		// SWT radio buttons set from code do not clear their siblings, so every group is cleared
		// first. Otherwise a button selected during an earlier open could stay on next to the new
		// one.
		deleteEtcWidgtesSelection();
		ETCpackSettings.getDirectoryText().setText(
				controller.getOutputDirectory());

		switch (controller.getOutputFileFormat()) {
		case OUTPUT_FILE_FORMAT_KTX:
			ETCpackSettings.getCompressionFileFormatKTX().setSelection(true);
			break;
		case OUTPUT_FILE_FORMAT_PKM:
			ETCpackSettings.getCompressionFileFormatPKM().setSelection(true);
			break;
		default:
		}

		switch (controller.getCompressionMode()) {
		case FAST:
			ETCpackSettings.getCompressionModeFast().setSelection(true);
			break;
		case SLOW:
			ETCpackSettings.getCompressionModeSlow().setSelection(true);
			break;
		default:
			break;
		}

		// After selecting the codec button, a Selection event is sent so the tab's listeners on
		// that button run. setSelection alone would not trigger them.
		switch (controller.getCompressionCodec()) {
		case COMPRESSION_CODEC_ETC1:
			ETCpackSettings.getCompressionETC1Button().setSelection(true);
			ETCpackSettings.getCompressionETC1Button().notifyListeners(
					SWT.Selection, new Event());
			break;
		case COMPRESSION_CODEC_ETC2:
			ETCpackSettings.getCompressionETC2Button().setSelection(true);
			ETCpackSettings.getCompressionETC2Button().notifyListeners(
					SWT.Selection, new Event());
			break;
		default:
			break;
		}

		switch (controller.getErrorMetric()) {
		case ERROR_METRIC_PERCEPTUAL:
			ETCpackSettings.getErrorMetricPerceptualButton().setSelection(true);
			break;
		case ERROR_METRIC_NONPERCEPTUAL:
			ETCpackSettings.getErrorMetricNonPerceptualButton().setSelection(
					true);
			break;
		default:
			break;
		}
		// The mipmap check box is set directly from the controller, so it needs no clearing
		// beforehand.
		ETCpackSettings.getEnableMipmapGeneration().setSelection(
				controller.isETCMipmapGeneration());
	}

	/**
	 * Clears every radio group that selectEtcWidgets sets, leaving the mipmap check box untouched.
	 */
	private void deleteEtcWidgtesSelection() {
		ETCpackSettings.getCompressionFileFormatPKM().setSelection(false);
		ETCpackSettings.getCompressionFileFormatKTX().setSelection(false);
		ETCpackSettings.getCompressionModeFast().setSelection(false);
		ETCpackSettings.getCompressionModeSlow().setSelection(false);
		ETCpackSettings.getCompressionETC1Button().setSelection(false);
		ETCpackSettings.getCompressionETC2Button().setSelection(false);
		ETCpackSettings.getErrorMetricPerceptualButton().setSelection(false);
		ETCpackSettings.getErrorMetricNonPerceptualButton().setSelection(false);
	}

	private boolean isAstcBitrateTextValid() {
		String astcBitrateText = ASTCSettings.getBitrateValueText();
		// String.matches tests the whole text, so only a single digit is padded. For example, "3"
		// becomes "3.00" in the widget, while "12" is not padded.
		if (astcBitrateText.matches("\\d")) {
			ASTCSettings.setBitrateValueText(astcBitrateText + ".00");
		}
		// The text is read again because the padding above changed the widget.
		astcBitrateText = ASTCSettings.getBitrateValueText();
		// Accepts one digit, a dot, and one or two digits. "3.5", "0.75" and the padded "3.00"
		// pass, while "12", "3." and "3.125" show the warning and return false.
		if (!(astcBitrateText.matches("\\d\\.\\d\\d") || astcBitrateText
				.matches("\\d\\.\\d"))) {
			Activator.createMessageDialog(MessageDialog.WARNING,
					CompressorSettingsDialogNLS.ASTC_BITRATE_ERROR_NAME,
					CompressorSettingsDialogNLS.ASTC_BITRATE_ERROR_TEXT);
			return false;
		}
		return true;
	}

	/**
	 * Method performing all necessary operations to establish astc
	 * built-in-error compression settings.
	 */
	private void prepareAstcBuiltInErrorSettings() {
		// Called only when the built-in error check box is on, after prepareAstcSettings has reset
		// these flags. Each optimisation flag is copied from the stored window state.
		controller.setBuiltInErrorSelected(true);

		controller.setPSNROptimization(builtInErrorWindowWidgetsStates
				.getPsnrSettingsButtonState());
		controller.setPerceptualOptimization(builtInErrorWindowWidgetsStates
				.getPerceptualSettingsButtonState());
		controller.setMaskOptimization(builtInErrorWindowWidgetsStates
				.getMaskSettingsButtonState());
		controller.setAlphaBlendingOptimization(builtInErrorWindowWidgetsStates
				.getAlphaBlendingSettingsButtonState());
		controller.setHDROptimization(builtInErrorWindowWidgetsStates
				.getHdrSettingsButtonState());
		controller.setHDRAOptimization(builtInErrorWindowWidgetsStates
				.getHdraSettingsButtonState());
		controller.setHDRLogOptimization(builtInErrorWindowWidgetsStates
				.getHdrLogSettingsButtonState());
		controller.setHDRALogOptimization(builtInErrorWindowWidgetsStates
				.getHdraLogSettingsButtonState());
	}

	/**
	 * Method setting up mode of astc compression, such as: very fast, fast,
	 * medium, thorough and exhaustive.
	 */
	private void prepareAstcCompressionModeSettings() {
		// The first selected button wins. If none is selected, the controller keeps the mode it
		// already had.
		if (ASTCSettings.getCompressionModeVeryFastButtonSelection()) {
			controller.setASTCCompressionMode(ASTCCompressionMode.VERY_FAST);
		} else if (ASTCSettings.getCompressionModeFastButtonSelection()) {
			controller.setASTCCompressionMode(ASTCCompressionMode.FAST);
		} else if (ASTCSettings.getCompressionModeMediumButtonSelection()) {
			controller.setASTCCompressionMode(ASTCCompressionMode.MEDIUM);
		} else if (ASTCSettings.getCompressionModeThoroughButtonSelection()) {
			controller.setASTCCompressionMode(ASTCCompressionMode.THOROUGH);
		} else if (ASTCSettings.getCompressionModeExhaustiveButtonSelection()) {
			controller.setASTCCompressionMode(ASTCCompressionMode.EXHAUSTIVE);
		}
	}

	/**
	 * Method setting up compression domain, such as: ldr_linear, ldr_srgb or
	 * hdr.
	 */
	private void prepareAstcCompressionSubmodeSettings() {
		// As with the mode, if no submode button is selected the controller's previous submode
		// stays.
		if (ASTCSettings.getHdrSubmodeRadioButtonSelection()) {
			controller.setASTCCompressionSubmode(ASTCCompressionSubmode.HDR);
		} else if (ASTCSettings.getLdrSrgbSubmodeRadioButtonSelection()) {
			controller
					.setASTCCompressionSubmode(ASTCCompressionSubmode.LDR_SRGB);
		} else if (ASTCSettings.getLdrLinearSubmodeRadioButtonSelection()) {
			controller
					.setASTCCompressionSubmode(ASTCCompressionSubmode.LDR_LINEAR);
		}
	}

	/**
	 * Method performing all necessary operation to establish astc block
	 * dimensions compression settings.
	 */
	private void prepareAstcDimensionsSettings() {
		// Block size and bitrate are stored as exclusive choices, each clearing the other's flag.
		// The size combo texts must be plain integers such as "6" for Integer.parseInt.
		if (ASTCSettings.getTextureBlockSizeRadioButtonSelection()) {
			controller.setTextureBlockSizeSelected(true);
			controller.setTextureBitrateSelected(false);
			controller.setTextureXSize(Integer.parseInt(ASTCSettings
					.getTextureXSizeComboValue()));
			controller.setTextureYSize(Integer.parseInt(ASTCSettings
					.getTextureYSizeComboValue()));
			controller.setTextureZSize(Integer.parseInt(ASTCSettings
					.getTextureZSizeComboValue()));
		} else if (ASTCSettings.getBitrateButtonSelection()) {
			controller.setTextureBitrateSelected(true);
			controller.setTextureBlockSizeSelected(false);
			// The text is stored after okPressed has validated it, so a typed "3" arrives here as
			// "3.00".
			controller.setBitrateValueText(ASTCSettings.getBitrateValueText());
		}
	}

	/**
	 * Method performing all necessary operations to establish astc low-level
	 * error compression settings.
	 */
	private void prepareAstcLowLevelErrorSettings() {
		// Each sub-option sets its flag and copies its values only when its button is on.
		// Otherwise the flag keeps the false set by prepareAstcSettings, and the numeric values
		// keep whatever the controller held before.
		controller.setLowLevelOptionsSelected(true);
		if (lowLevelErrorWindowWidgetsStates.getPerTexelErrorButtonState()) {
			controller.setRgbErrorWeighting(true);
			controller.setRgbErrorWeightingRadius(lowLevelErrorWindowWidgetsStates
					.getRadiusSpinnerState());
			controller.setRgbErrorWeightingPower(lowLevelErrorWindowWidgetsStates
					.getPowerSpinnerState());
			controller.setRgbErrorWeightingBaseWeight(lowLevelErrorWindowWidgetsStates
					.getBaseweightSpinnerState());
			controller.setRgbErrorWeightingAvgScale(lowLevelErrorWindowWidgetsStates
					.getAvgscaleSpinnerState());
			controller.setRgbErrorWeightingStdevScale(lowLevelErrorWindowWidgetsStates
					.getStdevscaleSpinnerState());
			controller.setRgbErrorWeightingMixingFactor(lowLevelErrorWindowWidgetsStates
					.getMixingFactorSpinnerState());
		}
		if (lowLevelErrorWindowWidgetsStates
				.getPerTexelAlphaErrorButtonState()) {
			controller.setRgbaErrorWeighting(true);
			controller
					.setRgbaErrorWeightingRadius(lowLevelErrorWindowWidgetsStates
							.getPerTexelAlphaErrorRadiusSpinnerState());
			controller
					.setRgbaErrorWeightingPower(lowLevelErrorWindowWidgetsStates
							.getPerTexelAlphaErrorPowerSpinnerState());
			controller
					.setRgbaErrorWeightingAvgScale(lowLevelErrorWindowWidgetsStates
							.getPerTexelAlphaErrorAvgscaleSpinnerState());
			controller
					.setRgbaErrorWeightingStdevScale(lowLevelErrorWindowWidgetsStates
							.getPerTexelAlphaErrorStdevscaleSpinnerState());
		}
		if (lowLevelErrorWindowWidgetsStates.getScaleAlphaErrorButtonState()) {
			controller.setAlphaWeightsScale(true);
			controller
					.setAlphaWeightsScaleRadius(lowLevelErrorWindowWidgetsStates
							.getScaleAlphaErrorRadiusSpinnerState());
		}
		if (lowLevelErrorWindowWidgetsStates.getRelativeWeightButtonState()) {
			controller.setRelativeWeightEachChannel(true);
			controller
					.setRelativeWeightEachChannelR(lowLevelErrorWindowWidgetsStates
							.getRelativeWeightRSpinnerState());
			controller
					.setRelativeWeightEachChannelG(lowLevelErrorWindowWidgetsStates
							.getRelativeWeightGSpinnerState());
			controller
					.setRelativeWeightEachChannelB(lowLevelErrorWindowWidgetsStates
							.getRelativeWeightBSpinnerState());
			controller
					.setRelativeWeightEachChannelA(lowLevelErrorWindowWidgetsStates
							.getRelativeWeightASpinnerState());
		}
		// Unlike the other low-level options, angular error is copied straight from its button
		// state, true or false.
		controller.setAngularError(lowLevelErrorWindowWidgetsStates
				.getAngularErrorButtonState());
		if (lowLevelErrorWindowWidgetsStates.getEdgesCornersErrorButtonState()) {
			controller.setEdgesCornersError(true);
			controller
					.setEdgesCornersErrorWeight(lowLevelErrorWindowWidgetsStates
							.getEdgesCornersErrorWeightSpinnerState());
		}
	}

	/**
	 * Method performing all necessary operations to establish astc low-level
	 * trade-off compression settings.
	 */
	private void prepareAstcLowLevelTradeoffSettings() {
		// Like the error options, each limit copies its spinner value only when its button is on.
		controller.setLowLevelPerformanceOprionsSelected(true);
		if (lowLevelTradeoffWindowWidgetsStates.getPartitioningButtonState()) {
			controller.setPartitioningLimit(true);
			controller
					.setPartitioningLimitNumber(lowLevelTradeoffWindowWidgetsStates
							.getPartitioningSpinnerState());
		}
		if (lowLevelTradeoffWindowWidgetsStates.getPsnrButtonState()) {
			controller.setPsnrLimit(true);
			controller.setPsnrLimitValue(lowLevelTradeoffWindowWidgetsStates
					.getPsnrSpinnerState());
		}
		if (lowLevelTradeoffWindowWidgetsStates.getErrorPartitionsButtonState()) {
			controller.setPartitioningErrorLimit(true);
			controller
					.setPartitioningErrorLimitMaximum(lowLevelTradeoffWindowWidgetsStates
							.getErrorPartitionsSpinnerState());
		}
		if (lowLevelTradeoffWindowWidgetsStates.getCorrelationButtonState()) {
			controller.setCorrelationLimit(true);
			controller
					.setCorrelationLimitMinimum(lowLevelTradeoffWindowWidgetsStates
							.getCorrelationSpinnerState());
		}
		if (lowLevelTradeoffWindowWidgetsStates.getCutoffBlockModesButtonState()) {
			controller.setBlockModes(true);
			controller
					.setBlockModesCutoff(lowLevelTradeoffWindowWidgetsStates
							.getCutoffBlockModesSpinnerState());
		}
		if (lowLevelTradeoffWindowWidgetsStates.getIterationsButtonState()) {
			controller.setRefinementIterations(true);
			controller
					.setRefinementIterationsMaxLimit(lowLevelTradeoffWindowWidgetsStates
							.getIterationsSpinnerState());
		}
	}

	/**
	 * Method performing all necessary operations to establish astc other
	 * compression settings.
	 */
	private void prepareAstcOtherOptionsSettings() {
		// Each option group copies its values only when its button is on, with its flag already
		// reset to false by prepareAstcSettings.
		controller.setOtherOptionsSelected(true);
		if (otherOptionsWindowWidgetsStates.getForceHdrButtonState()) {
			controller.setForceHDREndpointModes(true);
			controller
					.setForceHDREndpointModesAlphaLdr(otherOptionsWindowWidgetsStates
							.getForceHdrRgbButtonState());
			controller
					.setForceHDREndpointModesAlphaHdr(otherOptionsWindowWidgetsStates
							.getForceHdrRgbaButtonState());
		}
		if (otherOptionsWindowWidgetsStates
				.getSwizzleColorEncodingButtonState()) {
			controller.setSwizzleColorEnc(true);
			controller
					.setSwizzleColorEncR(otherOptionsWindowWidgetsStates
							.getSwizzleRComboState());
			controller
					.setSwizzleColorEncG(otherOptionsWindowWidgetsStates
							.getSwizzleGComboState());
			controller
					.setSwizzleColorEncB(otherOptionsWindowWidgetsStates
							.getSwizzleBComboState());
			controller
					.setSwizzleColorEncA(otherOptionsWindowWidgetsStates
							.getSwizzleAComboState());
		}
		if (otherOptionsWindowWidgetsStates
				.getSwizzleColorDecodingButtonState()) {
			controller.setSwizzleColorDec(true);
			controller
					.setSwizzleColorDecR(otherOptionsWindowWidgetsStates
							.getSwizzleRDecodingComboState());
			controller
					.setSwizzleColorDecG(otherOptionsWindowWidgetsStates
							.getSwizzleGDecodingComboState());
			controller
					.setSwizzleColorDecB(otherOptionsWindowWidgetsStates
							.getSwizzleBDecodingComboState());
			controller
					.setSwizzleColorDecA(otherOptionsWindowWidgetsStates
							.getSwizzleADecodingComboState());
		}
		// Copied unconditionally, so an off button writes false.
		controller.setSignedLinearRGBConversion(otherOptionsWindowWidgetsStates
				.getSignedLinearButtonState());
		if (otherOptionsWindowWidgetsStates.getMultithreadingButtonState()) {
			controller.setMultithreading(true);
			controller
					.setMultithreadingThreads(otherOptionsWindowWidgetsStates
							.getNumberOfThreadsSpinnerState());
		}
		if (otherOptionsWindowWidgetsStates.getmPsnrButtonState()) {
			controller.setMPSNRErrorMetric(true);
			controller.setMPSNRErrorMetricLow(otherOptionsWindowWidgetsStates
					.getmPsnrLowSpinnerState());
			controller.setMPSNRErrorMetricHigh(otherOptionsWindowWidgetsStates
					.getmPsnrHighSpinnerState());
		}
	}

	/**
	 * Builds a profile of 81 lines with one value per line: the controller's ASTC output
	 * directory, then the main tab widgets, then the four option-window states. Booleans are
	 * written as true or false. Anything that reads a profile back must use exactly this order.
	 */
	private void prepareASTCProfileData(String lineSeparator,
			StringBuffer profileToSave) {
		profileToSave.append(controller.getAstcOutputDirectory()
				+ lineSeparator);
		profileToSave.append(ASTCSettings
				.getCompressionModeVeryFastButtonSelection() + lineSeparator);
		profileToSave.append(ASTCSettings
				.getCompressionModeFastButtonSelection() + lineSeparator);
		profileToSave.append(ASTCSettings
				.getCompressionModeMediumButtonSelection() + lineSeparator);
		profileToSave.append(ASTCSettings
				.getCompressionModeThoroughButtonSelection() + lineSeparator);
		profileToSave
				.append(ASTCSettings.getCompressionModeExhaustiveButtonSelection()
						+ lineSeparator);
		profileToSave.append(ASTCSettings
				.getTextureBlockSizeRadioButtonSelection() + lineSeparator);
		profileToSave.append(ASTCSettings.getTextureXSizeComboValue()
				+ lineSeparator);
		profileToSave.append(ASTCSettings.getTextureYSizeComboValue()
				+ lineSeparator);
		profileToSave.append(ASTCSettings.getTextureZSizeComboValue()
				+ lineSeparator);
		profileToSave.append(ASTCSettings.getBitrateButtonSelection()
				+ lineSeparator);
		profileToSave.append(ASTCSettings.getBitrateValueText()
				+ lineSeparator);
		profileToSave.append(ASTCSettings.getHdrSubmodeRadioButtonSelection()
				+ lineSeparator);
		profileToSave.append(ASTCSettings
				.getLdrSrgbSubmodeRadioButtonSelection() + lineSeparator);
		profileToSave.append(ASTCSettings
				.getLdrLinearSubmodeRadioButtonSelection() + lineSeparator);
		profileToSave.append(ASTCSettings.getBuiltInErrorCheckButtonSelection()
				+ lineSeparator);
		profileToSave.append(ASTCSettings
				.getLowLevelErrorCheckButtonSelection() + lineSeparator);
		profileToSave.append(ASTCSettings
				.getLowLevelTradeoffCheckButtonSelection() + lineSeparator);
		profileToSave.append(ASTCSettings
				.getOtherOptionsCheckButtonSelection() + lineSeparator);
		profileToSave.append(ASTCSettings.getMipmappingButtonSelection()
				+ lineSeparator);
		profileToSave.append(builtInErrorWindowWidgetsStates
				.getPsnrSettingsButtonState() + lineSeparator);
		profileToSave.append(builtInErrorWindowWidgetsStates
				.getPerceptualSettingsButtonState() + lineSeparator);
		profileToSave.append(builtInErrorWindowWidgetsStates
				.getMaskSettingsButtonState() + lineSeparator);
		profileToSave.append(builtInErrorWindowWidgetsStates
				.getAlphaBlendingSettingsButtonState() + lineSeparator);
		profileToSave.append(builtInErrorWindowWidgetsStates
				.getHdrSettingsButtonState() + lineSeparator);
		profileToSave.append(builtInErrorWindowWidgetsStates
				.getHdraSettingsButtonState() + lineSeparator);
		profileToSave.append(builtInErrorWindowWidgetsStates
				.getHdrLogSettingsButtonState() + lineSeparator);
		profileToSave.append(builtInErrorWindowWidgetsStates
				.getHdraLogSettingsButtonState() + lineSeparator);
		profileToSave.append(lowLevelErrorWindowWidgetsStates
				.getPerTexelErrorButtonState() + lineSeparator);
		profileToSave.append(lowLevelErrorWindowWidgetsStates
				.getRadiusSpinnerState() + lineSeparator);
		profileToSave.append(lowLevelErrorWindowWidgetsStates
				.getPowerSpinnerState() + lineSeparator);
		profileToSave.append(lowLevelErrorWindowWidgetsStates
				.getBaseweightSpinnerState() + lineSeparator);
		profileToSave.append(lowLevelErrorWindowWidgetsStates
				.getAvgscaleSpinnerState() + lineSeparator);
		profileToSave.append(lowLevelErrorWindowWidgetsStates
				.getStdevscaleSpinnerState() + lineSeparator);
		profileToSave.append(lowLevelErrorWindowWidgetsStates
				.getMixingFactorSpinnerState() + lineSeparator);
		profileToSave.append(lowLevelErrorWindowWidgetsStates
				.getPerTexelAlphaErrorButtonState() + lineSeparator);
		// Here the per-texel alpha average-scale value comes before radius, power and stdev-scale.
		// A reader of the file must follow this position.
		profileToSave.append(lowLevelErrorWindowWidgetsStates
				.getPerTexelAlphaErrorAvgscaleSpinnerState()
				+ lineSeparator);
		profileToSave.append(lowLevelErrorWindowWidgetsStates
				.getPerTexelAlphaErrorRadiusSpinnerState() + lineSeparator);
		profileToSave.append(lowLevelErrorWindowWidgetsStates
				.getPerTexelAlphaErrorPowerSpinnerState() + lineSeparator);
		profileToSave.append(lowLevelErrorWindowWidgetsStates
				.getPerTexelAlphaErrorStdevscaleSpinnerState() + lineSeparator);
		profileToSave.append(lowLevelErrorWindowWidgetsStates
				.getScaleAlphaErrorButtonState() + lineSeparator);
		profileToSave.append(lowLevelErrorWindowWidgetsStates
				.getScaleAlphaErrorRadiusSpinnerState() + lineSeparator);
		profileToSave.append(lowLevelErrorWindowWidgetsStates
				.getRelativeWeightButtonState() + lineSeparator);
		profileToSave.append(lowLevelErrorWindowWidgetsStates
				.getRelativeWeightRSpinnerState() + lineSeparator);
		profileToSave.append(lowLevelErrorWindowWidgetsStates
				.getRelativeWeightGSpinnerState() + lineSeparator);
		profileToSave.append(lowLevelErrorWindowWidgetsStates
				.getRelativeWeightBSpinnerState() + lineSeparator);
		profileToSave.append(lowLevelErrorWindowWidgetsStates
				.getRelativeWeightASpinnerState() + lineSeparator);
		profileToSave.append(lowLevelErrorWindowWidgetsStates
				.getAngularErrorButtonState() + lineSeparator);
		profileToSave.append(lowLevelErrorWindowWidgetsStates
				.getEdgesCornersErrorButtonState() + lineSeparator);
		profileToSave.append(lowLevelErrorWindowWidgetsStates
				.getEdgesCornersErrorWeightSpinnerState() + lineSeparator);
		profileToSave.append(lowLevelTradeoffWindowWidgetsStates
				.getPartitioningButtonState() + lineSeparator);
		profileToSave.append(lowLevelTradeoffWindowWidgetsStates
				.getPartitioningSpinnerState() + lineSeparator);
		profileToSave.append(lowLevelTradeoffWindowWidgetsStates
				.getPsnrButtonState() + lineSeparator);
		profileToSave.append(lowLevelTradeoffWindowWidgetsStates
				.getPsnrSpinnerState() + lineSeparator);
		profileToSave.append(lowLevelTradeoffWindowWidgetsStates
				.getErrorPartitionsButtonState() + lineSeparator);
		profileToSave.append(lowLevelTradeoffWindowWidgetsStates
				.getErrorPartitionsSpinnerState() + lineSeparator);
		profileToSave.append(lowLevelTradeoffWindowWidgetsStates
				.getCorrelationButtonState() + lineSeparator);
		profileToSave.append(lowLevelTradeoffWindowWidgetsStates
				.getCorrelationSpinnerState() + lineSeparator);
		profileToSave.append(lowLevelTradeoffWindowWidgetsStates
				.getCutoffBlockModesButtonState() + lineSeparator);
		profileToSave.append(lowLevelTradeoffWindowWidgetsStates
				.getCutoffBlockModesSpinnerState() + lineSeparator);
		profileToSave.append(lowLevelTradeoffWindowWidgetsStates
				.getIterationsButtonState() + lineSeparator);
		profileToSave.append(lowLevelTradeoffWindowWidgetsStates
				.getIterationsSpinnerState() + lineSeparator);
		profileToSave.append(otherOptionsWindowWidgetsStates
				.getForceHdrButtonState() + lineSeparator);
		profileToSave.append(otherOptionsWindowWidgetsStates
				.getForceHdrRgbButtonState() + lineSeparator);
		profileToSave.append(otherOptionsWindowWidgetsStates
				.getForceHdrRgbaButtonState() + lineSeparator);
		profileToSave.append(otherOptionsWindowWidgetsStates
				.getSwizzleColorEncodingButtonState() + lineSeparator);
		profileToSave.append(otherOptionsWindowWidgetsStates
				.getSwizzleRComboState() + lineSeparator);
		profileToSave.append(otherOptionsWindowWidgetsStates
				.getSwizzleGComboState() + lineSeparator);
		profileToSave.append(otherOptionsWindowWidgetsStates
				.getSwizzleBComboState() + lineSeparator);
		profileToSave.append(otherOptionsWindowWidgetsStates
				.getSwizzleAComboState() + lineSeparator);
		profileToSave.append(otherOptionsWindowWidgetsStates
				.getSwizzleColorDecodingButtonState() + lineSeparator);
		profileToSave.append(otherOptionsWindowWidgetsStates
				.getSwizzleRDecodingComboState() + lineSeparator);
		profileToSave.append(otherOptionsWindowWidgetsStates
				.getSwizzleGDecodingComboState() + lineSeparator);
		profileToSave.append(otherOptionsWindowWidgetsStates
				.getSwizzleBDecodingComboState() + lineSeparator);
		profileToSave.append(otherOptionsWindowWidgetsStates
				.getSwizzleADecodingComboState() + lineSeparator);
		profileToSave.append(otherOptionsWindowWidgetsStates
				.getSignedLinearButtonState() + lineSeparator);
		profileToSave.append(otherOptionsWindowWidgetsStates
				.getMultithreadingButtonState() + lineSeparator);
		profileToSave.append(otherOptionsWindowWidgetsStates
				.getNumberOfThreadsSpinnerState() + lineSeparator);
		profileToSave.append(otherOptionsWindowWidgetsStates
				.getmPsnrButtonState() + lineSeparator);
		profileToSave.append(otherOptionsWindowWidgetsStates
				.getmPsnrLowSpinnerState() + lineSeparator);
		profileToSave.append(otherOptionsWindowWidgetsStates
				.getmPsnrHighSpinnerState() + lineSeparator);
	}

	/**
	 * Method storing the selected ASTC settings in the controller.
	 */
	private void prepareAstcSettings() {
		// The mode, block dimensions and submode are set before the reset below because the reset
		// touches only the option flags. The numeric option values are not reset; only their
		// enabling flags are.
		controller.setCompressorType(CompressorType.ASTC);
		prepareAstcCompressionModeSettings();
		prepareAstcDimensionsSettings();
		prepareAstcCompressionSubmodeSettings();

		// This settings are first set to false because there could be
		// leftovers selected from if statements preparing next window data
		// to the controller before different data has been set.
		controller.setBuiltInErrorSelected(false);
		controller.setLowLevelOptionsSelected(false);
		controller.setLowLevelPerformanceOprionsSelected(false);
		controller.setOtherOptionsSelected(false);

		controller.setPSNROptimization(false);
		controller.setPerceptualOptimization(false);
		controller.setMaskOptimization(false);
		controller.setAlphaBlendingOptimization(false);
		controller.setHDROptimization(false);
		controller.setHDRAOptimization(false);
		controller.setHDRLogOptimization(false);
		controller.setHDRALogOptimization(false);

		controller.setRgbaErrorWeighting(false);
		controller.setRgbErrorWeighting(false);
		controller.setAlphaWeightsScale(false);
		controller.setRelativeWeightEachChannel(false);
		controller.setAngularError(false);
		controller.setEdgesCornersError(false);

		controller.setPartitioningErrorLimit(false);
		controller.setPsnrLimit(false);
		controller.setPartitioningLimit(false);
		controller.setCorrelationLimit(false);
		controller.setBlockModes(false);
		controller.setRefinementIterations(false);

		controller.setForceHDREndpointModes(false);
		controller.setForceHDREndpointModesAlphaHdr(false);
		controller.setForceHDREndpointModesAlphaLdr(false);
		controller.setSwizzleColorEnc(false);
		controller.setSwizzleColorDec(false);
		controller.setSignedLinearRGBConversion(false);
		controller.setMultithreading(false);
		controller.setMPSNRErrorMetric(false);

		// Reset like the option flags, so mipmap generation ends up true only when its button is
		// on.
		controller.setASTCMipmapGeneration(false);

		// Settings are only prepared if they are selected in the astc settings
		// widget.
		if (ASTCSettings.getBuiltInErrorCheckButtonSelection()) {
			prepareAstcBuiltInErrorSettings();
		}
		if (ASTCSettings.getLowLevelErrorCheckButtonSelection()) {
			prepareAstcLowLevelErrorSettings();
		}
		if (ASTCSettings.getLowLevelTradeoffCheckButtonSelection()) {
			prepareAstcLowLevelTradeoffSettings();
		}
		if (ASTCSettings.getOtherOptionsCheckButtonSelection()) {
			prepareAstcOtherOptionsSettings();
		}
		if (ASTCSettings.getMipmappingButtonSelection()) {
			controller.setASTCMipmapGeneration(true);
		}
	}

	/**
	 * Method storing the selected ETC settings in the controller.
	 */
	private void prepareEtcpackSettings() {
		// Marks ETC as the compressor, then copies each radio group. A group with no selected
		// button leaves the controller's previous value.
		controller.setCompressorType(CompressorType.ETC);

		if (ETCpackSettings.getCompressionFileFormatPKM().getSelection()) {
			controller
					.setOutputFileFormat(OutputFileFormat.OUTPUT_FILE_FORMAT_PKM);
		} else if (ETCpackSettings.getCompressionFileFormatKTX()
				.getSelection()) {
			controller
					.setOutputFileFormat(OutputFileFormat.OUTPUT_FILE_FORMAT_KTX);
		}

		if (ETCpackSettings.getCompressionModeFast().getSelection()) {
			controller.setCompressionMode(ETCCompressionMode.FAST);
		} else if (ETCpackSettings.getCompressionModeSlow().getSelection()) {
			controller.setCompressionMode(ETCCompressionMode.SLOW);
		}

		if (ETCpackSettings.getCompressionETC1Button().getSelection()) {
			controller
					.setCompressionCodec(CompressionCodec.COMPRESSION_CODEC_ETC1);
			// The formats combo index is used as an enum ordinal. For example, index 1 gives the
			// second AlphaHandling constant, so combo item order must match the enum declaration
			// order. The combo must also have a selection, because SWT returns -1 when none is
			// made.
			controller.setAlphaHandling(AlphaHandling
					.values()[ETCpackSettings.getEtcFormatsCombo()
					.getSelectionIndex()]);
		} else if (ETCpackSettings.getCompressionETC2Button().getSelection()) {
			controller
					.setCompressionCodec(CompressionCodec.COMPRESSION_CODEC_ETC2);
			// ETC2 uses the same combo index against ETC2CompressionFormats, so the combo must
			// hold the ETC2 list when ETC2 is selected.
			controller.setETC2CompressionFormat(ETC2CompressionFormats
					.values()[ETCpackSettings.getEtcFormatsCombo()
					.getSelectionIndex()]);
		}

		if (ETCpackSettings.getErrorMetricPerceptualButton().getSelection()) {
			controller
					.setErrorMetric(ErrorMetric.ERROR_METRIC_PERCEPTUAL);
		} else if (ETCpackSettings.getErrorMetricNonPerceptualButton()
				.getSelection()) {
			controller
					.setErrorMetric(ErrorMetric.ERROR_METRIC_NONPERCEPTUAL);
		}

		// Copied directly, so an unchecked box turns mipmap generation off.
		controller.setETCMipmapGeneration(ETCpackSettings
				.getEnableMipmapGeneration().getSelection());
	}

	/**
	 * Builds an ETC profile of 11 lines: the controller's general output directory, each radio
	 * state as true or false, the formats combo index as a number, and the mipmap state. A reader
	 * must use this order.
	 */
	private void prepareETCProfileData(String lineSeparator,
			StringBuffer profileToSave) {
		profileToSave.append(controller.getOutputDirectory() + lineSeparator);
		profileToSave.append(ETCpackSettings.getCompressionFileFormatPKM()
				.getSelection() + lineSeparator);
		profileToSave.append(ETCpackSettings.getCompressionFileFormatKTX()
				.getSelection() + lineSeparator);
		profileToSave.append(ETCpackSettings.getCompressionModeFast()
				.getSelection() + lineSeparator);
		profileToSave.append(ETCpackSettings.getCompressionModeSlow()
				.getSelection() + lineSeparator);
		profileToSave.append(ETCpackSettings.getCompressionETC1Button()
				.getSelection() + lineSeparator);
		profileToSave.append(ETCpackSettings.getCompressionETC2Button()
				.getSelection() + lineSeparator);
		profileToSave.append(ETCpackSettings.getEtcFormatsCombo()
				.getSelectionIndex() + lineSeparator);
		profileToSave.append(ETCpackSettings.getErrorMetricPerceptualButton()
				.getSelection() + lineSeparator);
		profileToSave.append(ETCpackSettings.getErrorMetricNonPerceptualButton()
				.getSelection() + lineSeparator);
		profileToSave.append(ETCpackSettings.getEnableMipmapGeneration()
				.getSelection() + lineSeparator);
	}
}
