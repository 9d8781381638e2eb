// Stand-in for the host application's API, which is not available here: written from the plug-in's calls.
package com.treestar.lib.core;

import com.treestar.lib.xml.SElement;

import java.io.File;
import java.util.List;

import javax.swing.Icon;

/** A population plug-in as the host calls it */
public interface ExternalPopulationAlgorithmInterface {

	String getName();

	SElement getElement();

	void setElement(SElement element);

	ExternalAlgorithmResults invokeAlgorithm(SElement fcsFile, File inputFile, File outdir);

	List<String> getParameters();

	Icon getIcon();

	boolean promptForOptions(SElement fcsFiles, List<String> paramNames);

	ExportFileTypes useExportFileType();
}
