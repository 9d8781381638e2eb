// Stand-in for the host application's API, which is not available here: written from the plug-in's calls.
package com.treestar.lib.gui.swing;

import com.treestar.lib.gui.actions.FJAction;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** A button showing the current value; a click offers the choices in a popup */
public class FJComboPopup<T> extends JButton {

	private static final long serialVersionUID = 1L;
	private FJComboButtonCallback fCallback;

	/** Where the popup reads and writes its value */
	public abstract class FJComboButtonCallback {
		public abstract void updateModel(T selection) throws NoSuchMethodException;

		public abstract T getCurrentValue() throws NoSuchMethodException;

		public abstract List<T> getChoices() throws NoSuchMethodException;
	}

	public FJComboPopup(FJAction action, Dimension size) {
		super(action);
		setPreferredSize(size);
		setMaximumSize(size);
		addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showChoices();
			}
		});
	}

	public void setCallback(FJComboButtonCallback callback) {
		fCallback = callback;
		showCurrentValue();
	}

	@Override
	public void addNotify() {
		super.addNotify();
		showCurrentValue();
	}

	private void showCurrentValue() {
		try {
			setText(String.valueOf(fCallback.getCurrentValue()));
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	private void showChoices() {
		JPopupMenu popup = new JPopupMenu();
		try {
			for (final T choice : fCallback.getChoices()) {
				JMenuItem item = new JMenuItem(String.valueOf(choice));
				item.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							fCallback.updateModel(choice);
						} catch (NoSuchMethodException ex) {
							ex.printStackTrace();
						}
						showCurrentValue();
					}
				});
				popup.add(item);
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		popup.show(this, 0, getHeight());
	}
}
