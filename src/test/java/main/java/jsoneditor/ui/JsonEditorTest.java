/*
 * Checks JsonView's colouring of one line of JSON without displaying it, and checks that
 * JsonEditorKit's format action leaves invalid JSON unchanged.
 */
package main.java.jsoneditor.ui;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JTextPane;
import javax.swing.text.PlainDocument;

import org.junit.Rule;
import org.junit.Test;

import main.java.Fixtures;
import main.java.variables.model.VariableModel;

public class JsonEditorTest {

	@Rule
	public final Fixtures.UserHome userHome = new Fixtures.UserHome();

	@Test
	public void viewColoursEachKindOfToken() {
		String line = "{\"a1 true\": -1.5e3, \"b\": [false, null]}";
		Color[] colors = new Color[line.length()];
		// colorText fills one Color per character of the line.
		new JsonView(new PlainDocument().getDefaultRootElement(), new VariableModel()).colorText(line, colors);
		// The index into kinds picks the letter in "SNLP_": string, number, literal, punctuation,
		// or null for uncoloured. The match is by identity, so a colour matching none adds no
		// letter and shortens the result.
		Color[] kinds = { JsonView.STRING_COLOR, JsonView.NUMBER_COLOR, JsonView.LITERAL_COLOR,
				JsonView.PUNCTUATION_COLOR, null };
		StringBuilder codes = new StringBuilder();
		for (Color color : colors) {
			for (int i = 0; i < kinds.length; i++) {
				if (color == kinds[i]) {
					codes.append("SNLP_".charAt(i));
				}
			}
		}
		// Worked start: "{" is P, the quoted key "a1 true" is nine S, ":" is P, the space is _,
		// and "-1.5e3" is six N.
		assertEquals("PSSSSSSSSSP_NNNNNNP_SSSP_PLLLLLP_LLLLPP", codes.toString());
	}

	@Test
	public void formatLeavesInvalidJsonAsItIs() throws Exception {
		Fixtures.onEdt(() -> {
			JTextPane pane = new JTextPane();
			pane.setEditorKit(new JsonEditorKit(new VariableModel()));
			Action format = pane.getActionMap().get("format");
			// The unquoted key makes this invalid JSON.
			pane.setText("{a: 1}");
			format.actionPerformed(new ActionEvent(pane, 0, "format"));
			assertEquals("{a: 1}", pane.getText());
		});
	}
}
