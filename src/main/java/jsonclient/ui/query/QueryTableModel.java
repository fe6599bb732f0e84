package main.java.jsonclient.ui.query;

import javax.swing.table.DefaultTableModel;

import main.java.list.Reorderable;

/**
 * Model for the table that arranges list data in a table.
 * Implements Reorderable as a convenience.
 */
public class QueryTableModel extends DefaultTableModel implements Reorderable {
    
	@Override
	public boolean isCellEditable(int row,int column) {
        // State and saved-marker columns are read-only; only the name can be edited.
        return (!(column == 0 || column == 1));
    }

	@Override
	public void reorder(int from, int to) {
		// `to` is an insertion index counted before the move. Moving down shifts it by one: row 1
		// dropped at 4 ends at index 3.
		if(from < to) {
			to--;
		}
		// use convenience method of DefaultTableModel
		moveRow(from, from, to);	
	}
}
