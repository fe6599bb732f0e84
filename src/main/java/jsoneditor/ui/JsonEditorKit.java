/*
 * Extends the variables editor kit so JSON content gets views that colour JSON tokens plus an
 * extra "format" action, while variable handling comes from the superclass.
 */
package main.java.jsoneditor.ui;

import javax.swing.Action;
import javax.swing.text.Element;
import javax.swing.text.TextAction;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

import main.java.variables.model.VariableModel;
import main.java.variables.ui.editor.VariableEditorKit;

/**
 * Editor kit for JSON content: JSON highlighting, the "format" action, and everything the
 * variables kit offers.
 */
public class JsonEditorKit extends VariableEditorKit {

	public JsonEditorKit(VariableModel variableModel) {
		super(variableModel);
	}

	@Override
	public String getContentType() {
		return "application/json";
	}

	@Override
	public ViewFactory getViewFactory() {
		return new ViewFactory() {
			@Override
			public View create(Element element) {
				// Every element gets a JsonView built on the inherited variableModel, so
				// references are coloured against the kit's variables.
				return new JsonView(element, variableModel);
			}
		};
	}

	@Override
	public Action[] getActions() {
		// augmentList merges by action name, so a superclass action named "format" would be
		// replaced by this one.
		return TextAction.augmentList(super.getActions(), new Action[] { new FormatAction() });
	}
}
