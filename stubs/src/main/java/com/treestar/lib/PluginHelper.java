// Stand-in for the host application's API, which is not available here: written from the plug-in's calls.
package com.treestar.lib;

import com.treestar.lib.core.ExternalAlgorithmResults;
import com.treestar.lib.xml.SElement;

import java.io.File;

/** Helpers the host offers its plug-ins */
public class PluginHelper {

	/** Hands the CSV of derived parameters to the results */
	public static void createClusterParameter(ExternalAlgorithmResults results, String name, File csvFile) {
		results.setCSVFile(csvFile);
	}

	/** The sample's event count, as the host writes it into the query's DataSet */
	public static int getNumTotalEvents(SElement fcsFile) {
		return fcsFile.getChild("FcmlQuery").getChild("DataSet").getInt("totalEvents");
	}
}
