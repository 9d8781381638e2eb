// Stand-in for the host application's API, which is not available here: written from the plug-in's calls.
package com.treestar.lib.application;

import java.awt.GraphicsEnvironment;

/** The running application */
public class ApplicationInfo {

	public static boolean isHeadless() {
		return GraphicsEnvironment.isHeadless();
	}
}
