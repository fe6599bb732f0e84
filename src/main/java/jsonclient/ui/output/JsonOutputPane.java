package main.java.jsonclient.ui.output;

import java.awt.BorderLayout;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JPanel;

import main.java.common.ModelEvent;
import main.java.jsonclient.model.Query;
import main.java.jsonclient.model.QueryModel;
import main.java.jsonclient.model.Response;
import main.java.jsonclient.net.ContentTypes;
import main.java.jsonviewer.JsonNodeBuilder;
import main.java.jsonviewer.JsonTreeNode;
import main.java.jsonviewer.JsonTreePane;

/**
 * Displays output data represented in JSON format.
 * <p/>
 * Following events of QueryModel are monitored for updates: list, selection, output, query.
 */
public class JsonOutputPane extends JPanel implements Observer {
    /**
     * Shows the current query's output as a JSON tree, and an empty tree when the output is
     * missing or not JSON.
     */
    private QueryModel model;
    private JsonTreePane treePane;

    public JsonOutputPane(QueryModel model) {
        this.model = model;
        this.model.addObserver(this);
        addComponents();
    }

    private void addComponents() {
        setLayout(new BorderLayout());

        treePane = new JsonTreePane();
        add(treePane, BorderLayout.CENTER);

        // Filled once at construction so a query that already has output shows without waiting for
        // an event.
        updateTree();
    }

    @Override
    public void update(Observable o, Object eventObj) {
        // The type of the ModelEvent describes what has been changed in QueryModel. If it is "output"
        // then selected query has been updated with an output, if it is "selection" or "query" then
        // different query has been selected or current selection has been changed and we need
        // to update our tree to reflect right selection.
        String eventName = ((ModelEvent)eventObj).getType();
        // Other event types are ignored. The cast above assumes every notification argument is a
        // ModelEvent, so a null or other argument would fail before this check.
        if ("list".equals(eventName) || "selection".equals(eventName) ||
                "output".equals(eventName) || "query".equals(eventName)) {
            updateTree();
        }
    }

    /**
     * Builds JSonTreeModel from model's current query output
     * and sets it to tree pane.
     */
    private void updateTree() {
        Query query = model.getCurrentItem();
        // With no current item the tree is left as it was, so it may still show an earlier query's
        // data.
        if (query == null) {
            // Model is empty, just return.
            return;
        }
        Response response = query.getOutput();
        // The content type is tested with contains, so values with parameters such as a charset
        // still match. A null content type would throw here. A non-JSON or missing response
        // empties the tree, so no other query's data stays in it.
        if (response != null && response.getContentType().contains(ContentTypes.APPLICATION_JSON)) {
            JsonTreeNode jsonTreeNodes = JsonNodeBuilder.jsonStringToNode(response.getContent());
            treePane.setTreeModel(jsonTreeNodes);
        } else {
            treePane.setTreeModel(new JsonTreeNode(""));
        }
    }
}
