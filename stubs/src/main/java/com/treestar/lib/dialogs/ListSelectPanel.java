// Stand-in for the host application's API, which is not available here: written from the plug-in's calls.
package com.treestar.lib.dialogs;

import com.treestar.lib.gui.panels.FJLabel;
import com.treestar.lib.gui.panels.FJPanel;
import com.treestar.lib.i18n.DictKey;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JScrollPane;

/** An intro text on top of a list of items, several of which may be selected */
public class ListSelectPanel<T> extends FJPanel {

	private static final long serialVersionUID = 1L;
	private final FJLabel fIntro = new FJLabel(" ");
	private final ItemList<T> fTable;

	public ListSelectPanel(Collection<T> items) {
		setLayout(new BorderLayout());
		fTable = new ItemList<T>(items);
		add(fIntro, BorderLayout.NORTH);
		add(new JScrollPane(fTable), BorderLayout.CENTER);
	}

	public void setIntroText(DictKey text) {
		fIntro.setText(String.valueOf(text));
	}

	public ItemList<T> getTable() {
		return fTable;
	}

	/** The list of items */
	public static class ItemList<T> extends JList<T> {

		private static final long serialVersionUID = 1L;
		private final List<T> fItems;

		ItemList(Collection<T> items) {
			super(new Vector<T>(items));
			fItems = new ArrayList<T>(items);
		}

		public List<T> getSelectedItems() {
			return getSelectedValuesList();
		}

		/** Selects these items; those not in the list are passed over */
		public void setSelectedItems(List<T> items) {
			int[] indices = new int[items.size()];
			for (int i = 0; i < indices.length; i++) {
				indices[i] = fItems.indexOf(items.get(i));
			}
			setSelectedIndices(indices);
		}
	}
}
