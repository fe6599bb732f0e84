/*
 * Builds the application's menu bar from action objects that wrap the query, variable and settings
 * controllers. It also keeps the Reopen submenu in step with the recent-file list held in
 * Settings. The constructor stores its collaborators, registers as an observer of Settings and
 * then builds File, Edit, Request, Variables and Help in that order. Each Settings notification
 * rebuilds Reopen from the recent paths. A map from each item to its File lets one click handler
 * pass the chosen file to the query controller.
 */
package main.java.jsonclient.ui.menu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import main.java.jsonclient.controller.QueryController;
import main.java.jsonclient.settings.Settings;
import main.java.jsonclient.settings.SettingsController;
import main.java.jsonclient.settings.ui.action.SettingsAction;
import main.java.jsonclient.ui.action.FileExitAction;
import main.java.jsonclient.ui.action.FileNewAction;
import main.java.jsonclient.ui.action.FileOpenAction;
import main.java.jsonclient.ui.action.FileSaveAction;
import main.java.jsonclient.ui.action.FileSaveAsAction;
import main.java.jsonclient.ui.action.FocusDrivenActions;
import main.java.jsonclient.ui.action.HelpAboutAction;
import main.java.jsonclient.ui.action.QueryExecuteAction;
import main.java.jsonclient.ui.action.QueryNewAction;
import main.java.jsonclient.ui.action.QueryRemoveAction;
import main.java.jsonclient.ui.action.QueryRevertAction;
import main.java.jsonclient.ui.action.QuerySaveAction;
import main.java.jsonclient.ui.action.QueryStopAction;
import main.java.variables.controller.VariableController;
import main.java.variables.ui.action.ManageVariablesAction;

public class MainMenu extends JMenuBar implements Observer {
    private JMenu fileMenu;
    private JMenu reopenMenu;
    private JMenu editMenu;
    private JMenu queryMenu;
    private JMenu variablesMenu;
    private JMenu helpMenu;
    /**
     * Links each Reopen item to the file it opens. Only updateRecentFiles fills it, and it is
     * cleared on every rebuild, so it matches the items currently in the submenu.
     */
    private Map<JMenuItem, File> menuToFile = new HashMap<JMenuItem, File>();
    private QueryController queryController;
    private VariableController variableController;
    private SettingsController settingsController;
    private Settings settings;

    public MainMenu(Settings settings, QueryController queryController, VariableController variableController, SettingsController settingsController) {
        this.settings = settings;
        settings.addObserver(this);
        this.queryController = queryController;
        this.variableController = variableController;
        this.settingsController = settingsController;
        // Runs after every field is set, because building the File menu calls updateReopenMenu,
        // which reads settings and the reopen items need queryController.
        createMenuBar();
    }

    /**
     * All five menus are built before any is added, and the add calls below fix their
     * left-to-right order on the bar.
     */
    private void createMenuBar() {
        createFileMenu();
        createEditMenu();
        createQueryMenu();
        createVariablesMenu();
        createHelpMenu();

        add(fileMenu);
        add(editMenu);
        add(queryMenu);
        add(variablesMenu);
        add(helpMenu);
    }

    private void createFileMenu() {
        fileMenu = new JMenu("File");
        JMenuItem menuItem = new JMenuItem(new FileNewAction(queryController));
        fileMenu.add(menuItem);
        menuItem = new JMenuItem(new FileOpenAction(queryController));
        fileMenu.add(menuItem);
        reopenMenu = new JMenu("Reopen");
        // Filled before it is placed in File. Later rebuilds refill this same submenu object in
        // place, so its position between Open and Save does not move.
        updateReopenMenu();
        fileMenu.add(reopenMenu);
        menuItem = new JMenuItem(new FileSaveAction(queryController));
        fileMenu.add(menuItem);
        menuItem = new JMenuItem(new FileSaveAsAction(queryController));
        fileMenu.add(menuItem);
        fileMenu.addSeparator();
        menuItem = new JMenuItem(new SettingsAction(settingsController));
        fileMenu.add(menuItem);
        fileMenu.addSeparator();
        menuItem = new JMenuItem(new FileExitAction(queryController));
        fileMenu.add(menuItem);
    }

