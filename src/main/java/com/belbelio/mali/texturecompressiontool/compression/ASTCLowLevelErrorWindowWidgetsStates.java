package com.belbelio.mali.texturecompressiontool.compression;

/**
 * Use to record the user current compression degree settings and error metric settings
 *
 */
class ASTCLowLevelErrorWindowWidgetsStates {
    /**
     * Field initializers run before the constructor body, so the controller singleton is already
     * set when the constructor reads from it.
     */
    private final CompressionSettingsController controller = CompressionSettingsController.INSTANCE;
    
    /**
     * Fields are grouped under the boolean toggle that precedes them. Angular error has a toggle
     * but no spinner.
     */
    private boolean perTexelErrorButtonState;   // Whether Normal texture (per texel error metrics) is pressed
    private int radiusSpinnerState;             // The spinner state of Red/Green Sharp Radius
    private int powerSpinnerState;              // The spinner state of Red/Green Power
    private int baseweightSpinnerState;         // The spinner state of Red/Green Base Weight
    private int avgscaleSpinnerState;           // The spinner state of Red/Green AvgScale
    private int stdevscaleSpinnerState;         // The spinner state of Red/Green StdevScale
    private int mixingFactorSpinnerState;       // The spinner state of Red/Green Mixing Factor
    private boolean perTexelAlphaErrorButtonState; //Whether the Alpha Has Meaningful Data(Per texel alpha error metric) is selected
    private int perTexelAlphaErrorAvgscaleSpinnerState; // The spinner state of Alpha AvgScale
    private int perTexelAlphaErrorRadiusSpinnerState;   // The spinner state of Alpha Sharp Radius
    private int perTexelAlphaErrorPowerSpinnerState;    // The spinner state of Alpha Power
    private int perTexelAlphaErrorStdevscaleSpinnerState; // The spinner state of Alpha StdevScale
    private boolean scaleAlphaErrorButtonState;   // Whether Alpha contains transparency (Scale Alpha To Be Weighted by Transparency) is selected
    private int scaleAlphaErrorRadiusSpinnerState; // The spinner state of Alpha Sharp Radius
    private boolean relativeWeightButtonState; // Whether Relative Weight of Channels is selected
    private int relativeWeightRSpinnerState;   // The spinner state of R Channel for Relative Weight of Channels
    private int relativeWeightGSpinnerState;   // The spinner state of G Channel for Relative Weight of Channels
    private int relativeWeightBSpinnerState;   // The spinner state of B Channel for Relative Weight of Channels
    private int relativeWeightASpinnerState;   // The spinner state of A Channel for Relative Weight of Channels
    private boolean angularErrorButtonState;   // Whether Angular Error is selected
    private boolean edgesCornersErrorButtonState; // Whether Edges/Corners Error is selected
    private int edgesCornersErrorWeightSpinnerState; // The spinner state of Edges/Corners Error Weight
    
    
    // ---- The constructor of the class ----
    public ASTCLowLevelErrorWindowWidgetsStates() {
    	// These locals shadow the fields of the same name. The fields get their values only
    	// through setStates, so the object holds a snapshot of the controller at construction
    	// time.
    	boolean perTexelErrorButtonState = controller.isRgbErrorWeighting();
    	int radiusSpinnerState = controller.getRgbErrorWeightingRadius();
        int powerSpinnerState = controller.getRgbErrorWeightingPower();
        int baseweightSpinnerState = controller.getRgbErrorWeightingBaseWeight();
        int avgscaleSpinnerState = controller.getRgbErrorWeightingAvgScale();
        int stdevscaleSpinnerState = controller.getRgbErrorWeightingStdevScale();
        int mixingFactorSpinnerState = controller.getRgbErrorWeightingMixingFactor();
        boolean perTexelAlphaErrorButtonState = controller.isRgbaErrorWeighting();
        // The alpha group is read as avgscale, radius, power, stdevscale. The RGB group above uses
        // radius, power, base weight, avgscale, stdevscale. setStates expects this same alpha
        // order.
        int perTexelAlphaErrorAvgscaleSpinnerState = controller.getRgbaErrorWeightingAvgScale();
        int perTexelAlphaErrorRadiusSpinnerState = controller.getRgbaErrorWeightingRadius();
        int perTexelAlphaErrorPowerSpinnerState = controller.getRgbaErrorWeightingPower();
        int perTexelAlphaErrorStdevscaleSpinnerState = controller.getRgbaErrorWeightingStdevScale();
        boolean scaleAlphaErrorButtonState = controller.isAlphaWeightsScale();
        // This radius comes from the alpha-weight-scale setting. It is stored apart from the
        // per-texel alpha radius above, although both fields are described as Alpha Sharp Radius.
        int scaleAlphaErrorRadiusSpinnerState = controller.getAlphaWeightsScaleRadius();
        // The R, G, B and A weights are four separate ints, stored as read with no normalisation
        // against each other.
        boolean relativeWeightButtonState = controller.isRelativeWeightEachChannel();
        int relativeWeightRSpinnerState = controller.getRelativeWeightEachChannelR();
        int relativeWeightGSpinnerState = controller.getRelativeWeightEachChannelG();
        int relativeWeightBSpinnerState = controller.getRelativeWeightEachChannelB();
        int relativeWeightASpinnerState = controller.getRelativeWeightEachChannelA();
        boolean angularErrorButtonState = controller.isAngularError();
        boolean edgesCornersErrorButtonState = controller.isEdgesCornersError();
        int edgesCornersErrorWeightSpinnerState = controller.getEdgesCornersErrorWeight();
    	
        // Arguments are positional and most are int, so swapping two of them still compiles. This
        // list must follow the setStates parameter order exactly.
        setStates(perTexelErrorButtonState, radiusSpinnerState, powerSpinnerState, baseweightSpinnerState, avgscaleSpinnerState, stdevscaleSpinnerState,
        		mixingFactorSpinnerState, perTexelAlphaErrorButtonState, perTexelAlphaErrorAvgscaleSpinnerState, perTexelAlphaErrorRadiusSpinnerState,
        		perTexelAlphaErrorPowerSpinnerState, perTexelAlphaErrorStdevscaleSpinnerState, scaleAlphaErrorButtonState, scaleAlphaErrorRadiusSpinnerState,
        		relativeWeightButtonState, relativeWeightRSpinnerState, relativeWeightGSpinnerState, relativeWeightBSpinnerState, relativeWeightASpinnerState,
        		angularErrorButtonState, edgesCornersErrorButtonState, edgesCornersErrorWeightSpinnerState);
    }
    
    
    // ---- The getter and setter of the class ----
    
