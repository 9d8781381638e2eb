// Stand-in for the host application's API, which is not available here: written from the plug-in's calls.
package com.treestar.lib.gui.numberfields;

import com.treestar.lib.gui.panels.FJLabel;
import com.treestar.lib.gui.text.FJTextField;

import java.awt.Dimension;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A field that takes only numbers within its range. Other text shows a message naming the range
 * in the error label, and the field keeps its last valid value.
 */
public class RangedDoubleTextField extends FJTextField implements DocumentListener {

	private static final long serialVersionUID = 1L;
	private final double fMin;
	private final double fMax;
	private final IntlFormatter fFormatter;
	private double fValue;
	private FJLabel fErrorLabel;

	public RangedDoubleTextField(double min, double max, IntlFormatter formatter, Dimension size) {
		fMin = min;
		fMax = max;
		fFormatter = formatter;
		fValue = min;
		setPreferredSize(size);
		setMaximumSize(size);
		getDocument().addDocumentListener(this);
	}

	public void setErrorLabel(FJLabel errorLabel) {
		fErrorLabel = errorLabel;
	}

	public void setVerifiedText(String text, FJLabel errorLabel) {
		fErrorLabel = errorLabel;
		setText(text);
	}

	public void setDouble(double value) {
		setText(fFormatter.format(value));
	}

	public double getDouble() {
		return fValue;
	}

	public int getInt() {
		return (int) Math.round(fValue);
	}

	protected double parse(String text) {
		return Double.parseDouble(text);
	}

	private void verify() {
		boolean valid;
		try {
			double value = parse(getText().trim());
			valid = value >= fMin && value <= fMax;
			if (valid) {
				fValue = value;
			}
		} catch (NumberFormatException e) {
			valid = false;
		}
		if (fErrorLabel != null) {
			fErrorLabel.setText(valid ? " " : "Enter a number from " + fFormatter.format(fMin) + " to " + fFormatter.format(fMax));
		}
	}

	public void insertUpdate(DocumentEvent e) {
		verify();
	}

	public void removeUpdate(DocumentEvent e) {
		verify();
	}

	public void changedUpdate(DocumentEvent e) {
		verify();
	}
}
