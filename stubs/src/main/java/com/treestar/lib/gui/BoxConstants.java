// Stand-in for the host application's API, which is not available here: written from the plug-in's calls.
package com.treestar.lib.gui;

import java.awt.Dimension;

/** Gaps between components */
public interface BoxConstants {
	Dimension SPACE10 = new Dimension(10, 10);
}
