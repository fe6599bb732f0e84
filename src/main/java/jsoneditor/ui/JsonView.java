/*
 * Colours JSON text by scanning it with one regular expression and filling each token's character
 * range with the colour of the group that matched, then hands the same array to the variables
 * view's colouring.
 */
package main.java.jsoneditor.ui;

import java.awt.Color;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.Element;

import main.java.variables.model.VariableModel;
import main.java.variables.ui.editor.VariableView;

/**
 * Paints JSON with strings, numbers, literals and punctuation each in their own colour; variable
 * references keep the colours of the variables view.
 */
public class JsonView extends VariableView {

	static final Color STRING_COLOR = new Color(0, 128, 0);
	static final Color NUMBER_COLOR = new Color(0, 0, 255);
	static final Color LITERAL_COLOR = new Color(128, 0, 128);
	static final Color PUNCTUATION_COLOR = new Color(128, 128, 128);

	/**
	 * Groups in order: strings with backslash escapes, including an unterminated one running to
	 * the end of the text, numbers, the three literals, and structural punctuation; GROUP_COLORS
	 * follows the same order.
	 */
	private static final Pattern TOKEN = Pattern.compile("(\"(?:[^\"\\\\]|\\\\.)*\"?)"
			+ "|(-?\\d+(?:\\.\\d+)?(?:[eE][+-]?\\d+)?)"
			+ "|\\b(true|false|null)\\b"
			+ "|([{}\\[\\],:])");

	private static final Color[] GROUP_COLORS = { STRING_COLOR, NUMBER_COLOR, LITERAL_COLOR, PUNCTUATION_COLOR };

	public JsonView(Element element, VariableModel variableModel) {
		super(element, variableModel);
	}

	@Override
	protected void colorText(String text, Color[] colors) {
		Matcher matcher = TOKEN.matcher(text);
		while (matcher.find()) {
			// Only one group matches per find, so one colour is applied per token; e.g. in {"a":1}
			// the match "a" has start() 1 and end() 4 and gets STRING_COLOR.
			for (int group = 1; group <= GROUP_COLORS.length; group++) {
				if (matcher.group(group) != null) {
					fill(colors, matcher.start(), matcher.end(), GROUP_COLORS[group - 1]);
				}
			}
		}
		super.colorText(text, colors);
	}
}
