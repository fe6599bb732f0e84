package main.java.jsonclient.ui.query;

import java.awt.Dimension;
import java.util.Observable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DropMode;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTable;

import main.java.common.ModelEvent;
import main.java.jsonclient.controller.QueryController;
import main.java.jsonclient.model.Query;
import main.java.jsonclient.model.QueryModel;
import main.java.list.ListPane;

import sun.swing.SwingUtilities2;

/**
 * Main panel that contains all queries. Each query has a displayed status (done, failed or normal) and also display name.
 * <br/>
 * @see ListPane
 */
public class QueriesPane extends ListPane {

	/**
	 * Icon representing request that has failed.
	 */
	private Icon failedIcon;

	/**
	 * Icon representing request that has been executed successfully.
	 */
	private Icon doneIcon;
	
	public QueriesPane(QueryModel model, QueryController controller) {
		super(model, controller);
		init();
		this.updateAll();
	}


	/**
	 * Initializes component.
	 */
	private void init() {
		// icons used for requests status indications
		doneIcon = new ImageIcon(this.getClass().getResource("/images/bird.png"));
		failedIcon = new ImageIcon(this.getClass().getResource("/images/cross.png"));
				
		// border around this pane
		String title = "Saved Requests";
		
		setBorder(BorderFactory.createTitledBorder(title));
		
		// undoc hack
		int width = ((int)SwingUtilities2.getFontMetrics(this, this.getFont()).getStringBounds(title, this.getGraphics()).getWidth()) * 2;
		this.setMinimumSize(new Dimension(width, (int)this.getPreferredSize().getHeight()));
		// The height comes from the minimum size set just above, so only the width changes from
		// the layout's default.
		this.setPreferredSize(new Dimension(width, (int)this.getMinimumSize().getHeight()));
	}
	
	/* (non-Javadoc)
	 * @see main.java.list.ListPane#createTable()
	 */
	@Override
	protected JTable createTable() {
		JTable table = new QueryTable(new QueryTableModel());
		table.setDragEnabled(true);
		table.setDropMode(DropMode.INSERT_ROWS);
		table.setTransferHandler(new QueryTransferHandler(table));
		// A key typed in the list would start editing the name and never reach the menu's Delete.
		table.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);
		return table;
	}

	/* (non-Javadoc)
	 * @see main.java.list.ListPane#createHeader()
	 */
	@Override
	protected Vector<String> createHeader() {
		// Three columns with blank headers: state icon, unsaved marker and name, matching
		// createRowVector.
		Vector<String> header = new Vector<String>();
		header.addElement("");
		header.addElement("");
		header.addElement("");
		return header;
	}
	
	/* (non-Javadoc)
	 * @see main.java.list.ListPane#createRowVector(java.lang.Object)
	 */
	@Override
	protected Vector<Object> createRowVector(Object object) {
		Query item = (Query)object;
		Vector<Object> vector = new Vector<Object>();
		vector.addElement(getStateSign(item));
		vector.addElement(getSavedSign(item));
		vector.addElement(item.getName());
		return vector;
	}
	
	@Override
	public void update(Observable o, Object arg) {
		// A "state" event redraws every row, because each state icon depends on the query state;
		// other events go to the list pane's handling.
		if ("state".equals(((ModelEvent)arg).getType())) {
			updateAll();
		} else {
			super.update(o, arg);
		}
	}

	private String getSavedSign(Query query) {
		// An asterisk marks a query with unsaved changes.
		return (query.isChanged() ? "*" : "");
	}

	/**
	 * Returns null for states other than done and failed, which leaves the state cell empty.
	 */
	private Icon getStateSign(Query query) {
		Query.State state = query.getState();
		Icon sign = null;
		if (state.equals(Query.State.done)) {
			sign =  doneIcon;
		} else if (state.equals(Query.State.failed)) {
			sign = failedIcon;
		}
		return sign;
	}
}
