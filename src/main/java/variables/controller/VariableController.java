/*
 * Adds the variables dialog and value edits to the list controller. Edits go straight into the
 * shared model. Commit writes the model to its file and cancel reloads it, so Ok or Cancel decides
 * whether the in-memory edits survive.
 */
package main.java.variables.controller;

import java.io.FileNotFoundException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;

import main.java.list.ListController;
import main.java.util.UIUtils;
import main.java.variables.model.VariableModel;
import main.java.variables.ui.VariablesPane;

/**
 * Binds the variables dialog to the variable model; commit saves and cancel reloads from disk.
 */
public class VariableController extends ListController {
	private static Logger log = Logger.getLogger(VariableController.class.getName());

	private VariableModel model;

	public VariableController(VariableModel model) {
		super(model);
		this.model = model;
	}

	public void manageVariables() {
		JDialog dialog = new VariablesPane(model, this);
		// Before the main window is displayable this is null, and Swing then centres the dialog on
		// the screen.
		dialog.setLocationRelativeTo(UIUtils.getMainFrame());
		// The dialog is modal, so this returns only after Ok or Cancel hides it.
		dialog.setVisible(true);
	}

	public void updateValue(int index, String value) {
		model.setValue(index, value);
	}

	public void commit() {
		model.save();
	}

	public void cancel() {
		try {
			model.load();
		} catch (FileNotFoundException ex) {
			log.log(Level.SEVERE, "Variables file not found.");
		}
	}
}
