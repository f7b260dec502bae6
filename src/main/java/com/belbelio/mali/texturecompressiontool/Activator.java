package com.belbelio.mali.texturecompressiontool;

import com.belbelio.mali.texturecompressiontool.compression.CompressorRunner;
import com.belbelio.mali.texturecompressiontool.compression.CompressorSettingsDialog;
import com.belbelio.mali.texturecompressiontool.compression.CompressorSettingsDialogNLS;
import com.belbelio.mali.texturecompressiontool.utility.DialogWithCopy;
import com.belbelio.mali.texturecompressiontool.compressionSettings.CompressorType;
import com.belbelio.mali.texturecompressiontool.preferences.PreferenceConstants;
import com.belbelio.mali.texturecompressiontool.treeview.TextureTreeViewNLS;
import com.belbelio.mali.texturecompressiontool.utility.PKMDecompressor;
import com.belbelio.mali.texturecompressiontool.utility.RGBEReader;
import com.belbelio.mali.texturecompressiontool.utility.SupportedImageFormats;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.eclipse.core.commands.Command;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin
{

	// The plug-in ID
	public static final String PLUGIN_ID = "com.belbelio.mali.texturecompressiontool"; //$NON-NLS-1$
	
	public final static String ASTCENC_NAME = "astcenc"; //$NON-NLS-1$
	public final static String CONVERT_NAME = "convert"; //$NON-NLS-1$
	public final static String ETCPACK_NAME = "etcpack"; //$NON-NLS-1$
	
	//the command ID
	public static final String COMMAND_ID = PLUGIN_ID + ".command"; //$NON-NLS-1$
	//the context popup ID
	public static final String POPUP_ID = PLUGIN_ID + ".popup"; //$NON-NLS-1$
	
	//The ID of SWTBot usage
	public final static String SWTBOTID = "org.eclipse.swtbot.widget.key"; //$NON-NLS-1$

	// The shared instance
	private static Activator plugin;
	
	//The shared logger instance
	private static Logger log = Logger.getLogger(Activator.PLUGIN_ID);
	
	private static DialogWithCopy messageDialog;
	
	private static ImageRegistry imageRegistry = null;
	
	/**The convert Process containing the imageMagick conversion of bmps to png*/
	private static Process convertProcess;
	
	/**A map used to store time stamps for each image in the image registry*/
	private static Map<String, Long> timeMap;

	public static void clearImages()
	{
		// Clears timestamps along with disposing the registry, so no stale times outlive their
		// images.
		if(imageRegistry != null)
		{
			imageRegistry.dispose();
		}
		if(timeMap != null)
		{
			timeMap.clear();
		}
	}

	/**
	 * Launches a new message dialog
	 * @param dialogImageType the kind of message dialog (e.g. MessageDialog.QUESTION), which decides its button(s)
	 * @param messageTitle the message dialog title
	 * @param messageDescription the message dialog description
	 * @return
	 */
	public static int createMessageDialog(int dialogImageType, String messageTitle, String messageDescription)
	{
		//A list of buttons for the message dialog
		List<String> dialogButtonsList = new ArrayList<String>(); 
		//Add YES, NO & Cancel
		if( (dialogImageType & MessageDialog.QUESTION_WITH_CANCEL) == MessageDialog.QUESTION_WITH_CANCEL )
		{
			dialogButtonsList.add(CompressorSettingsDialogNLS.YES);
			dialogButtonsList.add(CompressorSettingsDialogNLS.NO); 
			dialogButtonsList.add(CompressorSettingsDialogNLS.CANCEL);
		}
		//Add OK & Cancel
		else if( (dialogImageType & MessageDialog.CONFIRM) == MessageDialog.CONFIRM )
		{
			dialogButtonsList.add(CompressorSettingsDialogNLS.OK); 
			dialogButtonsList.add(CompressorSettingsDialogNLS.CANCEL);
		}
		//Add OK
		else if( (dialogImageType & MessageDialog.WARNING) == MessageDialog.WARNING )
		{
			dialogButtonsList.add(CompressorSettingsDialogNLS.OK);
		}
		//Add YES & NO
		else if( (dialogImageType & MessageDialog.QUESTION) == MessageDialog.QUESTION )
		{
			dialogButtonsList.add(CompressorSettingsDialogNLS.YES);
			dialogButtonsList.add(CompressorSettingsDialogNLS.NO);
		}
		//Add OK
		else if( (dialogImageType & MessageDialog.INFORMATION) == MessageDialog.INFORMATION )
		{
			dialogButtonsList.add(CompressorSettingsDialogNLS.OK); 
		}
		//Add OK
		else if( (dialogImageType & MessageDialog.ERROR) == MessageDialog.ERROR )
		{
			dialogButtonsList.add(CompressorSettingsDialogNLS.OK); 
		}
		
		//Identifies all the message dialog button tags
		String[] dialogButtons = new String[dialogButtonsList.size()];
		for(int i=0; i<dialogButtonsList.size(); i++)
		{
			dialogButtons[i] = dialogButtonsList.get(i);
		}
		
		//Message dialog button identifier
		messageDialog = new DialogWithCopy(CompressorSettingsDialog.INSTANCE.getShell(), messageTitle, null,
				 messageDescription, dialogImageType, dialogButtons, 0);
				
		return messageDialog.open();
	}

	/**
	 * Destroys the imageMagick convert process that converts BMPs to PNGs
	 */
	public static void destroyConvertProcess()
	{
		if(convertProcess!= null)
		{
			convertProcess.destroy();
		}
	}
	
	/**
	 * Returns an indication of whether the program is accessible by the system or not
	 * @param program the full file name (i.e. C:\\Program Files (x86)\\Mali Texture Compression Tool\\bin\\etcpack.exe
	 * @param nameOfProgram name of the EXE (i.e. etcpack)
	 */
	public static boolean doesExeExist(String program, String nameOfProgram)
	{
		// An empty path is reported as "not set", which is different from a path that does not
		// exist. The argument must not be null.
		if (program.isEmpty())
		{
			Activator.createMessageDialog(MessageDialog.ERROR, MessageFormat.format(ActivatorNLS.HAS_NOT_BEEN_SET,nameOfProgram),
							MessageFormat.format(ActivatorNLS.SET_PATH_TO_EXE,nameOfProgram));
			return false;
		}	
		else
		{
			File file = new File(program);
			if(file.exists() == false)
			{
				// Splits the path into file name and folder so the error message can show both.
				final Path filePath = new Path(file.getAbsolutePath());
				String exeName = filePath.lastSegment();
				String exePath = filePath.removeLastSegments(1).toOSString();

				Activator.createMessageDialog(MessageDialog.ERROR, MessageFormat.format(ActivatorNLS.CANNOT_FIND,exeName),
							String.format("%s in %s%n%n%s.", //$NON-NLS-1$
									MessageFormat.format(ActivatorNLS.CANNOT_FIND,exeName), exePath, ActivatorNLS.SET_PATH_IN_PREFERENCES));
				return false;
			}
			return true;
		}
	}

	/**
	 * Returns the Command with the specified command ID
	 * @param commandID
	 * @return
	 */
	public static Command getCommand(String commandID)
	{
		ICommandService cmdService = PlatformUI.getWorkbench().getService(ICommandService.class);
	    return cmdService.getCommand(commandID);
	}

	/**
	 * Returns the single instance of the plugin
	 */
	public static Activator getDefault()
	{
		return plugin;
	}
	
	/**
	 * Returns the absolute path to the packaged ASTC encoder
	 * @return
	 */
	public static String getDefaultAstcencProgram()
	{
		return getExecutableProgram(Activator.ASTCENC_NAME);
	}

	/**
	 * Returns the absolute path to the packaged ETC encoder
	 * @return
	 */
	public static String getDefaultEtcpackProgram()
	{
		return getExecutableProgram(ETCPACK_NAME);
	}

	/**
	 * Returns the absolute path to the packaged ImageMagick Convert utility
	 * @return
	 */
	public static String getDefaultMagickConvertProgram()
	{
		return getExecutableProgram(CONVERT_NAME);
	}
	
	/**
	 * The default output directory is the user's home directory.
	 */
	public static String getDefaultOutputDirectory()
	{
		return System.getProperty("user.home"); //$NON-NLS-1$
	}

	public static Display getDisplay()
	{
		return PlatformUI.getWorkbench().getDisplay();
	}

	/**
	 * Returns the file size in a formatted string that includes the units (i.e. (123.4 MB))
	 * @param file
	 * @return
	 */
	public static String getFileSize(File file)
	{
		// A missing file or a directory gives an empty string rather than a size.
		if(file.exists() && file.isFile())
		{
			double fileSize = file.length();
			return Activator.getSizeAsFormattedString(fileSize);
		}
		else
		{
			return ""; //$NON-NLS-1$
		}
	}

	/**
	 * Return the image specified by the path
	 * 
	 * @param imagePath
	 * @return
	 */
	public static Image getImageByPath(Display display, Path imagePath)
	{
		try
		{
			//If the image registry has not been initialized yet, create one
			if(imageRegistry == null)
			{
				initializeImageRegistry(display);
			}	
				
			//If the image registry does not contain an image, create one
			//Note that a reference to the image is created and
			//  saved in the image registry
			File imageFile = imagePath.toFile();
			// The same key is used for the registry, the timestamp map and loading. For a
			// one-segment path it is device + separator + name, e.g. "C:" + "\" + "a.png".
			String absoluteImagePath = imagePath.segmentCount() == 1?
										imagePath.getDevice() + File.separatorChar + imagePath.lastSegment()
										:imagePath.toOSString();
			Image image = imageRegistry.get(absoluteImagePath);
			
			// A missing, disposed or outdated entry is dropped together with its timestamp before
			// reloading. Otherwise the cached image is returned as it is.
			if(image == null || image.isDisposed() || hasBeenModified(imageFile))
			{
				removeImageInRegistry(absoluteImagePath);
			}
			else
			{
				return image;
			}
			
			if(SupportedImageFormats.isExtension(imagePath.getFileExtension(), SupportedImageFormats.PKM))
			{	
				//First try to decompress with the PKM decompressor
				ImageData etc1ImageData = PKMDecompressor.getPkmImageData(imagePath.toOSString());
				
				// A null result means the built-in PKM decoder could not read the file. Decoding
				// then falls back to the compressor runner's decompressed output.
				if(etc1ImageData != null)
				{
					image = new Image(display, etc1ImageData);
				}
				else
				{
					//Fall back to decompressing the texture through the compressor runner
					File decompressedTexture = CompressorRunner.INSTANCE.decompressPKM(imagePath);
					image = new Image(display, decompressedTexture.getAbsolutePath());
				}
			}
			else
			{
				//32-bit BMPs cannot be loaded by SWT, so they are converted to PNG with ImageMagick
				boolean isBMPtoPNGConversionNeeded = false;
				
				try
				{
					if(imagePath.getFileExtension().toLowerCase().equals("bmp")) //$NON-NLS-1$
					{
						if(is32bitBMPTexture(new Path(absoluteImagePath)))
						{
							isBMPtoPNGConversionNeeded = true;
							// A new SWTException carries SWT.ERROR_UNSPECIFIED, which the catch
							// below does not test for. The flag set above is what routes a 32-bit
							// BMP into the ImageMagick conversion path.
							throw new SWTException();
						}
						else
						{
							image = new Image(display, absoluteImagePath);	
						}
					}
					
					//Calculate image data
					else if(imagePath.getFileExtension().toLowerCase().equals("hdr") || //$NON-NLS-1$
							imagePath.getFileExtension().toLowerCase().equals("pic")) //$NON-NLS-1$
					{
						image = new Image(display, RGBEReader.getRGBEImage(new Path(absoluteImagePath)).toRGBImageData());
					}
					else
					{
						image = new Image(display, absoluteImagePath);
					}
				}
				catch(SWTException e)
				{
					// Any other SWT error is rethrown. The outer catch then logs it and returns
					// null.
					if(e.code == SWT.ERROR_UNSUPPORTED_FORMAT || e.code == SWT.ERROR_UNSUPPORTED_DEPTH || e.code == SWT.ERROR_INVALID_IMAGE || isBMPtoPNGConversionNeeded)
					{
						String convertPath =  Activator.loadPreference(PreferenceConstants.PREF_MAGICK_CONVERT_PROGRAM);
						
						//Check if imageMagick exists
						if(!doesExeExist(convertPath, Activator.CONVERT_NAME))
						{
							return null;
						}
						
						// "png:-" asks ImageMagick to write PNG data to standard output, so no
						// temporary file is created.
						ProcessBuilder convertCommand = new ProcessBuilder(convertPath, absoluteImagePath, "png:-"); //$NON-NLS-1$
						
						convertProcess = convertCommand.start();
						
						final InputStream convertOutput = convertProcess.getInputStream();
						final BufferedReader errorStream = new BufferedReader(new InputStreamReader(convertProcess.getErrorStream()));
						
						//Allow the 'convertProcess' to report any errors
						//i.e. file does not exists
						Thread t = new Thread(new Runnable()
						{
							@Override
							public void run()
							{
								String str;
								try
								{
									while ((str = errorStream.readLine()) != null)
									{
										Activator.getLogger().warning(String.format("%s: %s", ActivatorNLS.ERROR_CONVERTING_TO_PNG, str)); //$NON-NLS-1$
									}
								}
								catch (IOException e)
								{
									e.printStackTrace(); 
								}
							}
						});
					    
						t.start();
						
						//Read the file output from the conversion
					    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
					    int nRead;
					    // Reads stdout in 1 MiB (1024 * 1024) chunks until EOF. The whole PNG is
					    // held in memory before SWT decodes it.
					    byte[] data = new byte[1048576];
					    while ((nRead = convertOutput.read(data, 0, data.length)) != -1) 
					    {
					    	buffer.write(data, 0, nRead);
					    }
					    buffer.flush();
					    buffer.close();
					    byte[] bytes = buffer.toByteArray();				    
					    
						image = new Image(display, new ByteArrayInputStream(bytes));
						
						// This runs only after stdout has reached EOF and the image has been
						// built. The exit code is not used.
						convertProcess.waitFor();
					}
					else
					{
						throw e;
					}
				}
			}
			
			//Add to image registry
			imageRegistry.put(absoluteImagePath, image);
			//Add to the TimeMap
			timeMap.put(absoluteImagePath, imageFile.lastModified());
			return image;
		}
		catch (Exception e)
		{
			String errorMsg = TextureTreeViewNLS.cannot_load_image;
			String errorMessageDetails = e.getMessage();
			Activator.log.warning(String.format("%s (Activator):%s%n%s", errorMsg, imagePath, //$NON-NLS-1$
					MessageFormat.format(ActivatorNLS.ERROR_MESSAGE, errorMessageDetails)));
			return null;
		}
	}

	/**
	 * Returns an image descriptor for the image file at the given plug-in
	 * relative path
	 * 
	 * @param path
	 *            the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path)
	{
		return imageDescriptorFromPlugin(Activator.PLUGIN_ID, path);
	}

	/**
	 * Loads image into register.
	 */
	public static Image getImageFromRegister(Display display, String imageName)
	{	
		//If the image registry has not been initialized yet, create one
		//Note that a reference to the image is created and saved in the image registry
		if(imageRegistry == null)
		{
			initializeImageRegistry(display);
		}
		
		Image image = imageRegistry.get(imageName);
		// Plugin-relative images are recreated if missing or disposed. No timestamp is kept for
		// them.
		if(image == null || image.isDisposed())
		{
			imageRegistry.remove(imageName);
			ImageDescriptor imageDescriptor = getImageDescriptor(imageName);
			image = new Image(display, imageDescriptor.getImageData());
			imageRegistry.put(imageName, image);
		}
		return image;
	}

	public static Logger getLogger()
	{
		return log;
	}

	/**
	 * @return the messageDialog
	 */
	public static DialogWithCopy getMessageDialog()
	{
		return messageDialog;
	}

	/**
	 * Returns the path to built-in preset directory for ETC, null for any other compressor type
	 *
	 * @return
	 */
	public static String getPresetDirectory(CompressorType compressorType)
	{
		// Only ETC has a preset folder without an HDR choice. Every other type gets null here.
		if(compressorType == CompressorType.ETC)
		{
			return getPresetDirectory(compressorType, false);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Returns the path to built-in preset directory for ASTC and ETC, null if the directory cannot be created
	 *
	 * @return
	 */
	public static String getPresetDirectory(CompressorType compressorType, boolean isHdrTexture)
	{
		String presetCompressionCodec = null;
		
		if(compressorType == CompressorType.ETC)
		{
			presetCompressionCodec = CompressorSettingsDialogNLS.ETC_PRESET;
		}
		else if (compressorType == CompressorType.ASTC)
		{
			// ASTC presets are split into HDR and LDR subfolders. ETC presets have a single
			// folder.
			presetCompressionCodec = new StringBuffer().append(CompressorSettingsDialogNLS.ASTC_PRESET).append(File.separator).append((isHdrTexture?"HDR":"LDR")).toString(); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		// Presets live under the working directory, not the install location. Example:
		// <user.dir>/Presets/<ASTC_PRESET>/HDR/.
		File workingDirectory = new File(System.getProperty("user.dir")); //$NON-NLS-1$
		File presetsPath = new File(new StringBuilder(workingDirectory.toString()).append(File.separator).append("Presets").toString()); //$NON-NLS-1$
		File compressorPresetPath = new File(new StringBuilder(presetsPath.toString()).append(File.separator).append(presetCompressionCodec).toString());
		
		if(!presetsPath.exists())
		{
			if(!presetsPath.mkdirs())
			{
				createMessageDialog(MessageDialog.ERROR, CompressorSettingsDialogNLS.SAVE_PROFILE_ERROR_NAME, CompressorSettingsDialogNLS.SAVE_PROFILES_ERROR_TEXT);
				return null;
			}
		}
		if(!compressorPresetPath.exists())
		{
			if(!compressorPresetPath.mkdirs())
			{
				createMessageDialog(MessageDialog.ERROR, CompressorSettingsDialogNLS.SAVE_PROFILE_ERROR_NAME, CompressorSettingsDialogNLS.SAVE_PROFILES_ERROR_TEXT);
				return null;
			}
		}
		// The trailing separator lets callers append a file name directly.
		return new StringBuilder(compressorPresetPath.toString()).append(File.separator).toString();
	}

	/**
	 * Returns the file size in a formatted string that includes the units (i.e. (1.1 MB))
	 * of the provided size. The size is returned in MB, KB or bytes.
	 * @param size
	 * @return
	 */ 
	public static String getSizeAsFormattedString(double size)
	{
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(2);
		//If size is greater than 1 MB, convert to MB
		if((size/(1024.0 * 1024.0)) >= 1.0f)
		{
			return getFormattedSize(nf.format(size/(1024.0 * 1024.0)), "MB"); //$NON-NLS-1$
		}
		//If size is greater than 1 KB, convert to KB
		else if((size/1024.0) >= 1.0f)
		{
			return getFormattedSize(nf.format(size/1024.0), "KB"); //$NON-NLS-1$
		}
		//Return as bytes
		else
		{
			return getFormattedSize(nf.format(size), "bytes"); //$NON-NLS-1$
		}
	}

	/**
	 * Returns true if the modified time has changed
	 * @param imageFile
	 * @return
	 */
	public static boolean hasBeenModified(File imageFile)
	{
		//If the the time stamp for the images in the map is older than the image on disk
		//  the image must have been modified.
		if(timeMap.get((imageFile.getAbsolutePath())) < imageFile.lastModified())
		{
			return true;
		}
		return false;
	}
		
	/**
	 * Creates the registry and timestamp map together. Calling this again discards all cached
	 * timestamps.
	 */
	public static void initializeImageRegistry(Display display)
	{	
		imageRegistry = new ImageRegistry(display);
		timeMap = new HashMap<>();
	}

	/**
	 * Return whether the OS is Windows
	 *
	 */
	public static boolean isOSWindows()
	{
		// Matches any os.name containing "Windows".
		return System.getProperty("os.name").contains("Windows"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static String loadPreference(PreferenceConstants preferenceConstant)
	{
		try
		{
			// The enum constant's name is the preference key. An IllegalArgumentException is
			// logged and yields an empty string.
			return getDefault().getPreferenceStore().getString(preferenceConstant.name());
		}
		catch(java.lang.IllegalArgumentException e)
		{
			getLogger().info(MessageFormat.format(ActivatorNLS.NO_PREFERENCES_FOUND, e.getMessage()));
			return ""; //$NON-NLS-1$
		}
	}

	/**
	 * Removes the entry from both maps so they stay in step. It is safe to call before
	 * initialization.
	 */
	public static void removeImageInRegistry(String absoluteImagePath)
	{
		if(imageRegistry != null)
		{
			imageRegistry.remove(absoluteImagePath);
		}
		if(timeMap != null)
		{
			timeMap.remove(absoluteImagePath);
		}
	}

	public static String resetPreference(PreferenceConstants preferenceConstant)
	{
		getDefault().getPreferenceStore().setToDefault(preferenceConstant.name());
		// Returns the value after reset, which is the default.
		return loadPreference(preferenceConstant);
	}

	public static void savePreference(PreferenceConstants preferenceConstant, Object value)
	{
		try
		{
			if(value instanceof String)
			{
				getDefault().getPreferenceStore().setValue(preferenceConstant.name(), ((String)value).toString());
			}
			else if (value instanceof Boolean)
			{
				getDefault().getPreferenceStore().setValue(preferenceConstant.name(), ((Boolean)value).booleanValue());
			}
			else if (value instanceof Integer)
			{
				getDefault().getPreferenceStore().setValue(preferenceConstant.name(), ((Integer)value).intValue());
			}
			else
			{
				// Only String, Boolean and Integer are stored. Any other type, or null (via
				// getClass), is logged and nothing is saved.
				throw new Exception(MessageFormat.format(ActivatorNLS.UNRECOGNIZED_PREFERENCE, value.getClass().getName()));
			}
		}
		catch(Exception e)
		{
			getLogger().warning(MessageFormat.format(ActivatorNLS.CANNOT_SAVE_PREFERENCE, e.getMessage()));
		}
	}
	
	/**
	 * Return the executable program's path
	 * @return
	 */
	private static String getExecutableProgram(String name)
	{
		//Set the install location
		URL installUrl = Platform.getInstallLocation().getURL();
		
		//Set the path
		String path = isOSWindows()? new StringBuilder("bin/").append(name).append(".exe").toString() : new StringBuilder("bin/").append(name).toString(); //$NON-NLS-1$
		
		//Return the name of the packaged executable program
		try
		{
			// If the install URL cannot be turned into a file URL, the empty string returned makes
			// doesExeExist report the program as not set.
			URL directoryURL = FileLocator.toFileURL(installUrl);
			File directory = new File(directoryURL.getFile());
        	return new File(directory, path).getAbsolutePath();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return ""; //$NON-NLS-1$
		}
	}

	/**
	 * Return size as a formatted string (i.e. (8160 bytes)
	 * @param size
	 * @param sizeString
	 * @return
	 */
	private static String getFormattedSize(String size, String sizeString)
	{
		return String.format("(%s %s)", size, sizeString); //$NON-NLS-1$
	}
	
	/**
	 * Returns true if the BMP header specifies that the texture is 32-bit
	 * @param bmpFilePath
	 * @return
	 * @throws Exception
	 */
	private static boolean is32bitBMPTexture(Path bmpFilePath) throws Exception
	{
		byte[] firstHeaderBytes = new byte [29];
		
		FileInputStream fs = null;
		try
		{
			fs = new FileInputStream(bmpFilePath.toOSString());
			int bytesRead = fs.read(firstHeaderBytes, 0, firstHeaderBytes.length);
			if(bytesRead != firstHeaderBytes.length)
			{
				// A file shorter than 29 bytes ends here. The inner catch only takes SWTException,
				// so the outer catch in getImageByPath logs this and returns null.
				throw new Exception("Could not read header"); //$NON-NLS-1$
			}
			
			// Offset 28 of a BMP header is the low byte of the bits-per-pixel field, and 0x20 is
			// 32. The 29-byte buffer is sized to reach exactly this byte.
			if(firstHeaderBytes[28]!=0x20)
			{
				return false;
			}
		}
		finally
		{
			if(fs != null)
			{
				fs.close();
			}
		}
		
		return true;
	}

	/**
	 * The constructor
	 */
	public Activator()
	{
		//Do nothing for the Activator constructor
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception
	{
		super.start(context);
		// The shared instance is set only after super.start has succeeded.
		plugin = this;
		getLogger().info(ActivatorNLS.ACTIVATING_PLUGIN + "..."); //$NON-NLS-1$
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception
	{
		// The running convert process is killed and images are disposed before the shared instance
		// is cleared.
		destroyConvertProcess();
		clearImages();
		plugin = null;
		getLogger().info(ActivatorNLS.CLOSING_PLUGIN + "..."); //$NON-NLS-1$
		super.stop(context);
	}
}
