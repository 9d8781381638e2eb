// Stand-in for the host application's API, which is not available here: written from the plug-in's calls.
package com.treestar.lib.file;

import java.io.File;

/** A reference to a file of the host; here always a local file */
public class FJFileRef {

	private final File fFile;

	FJFileRef(File file) {
		fFile = file;
	}

	public File getLocalFile() {
		return fFile;
	}
}
