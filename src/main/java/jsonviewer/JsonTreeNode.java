package main.java.jsonviewer;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the JSON tree; its text is what the tree shows.
 */
public class JsonTreeNode extends DefaultMutableTreeNode {

	public JsonTreeNode(String text) {
		// The text is the user object, which the tree shows through toString.
		super(text);
	}
}
