package com.belbelio.mali.texturecompressiontool.compression;

/**
 * Contains the states of the components displayed on the GUI for the Texture Compression Tool
 * This class is used to save persistable settings when the GUI is created and minimized or
 * destroyed and created.
 */
class ASTCOtherOptionsWindowWidgetsStates {

    /**
     * Held for the lifetime of the object but only read during construction.
     */
    private final CompressionSettingsController controller;

    private boolean forceHdrButtonState;
    private boolean forceHdrRgbButtonState;
    private boolean forceHdrRgbaButtonState;
    private boolean signedLinearButtonState;
    private boolean multithreadingButtonState;
    private boolean mPsnrButtonState;
    private boolean swizzleColorEncodingButtonState;
    private boolean swizzleColorDecodingButtonState;
    private int swizzleRComboState;
    private int swizzleGComboState;
    private int swizzleBComboState;
    private int swizzleAComboState;
    private int swizzleRDecodingComboState;
    private int swizzleGDecodingComboState;
    private int swizzleBDecodingComboState;
    private int swizzleADecodingComboState;
    private int numberOfThreadsSpinnerState;
    private int mPsnrLowSpinnerState;
    private int mPsnrHighSpinnerState;

    /** Returns the state of the Force HDR Endpoint Modes button */
    public boolean getForceHdrButtonState() {
        return forceHdrButtonState;
    }

    /** Returns the state of the Force HDR Endpoint Modes - Alpha Channel LDR button */
    public boolean getForceHdrRgbaButtonState() {
        return forceHdrRgbaButtonState;
    }

    /** Returns the state of the Force HDR Endpoint Modes - Alpha Channel HDR button */
    public boolean getForceHdrRgbButtonState() {
        return forceHdrRgbButtonState;
    }

    /** Returns the state of the MPSNR Error Metric button */
    public boolean getmPsnrButtonState() {
        return mPsnrButtonState;
    }

    /** Returns the state of the MPSNR High Spinner */
    public int getmPsnrHighSpinnerState() {
        return mPsnrHighSpinnerState;
    }

    /** Returns the state of the MPSNR Low Spinner */
    public int getmPsnrLowSpinnerState() {
        return mPsnrLowSpinnerState;
    }

    /** Returns the state of the Enable Multithreading Button */
    public boolean getMultithreadingButtonState() {
        return multithreadingButtonState;
    }

    /** Returns the state of the Number of Threads Spinner */
    public int getNumberOfThreadsSpinnerState() {
        return numberOfThreadsSpinnerState;
    }

    /** Returns the state of the Signed Linear RGB Conversion */
    public boolean getSignedLinearButtonState() {
        return signedLinearButtonState;
    }

    /** Returns the state of the Swizzle Color Channel A */
    public int getSwizzleAComboState() {
        return swizzleAComboState;
    }

    /** Returns the state of the Swizzle Color Channel A - Decoding */
    public int getSwizzleADecodingComboState() {
        return swizzleADecodingComboState;
    }

    /** Returns the state of the Swizzle Color Channel B */
    public int getSwizzleBComboState() {
        return swizzleBComboState;
    }

    /** Returns the state of the Swizzle Color Channel B - Decoding */
    public int getSwizzleBDecodingComboState() {
        return swizzleBDecodingComboState;
    }

    /** Returns the state of the Swizzle Color Decodings Button */
    public boolean getSwizzleColorDecodingButtonState() {
        return swizzleColorDecodingButtonState;
    }

    /** Returns the state of the Swizzle Color Encodings Button */
    public boolean getSwizzleColorEncodingButtonState() {
        return swizzleColorEncodingButtonState;
    }

    /** Returns the state of the Swizzle Color Channel G */
    public int getSwizzleGComboState() {
        return swizzleGComboState;
    }

    /** Returns the state of the Swizzle Color Channel G - Decoding */
    public int getSwizzleGDecodingComboState() {
        return swizzleGDecodingComboState;
    }

    /** Returns the state of the Swizzle Color Channel R */
    public int getSwizzleRComboState() {
        return swizzleRComboState;
    }

