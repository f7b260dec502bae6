/*
 * Builds every combination of a group of test compression options and returns one immutable object
 * for each. prepareAllPossibleConfigurations first clears the shared static choice lists. It then
 * refills each one through its prepare method and nests loops over them to form the Cartesian
 * product. Each choice list holds an applied and a not-applied entry, or three entries for
 * force-HDR. The random values in the applied entries are drawn once per call, so every
 * combination built in one call carries the same random numbers. When otherOptionsSelected is
 * false, only a single entry with every option off and every number zero is produced.
 */
package com.belbelio.mali.texturecompressiontool.compression.testutils;

import java.util.ArrayList;
import java.util.List;

public class OtherPossibleOptions {
    /**
     * Replaced by a new list on each call, so a list returned by an earlier call is not changed by
     * a later one.
     */
    private static List<OtherPossibleOptions> otherPossibleOptionsList = new ArrayList<OtherPossibleOptions>();
    
    /**
     * Per-option choice lists, cleared and refilled on every call and shared by all callers, so
     * they are only meaningful right after prepareAllPossibleConfigurations has run.
     */
    private static List<ForceHdrOptions> forceHdrOptionsList = new ArrayList<ForceHdrOptions>();
    private static List<SwizzleColorOptions> swizzleColorEncOptions = new ArrayList<SwizzleColorOptions>();
    private static List<SwizzleColorOptions> swizzleColorDecOptions = new ArrayList<SwizzleColorOptions>();
    private static List<MultithreadingOptions> multithreadingOptions = new ArrayList<MultithreadingOptions>();
    private static List<MpsnrErrorOptions> mpsnrOptions = new ArrayList<MpsnrErrorOptions>();
    
    /**
     * Master switch: when false, every other field is false or zero.
     */
    private boolean otherOptionsSelected;

    private boolean forceHDREndpointModes;
    private boolean forceHDREndpointModesAlphaLdr;
    private boolean forceHDREndpointModesAlphaHdr;

    private boolean swizzleColorEnc;
    private int swizzleColorEncR;
    private int swizzleColorEncG;
    private int swizzleColorEncB;
    private int swizzleColorEncA;

    private boolean swizzleColorDec;
    private int swizzleColorDecR;
    private int swizzleColorDecG;
    private int swizzleColorDecB;
    private int swizzleColorDecA;

    private boolean signedLinearRGBConversion;

    private boolean multithreading;
    private int multithreadingThreads;

    private boolean mPSNRErrorMetric;
    private int mPSNRErrorMetricLow;
    private int mPSNRErrorMetricHigh;
    
    
    /**
     * Returns the full product of choices for each value in ForEachAstcSettingDo.booleanOptions. A
     * true value contributes 3 × 2 × 2 × 2 × 2 = 48 entries times the number of booleanOptions
     * values used for the signed linear RGB flag. A false value contributes one all-off entry.
     */
    public static List<OtherPossibleOptions> prepareAllPossibleConfigurations(){
        // each call makes the configurations anew
        forceHdrOptionsList.clear();
        // The remaining choice lists are cleared so that refilling them does not stack entries
        // from earlier calls and multiply the product.
        swizzleColorEncOptions.clear();
        swizzleColorDecOptions.clear();
        multithreadingOptions.clear();
        mpsnrOptions.clear();
        // A new list rather than clear(), so callers keep the result they already received.
        otherPossibleOptionsList = new ArrayList<OtherPossibleOptions>();
        // Each prepare method appends to its cleared list; the random draws happen in this call
        // order.
        prepareForceHdrConfigurations();
        prepareSwizzleColorEncConfigurations();
        prepareSwizzleColorDecConfigurations();
        prepareMultithredingConfigurations();
        prepareMpsnrConfigurations();
        
        
        // Each value of the shared booleanOptions array yields either the full product or the
        // single disabled entry below.
        for(boolean otherOptionsSelected: ForEachAstcSettingDo.booleanOptions){
            if(otherOptionsSelected){
                // Nested loops take one choice from each list, plus each signed linear RGB flag
                // value, and copy its fields into a new instance.
                for(ForceHdrOptions forceHdrOption: forceHdrOptionsList)
                    for(SwizzleColorOptions swizzleColorEncOption: swizzleColorEncOptions)
                        for(SwizzleColorOptions swizzleColorDecOption: swizzleColorDecOptions)
                            for(boolean sigLinRGBConv: ForEachAstcSettingDo.booleanOptions)
                                for(MultithreadingOptions multithreadingOption: multithreadingOptions)
                                    for(MpsnrErrorOptions mpsnrErrorOption: mpsnrOptions)
                                        otherPossibleOptionsList.add(new OtherPossibleOptions(
                                                otherOptionsSelected,
                                                forceHdrOption.isApplied(), forceHdrOption.isAlphaLdr(), forceHdrOption.isAlphaHdr(),
                                                swizzleColorEncOption.isApplied(), swizzleColorEncOption.getComboIndexR(), swizzleColorEncOption.getComboIndexG(), swizzleColorEncOption.getComboIndexB(), swizzleColorEncOption.getComboIndexA(),
                                                swizzleColorDecOption.isApplied(), swizzleColorDecOption.getComboIndexR(), swizzleColorDecOption.getComboIndexG(), swizzleColorDecOption.getComboIndexB(), swizzleColorDecOption.getComboIndexA(),
                                                sigLinRGBConv,
                                                multithreadingOption.isApplied(), multithreadingOption.getValue(),
                                                mpsnrErrorOption.isApplied(), mpsnrErrorOption.getLowValue(), mpsnrErrorOption.getHighValue()));
            }
            else{
                // Disabled case: all flags false and all numbers zero, matching the not-applied
                // entries of the choice lists.
                otherPossibleOptionsList.add(new OtherPossibleOptions(otherOptionsSelected,
                        false, false, false,
                        false, 0, 0, 0, 0,
                        false, 0, 0, 0, 0,
                        false,
                        false, 0,
                        false, 0, 0)
                        );
            }
        }
        
        
        return otherPossibleOptionsList;
    }

