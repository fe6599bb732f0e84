package main.java.jsonclient.ui.toolbar;

import java.awt.Component;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import main.java.jsonclient.controller.QueryController;
import main.java.variables.controller.VariableController;
import main.java.variables.model.VariableModel;
import main.java.variables.ui.VariablesToolBar;

/**
 * Horizontal row of the file, edit, query and variables toolbars, followed by a filler panel.
 */
public class ToolBar extends JPanel {

    FileToolBar fileToolBar;
    QueryToolBar queryToolBar;
    EditToolBar editToolBar;
    VariablesToolBar variablesToolBar;

    public ToolBar(QueryController queryController, VariableModel variableModel, VariableController variableController) {
        addComponents(queryController, variableModel, variableController);
    }

    private void addComponents(QueryController queryController, VariableModel variableModel, VariableController variableController) {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        fileToolBar = new FileToolBar(queryController);
        add(fileToolBar);
        editToolBar = new EditToolBar();
        add(editToolBar);
        queryToolBar = new QueryToolBar(queryController);
        add(queryToolBar);
        variablesToolBar = new VariablesToolBar(variableModel, variableController);
        add(variablesToolBar);

        // Added last so it occupies the space after the toolbars; prepareToolbars relies on it
        // being the final component.
        final JPanel fillerPanel = new JPanel();
        add(fillerPanel);

        prepareToolbars();
    }

    /**
     * Makes every toolbar fixed in place and appends a trailing separator to the leading ones.
     */
    private void prepareToolbars() {
        int componentCount = getComponentCount();
        for (int i = 0; i < componentCount; i++) {
            Component component = getComponent(i);
            if (component instanceof JToolBar) {
                JToolBar toolBar = (JToolBar) component;
                toolBar.setFloatable(false);
                // Buttons leave the keyboard focus where it is, so that the focus-driven actions
                // reach the focused editor.
                for (Component button : toolBar.getComponents()) {
                    button.setFocusable(false);
                }
                // With 5 components (file 0, edit 1, query 2, variables 3, filler 4) the bound is 2, so
                // only the file and edit bars gain a separator. Adding or reordering components
                // shifts which bars get one.
                if (i < componentCount - 3 /*exclude separator before variables toolbar and filler panel*/) {
                    toolBar.addSeparator();
                }
            }
        }
    }

}
