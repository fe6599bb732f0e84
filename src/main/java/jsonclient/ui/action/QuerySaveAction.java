/*
 * Action that saves the current query through QueryController.saveQuery(). It is bound to
 * Ctrl+Shift+S and uses one save image for both icon sizes.
 */
package main.java.jsonclient.ui.action;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import main.java.jsonclient.controller.QueryController;

/**
 * Save query action
 */
public class QuerySaveAction extends AbstractAction {
    private QueryController controller;

    public QuerySaveAction(QueryController controller) {
        this.controller = controller;
        putValue(NAME, "Save");
        putValue(ACTION_COMMAND_KEY, "save-query");
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK | ActionEvent.SHIFT_MASK));
        putValue(LARGE_ICON_KEY, new ImageIcon(this.getClass().getResource("/images/save.png")));
        putValue(SMALL_ICON, new ImageIcon(this.getClass().getResource("/images/save.png")));
    }

    public void actionPerformed(ActionEvent ev) {
        // This saves one query through saveQuery, whereas FileSaveAction saves everything through
        // saveAll.
        controller.saveQuery();
    }
}
