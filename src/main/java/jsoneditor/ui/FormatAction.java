/*
 * Parses the focused text component's content strictly as JSON and, when it yields a value,
 * replaces the whole document with a pretty-printed rendering; invalid text is left untouched and
 * only logged at fine level.
 */
package main.java.jsoneditor.ui;

import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.Strictness;

/**
 * Re-indents the JSON text of the editor; text that is not valid JSON stays as it is.
 */
public class FormatAction extends TextAction {
	private static Logger log = Logger.getLogger(FormatAction.class.getName());

	public FormatAction() {
		super("format");
	}

	public void actionPerformed(ActionEvent e) {
		JTextComponent target = getTextComponent(e);
		if (target == null) {
			return;
		}
		try {
			// Strict parsing rejects lenient syntax such as comments or unquoted names; empty text
			// yields null, which skips the replacement.
			JsonElement json = new GsonBuilder().setStrictness(Strictness.STRICT).create()
					.fromJson(target.getText(), JsonElement.class);
			if (json != null) {
				// serializeNulls keeps members whose value is null, and disableHtmlEscaping leaves
				// characters such as < and = as typed instead of turning them into unicode
				// escapes.
				String formatted = new GsonBuilder().setPrettyPrinting().serializeNulls()
						.disableHtmlEscaping().create().toJson(json);
				AbstractDocument doc = (AbstractDocument) target.getDocument();
				doc.replace(0, doc.getLength(), formatted, null);
			}
		} catch (JsonParseException ex) {
			log.fine("Not formatted, the text is not valid JSON: " + ex.getMessage());
		} catch (BadLocationException ex) {
			log.log(Level.SEVERE, "Unable to format: ", ex);
		}
	}
}
