package com.belbelio.mali.texturecompressiontool.compression;

/**
 * Contains the states of the components displayed on the GUI for the Texture Compression Tool
 * This class is used to save persistable settings when the GUI is created and minimized or
 * destroyed and created.
 */
class BuiltInError {

    /**
     * There is no explicit constructor, so a new instance starts with every button state false
     * until setStates is called.
     */
    private boolean psnrSettingsButtonState = false;
    private boolean perceptualSettingsButtonState = false;
    private boolean maskSettingsButtonState = false;
    private boolean alphaBlendingSettingsButtonState = false;
    private boolean hdrSettingsButtonState = false;
    private boolean hdraSettingsButtonState = false;
    private boolean hdrLogSettingsButtonState = false;
    private boolean hdraLogSettingsButtonState = false;

    /** Returns the state of the Alpha Blending Settings button */
    public boolean getAlphaBlendingSettingsButtonState() {
        return alphaBlendingSettingsButtonState;
    }

    /** Returns the state of the HDRA log button */
    public boolean getHdraLogSettingsButtonState() {
        return hdraLogSettingsButtonState;
    }

    /** Returns the state of the HDRA button */
    public boolean getHdraSettingsButtonState() {
        return hdraSettingsButtonState;
    }

    /** Returns the state of the HDR log button */
    public boolean getHdrLogSettingsButtonState() {
        return hdrLogSettingsButtonState;
    }

    /** Returns the state of the HDR button */
    public boolean getHdrSettingsButtonState() {
        return hdrSettingsButtonState;
    }

    /** Returns the state of the Mask Settings button */
    public boolean getMaskSettingsButtonState() {
        return maskSettingsButtonState;
    }

    /** Returns the state of the Perceptual Settings button */
    public boolean getPerceptualSettingsButtonState() {
        return perceptualSettingsButtonState;
    }

    /** Returns the state of the PSNR Settings button */
    public boolean getPsnrSettingsButtonState() {
        return psnrSettingsButtonState;
    }

    /** Sets the states for all widgets having a persistable state */
    public void setStates(boolean psnrSettingsButtonState, boolean perceptualSettingsButtonState,
            boolean maskSettingsButtonState, boolean alphaBlendingSettingsButtonState, boolean hdrSettingsButtonState,
            boolean hdraSettingsButtonState, boolean hdrLogSettingsButtonState, boolean hdraLogSettingsButtonState) {
        // The eight booleans are positional and arrive in a different order than the getters are
        // declared. A swapped pair still compiles, so callers must follow this parameter order
        // exactly.
        this.psnrSettingsButtonState = psnrSettingsButtonState;
        this.perceptualSettingsButtonState = perceptualSettingsButtonState;
        this.maskSettingsButtonState = maskSettingsButtonState;
        this.alphaBlendingSettingsButtonState = alphaBlendingSettingsButtonState;
        this.hdrSettingsButtonState = hdrSettingsButtonState;
        this.hdraSettingsButtonState = hdraSettingsButtonState;
        this.hdrLogSettingsButtonState = hdrLogSettingsButtonState;
        this.hdraLogSettingsButtonState = hdraLogSettingsButtonState;
    }
}
