/*
 * Puts two views of the current query's response, "Pretty" and "Raw", into tabs under a "Response"
 * border. Each view observes the same QueryModel itself.
 */
package main.java.jsonclient.ui.output;

import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;

import main.java.jsonclient.model.QueryModel;

public class OutputPane extends JTabbedPane {
    private QueryModel model;

    public OutputPane(QueryModel model) {
        this.model = model;
        addComponents();
    }

    private void addComponents() {
        setBorder(new TitledBorder("Response"));

        addTab("Pretty", new PrettyOutputPane(model));
        addTab("Raw", new RawOutputPane(model));
    }
}
