package main.java.variables.ui.editor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.regex.Matcher;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.PlainView;
import javax.swing.text.Segment;
import javax.swing.text.Utilities;

import main.java.variables.model.VariableModel;
import main.java.variables.parser.VariableParser;

/**
 * Paints each line of text with the variable references coloured: one colour for a defined
 * variable, another for an undefined one. Colours are chosen at paint time, so a change of the
 * variables needs only a repaint.
 */
public class VariableView extends PlainView {

	static final Color DEFINED_COLOR = new Color(204, 102, 0);
	static final Color UNDEFINED_COLOR = new Color(255, 0, 0);

	private VariableModel variableModel;

	public VariableView(Element element, VariableModel variableModel) {
		super(element);
		this.variableModel = variableModel;
	}

	/**
	 * Sets the colour of each character of the text; null keeps the text's foreground.
	 */
	protected void colorText(String text, Color[] colors) {
		// Match offsets index colors directly, so colors must be at least as long as text.
		Matcher matcher = VariableParser.REFERENCE.matcher(text);
		while (matcher.find()) {
			Color color = variableModel.isDefined(matcher.group(1)) ? DEFINED_COLOR : UNDEFINED_COLOR;
			fill(colors, matcher.start(), matcher.end(), color);
		}
	}

	protected static void fill(Color[] colors, int start, int end, Color color) {
		for (int i = start; i < end; i++) {
			colors[i] = color;
		}
	}

	/**
	 * The colours are worked out on the whole line, since the part drawn may begin or end inside
	 * a token, next to a selection.
	 */
	@Override
	protected float drawUnselectedText(Graphics2D g, float x, float y, int p0, int p1)
			throws BadLocationException {
		// The line element holding p0; the range p0 to p1 is drawn within that line.
		Element line = getElement().getElement(getElement().getElementIndex(p0));
		int lineStart = line.getStartOffset();
		// The last line's end offset lies one past the document length, so it is clipped to the
		// length.
		int lineEnd = Math.min(line.getEndOffset(), getDocument().getLength());
		Segment segment = new Segment();
		getDocument().getText(lineStart, lineEnd - lineStart, segment);
		// Indexed by offset minus lineStart; a null entry takes the container's foreground.
		Color[] colors = new Color[segment.count];
		colorText(segment.toString(), colors);
		Color foreground = getContainer().getForeground();
		int start = p0;
		// Draws runs of one colour. Each change of colour, or reaching p1, draws the run from
		// start; colours null, null, D, D give two draws. With p0 equal to p1 nothing is drawn.
		for (int i = p0 + 1; i <= p1; i++) {
			if (i == p1 || colors[i - lineStart] != colors[start - lineStart]) {
				Color color = colors[start - lineStart];
				g.setColor(color == null ? foreground : color);
				getDocument().getText(start, i - start, segment);
				x = Utilities.drawTabbedText(segment, x, y, g, this, start);
				start = i;
			}
		}
		return x;
	}
}
