/*
 * Schedules texture compression and decompression as Eclipse background jobs, and maps each job's
 * result back onto the texture's status. compressASTC and compressETC first skip an image that
 * already has a job of the same kind, then attach a listener that sets COMPRESSING while running
 * and picks a final status from the result severity. Every scheduled job gets the workspace root
 * as its scheduling rule, so they run one at a time. Cancelling goes through the job manager by
 * family name and also calls killProcess on matching compressor jobs. Two flags hold shared state:
 * the kind of the last started compression, and an ASTC-cancelled flag that only its accessors
 * read or write.
 */
package com.belbelio.mali.texturecompressiontool.compression;

import com.belbelio.mali.texturecompressiontool.Activator;
import com.belbelio.mali.texturecompressiontool.compressionSettings.ASTCCompressorOption;
import com.belbelio.mali.texturecompressiontool.compressionSettings.CompressorType;
import com.belbelio.mali.texturecompressiontool.texture.TextureStatus;
import com.belbelio.mali.texturecompressiontool.utility.IconRegistry;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.IProgressConstants;
import org.eclipse.ui.progress.IProgressService;

public class CompressorRunner{
	/**
	 * Shared instance that callers can use instead of building their own runner.
	 */
	public static final CompressorRunner INSTANCE = new CompressorRunner();
	private boolean isAstcCompressionCanceled;
	/**
	 * Overwritten by every compressASTC and compressETC call, so it describes the most recently
	 * started compression, not any job still running.
	 */
	private boolean isEtcpackJob;
	
	/**
	 * Calls join again after each interrupt and returns only once every job in the family has
	 * finished. An interrupt therefore restarts the wait instead of ending it.
	 */
	public static void joinAllJobs( String jobFamily) throws OperationCanceledException, InterruptedException {
		boolean done = false;
		while (!done) {
			try {
				Job.getJobManager().join(jobFamily, new NullProgressMonitor());
				done = true;
			} catch (InterruptedException e) {
				// keep waiting until the join completes
			}
		}
	}
	
	public CompressorRunner(){
		if (PlatformUI.isWorkbenchRunning()){
			// syncExec runs the registration on the display thread and blocks until it finishes,
			// so the icons are registered before the constructor returns. This is skipped when
			// there is no running workbench.
			Display.getDefault().syncExec(new Runnable() {
				@Override
				public void run() {					
					IProgressService progressService = PlatformUI.getWorkbench().getProgressService();
					progressService.registerIconForFamily(
							Activator.getImageDescriptor(IconRegistry.ICON_TOOL_LOGO_16.getIconPath()),
							"com.belbelio.mali.texturecompressiontool.compressor");
					progressService.registerIconForFamily(
							Activator.getImageDescriptor(IconRegistry.ICON_TOOL_LOGO_16.getIconPath()),
							"com.belbelio.mali.texturecompressiontool.decompressor");
					progressService.registerIconForFamily(
							Activator.getImageDescriptor(IconRegistry.ICON_TOOL_LOGO_16.getIconPath()),
							"com.belbelio.mali.texturecompressiontool.compressor");
				}
			});
		}
	}
	
	/**
	 * Same steps as cancelJobs, applied to both the compressor and the decompressor families.
	 */
	public void cancelAllJobs() {
		String[] jobsFamilies =  new String[] { "com.belbelio.mali.texturecompressiontool.compressor",
											 "com.belbelio.mali.texturecompressiontool.decompressor" };
		for (String jobFamily : jobsFamilies) {
			// cancel only requests cancellation, so matching jobs are then looked up again and
			// sent killProcess as well.
			Job.getJobManager().cancel(jobFamily);
			for (Job job : Job.getJobManager().find(jobFamily)) {
				if (job instanceof EtcPackCompressorJob) {
					((EtcPackCompressorJob) job).killProcess();
				}
				if (job instanceof ASTCCompressorJob) {
					((ASTCCompressorJob) job).killProcess();
				}
			}
		}
	}
	
