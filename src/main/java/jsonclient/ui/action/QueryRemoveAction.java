/*
 * Action that deletes the selected queries. It is bound to the Delete key with no modifier and
 * passes the main frame to QueryController.deleteSelectedItems.
 */
package main.java.jsonclient.ui.action;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import main.java.jsonclient.controller.QueryController;
import main.java.util.UIUtils;

public class QueryRemoveAction extends AbstractAction {
    private QueryController controller;

    public QueryRemoveAction(QueryController controller) {
        this.controller = controller;
        putValue(NAME, "Delete");
        putValue(ACTION_COMMAND_KEY, "delete-query");
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
        putValue(LARGE_ICON_KEY, new ImageIcon(this.getClass().getResource("/images/remove.png")));
        putValue(SMALL_ICON, new ImageIcon(this.getClass().getResource("/images/remove-small.png")));
    }

    public void actionPerformed(ActionEvent ev) {
        // The frame comes from UIUtils.getMainFrame() each time the action fires; this action
        // keeps no reference to the frame.
        controller.deleteSelectedItems(UIUtils.getMainFrame());
    }
}
