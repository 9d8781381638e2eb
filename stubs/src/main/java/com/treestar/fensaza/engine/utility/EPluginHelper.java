// Stand-in for the host application's API, which is not available here: written from the plug-in's calls.
package com.treestar.fensaza.engine.utility;

/** The host serves a local folder to the plug-in's movie button; this stand-in serves nothing */
public class EPluginHelper {

	public static String makeHttpRef(String path) {
		return path;
	}
}
