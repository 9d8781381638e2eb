// Stand-in for the host application's API, which is not available here: written from the plug-in's calls.
package com.treestar.lib.gui.swing;

import java.awt.Component;

import javax.swing.Box;

/** Swing helpers */
public class SwingUtil {

	/** A horizontal box of the components */
	public static Box hbox(Component... components) {
		Box box = Box.createHorizontalBox();
		for (Component component : components) {
			box.add(component);
		}
		return box;
	}
}
