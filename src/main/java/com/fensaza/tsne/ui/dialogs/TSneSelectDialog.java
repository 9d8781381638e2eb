/*
 * Parameter list dialog that enables its select button only when more than two items are selected.
 */
package com.fensaza.tsne.ui.dialogs;

import com.treestar.lib.dialogs.ListSelectDialog;
import com.treestar.lib.dialogs.ListSelectPanel;
import com.treestar.lib.i18n.DictKey;

import java.awt.Component;
import java.util.List;

import javax.swing.event.ListSelectionEvent;

public class TSneSelectDialog<T> extends ListSelectDialog<T>{

	private static final long serialVersionUID = 1L;

	protected TSneSelectDialog(ListSelectPanel<T> panel, Component parent,
			DictKey title, DictKey intro, Listener<T> listener) {
		super(panel, parent, title, intro, listener);			
	}
	
	public void valueChanged(ListSelectionEvent e) {
		List<T> sel = fPanel.getTable().getSelectedItems();
		// The count must be strictly above two, so three items enable the button and two disable
		// it. A null selection counts as none.
		setSelectButtonState(sel != null && sel.size() > 2);
	}

}
