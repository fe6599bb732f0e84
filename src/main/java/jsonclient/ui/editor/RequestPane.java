/*
 * Lays out the request editor: a URL bar across the top and, beneath it, a split pane with the
 * content panel on the left and the headers panel on the right. The content panel stacks the type
 * toggles above the body editor. Every child gets the same query model, controller and variable
 * model, so they stay in step through model events and controller calls.
 */
package main.java.jsonclient.ui.editor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import main.java.jsonclient.controller.QueryController;
import main.java.jsonclient.model.QueryModel;
import main.java.variables.model.VariableModel;

public class RequestPane extends JPanel {
	
	private QueryModel queryModel;
	private QueryController queryController;
	private VariableModel variableModel;
	
	public RequestPane(QueryModel queryModel, QueryController queryController, VariableModel variableModel) {
		this.queryModel = queryModel;
		this.queryController = queryController;
		this.variableModel = variableModel;
		addComponents();
	}
	
	private void addComponents() {
		setLayout(new GridBagLayout());
		addURLPane();
		addSplitPane();
	}
	
	private void addURLPane() {
		URLPane urlPane = new URLPane(queryModel, queryController, variableModel);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		// Weight 1 with horizontal fill stretches the bar across the full width; with no vertical
		// weight it keeps its preferred height.
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		add(urlPane, constraints);
	}
	
	private void addSplitPane() {
		JSplitPane splitPane = new JSplitPane();
		splitPane.setBorder(null);
		// Extra space from resizing goes 70% to the content side; e.g. widening by 100 px adds 70
		// px to content and 30 px to headers.
		splitPane.setResizeWeight(0.7);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.weightx = 1;
		// This row takes all extra height, since the URL row has no vertical weight.
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.BOTH;
		add(splitPane, constraints);
		JPanel contentPane = createContentPane();
		splitPane.setLeftComponent(contentPane);
		HeadersPane headersPane = new HeadersPane(queryModel, queryController, variableModel);
		splitPane.setRightComponent(headersPane);
	}
	
	private JPanel createContentPane() {
		JPanel contentPane = new JPanel();
		contentPane.setBorder(BorderFactory.createTitledBorder("Content"));
		contentPane.setLayout(new GridBagLayout());
		addContentTypePane(contentPane);
		addContentEditorPane(contentPane);
		return contentPane;
	}
	
	private void addContentTypePane(JPanel parent) {
		ContentTypePane contentTypePane = new ContentTypePane(queryModel, queryController);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		// The toggles have no weight of their own; the editor's weightx sets the column width and
		// horizontal fill stretches the toggle bar to it.
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.WEST;
		parent.add(contentTypePane, constraints);
	}
	
	private void addContentEditorPane(JPanel parent) {
		ContentEditorPane contentEditorPane = new ContentEditorPane(queryModel, queryController, variableModel);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.weighty = 1;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.BOTH;
		parent.add(contentEditorPane, constraints);
	}	
}
