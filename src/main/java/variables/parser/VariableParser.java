package main.java.variables.parser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import main.java.variables.model.Variable;
import main.java.variables.model.VariableModel;

/**
 * Replaces the references ${name} of defined variables by their values.
 */
public class VariableParser {

	/**
	 * Group 1 is the text between the braces. A name cannot contain '}', and the empty reference
	 * ${} matches too.
	 */
	public static final Pattern REFERENCE = Pattern.compile("\\$\\{([^}]*)\\}");

	private VariableModel model;

	public VariableParser(VariableModel model) {
		this.model = model;
	}

	/**
	 * One pass: a reference to an undefined name stays as written, and a value that looks like a
	 * reference is not replaced again.
	 */
	public String inlineVariables(String text) {
		if (text == null) {
			return null;
		}
		Matcher matcher = REFERENCE.matcher(text);
		StringBuilder sb = new StringBuilder();
		while (matcher.find()) {
			Variable variable = model.getItem(matcher.group(1));
			String replacement = variable == null ? matcher.group() : variable.getValue();
			// quoteReplacement keeps '$' and '\' in a value literal, so they are not read as group
			// references.
			matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}
}
