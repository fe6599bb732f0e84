/*
 * Checks the variable-aware editor kit: its view colours ${name} references according to whether
 * the VariableModel defines them, and its insert-variable action offers the defined names in a
 * popup and inserts the picked one as a reference at the caret.
 */
package main.java.variables.ui.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextPane;
import javax.swing.MenuSelectionManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import main.java.Fixtures;
import main.java.variables.model.VariableModel;

public class VariableEditorTest {

	@Rule
	public final Fixtures.UserHome userHome = new Fixtures.UserHome();
	private VariableModel model;

	@Before
	public void setUp() throws Exception {
		model = new VariableModel();
	}

	@Test
	public void viewColoursDefinedAndUndefinedReferences() throws Exception {
		Fixtures.define(model, "host", "v");
		String text = "a ${host}${x}";
		Color[] colors = new Color[text.length()];
		Fixtures.onEdt(() -> {
			JTextPane pane = new JTextPane();
			pane.setEditorKit(new VariableEditorKit(model));
			// The view comes straight from the kit's factory for the root element, so colorText
			// can be called without showing the pane.
			VariableView view = (VariableView) pane.getEditorKit().getViewFactory()
					.create(pane.getDocument().getDefaultRootElement());
			view.colorText(text, colors);
		});
		Color d = VariableView.DEFINED_COLOR;
		Color u = VariableView.UNDEFINED_COLOR;
		// Indexes 0 and 1 ("a ") stay null, indexes 2 to 8 cover the defined "${host}", and
		// indexes 9 to 12 cover the undefined "${x}".
		assertArrayEquals(new Color[] { null, null, d, d, d, d, d, d, d, u, u, u, u }, colors);
	}

	@Test
	public void insertVariableOffersTheNamesAndInsertsThePickedOne() throws Exception {
		Fixtures.onEdt(() -> {
			JFrame frame = new JFrame();
			try {
				JTextPane pane = new JTextPane();
				pane.setEditorKit(new VariableEditorKit(model));
				pane.setText("url ");
				frame.add(pane);
				frame.setSize(300, 200);
				frame.setVisible(true);
				// With no variables defined, the action opens no popup and leaves the text
				// unchanged.
				insertVariable(pane);
				assertEquals(0, MenuSelectionManager.defaultManager().getSelectedPath().length);
				assertEquals("url ", pane.getText());

				Fixtures.define(model, "host", "v");
				Fixtures.define(model, "port", "v");
				insertVariable(pane);
				// The open popup is the first element of the menu selection path, and its two
				// items are the defined names, with host first.
				JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
				assertEquals(2, popup.getComponentCount());
				assertEquals("host", ((JMenuItem) popup.getComponent(0)).getText());
				((JMenuItem) popup.getComponent(1)).doClick();
				// Clicking the second item, port, added "${port}" at the caret, which
				// insertVariable had placed at the end of the text.
				assertEquals("url ${port}", pane.getText());
			} finally {
				// Clears the menu selection so that an open popup does not carry over to later
				// tests.
				MenuSelectionManager.defaultManager().clearSelectedPath();
				frame.dispose();
			}
		});
	}

	private void insertVariable(JTextPane pane) {
		// Moves the caret to the end first, so the inserted reference goes after "url ".
		pane.setCaretPosition(pane.getDocument().getLength());
		pane.getActionMap().get("insert-variable")
				.actionPerformed(new ActionEvent(pane, ActionEvent.ACTION_PERFORMED, "insert-variable"));
	}
}
