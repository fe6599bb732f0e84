/*
 * Exit action bound to Ctrl+Q that forwards to QueryController.exit(). It sets no icon, so it
 * shows only its label.
 */
package main.java.jsonclient.ui.action;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

import main.java.jsonclient.controller.QueryController;

/**
 * File exit action implementation
 */
public class FileExitAction extends AbstractAction {
    private QueryController controller;

    public FileExitAction(QueryController controller) {
        this.controller = controller;
        putValue(NAME, "Exit");
        putValue(ACTION_COMMAND_KEY, "exit");
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Q, ActionEvent.CTRL_MASK));
    }

    /**
     * This is the same call the main window's closing listener makes, so both ways of leaving go
     * through one controller method.
     */
    public void actionPerformed(ActionEvent ev) {
        controller.exit();
    }
}