    /** Returns the state of the Swizzle Color Channel R - Decoding */
    public int getSwizzleRDecodingComboState() {
        return swizzleRDecodingComboState;
    }

    /** Initialize all states to a desired state */
    public ASTCOtherOptionsWindowWidgetsStates() {
        controller = CompressionSettingsController.INSTANCE;
        // Writes false to three settings on the shared CompressionSettingsController.INSTANCE
        // before the reads below. The change is seen by every other user of that controller, not
        // just by this object.
        controller.setSignedLinearRGBConversion(false);
        controller.setMultithreading(false);
        controller.setMPSNRErrorMetric(false);
        // These locals shadow the fields of the same name. Nothing is stored in the fields until
        // setStates runs.
        boolean forceHdrButtonState = controller.isForceHDREndpointModes();
        // forceHdrRgbButtonState is taken from the alpha-LDR setting and forceHdrRgbaButtonState
        // from the alpha-HDR setting. Keep this pairing if either side is changed.
        boolean forceHdrRgbButtonState = controller.isForceHDREndpointModesAlphaLdr();
        boolean forceHdrRgbaButtonState = controller.isForceHDREndpointModesAlphaHdr();
        boolean swizzleColorEncodingButtonState = controller.isSwizzleColorEnc();
        int swizzleRComboState = controller.getSwizzleColorEncR();
        int swizzleGComboState = controller.getSwizzleColorEncG();
        int swizzleBComboState = controller.getSwizzleColorEncB();
        int swizzleAComboState = controller.getSwizzleColorEncA();
        boolean swizzleColorDecodingButtonState = controller.isSwizzleColorDec();
        int swizzleRDecodingComboState = controller.getSwizzleColorDecR();
        int swizzleGDecodingComboState = controller.getSwizzleColorDecG();
        int swizzleBDecodingComboState = controller.getSwizzleColorDecB();
        int swizzleADecodingComboState = controller.getSwizzleColorDecA();
        boolean signedLinearButtonState = controller.isSignedLinearRGBConversion();
        boolean multithreadingButtonState = controller.isMultithreading();
        int numberOfThreadsSpinnerState = controller.getMultithreadingThreads();
        boolean mPsnrButtonState = controller.isMPSNRErrorMetric();
        int mPsnrLowSpinnerState = controller.getMPSNRErrorMetricLow();
        int mPsnrHighSpinnerState = controller.getMPSNRErrorMetricHigh();
        // Arguments are positional and many neighbours share a type. A swapped pair, such as R and
        // G, still compiles, so the order here must follow the parameter list of setStates.
        setStates(forceHdrButtonState, forceHdrRgbButtonState, forceHdrRgbaButtonState,
                swizzleColorEncodingButtonState, swizzleRComboState, swizzleGComboState, swizzleBComboState,
                swizzleAComboState, swizzleColorDecodingButtonState, swizzleRDecodingComboState,
                swizzleGDecodingComboState, swizzleBDecodingComboState, swizzleADecodingComboState,
                signedLinearButtonState, multithreadingButtonState, numberOfThreadsSpinnerState, mPsnrButtonState,
                mPsnrLowSpinnerState, mPsnrHighSpinnerState);
    }

    /** Sets the states for all widgets having a persistable state */
    public void setStates(boolean forceHdrButtonState, boolean forceHdrRgbButtonState, boolean forceHdrRgbaButtonState,
            boolean swizzleColorEncodingButtonState, int swizzleRComboState, int swizzleGComboState,
            int swizzleBComboState, int swizzleAComboState, boolean swizzleColorDecodingButtonState,
            int swizzleRDecodingComboState, int swizzleGDecodingComboState, int swizzleBDecodingComboState,
            int swizzleADecodingComboState, boolean signedLinearButtonState, boolean multithreadingButtonState,
            int numberOfThreadsSpinnerState, boolean mPsnrButtonState, int mPsnrLowSpinnerState,
            int mPsnrHighSpinnerState) {

        // Values are stored exactly as given with no checks. For example, a thread count of 0, or
        // an MPSNR low value above the high value, is kept unchanged.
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
