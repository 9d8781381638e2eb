// Stand-in for the host application's API, which is not available here: written from the plug-in's calls.
package com.treestar.lib.core;

/** How the host exports the population's events for a plug-in */
public enum ExportFileTypes {
	CSV_CHANNEL
}
