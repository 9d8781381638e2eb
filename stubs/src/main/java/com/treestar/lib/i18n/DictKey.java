// Stand-in for the host application's API, which is not available here: written from the plug-in's calls.
package com.treestar.lib.i18n;

/** A key of the host's dictionary of texts; with no dictionary here it shows the key itself */
public class DictKey {

	private final String fKey;

	public DictKey(String key) {
		fKey = key;
	}

	@Override
	public String toString() {
		return fKey;
	}
}
