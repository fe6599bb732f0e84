/*
 * Lists the model's settings as a one-column, read-only table of names, showing only settings
 * whose isVisible returns true. The table, the header, the rows and the row for each item are
 * built by methods overridden from the ListPane base.
 */
package main.java.jsonclient.settings.ui;

import java.util.List;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import main.java.jsonclient.settings.Setting;
import main.java.jsonclient.settings.Settings;
import main.java.jsonclient.settings.SettingsController;
import main.java.list.ListPane;

public class SettingListPane extends ListPane {

	/**
	 * Calls the base class's updateAll once the superclass constructor has returned.
	 */
	public SettingListPane(Settings model, SettingsController controller) {
		super(model, controller);
		super.updateAll();
	}

	@Override
	protected JTable createTable() {
		JTable table = new JTable();
		DefaultTableModel dataModel = new DefaultTableModel() {
			// Returning false for every cell stops the table from starting an edit on a
			// double-click or on typing.
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		table.setModel(dataModel);
		return table;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected Vector<String> createHeader() {
		Vector<String> columnIdentifiers = new Vector<String>();
		columnIdentifiers.addElement("Setting");
		return columnIdentifiers;
	}

	@Override
	protected Vector createDataVector() {
		Vector<Vector<Object>> allRows = new Vector<Vector<Object>>();
		List<Setting> items = model.getItems();
		if (items != null) {
			for (Setting setting : items) {
				if (setting.isVisible()) {
					Vector<Object> rowVector = createRowVector(setting);
					allRows.addElement(rowVector);
				}
			}
		}
		return allRows;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Vector<Object> createRowVector(Object object) {
		// Callers must pass a Setting; the single cell holds its name.
		Setting setting = (Setting) object;
		Vector<Object> rowVector = new Vector<Object>();
		rowVector.addElement(setting.getName());
		return rowVector;
	}
}
