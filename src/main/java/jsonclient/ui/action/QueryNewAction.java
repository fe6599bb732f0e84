/*
 * Action that adds a query by calling QueryController.addItem(). It is bound to Ctrl plus the
 * equals key and uses separate large and small add images.
 */
package main.java.jsonclient.ui.action;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import main.java.jsonclient.controller.QueryController;

/**
 * New query action implementation
 */
public class QueryNewAction extends AbstractAction {
    private QueryController controller;

    public QueryNewAction(QueryController controller) {
        this.controller = controller;
        putValue(NAME, "New");
        putValue(ACTION_COMMAND_KEY, "new-query");
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, ActionEvent.CTRL_MASK));
        putValue(LARGE_ICON_KEY, new ImageIcon(this.getClass().getResource("/images/add.png")));
        putValue(SMALL_ICON, new ImageIcon(this.getClass().getResource("/images/add-small.png")));
    }

    public void actionPerformed(ActionEvent ev) {
        // Where the new query goes and how it is named are decided in the controller's addItem.
        controller.addItem();
    }
}
