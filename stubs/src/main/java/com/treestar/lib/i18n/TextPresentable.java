// Stand-in for the host application's API, which is not available here: written from the plug-in's calls.
package com.treestar.lib.i18n;

/** Something shown to the user as text */
public interface TextPresentable {
	String getPresentationString();
}
