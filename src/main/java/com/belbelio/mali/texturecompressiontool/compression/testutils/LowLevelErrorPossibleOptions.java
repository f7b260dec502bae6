/*
 * Builds every combination of the low-level error settings for test runs, and holds one
 * combination as a read-only record of flags and integer values. prepareAllPossibleConfigurations
 * clears the shared static helper lists. The private prepare methods then fill each list with one
 * option per value of ForEachAstcSettingDo.booleanOptions. Nested loops over those lists build
 * instances through the private constructor. Enabled options reuse random values drawn once per
 * call and disabled options carry zeros, and every call returns a newly allocated result list.
 */
package com.belbelio.mali.texturecompressiontool.compression.testutils;

import java.util.ArrayList;
import java.util.List;

public class LowLevelErrorPossibleOptions {

    /**
     * Helper option lists shared by all calls. Each is cleared and refilled at the start of
     * prepareAllPossibleConfigurations, so it holds only the entries from the latest call.
     */
    private static List<AlphaScale> alphaScaleOptions = new ArrayList<>();
    private static List<ErrorEdgesCorners> errorEdgesCornersOptions = new ArrayList<>();
    private static List<PerTexelRgba> perTexelRgbaOptions = new ArrayList<>();
    private static List<PerTexelRgb> perTexelRgbOptions = new ArrayList<>();
    private static List<RelativeColorWeight> relativeColorWeightOptions = new ArrayList<>();

    /**
     * Result list. Every call assigns it a new ArrayList instead of clearing it, so a later call
     * does not empty or extend a list returned by an earlier one.
     */
    private static List<LowLevelErrorPossibleOptions> lowLevelErrorPossibleOptionsList = new ArrayList<>();

    /**
     * generate all configurations for lowLevel option
     *
     * @return the final list of lowLevelErrorPossibleOptionsList
     */
    public static List<LowLevelErrorPossibleOptions> prepareAllPossibleConfigurations() {

        // each call makes the configurations anew
        alphaScaleOptions.clear();
        errorEdgesCornersOptions.clear();
        perTexelRgbaOptions.clear();
        perTexelRgbOptions.clear();
        relativeColorWeightOptions.clear();
        // Replaced instead of cleared for the reason given on the field. The helper lists above
        // can be cleared because they are private and nothing outside this class holds them.
        lowLevelErrorPossibleOptionsList = new ArrayList<>();

        // The helper lists must be filled before the loops below, since the loops only read them.
        // These five calls do not depend on one another, and each fills only its own list.
        preparePerTexelRrbConfigurations();
        preparePerTexelRrbaConfigurations();
        prepareAlphaScaleConfiguration();
        prepareRelativeColorWeightConfiguration();
        prepareErrorEdgesCornersConfiguration();

        // The outer flag chooses between the full product of detailed options and a single all-off
        // entry. Each true in booleanOptions adds the product once, and each false adds one
        // disabled entry.
        for (boolean lowLevelError : ForEachAstcSettingDo.booleanOptions) {

            if (lowLevelError) {

                // per texel rgb weighting
                for (PerTexelRgb perTexelRgbOption : perTexelRgbOptions) {
                    // per texel rgba weighting
                    for (PerTexelRgba perTexelRgbaOption : perTexelRgbaOptions) {
                        // alpha scale
                        for (AlphaScale alphaScaleOption : alphaScaleOptions)
                            for (RelativeColorWeight relativeColorWeightOption : relativeColorWeightOptions)
                                for (boolean angularError : ForEachAstcSettingDo.booleanOptions) {
                                    // This is the innermost of six nested loops, so edge/corner
                                    // options vary fastest and per-texel RGB options slowest in
                                    // the result order. With booleanOptions holding one false and
                                    // one true, each helper list has two entries and angularError
                                    // takes two values. That gives 2^6 = 64 entries here plus 1
                                    // from the disabled branch, 65 in all.
                                    for (ErrorEdgesCorners errorEdgesCornersOption : errorEdgesCornersOptions) {
                                        // Arguments are positional and many neighbouring ones are
                                        // ints, so swapping two of them still compiles but stores
                                        // values in the wrong fields. The order must match the
                                        // constructor's parameter list exactly.
                                        lowLevelErrorPossibleOptionsList.add(new LowLevelErrorPossibleOptions(
                                                lowLevelError,
                                                perTexelRgbOption.isRgbErrorWeighting(),
                                                perTexelRgbOption.getRgbErrorWeightingRadius(),
                                                perTexelRgbOption.getRgbErrorWeightingPower(),
                                                perTexelRgbOption.getRgbErrorWeightingBaseWeight(),
                                                perTexelRgbOption.getRgbErrorWeightingAvgScale(),
                                                perTexelRgbOption.getRgbErrorWeightingStdevScale(),
                                                perTexelRgbOption.getRgbErrorWeightingMixingFactor(),
                                                perTexelRgbaOption.isRgbaErrorWeighting(),
                                                perTexelRgbaOption.getRgbaErrorWeightingRadius(),
                                                perTexelRgbaOption.getRgbaErrorWeightingPower(),
                                                perTexelRgbaOption.getRgbaErrorWeightingAvgScale(),
                                                perTexelRgbaOption.getRgbaErrorWeightingStdevScale(),
                                                alphaScaleOption.isAlphaWeightsScale(),
                                                alphaScaleOption.getAlphaWeightsScaleRadius(),
                                                relativeColorWeightOption.isRelativeWeightEachChannel(),
                                                relativeColorWeightOption.getRelativeWeightEachChannelR(),
                                                relativeColorWeightOption.getRelativeWeightEachChannelG(),
                                                relativeColorWeightOption.getRelativeWeightEachChannelB(),
                                                relativeColorWeightOption.getRelativeWeightEachChannelA(),
                                                angularError, errorEdgesCornersOption.isEdgesCornersError(),
                                                errorEdgesCornersOption.getEdgesCornersErrorWeight()));


                                    }
                                }
                    }
                }

            } else {
                // Disabled branch: one entry with every sub-flag false and every value 0, because
                // no detailed setting applies when the low-level flag is off.
                lowLevelErrorPossibleOptionsList.add(new LowLevelErrorPossibleOptions(
                        lowLevelError, false, 0, 0, 0, 0
                        , 0, 0, false, 0, 0,
                        0, 0, false
                        , 0, false, 0
                        , 0, 0, 0, false, false, 0));
            }
        }

        // Returns the list object now held in the static field. The next call replaces the field,
        // so this returned list keeps its contents afterwards.
        return lowLevelErrorPossibleOptionsList;
    }

