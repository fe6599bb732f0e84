/*
 * Keeps a label showing the caret's one-based line and column, recomputed from the document's root
 * element whenever the editor reports a caret move.
 */
package main.java.jsoneditor.ui.status;

import java.awt.BorderLayout;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.Element;

/**
 * Shows the line and column of the editor's caret, following it as it moves.
 */
public class EditorStatusPane extends JPanel {

	private JEditorPane editor;
	private JLabel label = new JLabel();

	public EditorStatusPane(JEditorPane editor) {
		this.editor = editor;
		setLayout(new BorderLayout());
		add(label, BorderLayout.CENTER);
		editor.addCaretListener(new CaretListener() {
			@Override
			public void caretUpdate(CaretEvent e) {
				update();
			}
		});
	}

	public void update() {
		int offset = editor.getCaretPosition();
		Element root = editor.getDocument().getDefaultRootElement();
		// The root's child elements are the lines; e.g. caret offset 12 in a document whose second
		// line starts at 10 gives index 1 and column 2, shown as Ln 2, Col 3.
		int line = root.getElementIndex(offset);
		int column = offset - root.getElement(line).getStartOffset();
		label.setText("Ln " + (line + 1) + ", Col " + (column + 1));
	}
}
