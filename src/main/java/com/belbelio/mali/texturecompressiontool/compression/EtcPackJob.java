package com.belbelio.mali.texturecompressiontool.compression;

import com.belbelio.mali.texturecompressiontool.Activator;
import com.belbelio.mali.texturecompressiontool.preferences.PreferenceConstants;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Base for jobs that run the etcpack executable. It holds the process so that cancelling the job
 * can destroy it.
 */
public abstract class EtcPackJob extends Job {

    /**
     * Reuses whichever spelling the environment already has, so the new value replaces it instead
     * of adding a second entry. Defaults to PATH.
     */
    private static String findPathVariable(
            Map<String, String> env) {
		if (env.containsKey("PATH")) return "PATH";
		else if (env.containsKey("Path")) return "Path";
		else if (env.containsKey("path")) return "path";
		else return "PATH";
	}
	
	private boolean isCanceled = false;
	    
    protected Process etcpackProcess = null;
 
    protected ETCCompressionSettings setting;
    
    public EtcPackJob(ETCCompressionSettings setting, String name) {
    	super(name);
    	this.setting = setting;
    }
    
    public EtcPackJob(String name){
    	super(name);
    }
    
    /**
     * method for doing the kill of the etcpack process.
     */
    public void killProcess(){
    	if(etcpackProcess != null){
    		// Set before destroy, so the non-zero exit this causes is reported as a cancel, not a
    		// crash.
    		isCanceled = true;
    		etcpackProcess.destroy();
    	}
    }
    
    @Override
	protected void canceling() {
		killProcess();
		super.canceling();
	}
    
    /**
     * checks the exit value of the etcpack process
     * @throws InterruptedException, Exception if compression failed
     */
    protected void checkEtcPackProcess() throws InterruptedException, Exception{
    	//check if the process was sucessful
		if(etcpackProcess.waitFor() != 0){	
			// Exit code 1 is treated as a stop, not a crash.
			if(etcpackProcess.waitFor() == 1){
				throw new InterruptedException(CompressorNLS.compressionProccessStopped);
			}
			else if(isCanceled) {
				throw new InterruptedException(CompressorNLS.compressionProccessStopped);
			}
			String message = MessageFormat.format(CompressorNLS.COMPRESSOR_CRASHED, etcpackProcess.waitFor());
			Activator.getLogger().warning(message);
			throw new Exception(message);
		}	
    }
    
    /**
     * runs etcpack for this job's settings and collects its results
     */
    protected abstract void runExeCompressor(IProgressMonitor monitor) throws Exception;

    /**
     * starts the etcpack executable in the given directory, with the
     * directory of the convert program prepended to the path
     * @throws IOException if the process could not be started
     */
    protected void runExeCompressor(File tempDir, IProgressMonitor  monitor, String[] commands)  throws IOException {
    	
    	
    	ProcessBuilder  pb = new ProcessBuilder(commands);		
		Map<String,String> env = pb.environment();

		final String pathVariable = findPathVariable(env);
    	String systemPath = env.get(pathVariable);
        
		File convertProgram = new File(Activator.loadPreference(PreferenceConstants.PREF_MAGICK_CONVERT_PROGRAM));
		
		
		pb.directory(tempDir);
		String newSystemPath;
    	if(systemPath != null){
    		// Example: convert at tools/bin/convert with PATH /usr/bin gives tools/bin:/usr/bin on
    		// Unix.
    		newSystemPath = String.format("%s%s%s" , convertProgram.getParent(), File.pathSeparator, systemPath);
    	}
    	else {
    		newSystemPath = convertProgram.getParent();		
    	}
    	 
    	env.remove(pathVariable); 
    	env.put(pathVariable, newSystemPath);
    	   	
    	etcpackProcess = pb.start();
    }
}