	public void cancelJobs(final String jobFamily) {
		Job.getJobManager().cancel(jobFamily);
		for (Job job : Job.getJobManager().find(jobFamily)) {
			if (job instanceof EtcPackCompressorJob) {
				((EtcPackCompressorJob) job).killProcess();
			}
			if (job instanceof ASTCCompressorJob) {
				((ASTCCompressorJob) job).killProcess();
			}
		}
	}
	
	public void compressASTC(final ASTCCompressionSettings setting, final JobChangeAdapter jobChangeAdapter) {
		// Duplicate guard: if an ASTC job already in the compressor family was made for the same
		// absolute image path, the call returns without scheduling anything. For example, a second
		// request for a file whose ASTC job is still queued is dropped. ETC jobs are not compared
		// here.
		if (Job.getJobManager().find("com.belbelio.mali.texturecompressiontool.compressor").length > 0) {
			for (Job tempJob : Job.getJobManager().find("com.belbelio.mali.texturecompressiontool.compressor")) {
				if (tempJob instanceof ASTCCompressorJob) {
					ASTCCompressorJob tempASTCJob = (ASTCCompressorJob) tempJob;
					String origImage = tempASTCJob.getOriginalImage().getOriginalInfo().getAbsolutePath();
					String newImage = setting.getTextureImage().getOriginalInfo().getAbsolutePath();
					if (origImage.equals(newImage)) {
						return;
					}
				}
			}
		}
		
		final ASTCCompressorJob job = new ASTCCompressorJob(setting, CompressorNLS.texture_compressor);
		job.addJobChangeListener(new JobChangeAdapter(){
			@Override
			public void done(IJobChangeEvent event) {
				final String msg = event.getResult().getMessage();
				switch (event.getResult().getSeverity()) {
				// On failure the status goes back to COMPRESSED or UNCOMPRESSED depending on
				// wasCompressed. With mipmaps enabled, the parent texture's status is also
				// restored. Every other job in the compressor family is then cancelled.
				case IStatus.ERROR:
					if (setting.getGenerateMipmaps()) {
						CompressorRunner.this.setPreviousState(setting);
					}
					if (setting.getTextureImage().wasCompressed()) {
						setting.getTextureImage().setTextureStatus(TextureStatus.COMPRESSED);
					} else {
						setting.getTextureImage().setTextureStatus(TextureStatus.UNCOMPRESSED);
					}
					Activator.getLogger().warning(msg);
					CompressorRunner.this.cancelJobs("com.belbelio.mali.texturecompressiontool.compressor");
					break;
				case IStatus.OK:
					setting.getTextureImage().setCompressorType(CompressorType.ASTC);
					// COMPRESS_DECOMPRESS fires completion without touching the status, while
					// COMPRESS marks the texture COMPRESSED first. Any other option only records
					// ASTC as the compressor type.
					if (setting.getASTCCompressorOption() == ASTCCompressorOption.COMPRESS_DECOMPRESS) {
						CompressionSettingsController.INSTANCE.fireCompressionFinished(setting.getTextureImage());
					} else if (setting.getASTCCompressorOption() == ASTCCompressorOption.COMPRESS) {
						setting.getTextureImage().setTextureStatus(TextureStatus.COMPRESSED);
						CompressionSettingsController.INSTANCE.fireCompressionFinished(setting.getTextureImage());
					}
					// The caller's adapter is told only about successful runs.
					if (jobChangeAdapter != null)
						jobChangeAdapter.done(event);
					Activator.getLogger().info(msg);
					break;
				case IStatus.CANCEL:
					// With mipmaps, only the parent texture is restored, and this texture keeps
					// the COMPRESSING status set in running.
					if (setting.getGenerateMipmaps()) {
						CompressorRunner.this.setPreviousState(setting);
					} else {
						if (setting.getTextureImage().wasCompressed()) {
							setting.getTextureImage().setTextureStatus(TextureStatus.COMPRESSED);
						} else {
							setting.getTextureImage().setTextureStatus(TextureStatus.UNCOMPRESSED);
						}
					}
					Activator.getLogger().info(msg);
					break;
				default:
					if (setting.getTextureImage().wasCompressed()) {
						setting.getTextureImage().setTextureStatus(TextureStatus.COMPRESSED);
					} else {
						setting.getTextureImage().setTextureStatus(TextureStatus.UNCOMPRESSED);
					}
					Activator.getLogger().warning("Unexpected error: " + msg);
					break;
				}
			}

			@Override
			public void running(IJobChangeEvent event) {
				// Runs when the job starts executing, not when it is scheduled, so a queued job
				// keeps its earlier status until then.
				setting.getTextureImage().setTextureStatus(TextureStatus.COMPRESSING);
				super.running(event);
			}
		});
		isEtcpackJob = false;
		startJob(job);
	}
	
