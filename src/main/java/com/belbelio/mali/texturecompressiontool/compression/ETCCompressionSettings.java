/*
 * Holds the options for one ETC compression run of a texture and turns them into a command line
 * for an external packer program. The constructor starts from defaults and applies the alpha
 * setting only for ETC1 and the ETC2 format only for ETC2, so each codec keeps the default of the
 * setting it does not use. checkFiles validates the produced mipmaps and only then records the
 * settings on the texture and marks it compressed. resetTextureSettings undoes that by clearing
 * the settings and mipmaps and marking the texture uncompressed. textureImage, outputDirectory and
 * generateMipmaps are inherited fields set here.
 */
package com.belbelio.mali.texturecompressiontool.compression;

import com.belbelio.mali.texturecompressiontool.compressionSettings.AlphaHandling;
import com.belbelio.mali.texturecompressiontool.compressionSettings.CompressionCodec;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ETC2CompressionFormats;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ETCCompressionMode;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ErrorMetric;
import com.belbelio.mali.texturecompressiontool.compressionSettings.OutputFileFormat;
import com.belbelio.mali.texturecompressiontool.texture.Mipmap;
import com.belbelio.mali.texturecompressiontool.texture.TextureImage;
import com.belbelio.mali.texturecompressiontool.texture.TextureStatus;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class ETCCompressionSettings extends CompressionSettings {
	/**
	 * Both flags are appended by getCommandLine: the first only when mipmap generation is on, the
	 * second on every call.
	 */
	public final static String mipmapsCMD = "-mipmaps";
	public final static String progressCMD = "-progress";

	protected String etcpackPath;
	protected CompressionCodec compressionCodec;
	protected ETCCompressionMode etcCompressionMode;
	protected ETC2CompressionFormats etc2CompressionFormat;
	protected ErrorMetric errorMetric;
	protected AlphaHandling alphaHandling;
	protected OutputFileFormat outputFileFormat;
	
	public ETCCompressionSettings(String etcpackPath, TextureImage textureImage, String outputDirectory, OutputFileFormat outputFileFormat, CompressionCodec compressionCodec, ETCCompressionMode etcCompressionMode, ETC2CompressionFormats etc2CompressionFormat, ErrorMetric errorMetric, AlphaHandling alphaSettings, boolean mipmapGeneration) {
		// Defaults that survive the codec switch below: ETC2 always ignores alpha, and ETC1 keeps
		// RGB8 as its ETC2 format, which is still written into the command line.
		alphaHandling = AlphaHandling.ALPHA_IGNORE;
		this.errorMetric = ErrorMetric.ERROR_METRIC_PERCEPTUAL;
		this.etc2CompressionFormat = ETC2CompressionFormats.COMPRESSED_RGB8_ETC2;


		
		this.textureImage = textureImage;
		this.outputFileFormat = outputFileFormat;
		this.compressionCodec = compressionCodec;
		this.etcCompressionMode = etcCompressionMode;
		
		
		switch(compressionCodec) {
		case COMPRESSION_CODEC_ETC1:
			alphaHandling = alphaSettings;
			break;
		case COMPRESSION_CODEC_ETC2:
			this.etc2CompressionFormat = etc2CompressionFormat;
			break;
		default:
			break;
		}
		
		this.errorMetric = errorMetric;
		generateMipmaps = mipmapGeneration;
		
		this.etcpackPath = etcpackPath;
		this.outputDirectory = outputDirectory;	
	}
	
	/**
	 * Throws for a 3D texture or an empty mipmap list before any texture setter runs, so a
	 * rejected result leaves the texture's settings untouched.
	 */
	public void checkFiles(List<Mipmap> mipmaps) throws IOException {
		if (textureImage.is3DTexture()) {
			throw new IOException("ETCPack does not support 3D textures");
		}
		
		if(mipmaps.isEmpty()) {
			throw new IOException( String.format("%s: %s", CompressorExceptions.Exceptions.FILENOTFOUND.getCompressorException(), outputDirectory));
		} 
		
		for (Mipmap mipmap : mipmaps) {
			mipmap.validate();
		}
		
		textureImage.setErrorMetric(errorMetric);
		textureImage.setOutputFileFormat(outputFileFormat);
		textureImage.setCompressionCodec(compressionCodec);
		textureImage.setCompressionMode(etcCompressionMode);
		textureImage.setETC2CompressionFormats(etc2CompressionFormat);
		textureImage.setGenerateMipmaps(generateMipmaps);
		textureImage.setAlphaHandling(alphaHandling);
		textureImage.setTextureStatus(TextureStatus.COMPRESSED);
		// Mipmaps go to the first Z slice only, which covers every texture that gets this far,
		// since 3D textures are rejected above.
		textureImage.getFirstZSlice().setMipmaps(mipmaps);
		
	}
	
	public AlphaHandling getAlphaHandling(){
		return alphaHandling;
	}
	
	public String[] getCommandLine() {
		ArrayList<String> commands = new ArrayList<String>();
		commands.add(etcpackPath);
		// Paths containing a single quote are passed via a temporary copy
		if(textureImage.getOriginalInfo().getAbsolutePath().contains("'")){

			try {
				// The temporary copy is named from the hash code of the original file info, gets a
				// .png suffix and is deleted when the JVM exits.
				File tempImg = File.createTempFile(Integer.toString(textureImage.getOriginalInfo().hashCode()), ".png");
				tempImg.deleteOnExit();
				
				   Files.copy(Paths.get(textureImage.getOriginalInfo().getAbsolutePath()), Paths.get(tempImg.getAbsolutePath()), StandardCopyOption.REPLACE_EXISTING);
				   commands.add(tempImg.getAbsolutePath());
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			commands.add(textureImage.getOriginalInfo().getAbsolutePath());
		}

		// Argument order: program path, input image, output directory, then option flags.
		commands.add(outputDirectory);
		
		// The output format argument is added only for KTX.
		if(outputFileFormat.equals(OutputFileFormat.OUTPUT_FILE_FORMAT_KTX)){
			commands.add(outputFileFormat.getCommandLineArg());
		}
		
		commands.add(ETCCompressionMode.COMPRESSION_MODE_CMD);
		commands.add(etcCompressionMode.getCommandLineArg());
		commands.add(CompressionCodec.COMPRESSION_CODEC_CMD);
		commands.add(compressionCodec.getCommandLineArg());

		// The alpha flag is a single argument, written only when alpha is not ignored.
		if(!alphaHandling.equals(AlphaHandling.ALPHA_IGNORE)){
			commands.add(alphaHandling.getCommandLineArg());
		}
		// The ETC2 format is always passed, even when the codec is ETC1.
		commands.add(ETC2CompressionFormats.ETC2_FORMATS_CMD);
		commands.add(etc2CompressionFormat.getCommandLineArg());
		commands.add(ErrorMetric.ERROR_METRIC_CMD);
		commands.add(errorMetric.getCommandLineArg());
		
		if(generateMipmaps) {
			commands.add(mipmapsCMD);
		}
		
		commands.add(progressCMD);	
		String[] arrayCommands = new String[commands.size()];
		arrayCommands = commands.toArray(arrayCommands);
		return arrayCommands;
	}

	public CompressionCodec getCompressionCodec(){
		return compressionCodec;
	}
	
	public ETCCompressionMode getCompressionMode(){
		return etcCompressionMode;
	}
	
	public ErrorMetric getErrorMetric(){
		return errorMetric;
	}
	
	public ETC2CompressionFormats getETC2CompressionFormat(){
		return etc2CompressionFormat;
	}
	
	public OutputFileFormat getOutputFileFormat(){
		return outputFileFormat;
	}
	
	/**
	 * Reverses checkFiles: the alpha setting returns to ignore, the other settings are cleared,
	 * mipmaps are dropped and the status goes back to uncompressed.
	 */
	public void resetTextureSettings() {
		textureImage.setAlphaHandling(AlphaHandling.ALPHA_IGNORE);
		textureImage.setCompressionCodec(null);
		textureImage.setCompressionMode(null);
		textureImage.setETC2CompressionFormats(null);
		textureImage.setErrorMetric(null);
		textureImage.setOutputFileFormat(null);
		textureImage.setGenerateMipmaps(false);
		textureImage.clearMipMaps();
		textureImage.setTextureStatus(TextureStatus.UNCOMPRESSED);
	}
	
	@Override
	public String toString() {
		// The result begins with a comma followed by seven comma-separated values: output format,
		// codec, mode, ETC2 format, alpha handling, error metric and the mipmap flag.
		return new StringBuilder(",").append(this.getOutputFileFormat()).append(",").append(this.getCompressionCodec()).append(",").append(this.getCompressionMode()).append(",").
				append(this.getETC2CompressionFormat()).append(",").append(this.getAlphaHandling()).append(",").append(this.getErrorMetric()).append(",").append(this.getGenerateMipmaps()).toString();
	}

}
