/*
 * Stand-in for the outside editor kit of this name, which no registry here serves: a small
 * working replacement written for this program. Its view colours XML tags, attribute names,
 * attribute values and comments.
 */
package net.boplicity.xmleditor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.event.DocumentEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Element;
import javax.swing.text.PlainView;
import javax.swing.text.Segment;
import javax.swing.text.Utilities;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

public class XmlEditorKit extends DefaultEditorKit {

	private static final Color TAG_COLOR = new Color(0, 0, 160);
	private static final Color ATTRIBUTE_NAME_COLOR = new Color(128, 0, 128);
	private static final Color ATTRIBUTE_VALUE_COLOR = new Color(0, 128, 0);
	private static final Color COMMENT_COLOR = new Color(128, 128, 128);

	private static final Pattern COMMENT = Pattern.compile("<!--.*?(-->|\\z)", Pattern.DOTALL);
	private static final Pattern TAG = Pattern.compile("</?[^\\s/>!?]+|/?>|<\\?|\\?>");
	private static final Pattern ATTRIBUTE = Pattern.compile("([\\w:.-]+)\\s*=\\s*(\"[^\"]*\"|'[^']*')");

	@Override
	public String getContentType() {
		return "text/xml";
	}

	@Override
	public ViewFactory getViewFactory() {
		return new ViewFactory() {
			@Override
			public View create(Element element) {
				return new XmlView(element);
			}
		};
	}

	/**
	 * Colours of the whole document, worked out again after each change of the text, since a
	 * comment may span lines.
	 */
	static Color[] colorText(String text) {
		Color[] colors = new Color[text.length()];
		Matcher tag = TAG.matcher(text);
		while (tag.find()) {
			fill(colors, tag.start(), tag.end(), TAG_COLOR);
		}
		Matcher attribute = ATTRIBUTE.matcher(text);
		while (attribute.find()) {
			if (isInsideTag(text, attribute.start())) {
				fill(colors, attribute.start(1), attribute.end(1), ATTRIBUTE_NAME_COLOR);
				fill(colors, attribute.start(2), attribute.end(2), ATTRIBUTE_VALUE_COLOR);
			}
		}
		Matcher comment = COMMENT.matcher(text);
		while (comment.find()) {
			fill(colors, comment.start(), comment.end(), COMMENT_COLOR);
		}
		return colors;
	}

	private static boolean isInsideTag(String text, int offset) {
		return text.lastIndexOf('<', offset) > text.lastIndexOf('>', offset);
	}

	private static void fill(Color[] colors, int start, int end, Color color) {
		for (int i = start; i < end; i++) {
			colors[i] = color;
		}
	}

	static class XmlView extends PlainView {

		private Color[] colors;

		XmlView(Element element) {
			super(element);
		}

		@Override
		public void insertUpdate(DocumentEvent e, Shape a, ViewFactory f) {
			colors = null;
			super.insertUpdate(e, a, f);
		}

		@Override
		public void removeUpdate(DocumentEvent e, Shape a, ViewFactory f) {
			colors = null;
			super.removeUpdate(e, a, f);
		}

		@Override
		protected float drawUnselectedText(Graphics2D g, float x, float y, int p0, int p1)
				throws BadLocationException {
			if (colors == null) {
				colors = colorText(getDocument().getText(0, getDocument().getLength()));
			}
			Segment segment = new Segment();
			int start = p0;
			for (int i = p0 + 1; i <= p1; i++) {
				if (i == p1 || colorAt(i) != colorAt(start)) {
					g.setColor(colorAt(start) == null ? getContainer().getForeground() : colorAt(start));
					getDocument().getText(start, i - start, segment);
					x = Utilities.drawTabbedText(segment, x, y, g, this, start);
					start = i;
				}
			}
			return x;
		}

		private Color colorAt(int offset) {
			return offset < colors.length ? colors[offset] : null;
		}
	}
}
