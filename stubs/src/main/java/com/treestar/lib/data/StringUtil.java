// Stand-in for the host application's API, which is not available here: written from the plug-in's calls.
package com.treestar.lib.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A list of names as one string (tab separated) and back */
public class StringUtil {

	private static final String SEPARATOR = "\t";

	public static String encodeStringArray(List<String> strings) {
		return String.join(SEPARATOR, strings);
	}

	public static List<String> decodeStringArray(String encoded) {
		if (encoded.isEmpty()) {
			return new ArrayList<String>();
		}
		return new ArrayList<String>(Arrays.asList(encoded.split(SEPARATOR)));
	}
}
