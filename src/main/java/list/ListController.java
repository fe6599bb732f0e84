package main.java.list;

import java.awt.Component;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Hands the list view's additions, removals, selections, renames and reorders to the model.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class ListController {

	private ListModel model;

	public ListController(ListModel model) {
		this.model = model;
	}

	public void addItem() {
		model.addItem();
	}

	/**
	 * Asks for confirmation first; with nothing selected nothing happens.
	 */
	public void deleteSelectedItems(Component parent) {
		// getCurrentItem is null exactly when no item is selected.
		if (model.getCurrentItem() == null) {
			return;
		}
		// Only Yes removes; No or closing the dialog keeps the items.
		int answer = JOptionPane.showConfirmDialog(parent, "Delete the selected items?", "Delete",
				JOptionPane.YES_NO_OPTION);
		if (answer == JOptionPane.YES_OPTION) {
			model.removeSelectedItems();
		}
	}

	public void selectItems(int[] indices) {
		model.select(indices);
	}

	public void renameItem(int index, String name) {
		model.rename(index, name);
	}

	// The model ignores an order that does not hold the same items.
	public void reorderItems(List<? extends ListItem> ordered) {
		model.reorder(ordered);
	}
}
