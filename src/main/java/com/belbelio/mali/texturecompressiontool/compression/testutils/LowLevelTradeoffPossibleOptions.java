/*
 * Builds every combination of six low-level performance limits, each either off or on with a
 * random value, and holds one combination as a read-only record. prepareAllPossibleConfigurations
 * refills six shared static lists through prepareGroupConfiguration, each with exactly one
 * disabled and one enabled LowLevelGroupOptions. For each true in
 * ForEachAstcSettingDo.booleanOptions it nests six loops over those lists, and for each false it
 * adds one all-off entry. Results go into a newly allocated list on every call.
 */
package com.belbelio.mali.texturecompressiontool.compression.testutils;

import java.util.ArrayList;
import java.util.List;

/**
 * Low Level Performance/ tradeoff options
 */

public class LowLevelTradeoffPossibleOptions {

    /**
     * After prepareGroupConfiguration, each list holds exactly two entries, the disabled one first
     * and then the enabled one.
     */
    private static List<LowLevelGroupOptions> partitioningOptions = new ArrayList<>();
    private static List<LowLevelGroupOptions> psnrOptions = new ArrayList<>();
    private static List<LowLevelGroupOptions> partitioningErrorOptions = new ArrayList<>();
    private static List<LowLevelGroupOptions> correlationOptions = new ArrayList<>();
    private static List<LowLevelGroupOptions> blockModesOptions = new ArrayList<>();
    private static List<LowLevelGroupOptions> iterationsOptions = new ArrayList<>();


    /**
     * Reassigned instead of cleared on each call, so lists returned by earlier calls keep their
     * contents.
     */
    private static List<LowLevelTradeoffPossibleOptions> lowLevelTradeoffPossibleOptionsList = new ArrayList<>();

    /**
     * generate all configurations for lowLevel option
     *
     * @return the final list of lowLevelTradeoffPossibleOptionsList
     */
    public static List<LowLevelTradeoffPossibleOptions> prepareAllPossibleConfigurations() {

        // each call makes the configurations anew
        lowLevelTradeoffPossibleOptionsList = new ArrayList<>();
        // Each group gets its own random draw, so the six enabled values are separate from one
        // another but fixed for every combination in this call.
        prepareGroupConfiguration(partitioningOptions);
        prepareGroupConfiguration(psnrOptions);
        prepareGroupConfiguration(partitioningErrorOptions);
        prepareGroupConfiguration(correlationOptions);
        prepareGroupConfiguration(blockModesOptions);
        prepareGroupConfiguration(iterationsOptions);


        // With one false and one true in booleanOptions, the result has 2^6 = 64 enabled
        // combinations plus 1 all-off entry, 65 in all.
        for (boolean lowLevelError : ForEachAstcSettingDo.booleanOptions) {

            if (lowLevelError) {

                for (LowLevelGroupOptions partitioningOption : partitioningOptions) {
                    for (LowLevelGroupOptions psnrOption : psnrOptions) {
                        for (LowLevelGroupOptions partitioningErrorOption : partitioningErrorOptions) {
                            for (LowLevelGroupOptions correlationOption : correlationOptions) {
                                for (LowLevelGroupOptions blockModesOption : blockModesOptions) {
                                    // This is the innermost loop, so the iterations option varies
                                    // fastest. Since each group list starts with its disabled
                                    // entry, the first combination has all six limits off and the
                                    // last has all six on.
                                    for (LowLevelGroupOptions iterationsOption : iterationsOptions) {
                                        // Positional arguments alternate flag and value per group
                                        // in this order: partitioning, PSNR, partitioning error,
                                        // correlation, block modes, iterations. The order must
                                        // match the constructor.
                                        lowLevelTradeoffPossibleOptionsList.add(new LowLevelTradeoffPossibleOptions(lowLevelError, partitioningOption.isApplied(), partitioningOption.getValue(), psnrOption.isApplied(), psnrOption.getValue(), partitioningErrorOption.isApplied(), partitioningErrorOption.getValue(), correlationOption.isApplied(),
                                                correlationOption.getValue(), blockModesOption.isApplied(), blockModesOption.getValue(), iterationsOption.isApplied(), iterationsOption.getValue()));

                                    }

                                }

                            }

                        }

                    }

                }

            } else {
                // All-off entry: every flag false and every value 0.
                lowLevelTradeoffPossibleOptionsList.add(new LowLevelTradeoffPossibleOptions(lowLevelError, false, 0, false, 0, false, 0, false, 0, false, 0, false, 0));

            }

        }

        return lowLevelTradeoffPossibleOptionsList;

    }

    /**
     * for each configuration we make a list of possible values
     *
     * @param groupOptionsList list that receives a disabled and an enabled option
     */
    private static void prepareGroupConfiguration(List<LowLevelGroupOptions> groupOptionsList) {

        // One value per group per call. The disabled entry always carries 0.
        int randomValue = ForEachAstcSettingDo.getRandomIntValue(100);
        // Clearing keeps a second call from appending to the entries left by the first, which
        // would enlarge the product.
        groupOptionsList.clear();
        groupOptionsList.add(new LowLevelGroupOptions(false, 0));
        groupOptionsList.add(new LowLevelGroupOptions(true, randomValue));

    }


