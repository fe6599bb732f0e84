/*
 * For the target text component, builds a popup menu with one item per defined variable and shows
 * it just below the caret. Picking an item replaces the current selection with the variable's
 * reference.
 */
package main.java.variables.ui.editor;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

import main.java.variables.model.Variable;
import main.java.variables.model.VariableModel;

/**
 * Offers the defined variables at the caret and inserts ${name} for the one picked. With no
 * variable defined nothing is offered.
 */
public class InsertVariableAction extends TextAction {
	private static Logger log = Logger.getLogger(InsertVariableAction.class.getName());

	private VariableModel variableModel;

	public InsertVariableAction(VariableModel variableModel) {
		super("insert-variable");
		this.variableModel = variableModel;
	}

	public void actionPerformed(ActionEvent e) {
		// TextAction takes the event source when it is a text component and otherwise the most
		// recently focused one, so a tool bar button still reaches the editor.
		final JTextComponent target = getTextComponent(e);
		if (target == null || variableModel.getItems().isEmpty()) {
			return;
		}
		JPopupMenu popup = new JPopupMenu();
		for (Variable variable : variableModel.getItems()) {
			// Built once per item, for example "${host}" for a variable named host, so a rename
			// after the popup opens does not change what the item inserts.
			final String reference = "${" + variable.getName() + "}";
			JMenuItem item = new JMenuItem(variable.getName());
			item.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent ev) {
					// With nothing selected this simply inserts the reference at the caret.
					target.replaceSelection(reference);
				}
			});
			popup.add(item);
		}
		try {
			// The caret rectangle is in the component's coordinates. Adding its height puts the
			// popup's top-left corner at the bottom of the caret's line.
			Rectangle caret = target.modelToView2D(target.getCaretPosition()).getBounds();
			popup.show(target, caret.x, caret.y + caret.height);
		} catch (BadLocationException ex) {
			log.log(Level.SEVERE, "Unable to find the caret: ", ex);
		}
	}
}
