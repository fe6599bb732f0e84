package main.java.list;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

import main.java.common.ModelEvent;

/**
 * Shows the items of a list model in a table, row i being item i, and hands the user's selection,
 * cell edits and row moves to the controller.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public abstract class ListPane extends JPanel implements Observer {

	protected ListModel model;
	protected ListController controller;
	private JTable table;

	/**
	 * Set while the rows are rebuilt from the model, so the table's own events are not handed
	 * back.
	 */
	private boolean updating;

	/**
	 * The item that each shown row vector was made from, found by identity after rows are moved.
	 */
	private Map<Object, ListItem> rowItems = new IdentityHashMap<Object, ListItem>();

	public ListPane(ListModel model, ListController controller) {
		this.model = model;
		this.controller = controller;
		model.addObserver(this);
		table = createTable();
		table.getModel().addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent e) {
				onTableChanged(e);
			}
		});
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Skips the events of a drag in progress, and the selection the pane sets itself.
				if (!updating && !e.getValueIsAdjusting()) {
					controller.selectItems(table.getSelectedRows());
				}
			}
		});
		setLayout(new BorderLayout());
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	protected abstract JTable createTable();

	protected abstract Vector createHeader();

	protected abstract Vector createRowVector(Object object);

	protected Vector createDataVector() {
		Vector rows = new Vector();
		for (Object item : model.getItems()) {
			rows.addElement(createRowVector(item));
		}
		return rows;
	}

	/**
	 * Rebuilds the rows from the model and selects the rows of the selected items.
	 */
	public void updateAll() {
		updating = true;
		try {
			DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
			// setDataVector fires table events of its own; updating keeps them from the
			// controller.
			tableModel.setDataVector(createDataVector(), createHeader());
			List<ListItem> items = model.getItems();
			// Read back from the table model, so the keys are the vectors the table holds and
			// moves.
			Vector rows = tableModel.getDataVector();
			rowItems.clear();
			// Row i was made from item i, so pairing by index holds only right after the rebuild.
			for (int i = 0; i < rows.size() && i < items.size(); i++) {
				// Identity map: rows with equal contents are still told apart.
				rowItems.put(rows.get(i), items.get(i));
			}
			selectRows();
		} finally {
			updating = false;
		}
	}

	@Override
	public void update(Observable o, Object arg) {
		// A selection change only reselects rows; any other event rebuilds them all.
		if (ListEvent.SELECTION.equals(((ModelEvent) arg).getType())) {
			// Set so selecting rows here is not handed back to the controller as a user selection.
			updating = true;
			try {
				selectRows();
			} finally {
				updating = false;
			}
		} else {
			updateAll();
		}
	}

	/**
	 * Selects the rows of the selected items, leaving a selection that already matches alone.
	 */
	private void selectRows() {
		List<ListItem> items = model.getItems();
		List<Integer> selected = new ArrayList<Integer>();
		// Bounded by both counts, so a table and model out of step never throw.
		for (int i = 0; i < table.getRowCount() && i < items.size(); i++) {
			if (items.get(i).isSelected()) {
				selected.add(i);
			}
		}
		List<Integer> current = new ArrayList<Integer>();
		for (int row : table.getSelectedRows()) {
			current.add(row);
		}
		// An already matching selection is not cleared and rebuilt.
		if (!selected.equals(current)) {
			table.clearSelection();
			for (int row : selected) {
				table.addRowSelectionInterval(row, row);
			}
		}
	}

	/**
	 * An edited cell is a rename; an update of whole rows is a move of rows, after which the
	 * model takes the order of the rows.
	 */
	private void onTableChanged(TableModelEvent e) {
		// Only updates of existing rows count; inserts, deletes and header changes (first row -1)
		// are not handed on.
		if (updating || e.getType() != TableModelEvent.UPDATE || e.getFirstRow() < 0) {
			return;
		}
		DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
		if (e.getColumn() == TableModelEvent.ALL_COLUMNS) {
			List<ListItem> ordered = new ArrayList<ListItem>();
			for (Object row : tableModel.getDataVector()) {
				// Rows are taken in their new order; a row not made by updateAll gives null.
				ordered.add(rowItems.get(row));
			}
			controller.reorderItems(ordered);
		} else {
			// The value is read back from the table after the edit is stored.
			onCellEdited(e.getFirstRow(), e.getColumn(), tableModel.getValueAt(e.getFirstRow(), e.getColumn()));
		}
	}

	/**
	 * By default an edited cell holds the item's name.
	 */
	protected void onCellEdited(int row, int column, Object value) {
		// String.valueOf turns a null value into the name "null".
		controller.renameItem(row, String.valueOf(value));
	}
}
