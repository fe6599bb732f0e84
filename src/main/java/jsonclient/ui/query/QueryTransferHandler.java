/*
 * Reorders rows of a single JTable by drag and drop. A drag exports the selected row index as an
 * Integer under a private data flavor, and canImport accepts only drops of that flavor onto this
 * same table while showing a move cursor. importData asks the table model, which has to implement
 * Reorderable, to move the row, then selects it at its new position.
 */
package main.java.jsonclient.ui.query;

import java.awt.Cursor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragSource;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataHandler;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;

import main.java.list.Reorderable;

/**
 * Transfer handler for queries, reordering table rows by drag and drop.
 * <br/>
 * Extends {@link TransferHandler}
 */
public class QueryTransferHandler extends TransferHandler {
    private static Logger log = Logger.getLogger(QueryTransferHandler.class.getName());
    
    private JTable table;
    private final DataFlavor dataFlavor;

    public QueryTransferHandler(JTable table) {
        this.table = table;
        // The same flavor object is used for export, the import check and data retrieval, so only
        // transfers made by this handler match.
        this.dataFlavor = new ActivationDataFlavor(Integer.class, "Integer Row Index");
    }

    @Override
    protected Transferable createTransferable(JComponent component) {
        assert(component == table);
        // getSelectedRow gives -1 with no selection, a value importData treats as nothing to move.
        return new DataHandler(table.getSelectedRow(), dataFlavor.getMimeType());
	}

	@Override
	public boolean canImport(TransferHandler.TransferSupport support) {
	    // only drops of row indexes onto this table are accepted
	    final boolean accept = 
	        support.getComponent() == table
	 	    && support.isDrop()
	 	    && support.isDataFlavorSupported(dataFlavor);

	 	table.setCursor(
	 	    accept ? DragSource.DefaultMoveDrop
	 	           : DragSource.DefaultMoveNoDrop);
	    return accept;
	}

	@Override
	public int getSourceActions(JComponent component) {
	    return TransferHandler.COPY_OR_MOVE;        
	}

	@Override
	public boolean importData(TransferHandler.TransferSupport support) {
		// output cursor is always default cursor
	    JTable target = (JTable)support.getComponent();
	    int index = ((JTable.DropLocation) support.getDropLocation()).getRow();
	    final int max = table.getModel().getRowCount();
	    // A negative drop row or one past the end becomes the row count, which means appending
	    // after the last row.
	    if (index < 0 || index > max)
	        index = max;
	        
	    target.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	    try {
	        Integer rowFrom = (Integer)support.getTransferable().getTransferData(dataFlavor);
	        // A drop onto the dragged row's own index leaves the order untouched and returns
	        // false.
	        if (rowFrom != -1 && rowFrom != index) {
	            ((Reorderable)table.getModel()).reorder(rowFrom, index);
	            // Moving down shifts the target up by one once the source row is taken out;
	            // dragging row 1 to drop index 4 selects row 3 afterwards.
	            if (index > rowFrom)
	                index--;
	            ListSelectionModel selectionModel = target.getSelectionModel();
	            selectionModel.clearSelection();
	            selectionModel.addSelectionInterval(index, index);
	            return true;
	        }
	    } catch (Exception e) {
	        // Any failure while reading the data or reordering, such as a model that is not
	        // Reorderable, is logged and rejects the drop.
	        log.log(Level.SEVERE, "Unable to import data: ", e);
	        return false;
	    }
	    return false;
	}

	@Override
	protected void exportDone(JComponent component, Transferable t, int action) {
		// output cursor is always default cursor, also when the drag ends without a move
        table.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
}
