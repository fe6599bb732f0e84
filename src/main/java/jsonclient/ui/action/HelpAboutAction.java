/*
 * Action bound to F1, with no modifier, that calls QueryController.about(). Only SMALL_ICON is
 * set, so a button built from this action falls back to the small icon because no large icon is
 * present.
 */
package main.java.jsonclient.ui.action;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import main.java.jsonclient.controller.QueryController;

public class HelpAboutAction extends AbstractAction {
    private QueryController controller;

    public HelpAboutAction(QueryController controller) {
        this.controller = controller;
        putValue(NAME, "About");
        putValue(ACTION_COMMAND_KEY, "about");
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
        putValue(SMALL_ICON, new ImageIcon(this.getClass().getResource("/images/question.png")));
    }

    public void actionPerformed(ActionEvent ev) {
        // How the about information is shown is left entirely to the controller.
        controller.about();
    }
}
