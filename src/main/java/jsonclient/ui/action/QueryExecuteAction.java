/*
 * Action that starts the current query by calling QueryController.executeQuery(). It is bound to
 * F9 with no modifier, and one go.png image fills both icon slots.
 */
package main.java.jsonclient.ui.action;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import main.java.jsonclient.controller.QueryController;

/**
 * Execute action
 */
public class QueryExecuteAction extends AbstractAction {
    private QueryController controller;

    public QueryExecuteAction(QueryController controller) {
        this.controller = controller;
        putValue(NAME, "Go!");
        putValue(ACTION_COMMAND_KEY, "go");
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0));
        putValue(LARGE_ICON_KEY, new ImageIcon(this.getClass().getResource("/images/go.png")));
        putValue(SMALL_ICON, new ImageIcon(this.getClass().getResource("/images/go.png")));
    }

    public void actionPerformed(ActionEvent ev) {
        // No arguments are passed; the controller decides which query to run and how to run it.
        controller.executeQuery();
    }
}