    /**
     * for each configuration we make a list of possible values
     */
    private static void prepareAlphaScaleConfiguration() {

        // One radius is drawn per call and shared by every enabled alpha-scale option, so all
        // combinations built in one call use the same value. A later call draws again.
        int randomRadius = ForEachAstcSettingDo.getRandomIntValue(100);
        for (boolean currentValue : ForEachAstcSettingDo.booleanOptions) {
            if (currentValue)
                alphaScaleOptions.add(new AlphaScale(currentValue, randomRadius));
            else {
                // Disabled options carry 0, so the value never matters when the flag is off.
                alphaScaleOptions.add(new AlphaScale(currentValue, 0));
            }
        }

    }

    /**
     * for each configuration we make a list of possible values
     */
    private static void prepareErrorEdgesCornersConfiguration() {

        // Same pattern as the alpha scale: one weight is drawn per call and used by each enabled
        // entry.
        int randomWieght = ForEachAstcSettingDo.getRandomIntValue(100);
        for (boolean currentValue : ForEachAstcSettingDo.booleanOptions) {
            if (currentValue)
                errorEdgesCornersOptions.add(new ErrorEdgesCorners(currentValue, randomWieght));
            else {
                errorEdgesCornersOptions.add(new ErrorEdgesCorners(currentValue, 0));
            }
        }

    }

    /**
     * for each configuration we make a list of possible values
     */
    private static void preparePerTexelRrbaConfigurations() {

        // Four separate draws, one per RGBA parameter. Each enabled entry reuses all four, and
        // each disabled entry gets four zeros.
        int randomRadius = ForEachAstcSettingDo.getRandomIntValue(100);
        int randomPower = ForEachAstcSettingDo.getRandomIntValue(100);
        int randomAvgScale = ForEachAstcSettingDo.getRandomIntValue(100);
        int randomStdevScale = ForEachAstcSettingDo.getRandomIntValue(100);
        for (boolean currentValue : ForEachAstcSettingDo.booleanOptions) {
            if (currentValue)
                perTexelRgbaOptions.add(new PerTexelRgba(currentValue, randomRadius, randomPower,
                        randomAvgScale, randomStdevScale));
            else {
                // Four zeros, matching the four integer parameters of the enabled case.
                perTexelRgbaOptions.add(new PerTexelRgba(currentValue, 0, 0, 0, 0));
            }
        }

    }

