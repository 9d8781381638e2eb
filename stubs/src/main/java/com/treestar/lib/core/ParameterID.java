// Stand-in for the host application's API, which is not available here: written from the plug-in's calls.
package com.treestar.lib.core;

/** A sample parameter, known by name */
public class ParameterID {

	private final String fName;

	public ParameterID(String name) {
		fName = name;
	}

	public String getPresentationString() {
		return fName;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ParameterID && ((ParameterID) other).fName.equals(fName);
	}

	@Override
	public int hashCode() {
		return fName.hashCode();
	}

	@Override
	public String toString() {
		return fName;
	}
}