    private void updateReopenMenu() {
        // Items and their map entries are dropped together, so the map never keeps a file for an
        // item that is no longer in the submenu.
        reopenMenu.removeAll();
        menuToFile.clear();

        List<String> recentFiles = settings.getRecentFiles();
        // A null or empty list leaves Reopen disabled and without items. One or more paths enable
        // it.
        if (recentFiles == null || recentFiles.size() == 0) {
            reopenMenu.setEnabled(false);
        } else {
            reopenMenu.setEnabled(true);
            updateRecentFiles(recentFiles);
        }
    }

    private void updateRecentFiles(List<String> recentFiles) {
        for (String recentFile : recentFiles) {
            File file = new File(recentFile);
            // The label is only the last path segment, e.g. "queries/orders.json" shows as
            // "orders.json". Two paths with the same name get identical labels but separate items,
            // each mapped to its own File.
            JMenuItem menuItem = new JMenuItem(file.getName());
            menuToFile.put(menuItem, file);
            // Every item gets its own listener, but all of them call onFileReopen, which tells the
            // items apart by the event source.
            menuItem.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent event) {
                    onFileReopen(event);
                }
            });
            reopenMenu.add(menuItem);
        }
    }

    private void onFileReopen(ActionEvent event) {
        JMenuItem source = (JMenuItem)event.getSource();
        // The event source is the clicked item itself, so this lookup returns the File stored for
        // it during the latest rebuild.
        File file = menuToFile.get(source);
        queryController.open(file);
    }

    private void createEditMenu() {
        editMenu = new JMenu("Edit");
        JMenuItem menuItem = new JMenuItem(FocusDrivenActions.cut());
        editMenu.add(menuItem);
        menuItem = new JMenuItem(FocusDrivenActions.copy());
        editMenu.add(menuItem);
        menuItem = new JMenuItem(FocusDrivenActions.paste());
        editMenu.add(menuItem);
        editMenu.addSeparator();
        menuItem = new JMenuItem(FocusDrivenActions.undo());
        editMenu.add(menuItem);
        menuItem = new JMenuItem(FocusDrivenActions.redo());
        editMenu.add(menuItem);
        editMenu.addSeparator();
        menuItem = new JMenuItem(FocusDrivenActions.format());
        editMenu.add(menuItem);
    }

    private void createQueryMenu() {
        // The query actions appear under the label "Request".
        queryMenu = new JMenu("Request");
        JMenuItem menuItem = new JMenuItem(new QueryNewAction(queryController));
        queryMenu.add(menuItem);
        menuItem = new JMenuItem(new QueryRemoveAction(queryController));
        queryMenu.add(menuItem);
        queryMenu.addSeparator();
        menuItem = new JMenuItem(new QuerySaveAction(queryController));
        queryMenu.add(menuItem);
        menuItem = new JMenuItem(new QueryRevertAction(queryController));
        queryMenu.add(menuItem);
        queryMenu.addSeparator();
        menuItem = new JMenuItem(new QueryExecuteAction(queryController));
        queryMenu.add(menuItem);
        menuItem = new JMenuItem(new QueryStopAction(queryController));
        queryMenu.add(menuItem);
    }

    private void createVariablesMenu() {
        variablesMenu = new JMenu("Variables");
        JMenuItem menuItem = new JMenuItem(FocusDrivenActions.insertVariable());
        variablesMenu.add(menuItem);
        menuItem = new JMenuItem(new ManageVariablesAction(variableController));
        variablesMenu.add(menuItem);
    }

    private void createHelpMenu() {
        helpMenu = new JMenu("Help");
        JMenuItem menuItem = new JMenuItem(new HelpAboutAction(queryController));
        helpMenu.add(menuItem);
    }

    /**
     * Ignores which object changed and what was passed, so any Settings notification rebuilds the
     * whole Reopen submenu.
     */
    @Override
    public void update(Observable o, Object arg) {
        updateReopenMenu();
    }
}