    public boolean getAngularErrorButtonState() {
        // Getters return the stored snapshot, not the live controller value. Later controller
        // changes appear here only after another setStates call.
        return angularErrorButtonState;
    }
    public int getAvgscaleSpinnerState() {
        return avgscaleSpinnerState;
    }
    public int getBaseweightSpinnerState() {
        return baseweightSpinnerState;
    }
    public boolean getEdgesCornersErrorButtonState() {
        return edgesCornersErrorButtonState;
    }
    public int getEdgesCornersErrorWeightSpinnerState() {
        return edgesCornersErrorWeightSpinnerState;
    }
    public int getMixingFactorSpinnerState() {
        return mixingFactorSpinnerState;
    }
    public int getPerTexelAlphaErrorAvgscaleSpinnerState() {
        return perTexelAlphaErrorAvgscaleSpinnerState;
    }
    public boolean getPerTexelAlphaErrorButtonState() {
        return perTexelAlphaErrorButtonState;
    }
    public int getPerTexelAlphaErrorPowerSpinnerState() {
        return perTexelAlphaErrorPowerSpinnerState;
    }
    public int getPerTexelAlphaErrorRadiusSpinnerState() {
        return perTexelAlphaErrorRadiusSpinnerState;
    }
    public int getPerTexelAlphaErrorStdevscaleSpinnerState() {
        return perTexelAlphaErrorStdevscaleSpinnerState;
    }
    public boolean getPerTexelErrorButtonState() {
        return perTexelErrorButtonState;
    }
    public int getPowerSpinnerState() {
        return powerSpinnerState;
    }
    public int getRadiusSpinnerState() {
        return radiusSpinnerState;
    }
    public int getRelativeWeightASpinnerState() {
        return relativeWeightASpinnerState;
    }
    public int getRelativeWeightBSpinnerState() {
        return relativeWeightBSpinnerState;
    }
    public boolean getRelativeWeightButtonState() {
        return relativeWeightButtonState;
    }
    public int getRelativeWeightGSpinnerState() {
        return relativeWeightGSpinnerState;
    }
    public int getRelativeWeightRSpinnerState() {
        return relativeWeightRSpinnerState;
    }
    public boolean getScaleAlphaErrorButtonState() {
        return scaleAlphaErrorButtonState;
    }
    public int getScaleAlphaErrorRadiusSpinnerState() {
        return scaleAlphaErrorRadiusSpinnerState;
    }
    public int getStdevscaleSpinnerState() {
        return stdevscaleSpinnerState;
    }
    
    
    // ---- The logic of the class ---
    public void setStates(boolean perTexelErrorButtonState, int radiusSpinnerState, int powerSpinnerState, int baseweightSpinnerState,
    		int avgscaleSpinnerState, int stdevscaleSpinnerState, int mixingFactorSpinnerState, boolean perTexelAlphaErrorButtonState,
    		int perTexelAlphaErrorAvgscaleSpinnerState, int perTexelAlphaErrorRadiusSpinnerState, int perTexelAlphaErrorPowerSpinnerState,
    		int perTexelAlphaErrorStdevscaleSpinnerState, boolean scaleAlphaErrorButtonState, int scaleAlphaErrorRadiusSpinnerState,
    		boolean relativeWeightButtonState, int relativeWeightRSpinnerState, int relativeWeightGSpinnerState, int relativeWeightBSpinnerState,
    		int relativeWeightASpinnerState, boolean angularErrorButtonState, boolean edgesCornersErrorButtonState, int edgesCornersErrorWeightSpinnerState) {
    	// Replaces all 22 fields on every call and stores each value exactly as passed, with no
    	// range checks. To change only some fields, pass the current getter values for the rest.
    	this.perTexelErrorButtonState = perTexelErrorButtonState;
    	this.radiusSpinnerState = radiusSpinnerState;
    	this.powerSpinnerState = powerSpinnerState;
    	this.baseweightSpinnerState = baseweightSpinnerState;
    	this.avgscaleSpinnerState = avgscaleSpinnerState;
    	this.stdevscaleSpinnerState = stdevscaleSpinnerState;
    	this.mixingFactorSpinnerState = mixingFactorSpinnerState;
    	this.perTexelAlphaErrorButtonState = perTexelAlphaErrorButtonState;
    	this.perTexelAlphaErrorAvgscaleSpinnerState = perTexelAlphaErrorAvgscaleSpinnerState;
    	this.perTexelAlphaErrorRadiusSpinnerState = perTexelAlphaErrorRadiusSpinnerState;
    	this.perTexelAlphaErrorPowerSpinnerState = perTexelAlphaErrorPowerSpinnerState;
    	this.perTexelAlphaErrorStdevscaleSpinnerState = perTexelAlphaErrorStdevscaleSpinnerState;
    	this.scaleAlphaErrorButtonState = scaleAlphaErrorButtonState;
    	this.scaleAlphaErrorRadiusSpinnerState = scaleAlphaErrorRadiusSpinnerState;
    	this.relativeWeightButtonState = relativeWeightButtonState;
    	this.relativeWeightRSpinnerState = relativeWeightRSpinnerState;
    	this.relativeWeightGSpinnerState = relativeWeightGSpinnerState;
    	this.relativeWeightBSpinnerState = relativeWeightBSpinnerState;
    	this.relativeWeightASpinnerState = relativeWeightASpinnerState;
    	this.angularErrorButtonState = angularErrorButtonState;
    	this.edgesCornersErrorButtonState = edgesCornersErrorButtonState;
    	this.edgesCornersErrorWeightSpinnerState = edgesCornersErrorWeightSpinnerState;
        
    }

}
