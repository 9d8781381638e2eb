// Stand-in for the host application's API, which is not available here: written from the plug-in's calls.
package com.treestar.lib.i18n;

/** Plain text as a TextPresentable */
public class TextWrapper implements TextPresentable {

	private final String fText;

	public TextWrapper(String text) {
		fText = text;
	}

	public String getPresentationString() {
		return fText;
	}

	@Override
	public String toString() {
		return fText;
	}
}
