/*
 * Builds a context menu of cut, copy and paste, then a separator and insert variable, each item
 * taking its action from FocusDrivenActions.
 */
package main.java.jsonclient.ui.editor;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import main.java.jsonclient.ui.action.FocusDrivenActions;

public class EditorPopup extends JPopupMenu {

	JMenuItem cutMenuItem;
	JMenuItem copyMenuItem;
	JMenuItem pasteMenuItem;
	JMenuItem insertVariableMenuItem;
	
	public EditorPopup() {
		init();
	}
	
	private void init() {
		cutMenuItem = new JMenuItem(FocusDrivenActions.cut());
		add(cutMenuItem);
		copyMenuItem = new JMenuItem(FocusDrivenActions.copy());
		add(copyMenuItem);
		pasteMenuItem = new JMenuItem(FocusDrivenActions.paste());
		add(pasteMenuItem);
		addSeparator();
		insertVariableMenuItem = new JMenuItem(FocusDrivenActions.insertVariable());
		add(insertVariableMenuItem);
	}
}
