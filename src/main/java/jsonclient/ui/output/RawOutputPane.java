/*
 * Shows the current query's response as plain, read-only text beside an actions panel. It
 * refreshes on every model notification, whatever the event type. Nothing is shown until the first
 * notification arrives. If no query is selected, the previous text stays.
 */
package main.java.jsonclient.ui.output;

import java.awt.BorderLayout;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import main.java.jsonclient.model.Query;
import main.java.jsonclient.model.QueryModel;
import main.java.jsonclient.model.Response;
import main.java.jsonclient.ui.elements.EditorActionsPanel;
import main.java.jsonclient.utils.EditorConstants;

public class RawOutputPane extends JPanel implements Observer {
    private EditorActionsPanel editorActionsPanel;
    private QueryModel model;
    private JEditorPane outputPane;

    public RawOutputPane(QueryModel model) {
        this.model = model;
        model.addObserver(this);
        addComponents();
    }

    private void addComponents() {
        setLayout(new BorderLayout());

        outputPane = new JEditorPane();
        outputPane.setEditable(false);

        JScrollPane scroller = new JScrollPane(outputPane);
        scroller.setBorder(null);
        add(scroller, BorderLayout.CENTER);

        editorActionsPanel = new EditorActionsPanel(false);
        add(editorActionsPanel, BorderLayout.EAST);
    }

    @Override
    public void update(Observable o, Object obj) {
        Query query = model.getCurrentItem();
        if (query == null) {
            return;
        }
        Response response = query.getOutput();
        // A query without output gives an empty string, which is displayed and also handed to the
        // actions panel.
        String responseString = response == null ? "" : response.getContent();
        // Same length limit as the pretty view: longer content is replaced by a notice
        // but still passed on for saving.
        if (responseString.length() > EditorConstants.MAX_PANEL_TEXT_LENGTH) {
            outputPane.setText(EditorConstants.CONTENT_TOO_LONG_MESSAGE);
        } else {
            outputPane.setText(responseString);
        }
        // Puts the caret at the document start, so the view shows the beginning of the new text.
        outputPane.setCaretPosition(outputPane.getDocument().getStartPosition().getOffset());
        editorActionsPanel.setSaveAttachState(responseString);
    }
}
