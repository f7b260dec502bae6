/*
 * Holds the shown widget states of the low-level error options in one package-private object: each
 * option has an on/off flag and, for most, one or more integer spinner values. All fields start at
 * false or 0 and change only through setStates, which overwrites every one of them at once. They
 * are read back through one getter per field.
 */
package com.belbelio.mali.texturecompressiontool.compression;

/**
 * Object storing the shown states of the low level error columns
 * 
 */

class LowLevelError {
	
	/**
	 * states of the columns
	 */
	private boolean perTexelErrorButtonState = false;
	/**
	 * Spinner values belonging to the per-texel error flag above; like every field, they read 0
	 * until setStates is first called.
	 */
	private int radiusSpinnerState = 0;
	private int powerSpinnerState = 0;
	private int baseweightSpinnerState = 0;
	private int avgscaleSpinnerState = 0;
	private int stdevscaleSpinnerState = 0;
	
	/**
	 * Not tied to any flag in this class; it is stored and returned like the others.
	 */
	private int mixingFactorSpinnerState = 0;
	
	private boolean perTexelAlphaErrorButtonState = false;
	private int perTexelAlphaErrorRadiusSpinnerState = 0;
	private int perTexelAlphaErrorPowerSpinnerState = 0;
	private int perTexelAlphaErrorAvgscaleSpinnerState = 0;
	private int perTexelAlphaErrorStdevscaleSpinnerState = 0;
	
	/**
	 * The scale-alpha option carries a single radius value.
	 */
	private boolean scaleAlphaErrorButtonState = false;
	private int scaleAlphaErrorRadiusSpinnerState = 0;
	
	/**
	 * The angular option is a flag only, with no numeric setting.
	 */
	private boolean angularErrorButtonState = false;
	
	
	
	
	/**
	 * The edge and corner option pairs its flag with one weight value.
	 */
	private boolean edgesCornersErrorButtonState = false;
	private int edgesCornersErrorWeightSpinnerState = 0;
	
	/**
	 * One weight per channel, in R, G, B, A order.
	 */
	private boolean relativeWeightButtonState = false;
	private int relativeWeightRSpinnerState = 0;
	private int relativeWeightGSpinnerState = 0;
	private int relativeWeightBSpinnerState = 0;
	private int relativeWeightASpinnerState = 0;

	
	/**
	 * Getters return the stored values unchanged; nothing in this class checks ranges, so any int
	 * given to setStates, negative included, is returned here.
	 */
	public boolean getAngularErrorButtonState(){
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
	public boolean getScaleAlphaErrorButtonState(){
		return scaleAlphaErrorButtonState;
	}
	public int getScaleAlphaErrorRadiusSpinnerState(){
		return scaleAlphaErrorRadiusSpinnerState;
	}
	public int getStdevscaleSpinnerState() {
		return stdevscaleSpinnerState;
	}
	
	/**
	 * to write on the state values
	 * 
	 */
	public void setStates( boolean perTexelErrorButtonState,
	int radiusSpinnerState,
	int powerSpinnerState,
	int baseweightSpinnerState,
	int avgscaleSpinnerState,
	int stdevscaleSpinnerState,
	int mixingFactorSpinnerState,
	 
	boolean perTexelAlphaErrorButtonState,
	int perTexelAlphaErrorAvgscaleSpinnerState,
	int perTexelAlphaErrorRadiusSpinnerState,
	int perTexelAlphaErrorPowerSpinnerState,
	int perTexelAlphaErrorStdevscaleSpinnerState,
	 
	boolean scaleAlphaErrorButtonState,
	int scaleAlphaErrorRadiusSpinnerState,
	 
	boolean relativeWeightButtonState,
	int relativeWeightRSpinnerState,
	int relativeWeightGSpinnerState,
	int relativeWeightBSpinnerState,
	int relativeWeightASpinnerState,
	 
	boolean angularErrorButtonState,
	 
	boolean edgesCornersErrorButtonState,
	int edgesCornersErrorWeightSpinnerState) {
		
		// Every field is assigned on each call, so a caller that wants to change one value must
		// pass the current values of all the others, for instance read from the getters.
		this.perTexelErrorButtonState = perTexelErrorButtonState;
		this.radiusSpinnerState = radiusSpinnerState;
		this.powerSpinnerState = powerSpinnerState;
		this.baseweightSpinnerState = baseweightSpinnerState;
	    this.avgscaleSpinnerState = avgscaleSpinnerState;
	    this.stdevscaleSpinnerState = stdevscaleSpinnerState;
		
		this.mixingFactorSpinnerState = mixingFactorSpinnerState;
		
		this.perTexelAlphaErrorButtonState = perTexelAlphaErrorButtonState;
	    // The parameter order for this group is avgscale, radius, power, stdev, unlike the field
	    // order; all are plain ints, so passing them in field order compiles and silently stores
	    // swapped values.
	    this.perTexelAlphaErrorAvgscaleSpinnerState = perTexelAlphaErrorAvgscaleSpinnerState;
	    this.perTexelAlphaErrorRadiusSpinnerState = perTexelAlphaErrorRadiusSpinnerState;
	    this.perTexelAlphaErrorPowerSpinnerState = perTexelAlphaErrorPowerSpinnerState;
	    this.perTexelAlphaErrorStdevscaleSpinnerState = perTexelAlphaErrorStdevscaleSpinnerState;

	    this.scaleAlphaErrorButtonState = scaleAlphaErrorButtonState;
		this.scaleAlphaErrorRadiusSpinnerState = scaleAlphaErrorRadiusSpinnerState;
	    
		// In the parameter list the relative weights come before the angular and edge flags, while
		// the fields declare them last.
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
