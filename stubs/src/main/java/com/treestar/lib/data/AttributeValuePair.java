// Stand-in for the host application's API, which is not available here: written from the plug-in's calls.
package com.treestar.lib.data;

import java.io.Serializable;

/** One attribute of an element and its value */
public class AttributeValuePair implements Serializable {

	private static final long serialVersionUID = 1L;
	private final String fAttribute;
	private final String fValue;

	public AttributeValuePair(String attribute, String value) {
		fAttribute = attribute;
		fValue = value;
	}

	public String getAttribute() {
		return fAttribute;
	}

	public String getValue() {
		return fValue;
	}
}
