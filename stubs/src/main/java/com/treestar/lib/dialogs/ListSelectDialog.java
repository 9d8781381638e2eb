// Stand-in for the host application's API, which is not available here: written from the plug-in's calls.
package com.treestar.lib.dialogs;

import com.treestar.lib.gui.swing.SwingUtil;
import com.treestar.lib.i18n.DictKey;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A dialog holding a ListSelectPanel with Select and Cancel buttons. Select is enabled while items
 * are selected; getSelectedItems gives them after Select, and nothing after Cancel.
 */
public class ListSelectDialog<T> extends JDialog implements ListSelectionListener {

	private static final long serialVersionUID = 1L;
	protected ListSelectPanel<T> fPanel;
	private final JButton fSelectButton = new JButton("Select");
	private final JButton fCancelButton = new JButton("Cancel");
	private boolean fCloseOnSelection = true;
	private List<T> fSelectedItems = new ArrayList<T>();

	/** Told of the items when Select is pressed */
	public interface Listener<T> {
		void itemsSelected(List<T> items);
	}

	protected ListSelectDialog(ListSelectPanel<T> panel, Component parent, DictKey title, DictKey intro,
			final Listener<T> listener) {
		setTitle(String.valueOf(title));
		fPanel = panel;
		fPanel.getTable().addListSelectionListener(this);
		fSelectButton.setEnabled(false);
		fSelectButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				fSelectedItems = fPanel.getTable().getSelectedItems();
				if (listener != null) {
					listener.itemsSelected(fSelectedItems);
				}
				if (fCloseOnSelection) {
					dispose();
				}
			}
		});
		fCancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				fSelectedItems = new ArrayList<T>();
				dispose();
			}
		});
		add(fPanel, BorderLayout.CENTER);
		add(SwingUtil.hbox(Box.createHorizontalGlue(), fSelectButton, fCancelButton), BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(parent);
	}

	public void valueChanged(ListSelectionEvent e) {
		setSelectButtonState(!fPanel.getTable().getSelectedItems().isEmpty());
	}

	public void setSelectButtonState(boolean enabled) {
		fSelectButton.setEnabled(enabled);
	}

	public void setCloseOnSelection(boolean closeOnSelection) {
		fCloseOnSelection = closeOnSelection;
	}

	public List<T> getSelectedItems() {
		return fSelectedItems;
	}
}
