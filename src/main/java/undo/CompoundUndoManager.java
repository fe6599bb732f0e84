package main.java.undo;

import javax.swing.event.DocumentEvent;
import javax.swing.event.UndoableEditEvent;
import javax.swing.text.BadLocationException;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * An undo manager that joins consecutive typing into one edit: characters typed one after the
 * other up to the next whitespace, or deleted one after the other, are undone together.
 */
public class CompoundUndoManager extends UndoManager {

	private CompoundEdit current;
	private int nextOffset;
	private DocumentEvent.EventType currentType;

	@Override
	public synchronized void undoableEditHappened(UndoableEditEvent e) {
		UndoableEdit edit = e.getEdit();
		// Other edits close the running group and stand alone.
		if (!(edit instanceof DocumentEvent)) {
			endCurrent();
			addEdit(edit);
			return;
		}
		DocumentEvent event = (DocumentEvent) edit;
		DocumentEvent.EventType type = event.getType();
		if (current == null || !continuesTyping(event)) {
			endCurrent();
			current = new CompoundEdit();
			currentType = type;
			// Added while still open; an open group cannot be undone until it is ended.
			addEdit(current);
		}
		current.addEdit(edit);
		// An insert at 5 expects the next at 6; a deletion at 5 expects 5 (Delete) or 4
		// (Backspace).
		nextOffset = type == DocumentEvent.EventType.INSERT ? event.getOffset() + 1 : event.getOffset();
		// A paste or a multi-character delete is a step of its own, and the next edit starts a new
		// group.
		if (event.getLength() != 1) {
			endCurrent();
		}
	}

	/**
	 * A single character typed right after the previous one, unless it is whitespace, or deleted
	 * next to the previous deletion, by Delete or Backspace.
	 */
	private boolean continuesTyping(DocumentEvent event) {
		if (event.getLength() != 1 || event.getType() != currentType) {
			return false;
		}
		if (event.getType() == DocumentEvent.EventType.INSERT) {
			// The inserted character is already in the document; whitespace starts a new group, so
			// ab cd undoes as " cd", then "ab".
			return event.getOffset() == nextOffset && !isWhitespace(event);
		}
		return event.getOffset() == nextOffset || event.getOffset() == nextOffset - 1;
	}

	private boolean isWhitespace(DocumentEvent event) {
		try {
			return Character.isWhitespace(event.getDocument().getText(event.getOffset(), 1).charAt(0));
		} catch (BadLocationException ex) {
			// An unreadable position counts as whitespace and starts a new group.
			return true;
		}
	}

	private void endCurrent() {
		if (current != null) {
			current.end();
			current = null;
		}
	}

	@Override
	public synchronized boolean canUndo() {
		// Ending the open group first lets the typing so far be undone as one step.
		endCurrent();
		return super.canUndo();
	}

	@Override
	public synchronized void undo() {
		endCurrent();
		super.undo();
	}

	@Override
	public synchronized boolean canRedo() {
		endCurrent();
		return super.canRedo();
	}

	@Override
	public synchronized void redo() {
		endCurrent();
		super.redo();
	}

	@Override
	public synchronized void discardAllEdits() {
		endCurrent();
		super.discardAllEdits();
	}
}