    /**
     * for each configuration we make a list of possible values
     */
    private static void preparePerTexelRrbConfigurations() {

        // Six draws, matching the six integer arguments of the RGB option in constructor order:
        // radius, power, base weight, average scale, stdev scale, mixing factor.
        int randomRadius = ForEachAstcSettingDo.getRandomIntValue(100);
        int randomPower = ForEachAstcSettingDo.getRandomIntValue(100);
        int randomBaseweight = ForEachAstcSettingDo.getRandomIntValue(100);
        int randomAvgScale = ForEachAstcSettingDo.getRandomIntValue(100);
        int randomStdevScale = ForEachAstcSettingDo.getRandomIntValue(100);
        int randomMixingFactor = ForEachAstcSettingDo.getRandomIntValue(100);
        for (boolean currentValue : ForEachAstcSettingDo.booleanOptions) {
            if (currentValue)
                perTexelRgbOptions.add(new PerTexelRgb(currentValue, randomRadius, randomPower, randomBaseweight, randomAvgScale, randomStdevScale, randomMixingFactor));
            else {
                // Six zeros, one per integer parameter of the enabled case.
                perTexelRgbOptions.add(new PerTexelRgb(currentValue, 0, 0, 0, 0, 0, 0));
            }
        }

    }

    /**
     * for each configuration we make a list of possible values
     */
    private static void prepareRelativeColorWeightConfiguration() {

        // One draw per colour channel, in R, G, B, A order, passed together to the enabled entry.
        int randomR = ForEachAstcSettingDo.getRandomIntValue(100);
        int randomG = ForEachAstcSettingDo.getRandomIntValue(100);
        int randomB = ForEachAstcSettingDo.getRandomIntValue(100);
        int randomA = ForEachAstcSettingDo.getRandomIntValue(100);
        for (boolean currentValue : ForEachAstcSettingDo.booleanOptions) {
            if (currentValue)
                relativeColorWeightOptions.add(new RelativeColorWeight(currentValue, randomR, randomG, randomB, randomA));
            else {
                relativeColorWeightOptions.add(new RelativeColorWeight(currentValue, 0, 0, 0, 0));
            }
        }

    }

    //per texel rgb weighting
    private int rgbErrorWeightingRadius;
    private int rgbErrorWeightingPower;
    private int rgbErrorWeightingBaseWeight;
    private int rgbErrorWeightingAvgScale;
    private int rgbErrorWeightingStdevScale;
    private int rgbErrorWeightingMixingFactor;

    //per texel rgba weighting
    private int rgbaErrorWeightingRadius;
    private int rgbaErrorWeightingPower;
    private int rgbaErrorWeightingAvgScale;
    private int rgbaErrorWeightingStdevScale;

    //alpha scale
    private int alphaWeightsScaleRadius;

    //relative weight of each channel
    private int relativeWeightEachChannelR;
    private int relativeWeightEachChannelG;
    private int relativeWeightEachChannelB;
    private int relativeWeightEachChannelA;

    //error edges corners
    private int edgesCornersErrorWeight;

    //enabled flags
    private boolean lowLevelOptionsSelected;
    /**
     * Every flag below except lowLevelOptionsSelected and angularError pairs with the integer
     * fields of the same group above. Entries built by the disabled branch have all these flags
     * false and all integers 0.
     */
    private boolean rgbErrorWeighting;
    private boolean rgbaErrorWeighting;
    private boolean alphaWeightsScale;
    private boolean relativeWeightEachChannel;
    /**
     * angularError has no integer partner. It comes straight from booleanOptions in the product
     * loop, not from a helper list.
     */
    private boolean angularError;
    private boolean edgesCornersError;

