/*
 * Holds the low-level tradeoff settings as six pairs, each a boolean toggle and an int amount,
 * covering partitioning, PSNR, error partitions, correlation, block-mode cutoff and iterations.
 * Every field starts as false or 0. Values are read one at a time through getters but can only be
 * written all together through setStates. No range or consistency checks are made, so whatever
 * ints are passed in are stored as given.
 */
package com.belbelio.mali.texturecompressiontool.compression;

class LowLevelTradeoff {

	/**
	 * Each boolean "ButtonState" field is paired with the int "SpinnerState" field after it; the
	 * two members of a pair are stored independently, so an amount keeps its value even while its
	 * toggle is false.
	 */
	private boolean partitioningButtonState = false;
	private int partitioningSpinnerState = 0;
	private boolean psnrButtonState = false;
	private int psnrSpinnerState = 0;
	private boolean errorPartitionsButtonState = false;
	private int errorPartitionsSpinnerState = 0;
	private boolean correlationButtonState = false;;
	private int correlationSpinnerState = 0;
	private boolean cutoffBlockModesButtonState = false;
	private int cutoffBlockModesSpinnerState = 0;
	private boolean iterationsButtonState = false;
	private int iterationsSpinnerState = 0;

	
	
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
	 * Overwrites all twelve fields in one call, with no partial update. Arguments go in pair
	 * order: boolean then int for partitioning, PSNR, error partitions, correlation, cutoff block
	 * modes and iterations. Two neighbouring ints never sit side by side in this list, so a
	 * shifted argument usually fails to compile. Swapping two whole pairs, however, would compile
	 * and silently store the wrong values.
	 */
	public void setStates(boolean partitioningButtonState, int partitioningSpinnerState, boolean psnrButtonState,
			int psnrSpinnerState, boolean errorPartitionsButtonState, int errorPartitionsSpinnerState,
			boolean correlationButtonState, int correlationSpinnerState, boolean cutoffBlockModesButtonState,
			int cutoffBlockModesSpinnerState, boolean iterationsButtonState, int iterationsSpinnerState) {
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
