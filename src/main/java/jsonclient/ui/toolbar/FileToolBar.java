/*
 * Builds a tool bar with new, open and save file buttons. Each button's action is made with the
 * shared QueryController, so clicks go to that controller. The button text is cleared and a
 * tooltip labels each button instead.
 */
package main.java.jsonclient.ui.toolbar;

import javax.swing.JButton;
import javax.swing.JToolBar;

import main.java.jsonclient.controller.QueryController;
import main.java.jsonclient.ui.action.FileNewAction;
import main.java.jsonclient.ui.action.FileOpenAction;
import main.java.jsonclient.ui.action.FileSaveAction;

public class FileToolBar extends JToolBar {

    public FileToolBar(QueryController queryController) {
        addButtons(queryController);
    }

    private void addButtons(QueryController queryController) {
        // JToolBar.add(Action) makes the button and returns it, which lets its label be changed
        // here.
        JButton newRequestButton = add(new FileNewAction(queryController));
        newRequestButton.setToolTipText("New File");
        newRequestButton.setText("");
        JButton openRequestButton = add(new FileOpenAction(queryController));
        openRequestButton.setToolTipText("Open File");
        openRequestButton.setText("");
        JButton saveRequestButton = add(new FileSaveAction(queryController));
        // Text is cleared before the tooltip here, but the result is the same as for the other
        // buttons.
        saveRequestButton.setText("");
        saveRequestButton.setToolTipText("Save File");
    }

}
