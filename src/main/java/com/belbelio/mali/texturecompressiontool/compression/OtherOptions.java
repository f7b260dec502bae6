/*
 * Holds the remaining compression options as plain values: HDR forcing flags, encoding and
 * decoding swizzle selections, a signed-linear flag, multithreading with a thread count, and an
 * mPSNR toggle with low and high bounds. All fields start as false or 0 except
 * forceHdrRgbButtonState, which starts as true. Getters read single values, while setStates
 * replaces all nineteen fields at once. Nothing is validated, so for example a low mPSNR value
 * above the high one is stored unchanged.
 */
package com.belbelio.mali.texturecompressiontool.compression;

class OtherOptions {

	private boolean forceHdrButtonState = false;
	/**
	 * The only default that starts as true, so before the first setStates call the RGB HDR variant
	 * reads as selected even though the forceHdr toggle itself is false.
	 */
	private boolean forceHdrRgbButtonState = true;
	private boolean forceHdrRgbaButtonState = false;
	private boolean swizzleColorEncodingButtonState = false;
	/**
	 * The four encoding swizzle ints hold one selection per output channel, R, G, B and A, each a
	 * combo index starting at 0. They are kept whether or not swizzleColorEncodingButtonState is
	 * set.
	 */
	private int swizzleRComboState = 0;
	private int swizzleGComboState = 0;
	private int swizzleBComboState = 0;
	private int swizzleAComboState = 0;
	private boolean swizzleColorDecodingButtonState = false;
	/**
	 * Decoding swizzle selections mirror the encoding ones channel for channel, and are gated
	 * separately by swizzleColorDecodingButtonState.
	 */
	private int swizzleRDecodingComboState = 0;
	private int swizzleGDecodingComboState = 0;
	private int swizzleBDecodingComboState = 0;
	private int swizzleADecodingComboState = 0;
	private boolean signedLinearButtonState = false;
	private boolean multithreadingButtonState = false;
	/**
	 * The thread count is stored apart from multithreadingButtonState, so a non-zero count can sit
	 * alongside a disabled toggle.
	 */
	private int numberOfThreadsSpinnerState = 0;
	private boolean mPsnrButtonState = false;
	/**
	 * The low and high bounds are independent ints, and no ordering between them is enforced here.
	 */
	private int mPsnrLowSpinnerState = 0;
	private int mPsnrHighSpinnerState = 0;

	public boolean getForceHdrButtonState() {
		return forceHdrButtonState;
	}
	public boolean getForceHdrRgbaButtonState() {
		return forceHdrRgbaButtonState;
	}
	public boolean getForceHdrRgbButtonState() {
		return forceHdrRgbButtonState;
	}
	public boolean getmPsnrButtonState() {
		return mPsnrButtonState;
	}
	public int getmPsnrHighSpinnerState() {
		return mPsnrHighSpinnerState;
	}
	public int getmPsnrLowSpinnerState() {
		return mPsnrLowSpinnerState;
	}
	public boolean getMultithreadingButtonState() {
		return multithreadingButtonState;
	}
	public int getNumberOfThreadsSpinnerState() {
		return numberOfThreadsSpinnerState;
	}
	public boolean getSignedLinearButtonState() {
		return signedLinearButtonState;
	}
	public int getSwizzleAComboState() {
		return swizzleAComboState;
	}
	public int getSwizzleADecodingComboState() {
		return swizzleADecodingComboState;
	}
	public int getSwizzleBComboState() {
		return swizzleBComboState;
	}
	public int getSwizzleBDecodingComboState() {
		return swizzleBDecodingComboState;
	}
	public boolean getSwizzleColorDecodingButtonState() {
		return swizzleColorDecodingButtonState;
	}
	public boolean getSwizzleColorEncodingButtonState() {
		return swizzleColorEncodingButtonState;
	}
	public int getSwizzleGComboState() {
		return swizzleGComboState;
	}
	public int getSwizzleGDecodingComboState() {
		return swizzleGDecodingComboState;
	}
	public int getSwizzleRComboState() {
		return swizzleRComboState;
	}
	public int getSwizzleRDecodingComboState() {
		return swizzleRDecodingComboState;
	}

	/**
	 * Replaces every field in declaration order. Runs of same-typed parameters, such as the four
	 * encoding swizzle ints or the four decoding ones, can be swapped by a caller without a
	 * compile error. Each call must therefore keep this exact R, G, B, A order, followed by the
	 * remaining flags and counts.
	 */
	public void setStates(boolean forceHdrButtonState,
			boolean forceHdrRgbButtonState, boolean forceHdrRgbaButtonState,
			boolean swizzleColorEncodingButtonState, int swizzleRComboState,
			int swizzleGComboState, int swizzleBComboState,
			int swizzleAComboState, boolean swizzleColorDecodingButtonState,
			int swizzleRDecodingComboState, int swizzleGDecodingComboState,
			int swizzleBDecodingComboState, int swizzleADecodingComboState,
			boolean signedLinearButtonState, boolean multithreadingButtonState,
			int numberOfThreadsSpinnerState, boolean mPsnrButtonState,
			int mPsnrLowSpinnerState, int mPsnrHighSpinnerState) {
		this.forceHdrButtonState = forceHdrButtonState;
		this.forceHdrRgbButtonState = forceHdrRgbButtonState;
		this.forceHdrRgbaButtonState = forceHdrRgbaButtonState;
		this.swizzleColorEncodingButtonState = swizzleColorEncodingButtonState;
		this.swizzleRComboState = swizzleRComboState;
		this.swizzleGComboState = swizzleGComboState;
		this.swizzleBComboState = swizzleBComboState;
		this.swizzleAComboState = swizzleAComboState;
		this.swizzleColorDecodingButtonState = swizzleColorDecodingButtonState;
		this.swizzleRDecodingComboState = swizzleRDecodingComboState;
		this.swizzleGDecodingComboState = swizzleGDecodingComboState;
		this.swizzleBDecodingComboState = swizzleBDecodingComboState;
		this.swizzleADecodingComboState = swizzleADecodingComboState;
		this.signedLinearButtonState = signedLinearButtonState;
		this.multithreadingButtonState = multithreadingButtonState;
		this.numberOfThreadsSpinnerState = numberOfThreadsSpinnerState;
		this.mPsnrButtonState = mPsnrButtonState;
		this.mPsnrLowSpinnerState = mPsnrLowSpinnerState;
		this.mPsnrHighSpinnerState = mPsnrHighSpinnerState;
	}
}
