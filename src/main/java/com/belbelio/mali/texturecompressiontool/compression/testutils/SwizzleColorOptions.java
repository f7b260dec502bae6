/*
 * Immutable holder for one swizzle choice: an applied flag and one combo index per channel. The
 * indices are not validated here.
 */
package com.belbelio.mali.texturecompressiontool.compression.testutils;

class SwizzleColorOptions{
    private boolean isApplied;
    private int comboIndexR;
    private int comboIndexG;
    private int comboIndexB;
    private int comboIndexA;
    
    /**
     * OtherPossibleOptions builds the not-applied choice with all four indices set to 0.
     */
    public SwizzleColorOptions(boolean isApplied, int comboIndexR, int comboIndexG, int comboIndexB, int comboIndexA){
        this.isApplied = isApplied;
        this.comboIndexR = comboIndexR;
        this.comboIndexG = comboIndexG;
        this.comboIndexB = comboIndexB;
        this.comboIndexA = comboIndexA;
    }
    
    public int getComboIndexA() {
        return comboIndexA;
    }
    public int getComboIndexB() {
        return comboIndexB;
    }
    public int getComboIndexG() {
        return comboIndexG;
    }
    public int getComboIndexR() {
        return comboIndexR;
    }

    public boolean isApplied() {
        return isApplied;
    }
    
}
