/*
 * Action that calls QueryController.stopQuery() to stop a running query. It is bound to F9 with no
 * modifier and shows a red-square image in both icon slots.
 */
package main.java.jsonclient.ui.action;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import main.java.jsonclient.controller.QueryController;

/**
 * Stop action
 */
public class QueryStopAction extends AbstractAction {
    private QueryController controller;

    public QueryStopAction(QueryController controller) {
        this.controller = controller;
        putValue(NAME, "Stop");
        putValue(ACTION_COMMAND_KEY, "stop");
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0));
        putValue(LARGE_ICON_KEY, new ImageIcon(this.getClass().getResource("/images/red-square.png")));
        putValue(SMALL_ICON, new ImageIcon(this.getClass().getResource("/images/red-square.png")));
    }

    public void actionPerformed(ActionEvent ev) {
        // The controller alone decides what stopping means; this action passes no state.
        controller.stopQuery();
    }
}
