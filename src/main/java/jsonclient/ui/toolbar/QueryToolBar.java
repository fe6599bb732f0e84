/*
 * Builds a tool bar of request actions in three groups split by separators: new and remove, then
 * save and revert, then execute and stop. Each action is made with the same QueryController, so
 * every click is handled by that one controller. Unlike the file and edit tool bars, this one
 * keeps the text each action supplies and only adds a tooltip.
 */
package main.java.jsonclient.ui.toolbar;

import javax.swing.JButton;
import javax.swing.JToolBar;

import main.java.jsonclient.controller.QueryController;
import main.java.jsonclient.ui.action.QueryExecuteAction;
import main.java.jsonclient.ui.action.QueryNewAction;
import main.java.jsonclient.ui.action.QueryRemoveAction;
import main.java.jsonclient.ui.action.QueryRevertAction;
import main.java.jsonclient.ui.action.QuerySaveAction;
import main.java.jsonclient.ui.action.QueryStopAction;

public class QueryToolBar extends JToolBar {

    public QueryToolBar(QueryController queryController) {
        addButtons(queryController);
    }

    private void addButtons(QueryController queryController) {
        // add(Action) returns the JButton that Swing made for the action, so its tooltip can be
        // set right after.
        JButton newRequestButton = add(new QueryNewAction(queryController));
        newRequestButton.setToolTipText("New Request");
        JButton removeRequestButton = add(new QueryRemoveAction(queryController));
        removeRequestButton.setToolTipText("Remove Request");
        addSeparator();
        JButton saveRequestButton = add(new QuerySaveAction(queryController));
        saveRequestButton.setToolTipText("Save Request");
        // The variable is named for refresh, but the button holds the revert action.
        JButton refreshRequestButton = add(new QueryRevertAction(queryController));
        refreshRequestButton.setToolTipText("Revert Request");
        addSeparator();
        // Execute and stop sit side by side so a running request can be halted from the same spot.
        JButton goButton = add(new QueryExecuteAction(queryController));
        goButton.setToolTipText("Go!");
        JButton stopButton = add(new QueryStopAction(queryController));
        stopButton.setToolTipText("Stop");
    }

}