    /**
     * Three choices: off, on with the LDR alpha flag, and on with the HDR alpha flag; the two
     * alpha flags are never both true.
     */
    private static void prepareForceHdrConfigurations(){
        forceHdrOptionsList.add(new ForceHdrOptions(false, false, false));
        forceHdrOptionsList.add(new ForceHdrOptions(true, true, false));
        forceHdrOptionsList.add(new ForceHdrOptions(true, false, true));
    }
    
    /**
     * Two draws are ordered with min and max so that low never exceeds high; draws of 70 and 30
     * give low 30 and high 70, and equal draws give an equal pair.
     */
    private static void prepareMpsnrConfigurations(){ //MpsnrErrorMetric
        int min_psnr = ForEachAstcSettingDo.getRandomIntValue(100);
        int max_psnr = ForEachAstcSettingDo.getRandomIntValue(100);
        mpsnrOptions.add(new MpsnrErrorOptions(true, Math.min(min_psnr, max_psnr), Math.max(min_psnr, max_psnr)));
        mpsnrOptions.add(new MpsnrErrorOptions(false, 0, 0));
    }
    
    /**
     * One random thread count for the applied entry; the not-applied entry uses 0.
     */
    private static void prepareMultithredingConfigurations(){ //Multithreading
        int numberOfThreads = ForEachAstcSettingDo.getRandomIntValue(100);
        multithreadingOptions.add(new MultithreadingOptions(true, numberOfThreads));
        multithreadingOptions.add(new MultithreadingOptions(false, 0));
    }

    /**
     * Decompression combo indices come from getRandomIntValue(6), while the compression list uses
     * a bound of 5; each channel is drawn separately, so channels may repeat an index.
     */
    private static void prepareSwizzleColorDecConfigurations(){ // Color component swizzle, decompression
        int colorR = ForEachAstcSettingDo.getRandomIntValue(6);
        int colorG = ForEachAstcSettingDo.getRandomIntValue(6);
        int colorB = ForEachAstcSettingDo.getRandomIntValue(6);
        int colorA = ForEachAstcSettingDo.getRandomIntValue(6);
        swizzleColorDecOptions.add(new SwizzleColorOptions(true, colorR, colorG, colorB, colorA));
        swizzleColorDecOptions.add(new SwizzleColorOptions(false, 0, 0, 0, 0));
    }

    /**
     * Same layout as the decompression list but with a bound of 5 for each channel's combo index.
     */
    private static void prepareSwizzleColorEncConfigurations(){ // Color component swizzle, compression
        int colorR = ForEachAstcSettingDo.getRandomIntValue(5);
        int colorG = ForEachAstcSettingDo.getRandomIntValue(5);
        int colorB = ForEachAstcSettingDo.getRandomIntValue(5);
        int colorA = ForEachAstcSettingDo.getRandomIntValue(5);
        swizzleColorEncOptions.add(new SwizzleColorOptions(true, colorR, colorG, colorB, colorA));
        swizzleColorEncOptions.add(new SwizzleColorOptions(false, 0, 0, 0, 0));
    }

