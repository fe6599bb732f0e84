package main.java.jsonclient.ui.output;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import main.java.common.ModelEvent;
import main.java.jsonclient.model.Query;
import main.java.jsonclient.model.QueryModel;
import main.java.jsonclient.model.Response;
import main.java.jsonclient.net.ContentTypes;
import main.java.jsonclient.ui.elements.EditorActionsPanel;
import main.java.jsonclient.utils.EditorConstants;

/**
 * Switches between the JSON tree and a read-only text view depending on the current response's
 * content type.
 */
public class PrettyOutputPane extends JPanel implements Observer {
    private EditorActionsPanel editorActionsPanel;
    private QueryModel model;

    private JsonOutputPane jsonPane;
    private JEditorPane textPane;

    private JScrollPane textScroller;
    private JComponent currentView;

    public PrettyOutputPane(QueryModel model) {
        this.model = model;
        this.model.addObserver(this);
        addComponents();
        // A null event means "refresh unconditionally"; it is used here to show the initial state,
        // because update treats null as a full refresh.
        update(null, null);
    }

    private void addComponents() {
        setLayout(new BorderLayout());

        // Using "net.boplicity.xmleditor.XmlEditorKit" for XML content to get xml highlighting.
        JEditorPane.registerEditorKitForContentType(ContentTypes.TEXT_XML, "net.boplicity.xmleditor.XmlEditorKit");

        // Creating JEditorPane to show text and XML's.
        textPane = new JEditorPane();
        textPane.setEditable(false);
        textPane.setBorder(BorderFactory.createEmptyBorder());
        textPane.setFont(new Font("Courier New", Font.PLAIN, 12));
        // Without this, a charset meta tag in HTML content could make the editor kit reject or
        // reload the document.
        textPane.getDocument().putProperty("IgnoreCharsetDirective", Boolean.TRUE);

        // Creating JSON viewer panel.
        jsonPane = new JsonOutputPane(model);
        jsonPane.setBorder(BorderFactory.createEmptyBorder());

        // Wrapping text pane into scroller.
        textScroller = new JScrollPane(textPane);
        textScroller.setBorder(null);
        textScroller.getViewport().setBorder(null);
        // 20 pixels per scroll-wheel or arrow step, so long text scrolls at a usable speed.
        textScroller.getVerticalScrollBar().setUnitIncrement(20);

        editorActionsPanel = new EditorActionsPanel(false);
        add(editorActionsPanel, BorderLayout.EAST);
    }

    @Override
    public void update(Observable o, Object eventObj) {
        if (eventObj == null) {
            updatePane();
            return;
        }
        String eventName = ((ModelEvent)eventObj).getType();
        // Unlike the JSON pane, "state" changes also trigger a refresh.
        if ("list".equals(eventName) || "selection".equals(eventName) || "state".equals(eventName) ||
                "query".equals(eventName) || "output".equals(eventName)) {
            updatePane();
        }
    }

    private void updatePane() {
        Query query = model.getCurrentItem();
        if (query == null) {
            return;
        }
        Response response = query.getOutput();
        String responseString = null;

        if (response == null) {
            // Query hasn't been executed, keep pane empty.
            textPane.setContentType(ContentTypes.TEXT_PLAIN);
            textPane.setText("");
            setCurrentView(textScroller);
        } else {
            String contentType = response.getContentType();
            responseString = response.getContent();

            // Here the MIME type is compared exactly after getMimeType, while JsonOutputPane uses
            // contains. Both need to agree for the JSON view to show a current tree.
            if (ContentTypes.APPLICATION_JSON.equals(ContentTypes.getMimeType(contentType))) {
                // Use jsonPane to display information for JSON type content.
                setCurrentView(jsonPane);
            } else {
                // Any other content is shown in the text pane with its own content type.
                textPane.setContentType(contentType);
                // setContentType installs a new document, so the property set at construction has
                // to be set again.
                textPane.getDocument().putProperty("IgnoreCharsetDirective", Boolean.TRUE);
                // Content of response may be very long, limiting how much to show.
                if (responseString.length() > EditorConstants.MAX_PANEL_TEXT_LENGTH) {
                    textPane.setText(EditorConstants.CONTENT_TOO_LONG_MESSAGE);
                } else {
                    textPane.setText(responseString);
                }
                // Moves the caret to the start so the view opens scrolled to the top rather than
                // at the end of the inserted text.
                textPane.setCaretPosition(textPane.getDocument().getStartPosition().getOffset());
                setCurrentView(textScroller);
            }
        }
        // Receives null when there is no response, which can be used to turn off saving.
        editorActionsPanel.setSaveAttachState(responseString);
    }

    /**
     * Only one view sits in the panel's default center area at a time. The old one is removed
     * first so it does not stay in the container, and the new one is laid out.
     */
    private void setCurrentView(JComponent component) {
        if (currentView != null) {
            remove(currentView);
        }
        add(component);
        currentView = component;
        revalidate();
        repaint();
    }
}
