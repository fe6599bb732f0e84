package main.java.jsonclient.ui.query;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Extension of table to include some customizations like sizing of the table columns.
 */
public class QueryTable extends JTable {

	TableCellRenderer renderer;
	
	private int min = Integer.MAX_VALUE;
	
	private int max = 0;
	
	public QueryTable(TableModel dm) {
		super(dm);
		renderer = new QueryTableCellRenderer();
	}
	
	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		// allows icon to be used in column for indication of the state
		return renderer;
	}
	
	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		Component c = super.prepareRenderer(renderer, row, column);
		
		// sizing of the columns
		TableColumn col = this.getColumnModel().getColumn(column);

		// The width pins below override the measured min and max: column 1 is capped at 12 px, room
		// for the "*" marker, and column 0 is fixed at 17 px. The min field is shared, so column 1's
		// minimum can come from column 0.
		if (column == 1) {
			int width = c.getPreferredSize().width;
			
			min = Math.min(width, min);
			max = Math.max(width, max);
			max = 12;
			col.setMinWidth(min);
			col.setPreferredWidth(max);						
			col.setMaxWidth(max);

		} else if (column == 0) {
			// keep columns with icons of minimum width
			int width = c.getPreferredSize().width;
			min = Math.min(width, min);
			max = Math.max(width, max);
			max = 17;
			min = 17;
			col.setMinWidth(min);
			col.setPreferredWidth(max);
			col.setMaxWidth(max);
		}

        return c;
    }

	@Override
	public Class<?> getColumnClass(int column) {
		// always get class information from first row
		return getValueAt(0,column).getClass();
	}
}
