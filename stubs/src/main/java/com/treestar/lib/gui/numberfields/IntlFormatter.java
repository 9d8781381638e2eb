// Stand-in for the host application's API, which is not available here: written from the plug-in's calls.
package com.treestar.lib.gui.numberfields;

import java.util.Locale;

/** Shows numbers with a fixed number of fraction digits */
public class IntlFormatter {

	private final int fFractionDigits;

	public IntlFormatter(int fractionDigits) {
		fFractionDigits = fractionDigits;
	}

	String format(double value) {
		return String.format(Locale.ROOT, "%." + fFractionDigits + "f", value);
	}
}
