// Stand-in for the host application's API, which is not available here: written from the plug-in's calls.
package com.treestar.lib.fcs;

import com.treestar.lib.xml.SElement;

import java.util.List;

/** Parameter names of a sample */
public class ParameterUtil {

	/** "FITC-A :: CD3" is "FITC-A" */
	public static String stripStainName(String name) {
		int index = name.indexOf(" :: ");
		return index < 0 ? name : name.substring(0, index);
	}

	/** The names the dialog selects first: all of them */
	public static void getFilteredParameterNames(SElement query, List<String> names, List<String> filtered) {
		filtered.addAll(names);
	}
}