    /**
     * Constructor that initializes the LowLevelErrorPossibleOptions object
     *
     * @param lowLevelError               boolean
     * @param rgbErrorWeighting           boolean
     * @param rgbErrorWeightingRadius     integer
     * @param rgbErrorWeightingPower      integer
     * @param rgbErrorWeightingBaseWeight integer
     * @param rgbErrorWeightingAvgScale   integer
     * @param rgbErrorWeightingStdevScale integer
     * @param rgbErrorWeightingMixingFactor integer
     * @param rgbaErrorWeighting          boolean
     * @param rgbaErrorWeightingRadius    integer
     * @param rgbaErrorWeightingPower     integer
     * @param rgbaErrorWeightingAvgScale  integer
     * @param rgbaErrorWeightingStdevScale  integer
     * @param alphaWeightsScale           boolean
     * @param alphaWeightsScaleRadius     integer
     * @param relativeWeightEachChannel   boolean
     * @param relativeWeightEachChannelR  integer
     * @param relativeWeightEachChannelG  integer
     * @param relativeWeightEachChannelB  integer
     * @param relativeWeightEachChannelA  integer
     * @param angularError                boolean
     * @param edgesCornersError           boolean
     * @param edgesCornersErrorWeight     integer
     */
    private LowLevelErrorPossibleOptions(boolean lowLevelError, boolean rgbErrorWeighting, int rgbErrorWeightingRadius, int rgbErrorWeightingPower, int rgbErrorWeightingBaseWeight, int rgbErrorWeightingAvgScale, int rgbErrorWeightingStdevScale, int rgbErrorWeightingMixingFactor, boolean rgbaErrorWeighting, int rgbaErrorWeightingRadius, int rgbaErrorWeightingPower, int rgbaErrorWeightingAvgScale, int rgbaErrorWeightingStdevScale, boolean alphaWeightsScale, int alphaWeightsScaleRadius, boolean relativeWeightEachChannel, int relativeWeightEachChannelR, int relativeWeightEachChannelG, int relativeWeightEachChannelB, int relativeWeightEachChannelA, boolean angularError, boolean edgesCornersError, int edgesCornersErrorWeight) {
        // The lowLevelError argument is stored as lowLevelOptionsSelected and read back through
        // isLowLevelErrorSelected.
        this.lowLevelOptionsSelected = lowLevelError;
        this.rgbErrorWeighting = rgbErrorWeighting;
        this.rgbErrorWeightingRadius = rgbErrorWeightingRadius;
        this.rgbErrorWeightingPower = rgbErrorWeightingPower;
        this.rgbErrorWeightingBaseWeight = rgbErrorWeightingBaseWeight;
        this.rgbErrorWeightingAvgScale = rgbErrorWeightingAvgScale;
        this.rgbErrorWeightingStdevScale = rgbErrorWeightingStdevScale;
        this.rgbErrorWeightingMixingFactor = rgbErrorWeightingMixingFactor;
        this.rgbaErrorWeighting = rgbaErrorWeighting;
        this.rgbaErrorWeightingRadius = rgbaErrorWeightingRadius;
        this.rgbaErrorWeightingPower = rgbaErrorWeightingPower;
        this.rgbaErrorWeightingAvgScale = rgbaErrorWeightingAvgScale;
        this.rgbaErrorWeightingStdevScale = rgbaErrorWeightingStdevScale;
        this.alphaWeightsScale = alphaWeightsScale;
        this.alphaWeightsScaleRadius = alphaWeightsScaleRadius;
        this.relativeWeightEachChannel = relativeWeightEachChannel;
        this.relativeWeightEachChannelR = relativeWeightEachChannelR;
        this.relativeWeightEachChannelG = relativeWeightEachChannelG;
        this.relativeWeightEachChannelB = relativeWeightEachChannelB;
        this.relativeWeightEachChannelA = relativeWeightEachChannelA;
        this.angularError = angularError;
        this.edgesCornersError = edgesCornersError;
        this.edgesCornersErrorWeight = edgesCornersErrorWeight;
    }

    /**
     * @return this.alphaWeightsScaleRadius
     */
    public int getAlphaWeightsScaleRadius() {
        // Like every getter here, returns the value fixed at construction. No setter exists, so an
        // instance never changes after prepareAllPossibleConfigurations builds it.
        return alphaWeightsScaleRadius;
    }

