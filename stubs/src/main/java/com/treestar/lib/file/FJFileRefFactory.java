// Stand-in for the host application's API, which is not available here: written from the plug-in's calls.
package com.treestar.lib.file;

import java.io.File;

/** Makes file references */
public class FJFileRefFactory {

	public static FJFileRef make(String path) {
		return new FJFileRef(new File(path));
	}
}
