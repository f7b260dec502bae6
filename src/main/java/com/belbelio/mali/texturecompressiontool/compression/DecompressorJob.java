/*
 * Runs the etcpack tool on a compressed PKM or KTX texture to turn it back into viewable image
 * data, either as an Eclipse background job or synchronously. run() and the two public helpers all
 * go through runExeCompressor. It writes etcpack's output into a fresh temporary directory and
 * parses standard output into mipmap entries. Then, by input extension, it records either the
 * first mipmap's decoded file or one SWT ImageData per mipmap. Results are kept in fields, so
 * callers read them from the same instance after a run.
 */
package com.belbelio.mali.texturecompressiontool.compression;

import com.belbelio.mali.texturecompressiontool.compressionSettings.AlphaHandling;
import com.belbelio.mali.texturecompressiontool.compressionSettings.OutputFileFormat;
import com.belbelio.mali.texturecompressiontool.utility.SupportedImageFormats;
import com.belbelio.mali.texturecompressiontool.utility.TemporaryDirectory;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.graphics.ImageData;

public class DecompressorJob extends EtcPackJob {

	/**
	 * Family key tested by belongsTo, so the job manager can find, join or cancel all
	 * decompression jobs as a group.
	 */
	public static final String decompressorFamily = "com.belbelio.mali.texturecompressiontool.decompressor";

	private File decompressedImage;
	private List<ImageData> imageDataList;
	private Path imagePath;

	public DecompressorJob(Path imagePath, String name) {
		super(name);
		this.imagePath = imagePath;
	}

	@Override
	public boolean belongsTo(Object family) {
		return decompressorFamily.equals(family);
	}

	/**
	 * Runs on the caller's thread with no progress reporting. For a KTX input this run does not
	 * set the file, so it returns null unless an earlier run set one.
	 */
	public File decompressPKM()
			throws CompressorExceptions, IOException, InterruptedException,
			Exception {
		runExeCompressor(new NullProgressMonitor());
		return decompressedImage;
	}

	/**
	 * Returns the list built by the last run on a KTX input, or null if there has been none.
	 */
	public List<ImageData> getImageData() {
		return imageDataList;
	}

	public List<ImageData> getImageDatAfterCompression()
			throws CompressorExceptions, IOException, InterruptedException,
			Exception {
		runExeCompressor(new NullProgressMonitor());
		return imageDataList;
	}

	/**
	 * An InterruptedException becomes a CANCEL status. Any other exception becomes ERROR with its
	 * message, or a fixed fallback text when the message is null. The finally block runs on every
	 * path, so the process is ended and the monitor closed even after a failure.
	 */
	@Override
	protected IStatus run(IProgressMonitor monitor) {
		String absoluteImagePath = imagePath.toOSString();
		monitor.beginTask(imagePath.lastSegment(), 100);
		try {
			runExeCompressor(monitor);
		} catch (InterruptedException e) {
			return new Status(IStatus.CANCEL,
					"com.belbelio.mali.texturecompressiontool",
					MessageFormat.format(CompressorNLS.DECOMPRESSION_CANCELED,
							absoluteImagePath));
		} catch (Exception e) {
			String msg = e.getMessage();
			if (msg == null) {
				msg = CompressorNLS.decompressionStopped;
			}
			String errorMessage = MessageFormat.format(
					CompressorNLS.ERROR_DECOMPRESSING, absoluteImagePath, msg);
			return new Status(IStatus.ERROR, "com.belbelio.mali.texturecompressiontool",
					errorMessage);
		} finally {
			killProcess();
			monitor.done();
		}
		return new Status(IStatus.OK, "com.belbelio.mali.texturecompressiontool",
				MessageFormat.format(CompressorNLS.decompressionFinished,
						absoluteImagePath));
	}

	protected void runExeCompressor(IProgressMonitor monitor)
			throws CompressorExceptions, IOException, InterruptedException,
			Exception {
		// A new directory per call keeps outputs of separate runs apart. deleteOnExit removes it
		// only if it is empty at exit; because registrations are processed in reverse order, the
		// decoded file registered later is deleted first.
		File tempDir = TemporaryDirectory.createTemporaryDirectory("etcpack");
		tempDir.deleteOnExit();

		// Generate etcpack command
		String[] arrayCommands = new String[] {
				CompressionSettingsController.INSTANCE.getEtcpackPath(),
				imagePath.toOSString(), tempDir.getAbsolutePath(), "-ext",
				"PNG" };
		super.runExeCompressor(tempDir, monitor, arrayCommands);

		// Parse etcpack output
		BufferedReader stdInput = new BufferedReader(new InputStreamReader(
				etcpackProcess.getInputStream()));
		// Alpha handling and output format are fixed values here, not user settings; only the
		// etcpack path comes from the controller.
		ETCCommandLineParser parseStream = new ETCCommandLineParser(monitor,
				stdInput, imagePath, AlphaHandling.ALPHA_IGNORE,
				OutputFileFormat.OUTPUT_FILE_FORMAT_PKM);

		List<ParsedMipmap> parsedMipmaps = parseStream.parseMipmaps();
		checkEtcPackProcess();

		// Lowercasing lets an upper-case extension such as PKM match.
		String extension = imagePath.getFileExtension().toLowerCase();

		if (SupportedImageFormats.isExtension(extension,
				SupportedImageFormats.PKM)) {
			// Only the first mipmap's color output is used for a PKM input.
			Path decompressedImagePath = parsedMipmaps.get(0).getColorCompressedInfo()
					.getOutputFilePath();
			decompressedImage = decompressedImagePath.toFile();

			if (!decompressedImage.exists()) {
				throw new IOException(String.format("%s: %s",
						CompressorExceptions.Exceptions.FILENOTFOUND
								.getCompressorException(),
						decompressedImagePath.toOSString()));
			}
			decompressedImage.deleteOnExit();
		} else if (SupportedImageFormats.isExtension(extension,
				SupportedImageFormats.KTX)) {
			imageDataList = new ArrayList<ImageData>();
			// Index i keeps the list in the parser's mipmap order, so entry 0 matches the first
			// parsed mipmap.
			for (int i = 0; i < parsedMipmaps.size(); i++) {
				ParsedMipmap parsedMipmap = parsedMipmaps.get(i);
				String colorPath = parsedMipmap.getColorCompressedInfo()
						.getOutputFilePath().toOSString();
				ImageData imageData = new ImageData(colorPath);
				imageDataList.add(i, imageData);

			}
		}
	}
}
