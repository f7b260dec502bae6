/*
 * Builds a settings dialog with six option groups for the ASTC compressor's error settings. Each
 * group has a check box that enables or disables the group's own integer spinners. Values move
 * both ways through one shared holder, lowLevelErrorWindowWidgetsStates on the
 * CompressorSettingsDialog singleton. createDialogArea builds every widget and then applySettings
 * copies the stored values into them; okPressed copies the widget values back before the dialog
 * closes. Each group's spinner enablement is kept in line twice: once when values are loaded, and
 * again in a selection listener on that group's check box.
 */
package com.belbelio.mali.texturecompressiontool.compression;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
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
 * Implements ASTC compressor low level error settings dialog.
 */
public class ASTCLowLevelErrorSettingsDialog extends Dialog {

	/**
	 * Check box for the per-texel RGB group. When it is cleared, the six spinners below are
	 * disabled but keep their values, and okPressed still stores those values.
	 */
	private Button buttonPerTexelError;
	private Spinner spinnerRadius;
	private Spinner spinnerPower;
	private Spinner spinnerBaseweight;
	private Spinner spinnerAvgscale;
	private Spinner spinnerStdevscale;
	private Spinner spinnerMixingFactor;

	/**
	 * Check box and four spinners of the per-texel alpha group, which follow the same enable rule
	 * as the RGB group.
	 */
	private Button buttonPerTexelAlphaError;
	private Spinner spinnerPerTexelAlphaErrorRadius;
	private Spinner spinnerPerTexelAlphaErrorPower;
	private Spinner spinnerPerTexelAlphaErrorAvgScale;
	private Spinner spinnerPerTexelAlphaErrorStdevScale;

	/**
	 * Scale-alpha group: one check box gating a single radius spinner.
	 */
	private Button buttonScaleAlphaError;
	private Spinner spinnerScaleAlphaErrorRadius;

	/**
	 * Relative weight group: one spinner for each of R, G, B and A, all gated by the check box.
	 */
	private Button buttonRelativeWeight;
	private Spinner spinnerRelativeWeightR;
	private Spinner spinnerRelativeWeightG;
	private Spinner spinnerRelativeWeightB;
	private Spinner spinnerRelativeWeightA;

	/**
	 * Angular error has only a check box, so neither applySettings nor any listener has enable
	 * logic for it.
	 */
	private Button buttonAngularError;

	/**
	 * Edges and corners group: a check box gating a single weight spinner.
	 */
	private Button buttonEdgesCornersError;
	private Spinner spinnerEdgesCornersErrorWeight;

	public ASTCLowLevelErrorSettingsDialog() {
		// The parent shell comes from the CompressorSettingsDialog singleton, so this dialog opens
		// as a child of that window. The same singleton also supplies the margin and the shared
		// state later, so it must stay set for the whole life of this dialog.
		super(CompressorSettingsDialog.INSTANCE);
	}


