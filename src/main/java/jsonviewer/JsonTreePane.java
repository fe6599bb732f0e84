package main.java.jsonviewer;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

/**
 * The JSON tree in a scroll pane.
 */
public class JsonTreePane extends JPanel {

	/**
	 * Holds an empty root until setTreeModel is called.
	 */
	private JTree tree = new JTree(new DefaultTreeModel(new JsonTreeNode("")));

	public JsonTreePane() {
		setLayout(new BorderLayout());
		JScrollPane scroller = new JScrollPane(tree);
		scroller.setBorder(null);
		add(scroller, BorderLayout.CENTER);
	}

	/**
	 * Shows the tree of the root with its top levels open: the root and its children.
	 */
	public void setTreeModel(JsonTreeNode root) {
		tree.setModel(new DefaultTreeModel(root));
		// Counted down, so rows an expansion adds below a row are never visited and stay closed.
		for (int row = tree.getRowCount() - 1; row >= 0; row--) {
			tree.expandRow(row);
		}
	}
}
