// Stand-in for the host application's API, which is not available here: written from the plug-in's calls.
package com.treestar.lib.gui.panels;

import javax.swing.JPanel;

/** The host's panel: plain Swing */
public class FJPanel extends JPanel {

	private static final long serialVersionUID = 1L;
}
