// Stand-in for the host application's API, which is not available here: written from the plug-in's calls.
package com.treestar.lib.gui.swing;

import javax.swing.JCheckBox;

/** The host's check box: plain Swing */
public class FJCheckBox extends JCheckBox {

	private static final long serialVersionUID = 1L;
}
