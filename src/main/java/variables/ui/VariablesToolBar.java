/*
 * Fills a tool bar with two buttons: the shared insert-variable action, with its text cleared, and
 * an action that opens the variables dialog.
 */
package main.java.variables.ui;

import javax.swing.JButton;
import javax.swing.JToolBar;

import main.java.jsonclient.ui.action.FocusDrivenActions;
import main.java.variables.controller.VariableController;
import main.java.variables.model.VariableModel;
import main.java.variables.ui.action.ManageVariablesAction;

/**
 * The Variables menu's actions as buttons.
 */
public class VariablesToolBar extends JToolBar {

    public VariablesToolBar(VariableModel model, VariableController controller) {
        addButtons(controller);
    }

    private void addButtons(VariableController controller) {
        JButton insertButton = add(FocusDrivenActions.insertVariable());
        insertButton.setToolTipText("Insert Variable");
        // The button text taken from the action is emptied, so the tooltip set above is the
        // button's only description.
        insertButton.setText("");
        JButton manageButton = add(new ManageVariablesAction(controller));
        manageButton.setToolTipText("Manage Variables");
    }
}
