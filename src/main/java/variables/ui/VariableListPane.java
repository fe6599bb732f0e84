/*
 * Shows the variables as a two-column table of name and value. Edits in the value column go to the
 * controller's updateValue, and edits in any other column go to the list pane's default handling.
 */
package main.java.variables.ui;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import main.java.list.ListPane;
import main.java.variables.controller.VariableController;
import main.java.variables.model.Variable;
import main.java.variables.model.VariableModel;

/**
 * The variables in two editable columns, name and value.
 */
public class VariableListPane extends ListPane {

	private static final int VALUE_COLUMN = 1;

	private VariableController variableController;

	public VariableListPane(VariableModel model, VariableController controller) {
		super(model, controller);
		this.variableController = controller;
		updateAll();
	}

	@Override
	protected JTable createTable() {
		// The table starts empty; the list pane fills it through createHeader and createRowVector.
		JTable table = new JTable(new DefaultTableModel());
		// An edit in progress is kept when the user clicks Ok.
		table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		return table;
	}

	@Override
	protected Vector<String> createHeader() {
		Vector<String> header = new Vector<String>();
		header.addElement("Name");
		header.addElement("Value");
		return header;
	}

	@Override
	protected Vector<Object> createRowVector(Object object) {
		Variable variable = (Variable) object;
		Vector<Object> row = new Vector<Object>();
		row.addElement(variable.getName());
		row.addElement(variable.getValue());
		return row;
	}

	@Override
	protected void onCellEdited(int row, int column, Object value) {
		if (column == VALUE_COLUMN) {
			// The row index is used as the model index. The model stores the value, marks it
			// changed and fires an event only when it differs from the current one. String.valueOf
			// turns a null cell value into the text "null".
			variableController.updateValue(row, String.valueOf(value));
		} else {
			super.onCellEdited(row, column, value);
		}
	}
}
