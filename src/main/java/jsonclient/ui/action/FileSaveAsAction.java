/*
 * Action bound to Ctrl+Shift+S that calls QueryController.saveAllAs(). It sets no icon, so it
 * shows only its label.
 */
package main.java.jsonclient.ui.action;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

import main.java.jsonclient.controller.QueryController;

/**
 * File save as action implementation
 */
public class FileSaveAsAction extends AbstractAction {
    private QueryController controller;

    public FileSaveAsAction(QueryController controller) {
        this.controller = controller;
        putValue(NAME, "Save As");
        putValue(ACTION_COMMAND_KEY, "save-as-file");
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK | ActionEvent.SHIFT_MASK));
    }

    public void actionPerformed(ActionEvent ev) {
        // Choosing the new target is left to the controller's saveAllAs.
        controller.saveAllAs();
    }
}
