/*
 * Shows a modal dialog over the compressor settings dialog for editing six low-level trade-off
 * options, each as a check button paired with a spinner. The shared
 * lowLevelTradeoffWindowWidgetsStates object held by CompressorSettingsDialog.INSTANCE is the
 * single store: createDialogArea builds the widgets and then applySettings copies the stored
 * values into them. In this class, only okPressed writes widget values back to that store, so
 * closing by any other path leaves it as it was. Ticking or unticking a check button enables or
 * disables only its own spinner, and that enabled state is never stored but always derived again
 * from the button.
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

/*
 * Dialog for configuration of the ASTC low-level trade-off settings.
 */
public class ASTCLowLevelTradeoffSettingsDialog extends Dialog {

	/**
	 * Each check button has a spinner of the same suffix, and all twelve fields stay null until
	 * their create method runs, so any method reading them must run after createDialogArea has
	 * built every group.
	 */
	private Button buttonPartitioning;
	private Button buttonPsnr;
	private Button buttonErrorPartitions;
	private Button buttonCorrelation;
	private Button buttonCutoffBlockModes;
	private Button buttonIterations;
	private Spinner spinnerPartitioning;
	private Spinner spinnerPsnr;
	private Spinner spinnerErrorPartitions;
	private Spinner spinnerCorrelation;
	private Spinner spinnerCutoffBlockModes;
	private Spinner spinnerIterations;

	/**
	 * The settings dialog instance is passed as the parent, so this dialog opens on top of it.
	 */
	public ASTCLowLevelTradeoffSettingsDialog() {
		super(CompressorSettingsDialog.INSTANCE);
	}

	/* Ensures that height of the window is taken into account. */
	@Override
	public void create() {
		// The superclass builds the shell and its contents here, so packing afterwards measures
		// the finished widgets and resizes the shell to their preferred size.
		super.create();
		// Fits to size of this shell so that bottom is visible.
		getShell().pack();
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_TRADEOFF);
		// Centres the dialog horizontally over the active workbench window and puts its top a
		// quarter of the way down; for a window at x=100, y=50, 1000 by 800 and a shell 400 wide,
		// the location is (100 + 300, 50 + 200) = (400, 250).
		Rectangle main = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getBounds();
		Point pt = new Point(main.x + (main.width - shell.getBounds().width) / 2,
				main.y + (main.height / 4));
		shell.setLocation(pt);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// The margin is read from the settings dialog and applied to all four sides so both
		// dialogs share the same spacing.
		int gridMargin = CompressorSettingsDialog.INSTANCE.getMargin();
		GridLayout parentGrid = new GridLayout(1, true);
		parentGrid.marginLeft = gridMargin;
		parentGrid.marginTop = gridMargin;
		parentGrid.marginRight = gridMargin;
		parentGrid.marginBottom = gridMargin;
		parent.setLayout(parentGrid);

		Composite mainComposite = new Composite(parent, SWT.NONE);
		mainComposite.setLayout(new GridLayout(1, false));
		// Fills the width but does not grab extra vertical space, so the packed height stays at
		// the contents' preferred height.
		mainComposite.setLayoutData(new GridData(GridData.FILL, SWT.NONE, true, false, 1, 1));

		// The order of these calls sets the top-to-bottom order of the groups in the dialog.
		createPartitioningGroup(mainComposite);
		createPsnrGroup(mainComposite);
		createErrorPartitionsGroup(mainComposite);
		createCorrelationGroup(mainComposite);
		createCutoffBlockModesGroup(mainComposite);
		createIterationsGroup(mainComposite);

		// Must follow every create call, since applySettings dereferences all twelve widget fields
		// and would throw a NullPointerException on any group not yet built.
		applySettings();