	public void compressETC(final ETCCompressionSettings setting) {
		// Same duplicate guard as compressASTC, but it compares only against ETC jobs.
		if (Job.getJobManager().find("com.belbelio.mali.texturecompressiontool.compressor").length > 0) {
			for (Job tempJob : Job.getJobManager().find("com.belbelio.mali.texturecompressiontool.compressor")) {
				if (tempJob instanceof EtcPackCompressorJob) {
					EtcPackCompressorJob tempETCPackJob = (EtcPackCompressorJob) tempJob;
					String origImage = tempETCPackJob.getOriginalImage().getOriginalInfo().getAbsolutePath();
					String newImage = setting.getTextureImage().getOriginalInfo().getAbsolutePath();
					if (origImage.equals(newImage)) {
						return;
					}
				}
			}
		}
		
		final EtcPackCompressorJob job = new EtcPackCompressorJob(setting, CompressorNLS.texture_compressor);
		job.addJobChangeListener(new JobChangeAdapter(){
			@Override
			public void done(IJobChangeEvent event) {
				final String msg = event.getResult().getMessage();
				switch (event.getResult().getSeverity()) {
				case IStatus.ERROR:
					// A texture found COMPLETED here falls back according to wasCompressed; any
					// other status, including the COMPRESSING set in running, becomes
					// UNCOMPRESSED. The CANCEL and default branches apply the same rule.
					if (setting.getTextureImage().getTextureStatus() == TextureStatus.COMPLETED) {
						if (setting.getTextureImage().wasCompressed()) {
							setting.getTextureImage().setTextureStatus(TextureStatus.COMPRESSED);
						} else {
							setting.getTextureImage().setTextureStatus(TextureStatus.UNCOMPRESSED);
						}
					} else {
						setting.getTextureImage().setTextureStatus(TextureStatus.UNCOMPRESSED);
					}
					Activator.getLogger().warning(msg);
					// One failed ETC job also cancels the rest of the compressor family.
					CompressorRunner.this.cancelJobs("com.belbelio.mali.texturecompressiontool.compressor");
					break;
				case IStatus.OK:
					setting.getTextureImage().setCompressorType(CompressorType.ETC);
					// Unlike the ASTC path, success does not set a texture status before firing
					// completion.
					CompressionSettingsController.INSTANCE.fireCompressionFinished(setting.getTextureImage());
					Activator.getLogger().info(msg);
					break;
				case IStatus.CANCEL:
					if (setting.getTextureImage().getTextureStatus() == TextureStatus.COMPLETED) {
						if (setting.getTextureImage().wasCompressed()) {
							setting.getTextureImage().setTextureStatus(TextureStatus.COMPRESSED);
						} else {
							setting.getTextureImage().setTextureStatus(TextureStatus.UNCOMPRESSED);
						}
					} else {
						setting.getTextureImage().setTextureStatus(TextureStatus.UNCOMPRESSED);
					}
					Activator.getLogger().info(msg);
					break;
				default:
					if (setting.getTextureImage().getTextureStatus() == TextureStatus.COMPLETED) {
						if (setting.getTextureImage().wasCompressed()) {
							setting.getTextureImage().setTextureStatus(TextureStatus.COMPRESSED);
						} else {
							setting.getTextureImage().setTextureStatus(TextureStatus.UNCOMPRESSED);
						}
					} else {
						setting.getTextureImage().setTextureStatus(TextureStatus.UNCOMPRESSED);
					}
					Activator.getLogger().warning("Unexpected error: " + msg);
					break;
				}
			}

			@Override
			public void running(IJobChangeEvent event) {
				setting.getTextureImage().setTextureStatus(TextureStatus.COMPRESSING);
				super.running(event);
			}
		});
		isEtcpackJob = true;
		startJob(job);
	}
	
