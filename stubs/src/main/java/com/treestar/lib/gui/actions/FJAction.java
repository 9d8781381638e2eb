// Stand-in for the host application's API, which is not available here: written from the plug-in's calls.
package com.treestar.lib.gui.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The host's action: plain Swing, doing nothing of its own */
public class FJAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	@Override
	public void actionPerformed(ActionEvent e) {
	}
}