		return parent;
	}

	@Override
	protected void okPressed() {
		// Widget values are read before super.okPressed, which closes the dialog and disposes the
		// widgets, after which getSelection would throw. Spinner values are saved even when their
		// check button is off, so the number is kept for the next time the dialog opens.
		CompressorSettingsDialog.INSTANCE.lowLevelTradeoffWindowWidgetsStates.setStates(
				buttonPartitioning.getSelection(), spinnerPartitioning.getSelection(),
				buttonPsnr.getSelection(), spinnerPsnr.getSelection(),
				buttonErrorPartitions.getSelection(), spinnerErrorPartitions.getSelection(),
				buttonCorrelation.getSelection(), spinnerCorrelation.getSelection(),
				buttonCutoffBlockModes.getSelection(), spinnerCutoffBlockModes.getSelection(), 
				buttonIterations.getSelection(), spinnerIterations.getSelection() );
		super.okPressed();
	}

	/**
	 * Applies the settings based on the current values.
	 */
	private void applySettings() {
		// Spinner.setSelection adjusts a value outside the spinner's range to fit it, so a stored
		// iterations value of 0 shows as 1 (its minimum), and pressing OK then stores 1.
		buttonPartitioning.setSelection(CompressorSettingsDialog.INSTANCE.lowLevelTradeoffWindowWidgetsStates.getPartitioningButtonState());
		spinnerPartitioning.setSelection(CompressorSettingsDialog.INSTANCE.lowLevelTradeoffWindowWidgetsStates.getPartitioningSpinnerState());
		buttonPsnr.setSelection(CompressorSettingsDialog.INSTANCE.lowLevelTradeoffWindowWidgetsStates.getPsnrButtonState());
		spinnerPsnr.setSelection(CompressorSettingsDialog.INSTANCE.lowLevelTradeoffWindowWidgetsStates.getPsnrSpinnerState());
		buttonErrorPartitions.setSelection(CompressorSettingsDialog.INSTANCE.lowLevelTradeoffWindowWidgetsStates.getErrorPartitionsButtonState());
		spinnerErrorPartitions.setSelection(CompressorSettingsDialog.INSTANCE.lowLevelTradeoffWindowWidgetsStates.getErrorPartitionsSpinnerState());
		buttonCorrelation.setSelection(CompressorSettingsDialog.INSTANCE.lowLevelTradeoffWindowWidgetsStates.getCorrelationButtonState());
		spinnerCorrelation.setSelection(CompressorSettingsDialog.INSTANCE.lowLevelTradeoffWindowWidgetsStates.getCorrelationSpinnerState());
		buttonCutoffBlockModes.setSelection(CompressorSettingsDialog.INSTANCE.lowLevelTradeoffWindowWidgetsStates.getCutoffBlockModesButtonState());
		spinnerCutoffBlockModes.setSelection(CompressorSettingsDialog.INSTANCE.lowLevelTradeoffWindowWidgetsStates.getCutoffBlockModesSpinnerState());
		buttonIterations.setSelection(CompressorSettingsDialog.INSTANCE.lowLevelTradeoffWindowWidgetsStates.getIterationsButtonState());
		spinnerIterations.setSelection(CompressorSettingsDialog.INSTANCE.lowLevelTradeoffWindowWidgetsStates.getIterationsSpinnerState());
		
		
		// Setting a button's selection from code sends no Selection event, so the listeners added
		// in the create methods do not run here and each spinner's enabled state must be set by
		// hand to match its button.
		if (buttonPartitioning.getSelection()) {
			spinnerPartitioning.setEnabled(true);
		} else {
			spinnerPartitioning.setEnabled(false);
		}

		if (buttonPsnr.getSelection()) {
			spinnerPsnr.setEnabled(true);
		} else {
			spinnerPsnr.setEnabled(false);
		}

		if (buttonErrorPartitions.getSelection()) {
			spinnerErrorPartitions.setEnabled(true);
		} else {
			spinnerErrorPartitions.setEnabled(false);
		}
		
		if (buttonCorrelation.getSelection()) {
			spinnerCorrelation.setEnabled(true);
		} else {
			spinnerCorrelation.setEnabled(false);
		}

		if (buttonCutoffBlockModes.getSelection()) {
			spinnerCutoffBlockModes.setEnabled(true);
		} else {
			spinnerCutoffBlockModes.setEnabled(false);
		}

		if (buttonIterations.getSelection()) {
			spinnerIterations.setEnabled(true);
		} else {
			spinnerIterations.setEnabled(false);
		}
	}

	/**
	 * Creates <i>Correlation</i> group
	 */
	private void createCorrelationGroup(Composite parentComposite) {
		Group correlationGroup = new Group(parentComposite, SWT.NONE);
		correlationGroup.setText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_TRADEOFF_CORRELATION_GROUP_NAME);
		correlationGroup.setLayout(new GridLayout(1, false));
		correlationGroup.setLayoutData(new GridData(GridData.FILL, SWT.NONE, true, false, 1, 1));

		buttonCorrelation = new Button(correlationGroup, SWT.CHECK);
		buttonCorrelation.setText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_TRADEOFF_APPLY);

		Label correlationLabel = new Label(correlationGroup, SWT.NONE);
		correlationLabel.setText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_TRADEOFF_CORRELATION_DESCRIPTION);

		// A two-column composite puts the fixed "0." label and the spinner on one row, so the
		// spinner's digits read as a decimal fraction; the stored value is still the spinner's
		// integer, for example 75 shown as 0.75.
		Composite correlationValueComposite = new Composite(correlationGroup, SWT.NONE);
		correlationValueComposite.setLayout(new GridLayout(2, false));
		correlationValueComposite.setLayoutData(new GridData(GridData.FILL, SWT.NONE, true, false, 1, 1));

		Label zeroDotLabel = new Label(correlationValueComposite, SWT.NONE);
		zeroDotLabel.setText("0.");

		// READ_ONLY stops typing into the field, so the value only changes through the arrows and
		// always stays between the minimum and maximum set next.
		spinnerCorrelation = new Spinner(correlationValueComposite, SWT.BORDER | SWT.READ_ONLY);
		spinnerCorrelation.setMinimum(0);
		spinnerCorrelation.setMaximum(99);

		// Toggles only this group's spinner; the same pattern is repeated for every group, and
		// applySettings repeats the same rule when the dialog opens.
		buttonCorrelation.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				if (buttonCorrelation.getSelection()) {
					spinnerCorrelation.setEnabled(true);
				} else {
					spinnerCorrelation.setEnabled(false);
				}
			}
		});
	}

	/**
	 * Creates <i>Cutoff Block Modes</i> group.
	 */
	private void createCutoffBlockModesGroup(Composite parentComposite) {
		Group cutoffBlockModesGroup = new Group(parentComposite, SWT.NONE);
		cutoffBlockModesGroup.setText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_TRADEOFF_CUTOFF_GROUP_NAME);
		cutoffBlockModesGroup.setLayout(new GridLayout(1, false));
		cutoffBlockModesGroup.setLayoutData(new GridData(GridData.FILL, SWT.NONE, true, false, 1, 1));

		buttonCutoffBlockModes = new Button(cutoffBlockModesGroup, SWT.CHECK);
		buttonCutoffBlockModes.setText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_TRADEOFF_APPLY);

		Label cutoffBlockModesLabel = new Label(cutoffBlockModesGroup, SWT.NONE);
		cutoffBlockModesLabel.setText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_TRADEOFF_CUTOFF_DESCRIPTION);

		// Accepts 0 to 100 inclusive.
		spinnerCutoffBlockModes = new Spinner(cutoffBlockModesGroup, SWT.BORDER | SWT.READ_ONLY);
		spinnerCutoffBlockModes.setMinimum(0);
		spinnerCutoffBlockModes.setMaximum(100);

		buttonCutoffBlockModes.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				if (buttonCutoffBlockModes.getSelection()) {
					spinnerCutoffBlockModes.setEnabled(true);
				} else {
					spinnerCutoffBlockModes.setEnabled(false);
				}
			}
		});
	}

	/**
	 * Creates <i>Error Partitions</i> group.
	 */
	private void createErrorPartitionsGroup(Composite parentComposite) {
		Group errorPartitionsGroup = new Group(parentComposite, SWT.NONE);
		errorPartitionsGroup.setText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_TRADEOFF_PARTITIONS_ERROR_GROUP_NAME);
		errorPartitionsGroup.setLayout(new GridLayout(1, false));
		errorPartitionsGroup.setLayoutData(new GridData(GridData.FILL, SWT.NONE, true, false, 1, 1));

		buttonErrorPartitions = new Button(errorPartitionsGroup, SWT.CHECK);
		buttonErrorPartitions.setText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_TRADEOFF_APPLY);

		Label errorPartitionsLabel = new Label(errorPartitionsGroup, SWT.NONE);
		errorPartitionsLabel.setText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_TRADEOFF_PARTITIONS_ERROR_DESCRIPTION);

		spinnerErrorPartitions = new Spinner(errorPartitionsGroup, SWT.BORDER | SWT.READ_ONLY);
		spinnerErrorPartitions.setMinimum(0);
		// Accepts 0 to 1000; the initial selection of 0 is replaced when applySettings runs after
		// all groups are built.
		spinnerErrorPartitions.setMaximum(1000);
		spinnerErrorPartitions.setSelection(0);

		buttonErrorPartitions.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				if (buttonErrorPartitions.getSelection()) {
					spinnerErrorPartitions.setEnabled(true);
				} else {
					spinnerErrorPartitions.setEnabled(false);
				}
			}
		});
	}

	/**
	 * Creates <i>Iterations</i> group.
	 */
	private void createIterationsGroup(Composite parentComposite) {
		Group iterationsGroup = new Group(parentComposite, SWT.NONE);
		iterationsGroup.setText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_TRADEOFF_ITERATIONS_GROUP_NAME);
		iterationsGroup.setLayout(new GridLayout(1, false));
		iterationsGroup.setLayoutData(new GridData(GridData.FILL, SWT.NONE, true, false, 1, 1));

		buttonIterations = new Button(iterationsGroup, SWT.CHECK);
		buttonIterations.setText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_TRADEOFF_APPLY);

		Label iterationsLabel = new Label(iterationsGroup, SWT.NONE);
		iterationsLabel.setText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_TRADEOFF_ITERATIONS_DESCRIPTION);

		spinnerIterations = new Spinner(iterationsGroup, SWT.BORDER | SWT.READ_ONLY);
		// The range starts at 1, so this spinner can never produce or store 0.
		spinnerIterations.setMinimum(1);
		spinnerIterations.setMaximum(10);

		buttonIterations.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				if (buttonIterations.getSelection()) {
					spinnerIterations.setEnabled(true);
				} else {
					spinnerIterations.setEnabled(false);
				}
			}
		});
	}

	/**
	 * Creates <i>Partitioning</i> group.
	 */
	private void createPartitioningGroup(Composite parentComposite) {
		Group partitioningGroup = new Group(parentComposite, SWT.NONE);
		partitioningGroup.setText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_TRADEOFF_PARTITIONING_GROUP_NAME);
		partitioningGroup.setLayout(new GridLayout(1, false));
		partitioningGroup.setLayoutData(new GridData(GridData.FILL, SWT.NONE, true, false, 1, 1));

		buttonPartitioning = new Button(partitioningGroup, SWT.CHECK);
		buttonPartitioning.setText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_TRADEOFF_APPLY);

		Label partitioningLabel = new Label(partitioningGroup, SWT.NONE);
		partitioningLabel.setText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_TRADEOFF_PARTITIONING_DESCRIPTION);

		spinnerPartitioning = new Spinner(partitioningGroup, SWT.BORDER | SWT.READ_ONLY);
		spinnerPartitioning.setMinimum(1);
		// Accepts 1 to 200, and like iterations it never holds 0.
		spinnerPartitioning.setMaximum(200);

		buttonPartitioning.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				if (buttonPartitioning.getSelection()) {
					spinnerPartitioning.setEnabled(true);
				} else {
					spinnerPartitioning.setEnabled(false);
				}
			}
		});
	}

	/**
	 * Creates <i>PSNR</i> group.
	 */
	private void createPsnrGroup(Composite parentComposite) {
		Group psnrGroup = new Group(parentComposite, SWT.NONE);
		psnrGroup.setText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_TRADEOFF_PSNR_GROUP_NAME);
		// Unlike the other groups this one uses two columns, so the empty labels fill the second
		// cell of the first two rows, keeping the button and the description in column one and
		// leaving the spinner beside the dB unit label on the third row.
		psnrGroup.setLayout(new GridLayout(2, false));
		psnrGroup.setLayoutData(new GridData(GridData.FILL, SWT.NONE, true, false, 1, 1));

		buttonPsnr = new Button(psnrGroup, SWT.CHECK);
		buttonPsnr.setText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_TRADEOFF_APPLY);
		new Label(psnrGroup, SWT.NONE);

		Label psnrLabel = new Label(psnrGroup, SWT.NONE);
		psnrLabel.setText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_TRADEOFF_PSNR_DESCRIPTION);
		new Label(psnrGroup, SWT.NONE);

		spinnerPsnr = new Spinner(psnrGroup, SWT.BORDER | SWT.READ_ONLY);
		spinnerPsnr.setMinimum(0);
		// Accepts whole numbers from 0 to 999; the unit label beside it only annotates the value
		// and does not scale it.
		spinnerPsnr.setMaximum(999);

		Label psnrDbLabel = new Label(psnrGroup, SWT.NONE);
		psnrDbLabel.setText(CompressorSettingsDialogNLS.ASTC_LOW_LEVEL_TRADEOFF_PSNR_DB);

		// As in the other groups, the listener mirrors the check button onto the spinner's enabled
		// state whenever the user clicks it.
		buttonPsnr.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				if (buttonPsnr.getSelection()) {
					spinnerPsnr.setEnabled(true);
				} else {
					spinnerPsnr.setEnabled(false);
				}
			}
		});
	}
}