	/**
	 * Fixes the window at 450 by 800 pixels, centres it horizontally over the active workbench
	 * window and pins its top edge to y = 0.
	 */
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		// Bounds of the main workbench window; only its x and width are used, for horizontal
		// centring.
		Rectangle main = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getBounds();
		shell.setText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_ERROR);
		
		// Fixed size in pixels, not computed from the content.
		int shellWidth = 450;
		int shellHeight = 800;		
		
		// Size is set before the location is computed, because the centring step reads the shell's
		// width back from its bounds.
		shell.setSize(shellWidth,shellHeight);
		
		// x is the workbench window's left edge plus half the spare width. For example, a window
		// at x = 100 that is 1450 wide gives 100 + (1450 - 450) / 2 = 600. A workbench window
		// narrower than 450 makes the difference negative, so the dialog starts left of that
		// window. y is 0 whatever the workbench window's own vertical position.
		Point pt = new Point(main.x + (main.width - shell.getBounds().width)/2,0);
		
		shell.setLocation(pt);
	}	
	
	// Create dialog area with error option groups
	@Override
	protected Control createDialogArea(Composite parent) {
		// Margins on all four sides come from the main settings dialog, so both windows use the
		// same spacing.
		int gridMargin = CompressorSettingsDialog.INSTANCE.getMargin();
		GridLayout parentGrid = new GridLayout(1, true);
		parentGrid.marginLeft = gridMargin;
		parentGrid.marginTop = gridMargin;
		parentGrid.marginRight = gridMargin;
		parentGrid.marginBottom = gridMargin;
		parent.setLayout(parentGrid);
		
		Composite mainComposite = new Composite(parent, SWT.NONE);
		mainComposite.setLayout(new GridLayout(1, false));
		// The main composite stretches horizontally but not vertically, so the groups stack at the
		// top at their natural heights.
		mainComposite.setLayoutData(new GridData(GridData.FILL, SWT.NONE, true, false, 1, 1));
				
		// Groups appear top to bottom in this call order, so reordering these calls reorders the
		// dialog.
		createPerTexelErrorGroup(mainComposite);
		createPerTexelAlphaErrorGroup(mainComposite);
		createScaleAlphaErrorGroup(mainComposite);
		createRelativeWeightGroup(mainComposite);
		createAngularErrorGroup(mainComposite);
		createEdgesCornersErrorGroup(mainComposite);		
		// Must run after every create method: it dereferences each widget field and would throw a
		// NullPointerException if any group had not been built yet.
		applySettings();
		
		// Returns the parent itself, which now carries the grid layout, rather than the inner
		// composite.
		return parent;
	}

	// On 'OK' pressed: store the selected values in lowLevelErrorWindowWidgetsStates
	@Override
	protected void okPressed() {		
		
		// Arguments are positional, so their order must match the parameters of setStates. For the
		// per-texel alpha group, average scale is passed before radius and power, which differs
		// from the field order. Disabled spinners are read too, so a switched-off group keeps its
		// last numbers for the next time the dialog opens.
		CompressorSettingsDialog.INSTANCE.lowLevelErrorWindowWidgetsStates.setStates(
				buttonPerTexelError.getSelection(),
				spinnerRadius.getSelection(),
				spinnerPower.getSelection(),
				spinnerBaseweight.getSelection(),
				spinnerAvgscale.getSelection(),
				spinnerStdevscale.getSelection(),
				spinnerMixingFactor.getSelection(),
				buttonPerTexelAlphaError.getSelection(),
				spinnerPerTexelAlphaErrorAvgScale.getSelection(),
				spinnerPerTexelAlphaErrorRadius.getSelection(),
				spinnerPerTexelAlphaErrorPower.getSelection(),
				spinnerPerTexelAlphaErrorStdevScale.getSelection(),
				buttonScaleAlphaError.getSelection(),
				spinnerScaleAlphaErrorRadius.getSelection(),
				buttonRelativeWeight.getSelection(),
				spinnerRelativeWeightR.getSelection(),
				spinnerRelativeWeightG.getSelection(),
				spinnerRelativeWeightB.getSelection(),
				spinnerRelativeWeightA.getSelection(),
				buttonAngularError.getSelection(),
				buttonEdgesCornersError.getSelection(),
				spinnerEdgesCornersErrorWeight.getSelection()
				);
		// super.okPressed closes the dialog and disposes its widgets, so every value has to be
		// read before this call. Cancel is not overridden, so cancelling never writes anything
		// back.
		super.okPressed();
	}
	
	// On dialog creation: fill values from CompressorSettingsDialog.INSTANCE.lowLevelErrorWindowWidgetsStates
	private void applySettings() {
		
		// The spinner ranges were set in the create methods, so each Spinner.setSelection below
		// clamps to 0..100. A stored 150 would show as 100 and be saved as 100 on the next OK.
		buttonPerTexelError.setSelection(CompressorSettingsDialog.INSTANCE.lowLevelErrorWindowWidgetsStates.getPerTexelErrorButtonState());
		spinnerRadius.setSelection(CompressorSettingsDialog.INSTANCE.lowLevelErrorWindowWidgetsStates.getRadiusSpinnerState());
		spinnerPower.setSelection(CompressorSettingsDialog.INSTANCE.lowLevelErrorWindowWidgetsStates.getPowerSpinnerState());
		spinnerBaseweight.setSelection(CompressorSettingsDialog.INSTANCE.lowLevelErrorWindowWidgetsStates.getBaseweightSpinnerState());
		spinnerAvgscale.setSelection(CompressorSettingsDialog.INSTANCE.lowLevelErrorWindowWidgetsStates.getAvgscaleSpinnerState());
		spinnerStdevscale.setSelection(CompressorSettingsDialog.INSTANCE.lowLevelErrorWindowWidgetsStates.getStdevscaleSpinnerState());
		spinnerMixingFactor.setSelection(CompressorSettingsDialog.INSTANCE.lowLevelErrorWindowWidgetsStates.getMixingFactorSpinnerState());

		buttonPerTexelAlphaError.setSelection(CompressorSettingsDialog.INSTANCE.lowLevelErrorWindowWidgetsStates.getPerTexelAlphaErrorButtonState());
		spinnerPerTexelAlphaErrorAvgScale.setSelection(CompressorSettingsDialog.INSTANCE.lowLevelErrorWindowWidgetsStates.getPerTexelAlphaErrorAvgscaleSpinnerState());
		spinnerPerTexelAlphaErrorRadius.setSelection(CompressorSettingsDialog.INSTANCE.lowLevelErrorWindowWidgetsStates.getPerTexelAlphaErrorRadiusSpinnerState());
		spinnerPerTexelAlphaErrorPower.setSelection(CompressorSettingsDialog.INSTANCE.lowLevelErrorWindowWidgetsStates.getPerTexelAlphaErrorPowerSpinnerState());
		spinnerPerTexelAlphaErrorStdevScale.setSelection(CompressorSettingsDialog.INSTANCE.lowLevelErrorWindowWidgetsStates.getPerTexelAlphaErrorStdevscaleSpinnerState());
		
		buttonScaleAlphaError.setSelection(CompressorSettingsDialog.INSTANCE.lowLevelErrorWindowWidgetsStates.getScaleAlphaErrorButtonState());
		spinnerScaleAlphaErrorRadius.setSelection(CompressorSettingsDialog.INSTANCE.lowLevelErrorWindowWidgetsStates.getScaleAlphaErrorRadiusSpinnerState());
		
		buttonRelativeWeight.setSelection(CompressorSettingsDialog.INSTANCE.lowLevelErrorWindowWidgetsStates.getRelativeWeightButtonState());
		spinnerRelativeWeightR.setSelection(CompressorSettingsDialog.INSTANCE.lowLevelErrorWindowWidgetsStates.getRelativeWeightRSpinnerState());
		spinnerRelativeWeightG.setSelection(CompressorSettingsDialog.INSTANCE.lowLevelErrorWindowWidgetsStates.getRelativeWeightGSpinnerState());
		spinnerRelativeWeightB.setSelection(CompressorSettingsDialog.INSTANCE.lowLevelErrorWindowWidgetsStates.getRelativeWeightBSpinnerState());
		spinnerRelativeWeightA.setSelection(CompressorSettingsDialog.INSTANCE.lowLevelErrorWindowWidgetsStates.getRelativeWeightASpinnerState());

		buttonAngularError.setSelection(CompressorSettingsDialog.INSTANCE.lowLevelErrorWindowWidgetsStates.getAngularErrorButtonState());

		buttonEdgesCornersError.setSelection(CompressorSettingsDialog.INSTANCE.lowLevelErrorWindowWidgetsStates.getEdgesCornersErrorButtonState());
		spinnerEdgesCornersErrorWeight.setSelection(CompressorSettingsDialog.INSTANCE.lowLevelErrorWindowWidgetsStates.getEdgesCornersErrorWeightSpinnerState());
		
		// Setting a check box's selection in code does not fire SWT.Selection, so the listeners
		// added in the create methods do not run here. The enabled state is therefore derived
		// again from the loaded check boxes, and each block below must stay in step with the
		// listener of the same group.
		if(buttonPerTexelError.getSelection()){
			spinnerRadius.setEnabled(true);
			spinnerPower.setEnabled(true);
			spinnerBaseweight.setEnabled(true);
			spinnerAvgscale.setEnabled(true);
			spinnerStdevscale.setEnabled(true);
			spinnerMixingFactor.setEnabled(true);
		} else {
			spinnerRadius.setEnabled(false);
			spinnerPower.setEnabled(false);
			spinnerBaseweight.setEnabled(false);
			spinnerAvgscale.setEnabled(false);
			spinnerStdevscale.setEnabled(false);
			spinnerMixingFactor.setEnabled(false);
		}
		
		// Same rule for the four per-texel alpha spinners; only their enabled state changes, never
		// their values.
		if(buttonPerTexelAlphaError.getSelection()){
			spinnerPerTexelAlphaErrorRadius.setEnabled(true);
			spinnerPerTexelAlphaErrorPower.setEnabled(true);
			spinnerPerTexelAlphaErrorAvgScale.setEnabled(true);
			spinnerPerTexelAlphaErrorStdevScale.setEnabled(true);
		} else {
			spinnerPerTexelAlphaErrorRadius.setEnabled(false);
			spinnerPerTexelAlphaErrorPower.setEnabled(false);
			spinnerPerTexelAlphaErrorAvgScale.setEnabled(false);
			spinnerPerTexelAlphaErrorStdevScale.setEnabled(false);
		}
		
		// The scale-alpha radius spinner is enabled only while its box is checked.
		if(buttonScaleAlphaError.getSelection()){
			spinnerScaleAlphaErrorRadius.setEnabled(true);
		} else {
			spinnerScaleAlphaErrorRadius.setEnabled(false);
		}
		
		// The four channel weights switch on and off together.
		if(buttonRelativeWeight.getSelection()){
			spinnerRelativeWeightR.setEnabled(true);
			spinnerRelativeWeightG.setEnabled(true);
			spinnerRelativeWeightB.setEnabled(true);
			spinnerRelativeWeightA.setEnabled(true);
		} else {
			spinnerRelativeWeightR.setEnabled(false);
			spinnerRelativeWeightG.setEnabled(false);
			spinnerRelativeWeightB.setEnabled(false);
			spinnerRelativeWeightA.setEnabled(false);			
		}
		
		// The edges and corners weight spinner is enabled only while its box is checked.
		if(buttonEdgesCornersError.getSelection()){
			spinnerEdgesCornersErrorWeight.setEnabled(true);
		} else {
			spinnerEdgesCornersErrorWeight.setEnabled(false);
		}
		
	}

	// Create angular error group widgets
	private void createAngularErrorGroup(Composite parentComposite) {
		Group angularErrorGroup = new Group(parentComposite, SWT.NONE);
		// This group holds only the apply check box, whose state is loaded and stored but never
		// enables or disables anything else.
		angularErrorGroup.setText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_ERROR_ANGULAR_GROUP_NAME);
		angularErrorGroup.setLayout(new GridLayout(1, false));
		angularErrorGroup.setLayoutData(new GridData(GridData.FILL, SWT.NONE, true, false, 1, 1));
				
		buttonAngularError = new Button(angularErrorGroup, SWT.CHECK);
		buttonAngularError.setText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_ERROR_APPLY);		
		
	}

	// Create edges and corners error group widgets
	private void createEdgesCornersErrorGroup(Composite parentComposite) {
		Group edgesCornersErrorGroup = new Group(parentComposite, SWT.NONE);
		edgesCornersErrorGroup.setText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_ERROR_EDGES_CORNERS_GROUP_NAME);
		edgesCornersErrorGroup.setLayout(new GridLayout(1, false));
		edgesCornersErrorGroup.setLayoutData(new GridData(GridData.FILL, SWT.NONE, true, false, 1, 1));		
		buttonEdgesCornersError = new Button(edgesCornersErrorGroup, SWT.CHECK);
		// Every group's check box uses the same apply text, so the group title is what tells them
		// apart.
		buttonEdgesCornersError.setText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_ERROR_APPLY);
		
		Composite edgesCornersComposite = new Composite(edgesCornersErrorGroup,SWT.NONE);
		// Two columns put the weight label to the left of its spinner on one row.
		edgesCornersComposite.setLayout(new GridLayout(2, false));
		edgesCornersComposite.setLayoutData(new GridData(GridData.FILL, SWT.NONE, true, false, 1, 1));

		Label edgesCornersErrorWeightLabel = new Label(edgesCornersComposite,SWT.NONE);
		edgesCornersErrorWeightLabel.setText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_ERROR_EDGES_CORNERS_WEIGHT);
		
		// READ_ONLY stops typing in the text field, so the value changes only through the arrows,
		// one step at a time within 0..100.
		spinnerEdgesCornersErrorWeight = new Spinner (edgesCornersComposite, SWT.READ_ONLY | SWT.BORDER);
		spinnerEdgesCornersErrorWeight.setMinimum(0);
		spinnerEdgesCornersErrorWeight.setMaximum(100);
		
		// Re-evaluated on every toggle from the check box's state at event time, so repeated
		// clicks simply alternate the spinner between enabled and disabled.
		buttonEdgesCornersError.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				if(buttonEdgesCornersError.getSelection()){
					spinnerEdgesCornersErrorWeight.setEnabled(true);
				} else {
					spinnerEdgesCornersErrorWeight.setEnabled(false);
				}
			}
		});
		
	}

	// Create per texel alpha error group widgets
	private void createPerTexelAlphaErrorGroup(Composite parentComposite) {
		Group perTexelAlphaErrorGroup = new Group(parentComposite, SWT.NONE);
		perTexelAlphaErrorGroup.setText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_ERROR_PER_TEXEL_RGBA_GROUP_NAME);
		perTexelAlphaErrorGroup.setLayout(new GridLayout(1, false));
		perTexelAlphaErrorGroup.setLayoutData(new GridData(GridData.FILL, SWT.NONE, true, false, 1, 1));
		
		buttonPerTexelAlphaError = new Button(perTexelAlphaErrorGroup, SWT.CHECK);
		buttonPerTexelAlphaError.setText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_ERROR_APPLY);
		
		Composite perTexelAlphaErrorComposite = new Composite(perTexelAlphaErrorGroup,SWT.NONE);
		// Four columns, with four labels created first and four spinners next, so each label lands
		// directly above its spinner. Labels and spinners must be created in the same order to
		// stay paired.
		perTexelAlphaErrorComposite.setLayout(new GridLayout(4, false));
		perTexelAlphaErrorComposite.setLayoutData(new GridData(GridData.FILL, SWT.NONE, true, false, 1, 1));
		
		Label perTexelAlphaErrorRadiusLabel = new Label(perTexelAlphaErrorComposite,SWT.NONE);
		perTexelAlphaErrorRadiusLabel.setText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_ERROR_RADIUS);
		Label perTexelAlphaErrorPowerLabel = new Label(perTexelAlphaErrorComposite,SWT.NONE);
		perTexelAlphaErrorPowerLabel.setText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_ERROR_POWER);
		Label perTexelAlphaErrorAvgscaleLabel = new Label(perTexelAlphaErrorComposite,SWT.NONE);
		perTexelAlphaErrorAvgscaleLabel.setText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_ERROR_AVERAGE_SCALE);
		perTexelAlphaErrorAvgscaleLabel.setToolTipText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_ERROR_AVERAGE_SCALE_TIP);
		Label perTexelAlphaErrorStdevscaleLabel = new Label(perTexelAlphaErrorComposite,SWT.NONE);
		perTexelAlphaErrorStdevscaleLabel.setText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_ERROR_STANDARD_DEVIATION_SCALE);
		perTexelAlphaErrorStdevscaleLabel.setToolTipText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_ERROR_STANDARD_DEVIATION_SCALE_TIP);
		
		spinnerPerTexelAlphaErrorRadius = new Spinner (perTexelAlphaErrorComposite, SWT.READ_ONLY | SWT.BORDER);
		// Like every spinner in this dialog, the range is 0 to 100 with no decimal digits, so the
		// stored values are plain integers.
		spinnerPerTexelAlphaErrorRadius.setMinimum(0);
		spinnerPerTexelAlphaErrorRadius.setMaximum(100);
		
		spinnerPerTexelAlphaErrorPower = new Spinner (perTexelAlphaErrorComposite, SWT.READ_ONLY | SWT.BORDER);
		spinnerPerTexelAlphaErrorPower.setMinimum(0);
		spinnerPerTexelAlphaErrorPower.setMaximum(100);
		
		spinnerPerTexelAlphaErrorAvgScale = new Spinner (perTexelAlphaErrorComposite, SWT.READ_ONLY | SWT.BORDER);
		spinnerPerTexelAlphaErrorAvgScale.setMinimum(0);
		spinnerPerTexelAlphaErrorAvgScale.setMaximum(100);
		
		spinnerPerTexelAlphaErrorStdevScale = new Spinner (perTexelAlphaErrorComposite, SWT.READ_ONLY | SWT.BORDER);
		spinnerPerTexelAlphaErrorStdevScale.setMinimum(0);
		spinnerPerTexelAlphaErrorStdevScale.setMaximum(100);
		
		// Keeps the four alpha spinners' enabled state tied to the check box as the user toggles
		// it.
		buttonPerTexelAlphaError.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				if(buttonPerTexelAlphaError.getSelection()){
					spinnerPerTexelAlphaErrorRadius.setEnabled(true);
					spinnerPerTexelAlphaErrorPower.setEnabled(true);
					spinnerPerTexelAlphaErrorAvgScale.setEnabled(true);
					spinnerPerTexelAlphaErrorStdevScale.setEnabled(true);
				} else {
					spinnerPerTexelAlphaErrorRadius.setEnabled(false);
					spinnerPerTexelAlphaErrorPower.setEnabled(false);
					spinnerPerTexelAlphaErrorAvgScale.setEnabled(false);
					spinnerPerTexelAlphaErrorStdevScale.setEnabled(false);
				}
			}
		});
	}

	// Create per texel RGB error group widgets
	private void createPerTexelErrorGroup(Composite parentComposite) {
		Group perTexelErrorGroup = new Group(parentComposite, SWT.NONE);
		perTexelErrorGroup.setText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_ERROR_PER_TEXEL_RGB_GROUP_NAME);
		perTexelErrorGroup.setLayout(new GridLayout(1, false));
		perTexelErrorGroup.setLayoutData(new GridData(GridData.FILL, SWT.NONE, true, false, 1, 1));
		
		buttonPerTexelError = new Button(perTexelErrorGroup, SWT.CHECK);
		buttonPerTexelError.setText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_ERROR_APPLY);
		
		Composite perTexelErrorComposite = new Composite(perTexelErrorGroup,SWT.NONE);
		// Three columns give two label rows, each followed by its spinner row. Radius, power and
		// baseweight come first, then average scale, standard deviation scale and mixing factor,
		// so each spinner sits under the label created in the same position.
		perTexelErrorComposite.setLayout(new GridLayout(3, false));
		perTexelErrorComposite.setLayoutData(new GridData(GridData.FILL, SWT.NONE, true, false, 1, 1));
		
		Label radiusLabel = new Label(perTexelErrorComposite, SWT.NONE);
		radiusLabel.setText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_ERROR_RADIUS);
		Label powerLabel = new Label(perTexelErrorComposite, SWT.NONE);
		powerLabel.setText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_ERROR_POWER);
		Label baseweightLabel = new Label(perTexelErrorComposite, SWT.NONE);
		baseweightLabel.setText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_ERROR_BASEWEIGHT);
		
		spinnerRadius = new Spinner (perTexelErrorComposite, SWT.READ_ONLY | SWT.BORDER);
		spinnerRadius.setMinimum(0);
		spinnerRadius.setMaximum(100);		
		
		spinnerPower = new Spinner (perTexelErrorComposite, SWT.READ_ONLY | SWT.BORDER);
		spinnerPower.setMinimum(0);
		spinnerPower.setMaximum(100);
		
		spinnerBaseweight = new Spinner (perTexelErrorComposite, SWT.READ_ONLY | SWT.BORDER);
		spinnerBaseweight.setMinimum(0);
		spinnerBaseweight.setMaximum(100);
		
		Label avgscaleLabel = new Label(perTexelErrorComposite,SWT.NONE);
		avgscaleLabel.setText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_ERROR_AVERAGE_SCALE);
		avgscaleLabel.setToolTipText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_ERROR_AVERAGE_SCALE_TIP);
		Label stdevscaleLabel = new Label(perTexelErrorComposite,SWT.NONE);
		stdevscaleLabel.setText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_ERROR_STANDARD_DEVIATION_SCALE);
		stdevscaleLabel.setToolTipText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_ERROR_STANDARD_DEVIATION_SCALE_TIP);
		Label mixingFactorLabel = new Label(perTexelErrorComposite,SWT.NONE);
		mixingFactorLabel.setText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_ERROR_MIXING_FACTOR);
		
		spinnerAvgscale = new Spinner (perTexelErrorComposite, SWT.READ_ONLY | SWT.BORDER);
		spinnerAvgscale.setMinimum(0);
		spinnerAvgscale.setMaximum(100);
		
		spinnerStdevscale = new Spinner (perTexelErrorComposite, SWT.READ_ONLY | SWT.BORDER);
		spinnerStdevscale.setMinimum(0);
		spinnerStdevscale.setMaximum(100);
		
		spinnerMixingFactor = new Spinner (perTexelErrorComposite, SWT.READ_ONLY | SWT.BORDER);
		spinnerMixingFactor.setMinimum(0);
		spinnerMixingFactor.setMaximum(100);
		
		// Toggles all six RGB spinners together. The same list appears in applySettings and must
		// be changed along with this one.
		buttonPerTexelError.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				if(buttonPerTexelError.getSelection()){
					spinnerRadius.setEnabled(true);
					spinnerPower.setEnabled(true);
					spinnerBaseweight.setEnabled(true);
					spinnerAvgscale.setEnabled(true);
					spinnerStdevscale.setEnabled(true);
					spinnerMixingFactor.setEnabled(true);
				} else {
					spinnerRadius.setEnabled(false);
					spinnerPower.setEnabled(false);
					spinnerBaseweight.setEnabled(false);
					spinnerAvgscale.setEnabled(false);
					spinnerStdevscale.setEnabled(false);
					spinnerMixingFactor.setEnabled(false);
				}
			}
		});
		
	}

	// Create relative weight group widgets
	private void createRelativeWeightGroup(Composite parentComposite) {
		Group relativeWeightGroup = new Group(parentComposite, SWT.NONE);
		relativeWeightGroup.setText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_ERROR_RELATIVE_GROUP_NAME);
		relativeWeightGroup.setLayout(new GridLayout(1, true));
		relativeWeightGroup.setLayoutData(new GridData(GridData.FILL, SWT.NONE, true, false, 1, 1));		
		buttonRelativeWeight = new Button(relativeWeightGroup, SWT.CHECK);
		buttonRelativeWeight.setText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_ERROR_APPLY);
		
		Composite relativeWeightComposite = new Composite(relativeWeightGroup,SWT.NONE);
		// Four columns give the R, G, B and A labels in one row and their spinners in the row
		// below, in matching order.
		relativeWeightComposite.setLayout(new GridLayout(4, false));
		relativeWeightComposite.setLayoutData(new GridData(GridData.FILL, SWT.NONE, true, false, 1, 1));
		
		Label relativeWeightRLabel = new Label(relativeWeightComposite, SWT.NONE);
		relativeWeightRLabel.setText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_ERROR_RELATIVE_R);
		relativeWeightRLabel.setToolTipText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_ERROR_RELATIVE_R_TIP);
		Label relativeWeightGLabel = new Label(relativeWeightComposite, SWT.NONE);
		relativeWeightGLabel.setText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_ERROR_RELATIVE_G);
		relativeWeightGLabel.setToolTipText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_ERROR_RELATIVE_G_TIP);
		Label relativeWeightBLabel = new Label(relativeWeightComposite, SWT.NONE);
		relativeWeightBLabel.setText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_ERROR_RELATIVE_B);
		relativeWeightBLabel.setToolTipText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_ERROR_RELATIVE_B_TIP);
		Label relativeWeightALabel = new Label(relativeWeightComposite, SWT.NONE);
		relativeWeightALabel.setText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_ERROR_RELATIVE_A);
		relativeWeightALabel.setToolTipText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_ERROR_RELATIVE_A_TIP);
		
		spinnerRelativeWeightR = new Spinner (relativeWeightComposite, SWT.READ_ONLY | SWT.BORDER);
		spinnerRelativeWeightR.setMinimum(0);
		spinnerRelativeWeightR.setMaximum(100);
		
		spinnerRelativeWeightG = new Spinner (relativeWeightComposite, SWT.READ_ONLY | SWT.BORDER);
		spinnerRelativeWeightG.setMinimum(0);
		spinnerRelativeWeightG.setMaximum(100);
		
		spinnerRelativeWeightB = new Spinner (relativeWeightComposite, SWT.READ_ONLY | SWT.BORDER);
		spinnerRelativeWeightB.setMinimum(0);
		spinnerRelativeWeightB.setMaximum(100);

		spinnerRelativeWeightA = new Spinner (relativeWeightComposite, SWT.READ_ONLY | SWT.BORDER);
		spinnerRelativeWeightA.setMinimum(0);
		spinnerRelativeWeightA.setMaximum(100);
		
		// Enables or disables the four channel spinners as a set.
		buttonRelativeWeight.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				if(buttonRelativeWeight.getSelection()){
					spinnerRelativeWeightR.setEnabled(true);
					spinnerRelativeWeightG.setEnabled(true);
					spinnerRelativeWeightB.setEnabled(true);
					spinnerRelativeWeightA.setEnabled(true);
				} else {
					spinnerRelativeWeightR.setEnabled(false);
					spinnerRelativeWeightG.setEnabled(false);
					spinnerRelativeWeightB.setEnabled(false);
					spinnerRelativeWeightA.setEnabled(false);
				}
			}
		});
	}

	// Create scale alpha error group widgets
	private void createScaleAlphaErrorGroup(Composite parentComposite) {
		Group scaleAlphaErrorGroup = new Group(parentComposite, SWT.NONE);
		scaleAlphaErrorGroup.setText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_ERROR_SCALE_PER_TEXEL_ALPHA_GROUP_NAME);
		scaleAlphaErrorGroup.setLayout(new GridLayout(1, false));
		scaleAlphaErrorGroup.setLayoutData(new GridData(GridData.FILL, SWT.NONE, true, false, 1, 1));				
		buttonScaleAlphaError = new Button(scaleAlphaErrorGroup, SWT.CHECK);
		buttonScaleAlphaError.setText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_ERROR_APPLY);
		
		Composite scaleAlphaErrorComposite = new Composite(scaleAlphaErrorGroup,SWT.NONE);
		// Two columns place the radius label beside its spinner.
		scaleAlphaErrorComposite.setLayout(new GridLayout(2, false));
		scaleAlphaErrorComposite.setLayoutData(new GridData(GridData.FILL, SWT.NONE, true, false, 1, 1));
		
		Label scaleAlphaErrorRadiusLabel = new Label(scaleAlphaErrorComposite, SWT.NONE);
		scaleAlphaErrorRadiusLabel.setText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_ERROR_RADIUS);		
	
		spinnerScaleAlphaErrorRadius = new Spinner (scaleAlphaErrorComposite, SWT.READ_ONLY | SWT.BORDER);
		spinnerScaleAlphaErrorRadius.setMinimum(0);
		spinnerScaleAlphaErrorRadius.setMaximum(100);		
		
		// Keeps the single radius spinner in step with the check box as the user toggles it.
		buttonScaleAlphaError.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				if(buttonScaleAlphaError.getSelection()){
					spinnerScaleAlphaErrorRadius.setEnabled(true);
				} else {
					spinnerScaleAlphaErrorRadius.setEnabled(false);
				}
			}
		});
		
	}
}
