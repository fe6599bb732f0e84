package main.java.undo;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.undo.CompoundEdit;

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

	/**
	 * A replacement, such as a paste over a selection or a format, is one undo step: its removal
	 * and its insertion are recorded together.
	 */
	@Override
	public void replace(int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
		// With nothing removed or nothing inserted the document records a single edit, so there is
		// nothing to group.
		if (length == 0 || text == null || text.isEmpty()) {
			super.replace(offset, length, text, attrs);
			return;
		}
		final CompoundEdit replacement = new CompoundEdit();
		UndoableEditListener collector = new UndoableEditListener() {
			@Override
			public void undoableEditHappened(UndoableEditEvent e) {
				replacement.addEdit(e.getEdit());
			}
		};
		// The manager stops listening while the replacement runs, so the removal and the insertion
		// reach only the collector and not the manager as two separate steps.
		removeUndoableEditListener(undoManager);
		addUndoableEditListener(collector);
		// The finally block reattaches the manager and hands it the group even if the replacement
		// throws, so the edits made before the failure stay undoable.
		try {
			super.replace(offset, length, text, attrs);
		} finally {
			removeUndoableEditListener(collector);
			addUndoableEditListener(undoManager);
			replacement.end();
			undoManager.undoableEditHappened(new UndoableEditEvent(this, replacement));
		}
	}
}
