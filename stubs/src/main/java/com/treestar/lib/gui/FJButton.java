// Stand-in for the host application's API, which is not available here: written from the plug-in's calls.
package com.treestar.lib.gui;

import javax.swing.JButton;

/** The host's button: plain Swing */
public class FJButton extends JButton {

	private static final long serialVersionUID = 1L;

	public FJButton(String text) {
		super(text);
	}
}
