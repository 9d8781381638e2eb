// Stand-in for the host application's API, which is not available here: written from the plug-in's calls.
package com.treestar.lib.gui.numberfields;

import java.awt.Dimension;

/** A ranged field of whole numbers */
public class RangedIntegerTextField extends RangedDoubleTextField {

	private static final long serialVersionUID = 1L;

	public RangedIntegerTextField(int min, int max, Dimension size) {
		super(min, max, new IntlFormatter(0), size);
	}

	public void setInt(int value) {
		setDouble(value);
	}

	@Override
	protected double parse(String text) {
		return Integer.parseInt(text);
	}
}
