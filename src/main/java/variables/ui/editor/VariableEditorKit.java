package main.java.variables.ui.editor;

import java.io.IOException;
import java.io.Reader;

import javax.swing.Action;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.TextAction;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

import main.java.undo.UndoableDocument;
import main.java.variables.model.VariableModel;

/**
 * Editor kit for plain text with variable references: an UndoableDocument, a view that colours
 * the references and the "insert-variable" action.
 */
public class VariableEditorKit extends StyledEditorKit {

	protected VariableModel variableModel;

	public VariableEditorKit(VariableModel variableModel) {
		this.variableModel = variableModel;
	}

	@Override
	public String getContentType() {
		return "text/plain";
	}

	@Override
	public Document createDefaultDocument() {
		// Each new document gets its own undo manager.
		return new UndoableDocument();
	}

	@Override
	public ViewFactory getViewFactory() {
		return new ViewFactory() {
			@Override
			public View create(Element element) {
				// Every element gets its own view, and all the views share this kit's model.
				return new VariableView(element, variableModel);
			}
		};
	}

	@Override
	public Action[] getActions() {
		// augmentList lets an action in the second list replace an inherited one of the same name.
		return TextAction.augmentList(super.getActions(), new Action[] { new InsertVariableAction(variableModel) });
	}

	/**
	 * Loaded text is not an edit: there is nothing to undo after reading.
	 */
	@Override
	public void read(Reader in, Document doc, int pos) throws IOException, BadLocationException {
		// Reading inserts text, which the document records as edits; the reset after it drops
		// them.
		super.read(in, doc, pos);
		if (doc instanceof UndoableDocument) {
			((UndoableDocument) doc).resetUndo();
		}
	}
}