    /**
     * @return this.edgesCornersErrorWeight
     */
    public int getEdgesCornersErrorWeight() {
        return edgesCornersErrorWeight;
    }

    /**
     * @return this.relativeWeightEachChannelA
     */
    public int getRelativeWeightEachChannelA() {
        // Channel weights are stored in R, G, B, A parameter order. In entries where
        // isLowLevelErrorSelected is false, all four are 0.
        return relativeWeightEachChannelA;
    }

    /**
     * @return this.relativeWeightEachChannelB
     */
    public int getRelativeWeightEachChannelB() {
        return relativeWeightEachChannelB;
    }

    /**
     * @return this.relativeWeightEachChannelG
     */
    public int getRelativeWeightEachChannelG() {
        return relativeWeightEachChannelG;
    }

    /**
     * @return this.relativeWeightEachChannelR
     */
    public int getRelativeWeightEachChannelR() {
        return relativeWeightEachChannelR;
    }

    /**
     * @return this.rgbaErrorWeightingAvgScale
     */
    public int getRgbaErrorWeightingAvgScale() {
        return rgbaErrorWeightingAvgScale;
    }

    /**
     * @return this.rgbaErrorWeightingPower
     */
    public int getRgbaErrorWeightingPower() {
        return rgbaErrorWeightingPower;
    }

    /**
     * @return this.rgbaErrorWeightingRadius
     */
    public int getRgbaErrorWeightingRadius() {
        // Zero in the disabled branch; otherwise copied from the RGBA helper option chosen in the
        // product loop.
        return rgbaErrorWeightingRadius;
    }

    /**
     * @return this.rgbaErrorWeightingStdevScale
     */
    public int getRgbaErrorWeightingStdevScale() {
        return rgbaErrorWeightingStdevScale;
    }

    /**
     * @return this.rgbErrorWeightingAvgScale
     */
    public int getRgbErrorWeightingAvgScale() {
        return rgbErrorWeightingAvgScale;
    }

    /**
     * @return this.rgbErrorWeightingBaseWeight
     */
    public int getRgbErrorWeightingBaseWeight() {
        // Base weight exists only in the RGB group. The RGBA group has no matching field, so the
        // two groups do not line up one to one.
        return rgbErrorWeightingBaseWeight;
    }

    /**
     * @return this.rgbErrorWeightingMixingFactor
     */
    public int getRgbErrorWeightingMixingFactor() {
        return rgbErrorWeightingMixingFactor;
    }

    /**
     * @return this.rgbErrorWeightingPower
     */
    public int getRgbErrorWeightingPower() {
        return rgbErrorWeightingPower;
    }

    /**
     * @return this.rgbErrorWeightingRadius
     */
    public int getRgbErrorWeightingRadius() {
        return rgbErrorWeightingRadius;
    }

    /**
     * @return this.rgbErrorWeightingStdevScale
     */
    public int getRgbErrorWeightingStdevScale() {
        return rgbErrorWeightingStdevScale;
    }

    /**
     * @return this.alphaWeightsScale
     */
    public boolean isAlphaWeightsScale() {
        return alphaWeightsScale;
    }

    /**
     * @return this.angularError
     */
    public boolean isAngularError() {
        // Varies independently of every other option in the product, so each fixed set of other
        // options appears once per angularError value.
        return angularError;
    }

    /**
     * @return this.edgesCornersError
     */
    public boolean isEdgesCornersError() {
        // edgesCornersError and getEdgesCornersErrorWeight come from the same helper option, so
        // they change together across the product.
        return edgesCornersError;
    }

    /**
     * @return this.lowLevelOptionsSelected
     */
    public boolean isLowLevelErrorSelected() {
        // When false, the entry came from the disabled branch, and every other flag and value in
        // it is false or 0.
        return lowLevelOptionsSelected;
    }

    /**
     * @return this.relativeWeightEachChannel
     */
    public boolean isRelativeWeightEachChannel() {
        return relativeWeightEachChannel;
    }

    /**
     * @return this.rgbaErrorWeighting
     */
    public boolean isRgbaErrorWeighting() {
        return rgbaErrorWeighting;
    }

    /**
     * @return this.rgbErrorWeighting
     */
    public boolean isRgbErrorWeighting() {
        return rgbErrorWeighting;
    }
}
