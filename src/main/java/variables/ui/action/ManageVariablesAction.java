/*
 * An action named "Manage Variables" that opens the variables dialog through the controller.
 * Because that dialog is modal, actionPerformed returns only after Ok or Cancel.
 */
package main.java.variables.ui.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import main.java.variables.controller.VariableController;

/**
 * Opens the dialog that lists, adds, edits and removes variables.
 */
public class ManageVariablesAction extends AbstractAction {
    private VariableController controller;

    public ManageVariablesAction(VariableController controller) {
        this.controller = controller;
        putValue(NAME, "Manage Variables");
        putValue(ACTION_COMMAND_KEY, "manage-variables");
    }

    public void actionPerformed(ActionEvent ev) {
        controller.manageVariables();
    }
}