    /**
     * Private, so instances come only from prepareAllPossibleConfigurations; values are stored as
     * given with no checks.
     */
    private OtherPossibleOptions(boolean otherOptionsSelected, boolean forceHDREndpointModes, boolean forceHDREndpointModesAlphaLdr, boolean forceHDREndpointModesAlphaHdr,
            boolean swizzleColorEnc, int swizzleColorEncR, int swizzleColorEncG, int swizzleColorEncB, int swizzleColorEncA,
            boolean swizzleColorDec, int swizzleColorDecR, int swizzleColorDecG, int swizzleColorDecB, int swizzleColorDecA, boolean signedLinearRGBConversion,
            boolean multithreading, int multithreadingThreads, boolean mPSNRErrorMetric, int mPSNRErrorMetricLow, int mPSNRErrorMetricHigh) {

        this.otherOptionsSelected = otherOptionsSelected;
        
        this.forceHDREndpointModes = forceHDREndpointModes;
        this.forceHDREndpointModesAlphaLdr = forceHDREndpointModesAlphaLdr;
        this.forceHDREndpointModesAlphaHdr = forceHDREndpointModesAlphaHdr;

        this.swizzleColorEnc = swizzleColorEnc;
        this.swizzleColorEncR = swizzleColorEncR;
        this.swizzleColorEncG = swizzleColorEncG;
        this.swizzleColorEncB = swizzleColorEncB;
        this.swizzleColorEncA = swizzleColorEncA;

        this.swizzleColorDec = swizzleColorDec;
        this.swizzleColorDecR = swizzleColorDecR;
        this.swizzleColorDecG = swizzleColorDecG;
        this.swizzleColorDecB = swizzleColorDecB;
        this.swizzleColorDecA = swizzleColorDecA;

        this.signedLinearRGBConversion = signedLinearRGBConversion;

        this.multithreading = multithreading;
        this.multithreadingThreads = multithreadingThreads;

        this.mPSNRErrorMetric = mPSNRErrorMetric;
        this.mPSNRErrorMetricLow = mPSNRErrorMetricLow;
        this.mPSNRErrorMetricHigh = mPSNRErrorMetricHigh;
    }

    /**
     * Low and high come from the min/max ordering in prepareMpsnrConfigurations, so low ≤ high in
     * every instance built here.
     */
    public int getmPSNRErrorMetricHigh() {
        return mPSNRErrorMetricHigh;
    }

    public int getmPSNRErrorMetricLow() {
        return mPSNRErrorMetricLow;
    }

    public int getMultithreadingThreads() {
        return multithreadingThreads;
    }

    public int getSwizzleColorDecA() {
        return swizzleColorDecA;
    }

    public int getSwizzleColorDecB() {
        return swizzleColorDecB;
    }

    public int getSwizzleColorDecG() {
        return swizzleColorDecG;
    }

    public int getSwizzleColorDecR() {
        return swizzleColorDecR;
    }

    public int getSwizzleColorEncA() {
        return swizzleColorEncA;
    }

    public int getSwizzleColorEncB() {
        return swizzleColorEncB;
    }

    public int getSwizzleColorEncG() {
        return swizzleColorEncG;
    }

    public int getSwizzleColorEncR() {
        return swizzleColorEncR;
    }

    public boolean isForceHDREndpointModes() {
        return forceHDREndpointModes;
    }

    public boolean isForceHDREndpointModesAlphaHdr() {
        return forceHDREndpointModesAlphaHdr;
    }

    public boolean isForceHDREndpointModesAlphaLdr() {
        return forceHDREndpointModesAlphaLdr;
    }

    public boolean ismPSNRErrorMetric() {
        return mPSNRErrorMetric;
    }

    public boolean isMultithreading() {
        return multithreading;
    }

    /**
     * When this returns false, every other getter returns false or 0 for this instance.
     */
    public boolean isOtherOptionsSelected() {
        return otherOptionsSelected;
    }

    public boolean isSignedLinearRGBConversion() {
        return signedLinearRGBConversion;
    }

    public boolean isSwizzleColorDec() {
        return swizzleColorDec;
    }

    public boolean isSwizzleColorEnc() {
        return swizzleColorEnc;
    }
}
