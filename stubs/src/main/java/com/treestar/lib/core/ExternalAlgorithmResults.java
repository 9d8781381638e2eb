// Stand-in for the host application's API, which is not available here: written from the plug-in's calls.
package com.treestar.lib.core;

import java.io.File;

/** What a plug-in's run hands back: an error message, or the CSV of derived parameters */
public class ExternalAlgorithmResults {

	private String fErrorMessage;
	private File fCSVFile;

	public String getErrorMessage() {
		return fErrorMessage;
	}

	public void setErrorMessage(String message) {
		fErrorMessage = message;
	}

	public File getCSVFile() {
		return fCSVFile;
	}

	public void setCSVFile(File file) {
		fCSVFile = file;
	}
}
