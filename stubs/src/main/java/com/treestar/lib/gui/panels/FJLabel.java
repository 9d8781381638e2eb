// Stand-in for the host application's API, which is not available here: written from the plug-in's calls.
package com.treestar.lib.gui.panels;

import javax.swing.JLabel;

/** The host's label: plain Swing */
public class FJLabel extends JLabel {

	private static final long serialVersionUID = 1L;

	public FJLabel(String text) {
		super(text);
	}
}
