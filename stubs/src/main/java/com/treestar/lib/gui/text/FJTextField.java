// Stand-in for the host application's API, which is not available here: written from the plug-in's calls.
package com.treestar.lib.gui.text;

import javax.swing.JTextField;

/** The host's text field: plain Swing */
public class FJTextField extends JTextField {

	private static final long serialVersionUID = 1L;

	public FJTextField() {
	}

	public FJTextField(String text) {
		super(text);
	}
}
