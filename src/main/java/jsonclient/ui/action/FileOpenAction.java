/*
 * Action bound to Ctrl+O that forwards to QueryController.open(). The same f-open image fills both
 * the large and small icon slots.
 */
package main.java.jsonclient.ui.action;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import main.java.jsonclient.controller.QueryController;

/**
 * File open action implementation
 */
public class FileOpenAction extends AbstractAction {
    private QueryController controller;

    public FileOpenAction(QueryController controller) {
        this.controller = controller;
        putValue(NAME, "Open");
        putValue(ACTION_COMMAND_KEY, "open-file");
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
        putValue(LARGE_ICON_KEY, new ImageIcon(this.getClass().getResource("/images/f-open.png")));
        putValue(SMALL_ICON, new ImageIcon(this.getClass().getResource("/images/f-open.png")));
    }

    public void actionPerformed(ActionEvent ev) {
        // Choosing and loading the file is left entirely to the controller; this action passes no
        // arguments.
        controller.open();
    }
}
