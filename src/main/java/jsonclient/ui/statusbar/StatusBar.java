/*
 * Lays out a one-row status strip with GridBagLayout: a stretching blank panel on the left, then a
 * separator, a slot for the editor's status, another separator, the query progress pane and a
 * fixed blank panel at the right end. One GridBagConstraints object is reused for every cell, so
 * settings made for one cell carry over to later cells unless reset. The editor-status slot starts
 * empty and is filled or swapped later through setEditorStatus.
 */
package main.java.jsonclient.ui.statusbar;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import main.java.jsonclient.model.QueryModel;
import main.java.jsonclient.ui.progress.ProgressPane;
import main.java.jsoneditor.ui.status.EditorStatusPane;

public class StatusBar extends JPanel {
    private QueryModel model;
    /**
     * Kept so setEditorStatus can swap its single child; its BorderLayout makes the added pane
     * fill the slot.
     */
    private JPanel editorStatusPlaceholder;

    public StatusBar(QueryModel model) {
        this.model = model;
        addComponents();
    }

    private void addComponents() {
        setLayout(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.insets = new Insets(2, 2, 2, 2);

        gc.gridx = 0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        // Column 0 is the only cell with weightx 1, so it takes all extra width and pushes the
        // rest to the right edge.
        gc.weightx = 1;
        add(new JPanel(), gc); //Space

        gc.gridx = 1;
        gc.fill = GridBagConstraints.VERTICAL;
        gc.weightx = 0;
        add(new JSeparator(SwingConstants.VERTICAL), gc);

        gc.gridx = 2;
        // Inherits VERTICAL fill and zero weight from the separator cell before it.
        editorStatusPlaceholder = new JPanel();
        editorStatusPlaceholder.setLayout(new BorderLayout());
        add(editorStatusPlaceholder, gc);

        gc.gridx = 3;
        gc.fill = GridBagConstraints.VERTICAL;
        add(new JSeparator(SwingConstants.VERTICAL), gc);

        gc.gridx = 4;
        gc.fill = GridBagConstraints.NONE;
        // The WEST anchor carries over to column 5 as well.
        gc.anchor = GridBagConstraints.WEST;
        add(new ProgressPane(model), gc);

        gc.gridx = 5;
        gc.fill = GridBagConstraints.NONE;
        gc.weightx = 0;
        add(new JPanel(), gc); //Fixed Space with fixed width
    }

    public void setEditorStatus(EditorStatusPane editorStatusPane) {
        // The pane is refreshed before it is shown, so it does not show stale content.
        editorStatusPane.update();
        // Removing first keeps at most one status pane in the slot when the editor changes.
        editorStatusPlaceholder.removeAll();
        editorStatusPlaceholder.add(editorStatusPane, BorderLayout.CENTER);
        // The slot's contents change after the bar may already be on screen, so layout and
        // painting must be redone.
        revalidate();
        repaint();
    }

}
