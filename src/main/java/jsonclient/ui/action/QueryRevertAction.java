/*
 * Action that calls QueryController.revertQuery(). It is bound to Ctrl+Shift+Z and uses one revert
 * image for both icon slots.
 */
package main.java.jsonclient.ui.action;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import main.java.jsonclient.controller.QueryController;

/**
 * Revert query action
 */
public class QueryRevertAction extends AbstractAction {
    private QueryController controller;

    public QueryRevertAction(QueryController controller) {
        this.controller = controller;
        putValue(NAME, "Revert");
        putValue(ACTION_COMMAND_KEY, "revert-query");
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Z, ActionEvent.CTRL_MASK | ActionEvent.SHIFT_MASK));
        putValue(LARGE_ICON_KEY, new ImageIcon(this.getClass().getResource("/images/revert.png")));
        putValue(SMALL_ICON, new ImageIcon(this.getClass().getResource("/images/revert.png")));
    }

    public void actionPerformed(ActionEvent ev) {
        // What is restored, and from which source, is decided inside the controller's revertQuery.
        controller.revertQuery();
    }
}
