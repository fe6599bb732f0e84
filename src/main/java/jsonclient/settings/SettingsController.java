/*
 * Connects the settings dialog to the Settings model: it opens a SettingsPane, passes proxy edits
 * on to the model, saves on the dialog's Ok and reloads from disk on its Cancel.
 */
package main.java.jsonclient.settings;

import java.io.FileNotFoundException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;

import main.java.jsonclient.settings.ui.SettingsPane;
import main.java.list.ListController;
import main.java.util.UIUtils;

public class SettingsController extends ListController {

    protected static Logger log = Logger.getLogger(SettingsController.class.getName());

    private Settings settings;

    public SettingsController(Settings model) {
        super(model);
        this.settings = model;
    }

    public void setProxy(Map<String, Object> proxyMap) {
        settings.setProxy(proxyMap);
    }

    public void openSettings() {
        JDialog dialog = new SettingsPane(settings, this);
        // The dialog is shown centred on the main window.
        dialog.setLocationRelativeTo(UIUtils.getMainFrame());
        dialog.setVisible(true);
    }

    public void commit() {
        settings.save();
    }

    public void cancel() {
        try {
            // Reloading replaces in-memory edits, such as an applied proxy map, with what was last
            // saved.
            settings.load();
        } catch (FileNotFoundException ex) {
            log.log(Level.SEVERE, "Variables file not found.");
        }
    }
}
