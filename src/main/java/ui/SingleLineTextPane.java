/*
 * Installs a document filter on each abstract document the pane receives, stripping carriage
 * returns and line feeds from inserted and replacing text.
 */
package main.java.ui;

import javax.swing.JTextPane;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

/**
 * A text pane that keeps its text on one line: line breaks, typed or pasted, never reach the
 * document.
 */
public class SingleLineTextPane extends JTextPane {

	/**
	 * Overriding setDocument covers the document made during construction as well as any set
	 * later, so a swapped-in document is filtered too.
	 */
	@Override
	public void setDocument(Document doc) {
		super.setDocument(doc);
		if (doc instanceof AbstractDocument) {
			((AbstractDocument) doc).setDocumentFilter(new LineBreakFilter());
		}
	}

	private static class LineBreakFilter extends DocumentFilter {

		@Override
		public void insertString(FilterBypass fb, int offset, String text, AttributeSet attrs)
				throws BadLocationException {
			super.insertString(fb, offset, removeLineBreaks(text), attrs);
		}

		@Override
		public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
				throws BadLocationException {
			super.replace(fb, offset, length, removeLineBreaks(text), attrs);
		}

		private String removeLineBreaks(String text) {
			// Null passes through unchanged; e.g. "a\r\nb" becomes "ab", with no space put in
			// place of the break.
			return text == null ? null : text.replace("\r", "").replace("\n", "");
		}
	}
}
