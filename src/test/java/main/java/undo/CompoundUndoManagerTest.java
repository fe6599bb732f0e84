/*
 * Checks that the undo listener built into UndoableDocument groups edits: typing "hello world" one
 * character at a time undoes " world" as one step and "hello" as another, and two backspaces in a
 * row undo as one step.
 */
package main.java.undo;

import static org.junit.Assert.*;

import org.junit.Test;

public class CompoundUndoManagerTest {

	private UndoableDocument doc = new UndoableDocument();
	/**
	 * The cast requires the document to register its CompoundUndoManager as its first
	 * undoable-edit listener.
	 */
	private CompoundUndoManager undo = (CompoundUndoManager) doc.getUndoableEditListeners()[0];

	private String text() throws Exception {
		return doc.getText(0, doc.getLength());
	}

	@Test
	public void typedWordAndBackspacesAreOneStepEach() throws Exception {
		for (char c : "hello world".toCharArray()) {
			doc.insertString(doc.getLength(), String.valueOf(c), null);
		}
		undo.undo();
		assertEquals("hello", text());
		doc.remove(4, 1);
		doc.remove(3, 1);
		undo.undo();
		assertEquals("hello", text());
		undo.undo();
		assertEquals("", text());
		assertFalse(undo.canUndo());
	}
}
