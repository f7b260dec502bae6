package com.belbelio.mali.texturecompressiontool.compression;

/**
 * This package-private class contains the states of the graphic elements of the control
 * panel for ASTC built-in error optimization settings, buttons. 
 */
class ASTCBuiltInErrorWindowWidgetsStates {
	
	/**
	 * The compression settings controller. 
	 */
	private final CompressionSettingsController controller;
	
	/**
	 * States of the graphic elements of the built-in error optimization panel. 
	 */
	private boolean  psnrSettingsButtonState,
					 perceptualSettingsButtonState,
					 maskSettingsButtonState,
					 alphaBlendingSettingsButtonState,
					 hdrSettingsButtonState,
					 hdraSettingsButtonState,
					 hdrLogSettingsButtonState,
					 hdraLogSettingsButtonState;
	
	/**
	 * Gets the alphaBlendingSettingsButton state.
	 * 
	 * @return  the alphaBlendingSettingsButton state
	 */
	public boolean getAlphaBlendingSettingsButtonState() {
		return alphaBlendingSettingsButtonState;
	}
	
	/**
	 * Gets the hdraLogSettingsButton state.
	 * 
	 * @return  the hdraLogSettingsButton state
	 */
	public boolean getHdraLogSettingsButtonState() {
		return hdraLogSettingsButtonState;
	}
	
	/**
	 * Gets the hdraSettingsButton state.
	 * 
	 * @return  the hdraSettingsButton state
	 */
	public boolean getHdraSettingsButtonState() {
		return hdraSettingsButtonState;
	}
	
	/**
	 * Gets the hdrLogSettingsButton state.
	 * 
	 * @return  the hdrLogSettingsButton state
	 */
	public boolean getHdrLogSettingsButtonState() {
		return hdrLogSettingsButtonState;
	}
	
	/**
	 * Gets the hdrSettingsButton state.
	 * 
	 * @return  the hdrSettingsButton state
	 */
	public boolean getHdrSettingsButtonState() {
		return hdrSettingsButtonState;
	}
	
	/**
	 * Gets the maskSettingsButton state.
	 * 
	 * @return  the maskSettingsButton state
	 */
	public boolean getMaskSettingsButtonState() {
		return maskSettingsButtonState;
	}
	
	/**
	 * Gets the perceptualSettingsButton state.
	 * 
	 * @return  the perceptualSettingsButton state
	 */
	public boolean getPerceptualSettingsButtonState() {
		return perceptualSettingsButtonState;
	}
	
	/**
	 * Gets the psnrSettingsButton state.
	 * 
	 * @return  the psnrSettingsButton state
	 */
	public boolean getPsnrSettingsButtonState() {
		return psnrSettingsButtonState;
	}	

	
	/**
	 * Copies the eight optimization flags from CompressionSettingsController.INSTANCE once. Later
	 * changes in the controller are not seen here unless setStates is called again.
	 */
	public ASTCBuiltInErrorWindowWidgetsStates(){
		
		controller = CompressionSettingsController.INSTANCE;
		
		boolean  psnr       = controller.isPSNROptimization();
		boolean  perceptual = controller.isPerceptualOptimization();
		boolean  mask       = controller.isMaskOptimization();
		boolean  alpha      = controller.isAlphaBlendingOptimization();
		boolean  hdr        = controller.isHDROptimization();
		boolean  hdra       = controller.isHDRAOptimization();
		boolean  hdrl       = controller.isHDRLogOptimization();
		boolean  hdral      = controller.isHDRALogOptimization();
		
		// Arguments are positional booleans and must match the setStates parameter order, or flags
		// silently land on the wrong button.
		setStates(psnr, perceptual, mask, alpha, hdr, hdra, hdrl, hdral);
		
	}
		
	/**
	 * Sets the states.
	 * @param psnr
	 * @param perceptual
	 * @param mask
	 * @param alpha
	 * @param hdr
	 * @param hdra
	 * @param hdrl
	 * @param hdral
	 */
	public void setStates(boolean psnr,
						  boolean perceptual,
						  boolean mask,
						  boolean alpha,
						  boolean hdr,
						  boolean hdra,
						  boolean hdrl,
						  boolean hdral
						  ){
		// All eight states are replaced together on every call; there is no way to update just
		// one.
		psnrSettingsButtonState              = psnr;
		perceptualSettingsButtonState 	     = perceptual;
		maskSettingsButtonState       	     = mask;
		alphaBlendingSettingsButtonState     = alpha;
		hdrSettingsButtonState       		 = hdr;
		hdraSettingsButtonState       		 = hdra;
		hdrLogSettingsButtonState            = hdrl;
		hdraLogSettingsButtonState           = hdral;
	}
	
}