	public List<ImageData> decompressKTX(final Path ktxImagePath) {
		// Blocks until the decompression job finishes, because decompress joins it before
		// returning.
		return decompress(ktxImagePath).getImageData();
	}
	
	public File decompressPKM(final Path pkmImagePath) throws CompressorExceptions, IOException, InterruptedException, Exception {
		// The job object is built but never scheduled: decompressPKM runs on the caller's thread,
		// and its listener, rule and progress entry are never used.
		DecompressorJob comp = new DecompressorJob(pkmImagePath, CompressorNLS.texture_decompressor);
		
		return comp.decompressPKM();
		
	}
	
	public boolean isAstcCompressionCanceled() {
		return isAstcCompressionCanceled;
	}

	public boolean isEtcpackJob() {
		return isEtcpackJob;
	}

	public boolean isThereAJob(String jobFamily) {
		// True when the job manager finds at least one job in the given family, whether waiting or
		// running.
		if (Job.getJobManager().find(jobFamily).length != 0) {
			return true;
		}
		return false;
	}

	public void setAstcCompressionCanceled(boolean isAstcCompressionCanceled) {
		this.isAstcCompressionCanceled = isAstcCompressionCanceled;
	}

	private DecompressorJob decompress(final Path compressedImagePath) {
		final DecompressorJob job = new DecompressorJob(compressedImagePath, CompressorNLS.texture_decompressor);
		
		job.addJobChangeListener(new JobChangeAdapter(){
			@Override
			public void done(IJobChangeEvent event) {
				final String msg = event.getResult().getMessage();
				switch (event.getResult().getSeverity()) {
				case IStatus.ERROR:
					Activator.getLogger().warning(msg);
					// A failed decompression cancels every other job in the decompressor family.
					CompressorRunner.this.cancelJobs("com.belbelio.mali.texturecompressiontool.decompressor");
					break;
				case IStatus.OK:
					Activator.getLogger().info(msg);
					break;
				case IStatus.CANCEL:
					Activator.getLogger().info(msg);
					break;
				default:
					Activator.getLogger().warning("Unexpected error: " + msg);
					break;
				}
			}

			@Override
			public void running(IJobChangeEvent event) {
				
				super.running(event);
			}
		});
		
		startJob(job);
		try {
			// If the wait is interrupted, the interrupt is logged and the job is returned anyway,
			// so it may still be running when the caller reads its result.
			job.join();
		} catch (InterruptedException e) {
			Activator.getLogger().warning(e.getMessage());
		}
		
		return job;
	}
	
	private void setPreviousState(ASTCCompressionSettings setting) {
		// Restores the parent texture's status from the value stored on the parent itself. When
		// there is no parent texture, nothing changes.
		if (setting.mipmapsParentTexture != null) {
			setting.mipmapsParentTexture.setTextureStatus(setting.mipmapsParentTexture.getMipmapsParentTextureStatus());
		}
	}
	
	private void startJob(Job job) {
		// KEEP_PROPERTY false stops finished jobs from staying in the progress view.
		// NO_IMMEDIATE_ERROR_PROMPT_PROPERTY false leaves the workbench free to show an error
		// prompt right away.
		job.setProperty(IProgressConstants.KEEP_PROPERTY, false);
		job.setProperty(IProgressConstants.NO_IMMEDIATE_ERROR_PROMPT_PROPERTY, false);
		// Every job started here uses the same workspace-root rule, and jobs with conflicting
		// rules cannot run at once. Compressions and decompressions are therefore serialized, and
		// later jobs wait in the queue.
		job.setRule(ResourcesPlugin.getWorkspace().getRoot());
		job.schedule();
	}
}
