package main.java.jsonclient.ui.query;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer for a query table, suitable for rendering icon that have been set as field value.
 */
public class QueryTableCellRenderer extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		
		JLabel label = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		
		// The text is cleared because an icon value would otherwise also show its toString as
		// text.
		if (value instanceof Icon) {
			// icons indicate state and have higher priority than label
			label.setText(null);
			label.setIcon((Icon)value);
		} else {
			// A reused renderer still holds the last icon, so non-icon cells must clear it.
			label.setIcon(null);
		}
		return label;
	}
}
