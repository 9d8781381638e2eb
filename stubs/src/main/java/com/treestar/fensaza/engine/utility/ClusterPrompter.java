// Stand-in for the host application's API, which is not available here: written from the plug-in's calls.
package com.treestar.fensaza.engine.utility;

import com.treestar.lib.core.ParameterID;
import com.treestar.lib.xml.SElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds a plug-in's options and parameter names between prompts, read from and written to an
 * element: one Option child per option (its single attribute is the option) and one Parameter
 * child per name.
 */
public class ClusterPrompter {

	protected static final String selectedParameters = "selectedParameters";
	protected String fName;
	protected Map<String, String> fOptions = new HashMap<String, String>();
	protected List<String> fParameterNames = new ArrayList<String>();

	public ClusterPrompter(SElement element) {
		setElement(element);
	}

	public void setElement(SElement element) {
		fName = element.getName();
		for (SElement option : element.getChildren("Option")) {
			fOptions.put(option.getAttributeName(0), option.getAttribute(option.getAttributeName(0)));
		}
		for (SElement parameter : element.getChildren("Parameter")) {
			fParameterNames.add(parameter.getString("name"));
		}
	}

	public SElement getElement() {
		SElement element = new SElement(fName);
		for (Map.Entry<String, String> option : fOptions.entrySet()) {
			SElement child = new SElement("Option");
			child.setString(option.getKey(), option.getValue());
			element.addContent(child);
		}
		for (String name : fParameterNames) {
			SElement child = new SElement("Parameter");
			child.setString("name", name);
			element.addContent(child);
		}
		return element;
	}

	protected List<ParameterID> convertStringsToIDs(List<String> names) {
		List<ParameterID> ids = new ArrayList<ParameterID>();
		for (String name : names) {
			ids.add(new ParameterID(name));
		}
		return ids;
	}

	protected List<String> convertIdsToString(List<ParameterID> ids) {
		List<String> names = new ArrayList<String>();
		for (ParameterID id : ids) {
			names.add(id.getPresentationString());
		}
		return names;
	}
}
