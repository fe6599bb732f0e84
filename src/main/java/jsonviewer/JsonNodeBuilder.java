package main.java.jsonviewer;

import java.util.List;
import java.util.Map;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.Strictness;

/**
 * Builds the tree of a JSON text: an object's members as "name: value" nodes, an array's elements
 * by index, nested values below their parent.
 */
public class JsonNodeBuilder {

	/**
	 * Never throws: text that is not valid JSON gives a single node that says so.
	 */
	public static JsonTreeNode jsonStringToNode(String json) {
		JsonElement element;
		try {
			// Strict parsing: comments or single quotes make the text invalid.
			element = new GsonBuilder().setStrictness(Strictness.STRICT).create().fromJson(json, JsonElement.class);
		} catch (JsonParseException e) {
			return new JsonTreeNode("Invalid JSON: " + e.getMessage());
		}
		// Empty or whitespace-only text parses to null.
		if (element == null) {
			return new JsonTreeNode("Empty JSON");
		}
		return createNode(null, element);
	}

	private static JsonTreeNode createNode(String name, JsonElement element) {
		// Only the root has no name, so its label has no prefix.
		String prefix = name == null ? "" : name + ": ";
		if (element.isJsonObject()) {
			// The label shows the member count, for example address: {3}.
			JsonTreeNode node = new JsonTreeNode(prefix + "{" + element.getAsJsonObject().size() + "}");
			for (Map.Entry<String, JsonElement> member : element.getAsJsonObject().entrySet()) {
				node.add(createNode(member.getKey(), member.getValue()));
			}
			return node;
		}
		if (element.isJsonArray()) {
			JsonArray array = element.getAsJsonArray();
			// For example tags: [2], with children named 0 and 1.
			JsonTreeNode node = new JsonTreeNode(prefix + "[" + array.size() + "]");
			List<JsonElement> elements = array.asList();
			for (int i = 0; i < elements.size(); i++) {
				node.add(createNode(String.valueOf(i), elements.get(i)));
			}
			return node;
		}
		// Primitives and null print in JSON form, so strings keep their quotes.
		return new JsonTreeNode(prefix + element.toString());
	}
}
