/*
 * Action bound to Ctrl+S that calls QueryController.saveAll(). Unlike the open and new actions, it
 * uses a separate smaller image for the small icon.
 */
package main.java.jsonclient.ui.action;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import main.java.jsonclient.controller.QueryController;

/**
 * File save action implementation
 */
public class FileSaveAction extends AbstractAction {
    private QueryController controller;

    public FileSaveAction(QueryController controller) {
        this.controller = controller;
        putValue(NAME, "Save");
        putValue(ACTION_COMMAND_KEY, "save-file");
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
        putValue(LARGE_ICON_KEY, new ImageIcon(this.getClass().getResource("/images/f-save.png")));
        putValue(SMALL_ICON, new ImageIcon(this.getClass().getResource("/images/f-save-small.png")));
    }

    public void actionPerformed(ActionEvent ev) {
        // Saves through saveAll rather than saveQuery, which QuerySaveAction uses to save a single
        // query.
        controller.saveAll();
    }
}
