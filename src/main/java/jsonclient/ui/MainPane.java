/*
 * Central content panel with a horizontal split: the query list is on the left, and the right side
 * is a vertical split with the request editor above the output pane. The constructor stores the
 * query model, the controller and the variable model before calling addComponents, because every
 * child pane is built from them.
 */
package main.java.jsonclient.ui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.border.EtchedBorder;

import main.java.jsonclient.controller.QueryController;
import main.java.jsonclient.model.QueryModel;
import main.java.jsonclient.ui.editor.RequestPane;
import main.java.jsonclient.ui.output.OutputPane;
import main.java.jsonclient.ui.query.QueriesPane;
import main.java.variables.model.VariableModel;

public class MainPane extends JPanel {
    private QueriesPane queriesPane;
    private RequestPane requestPane;
    private OutputPane outputPane;

    private QueryModel queryModel;
    private QueryController queryController;
    private VariableModel variableModel;

    public MainPane(
            QueryModel queryModel,
            QueryController queryController,
            VariableModel variableModel) {
        this.queryModel = queryModel;
        this.queryController = queryController;
        this.variableModel = variableModel;

        addComponents();
    }

    private void addComponents() {
        setLayout(new BorderLayout());

        // The outer split keeps JSplitPane's default horizontal orientation, so its left and right
        // components sit side by side.
        JSplitPane splitPane = new JSplitPane();
        splitPane.setBorder(new EtchedBorder());
        add(splitPane);

        queriesPane = new QueriesPane(queryModel, queryController);
        splitPane.setLeftComponent(queriesPane);

        JSplitPane rightSplitPane = new JSplitPane();
        rightSplitPane.setBorder(null);
        rightSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        // A resize weight of 0.5 shares any gained or lost height equally between the request pane
        // and the output pane.
        rightSplitPane.setResizeWeight(0.5d);

        // Only the request pane receives the variable model and the controller; the output pane is
        // built from the query model alone.
        requestPane = new RequestPane(queryModel, queryController, variableModel);
        rightSplitPane.setTopComponent(requestPane);
        outputPane = new OutputPane(queryModel);
        rightSplitPane.setBottomComponent(outputPane);

        splitPane.setRightComponent(rightSplitPane);
    }
}
