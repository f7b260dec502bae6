/*
 * Base usage-stats tracker for compression jobs: subclasses record each attempt, and reportOutcome
 * stores the outcome label and, for failures, selected stack frames.
 */
package com.belbelio.mali.texturecompressiontool.compression;

import com.belbelio.analytics.UsageStatsTrackerBase;
import com.belbelio.mali.texturecompressiontool.analytics.TCTTrackingKeys;

public abstract class JobTracker  extends UsageStatsTrackerBase{

	public static enum Outcome{
		
		SUCCESS("Success"),
		FAILURE("Failure"),
		CANCELLED("Cancelled");
		
		final String name;
		private Outcome(String name)
		{
			this.name = name;
		}

		public String toString(){
			return this.name;		
		}		
	}

	public abstract void reportAttempt(CompressionSettings settings); 
	 	
	public final void reportOutcome(Outcome result, Exception e, Long duration){
		setString(TCTTrackingKeys.COMPRESSION_OUTCOME, result.toString());
		// Failure is matched by its label, and e must then be non-null. Only frames whose text
		// contains com.belbelio are joined with newlines, so a failure without such frames stores
		// no failure key.
		if(result.toString().equals("Failure")){
			StackTraceElement[] stackTrace = e.getStackTrace();
			final String crSeparator = "\n";
			String error = "";
			boolean found = false;
			for (StackTraceElement ele : stackTrace) {
				if(ele.toString().contains("com.belbelio")){
					error = error + ele.toString() + crSeparator;
					found = true;
				}
			}
			if(found){
				setString(TCTTrackingKeys.COMPRESSION_FAILURE, error);
			}
		}
	}
}