    /**
     * Each flag pairs by position with the integer field in the next block, for example
     * partitioningLimit with partitioningLimitNumber.
     */
    private boolean partitioningLimit;
    private boolean psnrLimit;
    private boolean partitioningErrorLimit;
    private boolean correlationLimit;
    private boolean blockModes;
    private boolean refinementIterations;

    private int partitioningLimitNumber;
    private int psnrLimitValue;
    private int partitioningErrorLimitMaximum;
    private int correlationLimitMinimum;
    private int blockModesCutoff;
    private int refinementIterationsMaxLimit;

    /**
     * Records the outer booleanOptions value. When it is false, all other flags are false and all
     * values 0.
     */
    private boolean lowLewelPerformanceOptionsSelected;

    /**
     * @param lowLewelPerformanceOptionsSelected boolean
     * @param partitioningLimit                  boolean
     * @param partitioningLimitNumber            integer
     * @param psnrLimit                          boolean
     * @param psnrLimitValue                     integer
     * @param partitioningErrorLimit             boolean
     * @param partitioningErrorLimitMaximum      integer
     * @param correlationLimit                   boolean
     * @param correlationLimitMinimum            integer
     * @param blockModes                         boolean
     * @param blockModesCutoff                   integer
     * @param refinementIterations               boolean
     * @param refinementIterationsMaxLimit       integer
     */

    private LowLevelTradeoffPossibleOptions(boolean lowLewelPerformanceOptionsSelected, boolean partitioningLimit, int partitioningLimitNumber, boolean psnrLimit, int psnrLimitValue, boolean partitioningErrorLimit, int partitioningErrorLimitMaximum, boolean correlationLimit, int correlationLimitMinimum, boolean blockModes, int blockModesCutoff, boolean refinementIterations, int refinementIterationsMaxLimit) {
        this.lowLewelPerformanceOptionsSelected = lowLewelPerformanceOptionsSelected;
        this.partitioningLimit = partitioningLimit;
        this.partitioningLimitNumber = partitioningLimitNumber;
        this.psnrLimit = psnrLimit;
        this.psnrLimitValue = psnrLimitValue;
        this.partitioningErrorLimit = partitioningErrorLimit;
        this.partitioningErrorLimitMaximum = partitioningErrorLimitMaximum;
        this.correlationLimit = correlationLimit;
        this.correlationLimitMinimum = correlationLimitMinimum;
        this.blockModes = blockModes;
        this.blockModesCutoff = blockModesCutoff;
        this.refinementIterations = refinementIterations;
        this.refinementIterationsMaxLimit = refinementIterationsMaxLimit;
    }

    /**
     * @return this.blockModesCutoff.
     */
    public int getBlockModesCutoff() {
        // Like the other getters, returns the value fixed by the constructor; no setter exists.
        return blockModesCutoff;
    }

    /**
     * @return this.correlationLimitMinimum.
     */
    public int getCorrelationLimitMinimum() {
        return correlationLimitMinimum;
    }

    /**
     * @return this.partitioningErrorLimitMaximum.
     */
    public int getPartitioningErrorLimitMaximum() {
        return partitioningErrorLimitMaximum;
    }

    /**
     * @return this.partitioningLimitNumber.
     */
    public int getPartitioningLimitNumber() {
        return partitioningLimitNumber;
    }

    /**
     * @return this.psnrLimitValue.
     */
    public int getPsnrLimitValue() {
        return psnrLimitValue;
    }

    /**
     * @return this.refinementIterationsMaxLimit.
     */
    public int getRefinementIterationsMaxLimit() {
        // Value for the iterations group; 0 in every entry where isRefinementIterations is false.
        return refinementIterationsMaxLimit;
    }

    /**
     * Pairs with getBlockModesCutoff, and the cutoff is 0 whenever this flag is false.
     */
    public boolean isBlockModes() {
        return blockModes;
    }

    /**
     * @return this.correlationLimit.
     */
    public boolean isCorrelationLimit() {
        return correlationLimit;
    }

    /**
     * @return this.lowLewelPerformanceOptionsSelected.
     */
    public boolean isLowLewelPerformanceOptionsSelected() {
        // Reports the outer-loop flag: true entries come from the six-way product, false ones from
        // the all-off branch.
        return lowLewelPerformanceOptionsSelected;
    }

    /**
     * @return this.partitioningErrorLimit.
     */
    public boolean isPartitioningErrorLimit() {
        return partitioningErrorLimit;
    }


    /**
     * @return this.partitioningLimit.
     */
    public boolean isPartitioningLimit() {
        return partitioningLimit;
    }

    /**
     * @return this.psnrLimit.
     */
    public boolean isPsnrLimit() {
        return psnrLimit;
    }


    /**
     * @return this.refinementIterations.
     */
    public boolean isRefinementIterations() {
        return refinementIterations;
    }

}
