/*
 * Carries the results etcpack reported for one compressed image: the output file, the compression
 * time, and RMSE and PSNR figures for the whole image, its perceptual weighting and the red, green
 * and alpha channels. Instances are filled once by a constructor and then only read through
 * getters; getCompressionTime and getOutputFilePath are the two that serve CompressedTextureInfo.
 */
package com.belbelio.mali.texturecompressiontool.texture;

import org.eclipse.core.runtime.Path;

/**
 * Compressed texture information reported by etcpack for one ETC compressed
 * image (a mipmap level or its separate alpha image).
 */
public class ETCCompressedTextureInfo implements CompressedTextureInfo {
	/**
	 * Only the path is final; the figures below are not, yet only the full constructor assigns
	 * them.
	 */
	private final Path outputFilePath;
	private double compressionTime;
	private double imageRmse;
	private double imagePsnr;
	private double imagePerceptuallyWeightRMSE;
	private double imagePerceptualPSNR;
	private double redChannelRmse;
	private double redChannelPsnr;
	private double greenChannelRmse;
	private double greenChannelPsnr;
	private double alphaChannelRmse;
	private double alphaChannelPsnr;

	/**
	 * Leaves every figure at 0.0, the Java default for double, so a reader of the getters cannot
	 * tell this case from figures that really were zero.
	 */
	public ETCCompressedTextureInfo(final Path outputFilePath) {
		this.outputFilePath = outputFilePath;
	}

	/**
	 * Arguments follow the order time, image RMSE and PSNR, perceptual RMSE and PSNR, then RMSE
	 * and PSNR for red, green and alpha; all are doubles, so a swapped pair still compiles.
	 */
	public ETCCompressedTextureInfo(final Path outputFilePath, final double compressionTime, final double imageRmse,
			final double imagePsnr, final double imagePerceptuallyWeightRMSE, final double imagePerceptualPSNR,
			final double redChannelRmse, final double redChannelPsnr, final double greenChannelRmse,
			final double greenChannelPsnr, final double alphaChannelRmse, final double alphaChannelPsnr) {
		this.outputFilePath = outputFilePath;
		this.compressionTime = compressionTime;
		this.imageRmse = imageRmse;
		this.imagePsnr = imagePsnr;
		this.imagePerceptuallyWeightRMSE = imagePerceptuallyWeightRMSE;
		this.imagePerceptualPSNR = imagePerceptualPSNR;
		this.redChannelRmse = redChannelRmse;
		this.redChannelPsnr = redChannelPsnr;
		this.greenChannelRmse = greenChannelRmse;
		this.greenChannelPsnr = greenChannelPsnr;
		this.alphaChannelRmse = alphaChannelRmse;
		this.alphaChannelPsnr = alphaChannelPsnr;
	}

	public double getAlphaChannelPsnr() {
		return alphaChannelPsnr;
	}

	public double getAlphaChannelRmse() {
		return alphaChannelRmse;
	}

	@Override
	public double getCompressionTime() {
		return compressionTime;
	}

	public double getGreenChannelPsnr() {
		return greenChannelPsnr;
	}

	public double getGreenChannelRmse() {
		return greenChannelRmse;
	}

	public double getImagePerceptualPSNR() {
		return imagePerceptualPSNR;
	}

	public double getImagePerceptuallyWeightRMSE() {
		return imagePerceptuallyWeightRMSE;
	}

	public double getImagePsnr() {
		return imagePsnr;
	}

	public double getImageRmse() {
		return imageRmse;
	}

	@Override
	public Path getOutputFilePath() {
		return outputFilePath;
	}

	public double getRedChannelPsnr() {
		return redChannelPsnr;
	}

	public double getRedChannelRmse() {
		return redChannelRmse;
	}
}
