/*
 * Swing action that opens the settings screen by calling openSettings() on the SettingsController
 * passed to its constructor. It sets the label, the command string, the Ctrl+Alt+S accelerator and
 * both icon sizes.
 */
package main.java.jsonclient.settings.ui.action;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import main.java.jsonclient.settings.SettingsController;

public class SettingsAction extends AbstractAction {
    private SettingsController controller;

    public SettingsAction(SettingsController controller) {
        this.controller = controller;
        putValue(NAME, "Settings");
        putValue(ACTION_COMMAND_KEY, "open-settings");
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK | ActionEvent.ALT_MASK));
        // The large and small icons come from the same classpath image, and getResource returns
        // null when that image is missing from the classpath.
        putValue(LARGE_ICON_KEY, new ImageIcon(this.getClass().getResource("/images/settings.png")));
        putValue(SMALL_ICON, new ImageIcon(this.getClass().getResource("/images/settings.png")));
    }

    public void actionPerformed(ActionEvent ev) {
        controller.openSettings();
    }
}
