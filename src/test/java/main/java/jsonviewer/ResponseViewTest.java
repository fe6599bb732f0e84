/*
 * OutputPane is built over a QueryModel, and show sets a Response, or null, as the current item's
 * output on the event thread. The tests then read the JSON tree and the editor panes found inside
 * component 0 and component 1 of the pane: tree contents, the XML kit, the notice for a long body,
 * and the enabled state of the two Save Attachment buttons.
 */
package main.java.jsonviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;

import org.junit.Before;
import org.junit.Test;

import main.java.Fixtures;
import main.java.jsonclient.model.QueryModel;
import main.java.jsonclient.model.Response;
import main.java.jsonclient.ui.output.OutputPane;
import net.boplicity.xmleditor.XmlEditorKit;

public class ResponseViewTest {
	/**
	 * Sample with two top-level keys, where "b" holds a literal and a nested object.
	 */
	private static final String JSON = "{\"a\": 1, \"b\": [true, {\"c\": \"x\"}]}";
	private static final String NOTICE = "Content is too long to display";

	private QueryModel model;
	private OutputPane pane;

	@Before
	public void setUp() throws Exception {
		Fixtures.onEdt(() -> {
			model = new QueryModel();
			pane = new OutputPane(model);
		});
	}

	private void show(String contentType, String body) throws Exception {
		// A null body yields a null response, which clears the output.
		Response response = body == null ? null : new Response(contentType, body, true, 200);
		Fixtures.onEdt(() -> model.setOutput(model.getCurrentItem(), response));
	}

	private JTree tree() {
		return Fixtures.findAll(pane.getComponentAt(0), JTree.class).get(0);
	}

	/**
	 * Walks the given child indexes down from node and returns the reached node's text.
	 */
	private static String text(TreeNode node, int... path) {
		for (int index : path) {
			node = node.getChildAt(index);
		}
		return node.toString();
	}

	@Test
	public void prettyShowsJsonAsTreeWithTopLevelsOpen() throws Exception {
		show("application/json; charset=UTF-8", JSON);
		Fixtures.onEdt(() -> {
			JTree tree = tree();
			assertEquals("a: 1", text((TreeNode) tree.getModel().getRoot(), 0));
			// Only nodes open by default count as rows, and this sample gives five.
			assertEquals(5, tree.getRowCount());
		});
		// Truncated JSON leaves a single leaf root whose text mentions JSON.
		show("application/json", "{\"a\": ");
		Fixtures.onEdt(() -> {
			TreeNode root = (TreeNode) tree().getModel().getRoot();
			assertTrue(root.isLeaf());
			assertTrue(root.toString().contains("JSON"));
		});
	}

	@Test
	public void jsonTreeKeepsNoTreeOfAnotherRequest() throws Exception {
		show("application/json", JSON);
		JTree[] tree = new JTree[1];
		Fixtures.onEdt(() -> tree[0] = tree());
		// After another item becomes current, the same tree's root has empty text.
		Fixtures.onEdt(() -> model.addItem());
		Fixtures.onEdt(() -> assertEquals("", tree[0].getModel().getRoot().toString()));
	}

	@Test
	public void prettyShowsXmlThroughTheXmlKitAndLongBodiesAsNotice() throws Exception {
		String xml = "<a href=\"x\"><!-- c --></a>";
		show("text/xml", xml);
		Fixtures.onEdt(() -> {
			JEditorPane text = Fixtures.findAll(pane.getComponentAt(0), JEditorPane.class).get(0);
			assertTrue(text.getEditorKit() instanceof XmlEditorKit);
			assertEquals(xml, text.getText());
			// Component 1 shows the raw XML text unchanged.
			assertEquals(xml, Fixtures.findAll(pane.getComponentAt(1), JEditorPane.class).get(0).getText());
		});

		// For a 200001-character body, both editor panes start with the notice instead of the
		// body.
		show("text/plain", "x".repeat(200001));
		Fixtures.onEdt(() -> {
			List<JEditorPane> texts = Fixtures.findAll(pane, JEditorPane.class);
			assertEquals(2, texts.size());
			for (JEditorPane text : texts) {
				assertTrue(text.getText().startsWith(NOTICE));
			}
		});
	}

	@Test
	public void saveAttachmentFollowsTheResponse() throws Exception {
		List<JButton> buttons = new ArrayList<>();
		Fixtures.onEdt(() -> {
			for (JButton button : Fixtures.findAll(pane, JButton.class)) {
				if ("Save Attachment".equals(button.getToolTipText())) {
					buttons.add(button);
				}
			}
		});
		// Exactly two buttons carry the Save Attachment tooltip.
		assertEquals(2, buttons.size());
		// The null, then body, then null sequence checks that the buttons turn on with a response
		// and off again when it is cleared.
		for (String body : new String[] { null, "{}", null }) {
			show("application/json", body);
			Fixtures.onEdt(() -> {
				for (JButton button : buttons) {
					assertEquals(body != null, button.isEnabled());
				}
			});
		}
	}
}
