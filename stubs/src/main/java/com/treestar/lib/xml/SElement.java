// Stand-in for the host application's API, which is not available here: written from the plug-in's calls.
package com.treestar.lib.xml;

import com.treestar.lib.data.AttributeValuePair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An element with a name, ordered attributes and child elements.
 */
public class SElement implements Serializable {

	private static final long serialVersionUID = 1L;
	private String fName;
	private List<AttributeValuePair> fAttributes = new ArrayList<AttributeValuePair>();
	private List<SElement> fChildren = new ArrayList<SElement>();

	public SElement() {
		this("");
	}

	public SElement(String name) {
		fName = name;
	}

	/** A deep copy */
	public SElement(SElement element) {
		this(element.fName);
		fAttributes.addAll(element.fAttributes);
		for (SElement child : element.fChildren) {
			fChildren.add(new SElement(child));
		}
	}

	public String getName() {
		return fName;
	}

	public String getAttribute(String name) {
		for (AttributeValuePair av : fAttributes) {
			if (av.getAttribute().equals(name)) {
				return av.getValue();
			}
		}
		return null;
	}

	public String getAttributeName(int index) {
		return fAttributes.get(index).getAttribute();
	}

	public List<AttributeValuePair> getAttributeList() {
		return fAttributes;
	}

	public void setAttribute(String name, String value) {
		for (int i = 0; i < fAttributes.size(); i++) {
			if (fAttributes.get(i).getAttribute().equals(name)) {
				fAttributes.set(i, new AttributeValuePair(name, value));
				return;
			}
		}
		fAttributes.add(new AttributeValuePair(name, value));
	}

	/** Replaces all attributes */
	public void setAttributes(List<AttributeValuePair> attributes) {
		fAttributes = new ArrayList<AttributeValuePair>(attributes);
	}

	public void setString(String name, String value) {
		setAttribute(name, value);
	}

	public String getString(String name) {
		return getAttribute(name);
	}

	public int getInt(String name) {
		return Integer.parseInt(getAttribute(name));
	}

	public double getDouble(String name) {
		return Double.parseDouble(getAttribute(name));
	}

	public boolean getBool(String name) {
		return Boolean.parseBoolean(getAttribute(name));
	}

	public SElement getChild(String name) {
		List<SElement> children = getChildren(name);
		return children.isEmpty() ? null : children.get(0);
	}

	/** The first child with this name that has all these attribute values */
	public SElement getChild(String name, List<AttributeValuePair> attributes) {
		for (SElement child : getChildren(name)) {
			boolean matches = true;
			for (AttributeValuePair av : attributes) {
				matches &= av.getValue().equals(child.getAttribute(av.getAttribute()));
			}
			if (matches) {
				return child;
			}
		}
		return null;
	}

	public List<SElement> getChildren(String name) {
		List<SElement> children = new ArrayList<SElement>();
		for (SElement child : fChildren) {
			if (child.fName.equals(name)) {
				children.add(child);
			}
		}
		return children;
	}

	public List<SElement> getChildren() {
		return fChildren;
	}

	public void addContent(SElement child) {
		fChildren.add(child);
	}

	public void addContent(List<SElement> children) {
		fChildren.addAll(children);
	}
}
