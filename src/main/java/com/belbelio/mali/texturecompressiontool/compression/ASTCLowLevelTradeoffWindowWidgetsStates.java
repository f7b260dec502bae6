package com.belbelio.mali.texturecompressiontool.compression;

/*
 * The class is used for storing states of the widgets in Low-Level Trade-Off compressor dialog.
 */
class ASTCLowLevelTradeoffWindowWidgetsStates {
	/**
	 * Field initialisers run before the constructor body, so the controller is already set when
	 * the constructor reads from it.
	 */
	private final CompressionSettingsController CONTROLLER = CompressionSettingsController.INSTANCE;
	/**
	 * Holds the dialog's values between openings. Only OK in the dialog changes them after
	 * construction.
	 */
	private boolean partitioningButtonState;
	private int partitioningSpinnerState;
	private boolean psnrButtonState;
	private int psnrSpinnerState;
	private boolean errorPartitionsButtonState;
	private int errorPartitionsSpinnerState;
	private boolean correlationButtonState;
	private int correlationSpinnerState;
	private boolean cutoffBlockModesButtonState;
	private int cutoffBlockModesSpinnerState;
	private boolean iterationsButtonState;
	private int iterationsSpinnerState;

	public ASTCLowLevelTradeoffWindowWidgetsStates() {
		// These locals hide the fields of the same names. The values reach the fields only through
		// setStates below.
		boolean partitioningButtonState = CONTROLLER.isPartitioningLimit();
		int partitioningSpinnerState = CONTROLLER.getPartitioningLimitNumber();
		boolean psnrButtonState = CONTROLLER.isPsnrLimit();
		int psnrSpinnerState = CONTROLLER.getPsnrLimitValue();
		boolean errorPartitionsButtonState = CONTROLLER.isPartitioningErrorLimit();
		int errorPartitionsSpinnerState = CONTROLLER.getPartitioningErrorLimitMaximum();
		boolean correlationButtonState = CONTROLLER.isCorrelationLimit();
		int correlationSpinnerState = CONTROLLER.getCorrelationLimitMinimum();
		boolean cutoffBlockModesButtonState = CONTROLLER.isBlockModes();
		int cutoffBlockModesSpinnerState = CONTROLLER.getBlockModesCutoff();
		boolean iterationsButtonState = CONTROLLER.isRefinementIterations();
		int iterationsSpinnerState = CONTROLLER.getRefinementIterationsMaxLimit();
			
		setStates(partitioningButtonState, partitioningSpinnerState, 
				  psnrButtonState, psnrSpinnerState, 
				  errorPartitionsButtonState, errorPartitionsSpinnerState, 
				  correlationButtonState, correlationSpinnerState, 
				  cutoffBlockModesButtonState, cutoffBlockModesSpinnerState, 
				  iterationsButtonState, iterationsSpinnerState);
	}

	public boolean getCorrelationButtonState() {
		return correlationButtonState;
	}

	public int getCorrelationSpinnerState() {
		return correlationSpinnerState;
	}

	public boolean getCutoffBlockModesButtonState() {
		return cutoffBlockModesButtonState;
	}

	public int getCutoffBlockModesSpinnerState() {
		return cutoffBlockModesSpinnerState;
	}

	public boolean getErrorPartitionsButtonState() {
		return errorPartitionsButtonState;
	}

	public int getErrorPartitionsSpinnerState() {
		return errorPartitionsSpinnerState;
	}

	public boolean getIterationsButtonState() {
		return iterationsButtonState;
	}

	public int getIterationsSpinnerState() {
		return iterationsSpinnerState;
	}

	public boolean getPartitioningButtonState() {
		return partitioningButtonState;
	}

	public int getPartitioningSpinnerState() {
		return partitioningSpinnerState;
	}

	public boolean getPsnrButtonState() {
		return psnrButtonState;
	}

	public int getPsnrSpinnerState() {
		return psnrSpinnerState;
	}

	/**
	 * Stores the given states of widgets.
	 * 
	 * @param partitioningButtonState new state of <i>Partitioning</i> button
	 * @param partitioningSpinnerState new state of <i>Partitioning</i> spinner
	 * @param psnrButtonState new state of <i>PSNR</i> button
	 * @param psnrSpinnerState new state of <i>PSNR</i> spinner
	 * @param errorPartitionsButtonState new state of <i>Partitions Error</i> button
	 * @param errorPartitionsSpinnerState new state of <i>Partitions Error</i> spinner
	 * @param correlationButtonState new state of <i>Correlation</i> button
	 * @param correlationSpinnerState new state of <i>Correlation</i> spinner
	 * @param cutoffBlockModesButtonState new state of <i>Cutoff Block Modes</i> button
	 * @param cutoffBlockModesSpinnerState new state of <i>Cutoff Block Modes</i> spinner
	 * @param iterationsButtonState new state of <i>Refinement Iterations</i> button
	 * @param iterationsSpinnerState new state of <i>Refinement Iterations</i> spinner
	 */
	public void setStates(boolean partitioningButtonState, int partitioningSpinnerState,
						  boolean psnrButtonState, int psnrSpinnerState,
						  boolean errorPartitionsButtonState, int errorPartitionsSpinnerState,
						  boolean correlationButtonState, int correlationSpinnerState,
						  boolean cutoffBlockModesButtonState, 	int cutoffBlockModesSpinnerState,
						  boolean iterationsButtonState, int iterationsSpinnerState) {
		// Values are stored without any range check. They are clamped only when the dialog puts
		// them back into its spinners.
		this.partitioningButtonState = partitioningButtonState;
		this.partitioningSpinnerState = partitioningSpinnerState;
		this.psnrButtonState = psnrButtonState;
		this.psnrSpinnerState = psnrSpinnerState;
		this.errorPartitionsButtonState = errorPartitionsButtonState;
		this.errorPartitionsSpinnerState = errorPartitionsSpinnerState;
		this.correlationButtonState = correlationButtonState;
		this.correlationSpinnerState = correlationSpinnerState;
		this.cutoffBlockModesButtonState = cutoffBlockModesButtonState;
		this.cutoffBlockModesSpinnerState = cutoffBlockModesSpinnerState;
		this.iterationsButtonState = iterationsButtonState;
		this.iterationsSpinnerState = iterationsSpinnerState;
	}
}
