/*
 * Action bound to Ctrl+N that starts a new file by calling QueryController.reset(). The same f-new
 * image fills both icon slots, so menu and toolbar use one picture.
 */
package main.java.jsonclient.ui.action;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import main.java.jsonclient.controller.QueryController;

/**
 * File new action implementation
 */
public class FileNewAction extends AbstractAction {
    private QueryController controller;

    public FileNewAction(QueryController controller) {
        this.controller = controller;
        putValue(NAME, "New");
        putValue(ACTION_COMMAND_KEY, "new-file");
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK));
        putValue(LARGE_ICON_KEY, new ImageIcon(this.getClass().getResource("/images/f-new.png")));
        putValue(SMALL_ICON, new ImageIcon(this.getClass().getResource("/images/f-new.png")));
    }

    /**
     * All the work, including what is cleared, is decided inside the controller's reset().
     */
    public void actionPerformed(ActionEvent ev) {
        controller.reset();
    }
}
