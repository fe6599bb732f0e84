package main.java.undo;

import static org.junit.Assert.*;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.junit.Test;

public class CompoundUndoManagerTest {

	private UndoableDocument doc = new UndoableDocument();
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

	@Test
	public void pasteAndReplacementAreOneStepAndAttributesNone() throws Exception {
		doc.insertString(0, "a", null);
		doc.insertString(1, "hello world", null);
		SimpleAttributeSet bold = new SimpleAttributeSet();
		StyleConstants.setBold(bold, true);
		doc.setCharacterAttributes(0, 5, bold, false);
		doc.replace(7, 5, "there", null);
		undo.undo();
		assertEquals("ahello world", text());
		undo.undo();
		assertEquals("a", text());
	}
}
