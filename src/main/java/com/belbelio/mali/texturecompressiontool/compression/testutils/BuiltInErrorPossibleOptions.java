/*
 * Builds every combination of the built-in error options as value objects with one flag per
 * option. prepareAllPossibleConfigurations nests one loop per flag over
 * ForEachAstcSettingDo.booleanOptions, and ForEachAstcSettingDo reads the getters to spread each
 * flag into the arguments of its execute call.
 */
package com.belbelio.mali.texturecompressiontool.compression.testutils;

import java.util.ArrayList;
import java.util.List;

public class BuiltInErrorPossibleOptions {
	private boolean builtInErrorSelected;
	private boolean psnrOptimization;
	private boolean perceptualOptimization;
	private boolean maskOptimization;
	private boolean alphaBlendingOptimization;
	private boolean hdrOptimization;
	private boolean hdraOptimization;
	private boolean hdrLogOptimization;
	private boolean hdraLogOptimization;

	/**
	 * Static and shared by all callers. Each call to prepareAllPossibleConfigurations points it at
	 * a new list, so a list returned by an earlier call is left as it was.
	 */
	private static List<BuiltInErrorPossibleOptions> builtInErrorPossibleOptionsList = new ArrayList<BuiltInErrorPossibleOptions>();

	private BuiltInErrorPossibleOptions(boolean builtInError, boolean psnrOptimization, boolean perceptualOptimization,
			boolean maskOptimization, boolean alphaBlendingOptimization,boolean hdrOptimization, boolean hdraOptimization, boolean hdrLogOptimization, boolean hdraLogOptimization ) {
		builtInErrorSelected = builtInError;
		this.psnrOptimization = psnrOptimization;
		this.perceptualOptimization = perceptualOptimization;
		this.maskOptimization = maskOptimization;
		this.alphaBlendingOptimization = alphaBlendingOptimization;
		this.hdrOptimization = hdrOptimization;
		this.hdraOptimization = hdraOptimization;
		this.hdrLogOptimization = hdrLogOptimization;
		this.hdraLogOptimization = hdraLogOptimization;
		
	}

	/**
	 * Produces 257 entries. booleanOptions yields false first, so index 0 is the single all-false
	 * entry. It is followed by the 2^8 = 256 combinations of the eight optimisation flags with
	 * builtInError true. Both the count and the entry at index 0 follow the contents and order of
	 * booleanOptions.
	 */
	public static List<BuiltInErrorPossibleOptions> prepareAllPossibleConfigurations() {
		// each call makes the configurations anew
		builtInErrorPossibleOptionsList = new ArrayList<BuiltInErrorPossibleOptions>();
		for (boolean builtInError : ForEachAstcSettingDo.booleanOptions) { // builtInErrorSelected
			if (builtInError) {
				// The innermost flag varies fastest. Entry 1 has every flag false, entry 2 has
				// only hdraLogOptimization true, and entry 256 has all flags true.
				for (boolean psnrOptimization : ForEachAstcSettingDo.booleanOptions) { // psnrOptimization
					for (boolean perceptualOptimization : ForEachAstcSettingDo.booleanOptions) {// perceptualOptimization
						for (boolean maskOptimization : ForEachAstcSettingDo.booleanOptions) {// maskOptimization
							for (boolean alphaBlendingOptimization : ForEachAstcSettingDo.booleanOptions){ // alphaBlending
								for (boolean hdrOptimization : ForEachAstcSettingDo.booleanOptions){ // hdrOptimization 
									for (boolean hdraOptimization : ForEachAstcSettingDo.booleanOptions){ // hdraOptimization 
										for (boolean hdrLogOptimization : ForEachAstcSettingDo.booleanOptions){ // hdrLogOptimization 
											for (boolean hdraLogOptimization : ForEachAstcSettingDo.booleanOptions){ // hdraLogOptimization 
								builtInErrorPossibleOptionsList.add(new BuiltInErrorPossibleOptions(
										builtInError, psnrOptimization, perceptualOptimization, maskOptimization,
										alphaBlendingOptimization, hdrOptimization, hdraOptimization,
										hdrLogOptimization, hdraLogOptimization));
								}}}}}
						}
					}
				}
			} else {  // When no BuitInError
			// Only one entry is added for this branch, with every optimisation flag false, rather
			// than one per flag combination.
			builtInErrorPossibleOptionsList.add(new BuiltInErrorPossibleOptions(
									 builtInError, false, // skip the case
									false, false,
									false, false, false, false, false));
			}
		}
		// Returns the static list itself, so changes a caller makes to it are seen through the
		// field until the next call replaces it.
		return builtInErrorPossibleOptionsList;
	}

	public boolean isAlphaBlendingOptimization() {
		return alphaBlendingOptimization;
	}

	public boolean isBuiltInErrorSelected() {
		return builtInErrorSelected;
	}

	public boolean isHdraLogOptimization() {
		return hdraLogOptimization;
	}

	public boolean isHdraOptimization() {
		return hdraOptimization;
	}

	public boolean isHdrLogOptimization() {
		return hdrLogOptimization;
	}

	public boolean isHdrOptimization() {
		return hdrOptimization;
	}

	public boolean isMaskOptimization() {
		return maskOptimization;
	}

	public boolean isPerceptualOptimization() {
		return perceptualOptimization;
	}

	public boolean isPsnrOptimization() {
		return psnrOptimization;
	}
}
