package main.java.undo;

import javax.swing.text.DefaultStyledDocument;

/**
 * A styled document that records its edits in its own CompoundUndoManager.
 */
public class UndoableDocument extends DefaultStyledDocument {

	private CompoundUndoManager undoManager = new CompoundUndoManager();

	public UndoableDocument() {
		addUndoableEditListener(undoManager);
	}

	/**
	 * Discards the recorded edits, for instance after text was loaded into the document.
	 */
	public void resetUndo() {
		undoManager.discardAllEdits();
	}
}
