/*
 * Builds URLPane, HeadersPane and ContentEditorPane over one QueryModel and QueryController, all
 * on the event thread. The tests edit their text components directly or through their action maps,
 * then check what reaches the model's Query, what the editors show after the selection changes,
 * what undo restores, and which editor FocusDrivenActions acts on. A frame is shown only by tests
 * that need focus or a popup, and tearDown disposes it.
 */
package main.java.jsonclient.ui.editor;

import static org.junit.Assert.*;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextPane;
import javax.swing.MenuSelectionManager;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import main.java.Fixtures;
import main.java.jsonclient.controller.QueryController;
import main.java.jsonclient.model.Query;
import main.java.jsonclient.model.QueryModel;
import main.java.jsonclient.net.HttpService;
import main.java.jsonclient.settings.Settings;
import main.java.jsonclient.ui.action.FocusDrivenActions;
import main.java.jsoneditor.ui.JsonEditorKit;
import main.java.jsoneditor.ui.JsonView;
import main.java.ui.SingleLineTextPane;
import main.java.variables.model.VariableModel;

public class EditorPanesTest {

	@Rule
	public final Fixtures.UserHome userHome = new Fixtures.UserHome();
	private QueryModel model;
	private URLPane urlPane;
	private HeadersPane headersPane;
	private ContentEditorPane contentPane;
	private JFrame frame;

	@Before
	public void setUp() throws Exception {
		Fixtures.onEdt(() -> {
			model = new QueryModel();
			VariableModel variables = new VariableModel();
			Settings settings = new Settings();
			QueryController controller = new QueryController(model, variables, new HttpService(settings), settings);
			urlPane = new URLPane(model, controller, variables);
			headersPane = new HeadersPane(model, controller, variables);
			contentPane = new ContentEditorPane(model, controller, variables);
		});
	}

	@After
	public void tearDown() throws Exception {
		Fixtures.onEdt(() -> {
			if (frame != null) {
				frame.dispose();
			}
		});
	}

	/**
	 * Returns the first match and throws IndexOutOfBoundsException when there is none.
	 */
	private static <T> T find(Container parent, Class<T> type) {
		return Fixtures.findAll(parent, type).get(0);
	}

	/**
	 * Invokes a named action from the editor's action map, the same way a key binding would.
	 */
	private static void run(JTextComponent editor, String action) {
		editor.getActionMap().get(action).actionPerformed(new ActionEvent(editor, 0, action));
	}

	/**
	 * Focus changes arrive asynchronously, so the helper waits until the editor is the permanent
	 * focus owner.
	 */
	private static void focus(JTextPane editor) throws Exception {
		Fixtures.onEdt(() -> editor.requestFocus());
		Fixtures.waitUntil(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager()
				.getPermanentFocusOwner() == editor);
	}

	@Test
	public void editsReachTheRequestAndStayWithIt() throws Exception {
		Query first = model.getCurrentItem();
		Fixtures.onEdt(() -> {
			// The changed flag is cleared first, so the later isChanged check proves that the
			// edits set it.
			model.setChanged(first, false);
			JTextPane url = find(urlPane, SingleLineTextPane.class);
			url.getDocument().insertString(0, "http://h\nost", null);
			run(url, "insert-break");
			url.replaceSelection("/");
			// The combo holds HttpMethod values, and the query stores the method as the string
			// "POST".
			find(urlPane, JComboBox.class).setSelectedItem(HttpService.HttpMethod.POST);
			JTextPane headers = find(headersPane, JTextPane.class);
			// Appended after the pane's existing header text, which is why the wait checks
			// endsWith.
			headers.getDocument().insertString(headers.getDocument().getLength(), "X-A: 1", null);
			find(contentPane, JTextPane.class).replaceSelection("[1]");
		});
		Fixtures.waitUntil(() -> first.getUrl().equals("http://host/") && first.getContent().equals("[1]")
				&& first.getHeaders().endsWith("X-A: 1"));
		assertEquals("POST", first.getMethod());
		assertTrue(first.isChanged());
		// Adding an item and then reselecting row 0 makes the editors reload from the first query.
		Fixtures.onEdt(() -> model.addItem());
		Fixtures.onEdt(() -> model.select(new int[] { 0 }));
		Fixtures.onEdt(() -> {
			assertEquals("http://host/", find(urlPane, SingleLineTextPane.class).getText());
			assertTrue(find(headersPane, JTextPane.class).getText().endsWith("X-A: 1"));
			assertEquals("[1]", find(contentPane, JTextPane.class).getText());
		});
	}

	@Test
	public void typedChangesReachTheRequestTheyWereTypedInWhenAnotherIsSelectedAtOnce() throws Exception {
		Query first = model.getCurrentItem();
		Fixtures.onEdt(() -> {
			model.addItem();
			model.select(new int[] { 0 });
		});
		Query second = model.getItems().get(1);
		// The new query's default headers, captured before the edits.
		String headers = second.getHeaders();
		Fixtures.onEdt(() -> {
			find(urlPane, SingleLineTextPane.class).replaceSelection("x");
			JTextPane headersEditor = find(headersPane, JTextPane.class);
			headersEditor.getDocument().insertString(headersEditor.getDocument().getLength(), "y", null);
			find(contentPane, JTextPane.class).replaceSelection("z");
			// The selection changes in the same event-thread task as the edits; those edits must
			// still land in the first query.
			model.select(new int[] { 1 });
		});
		Fixtures.waitUntil(() -> first.getUrl().equals("x") && first.getHeaders().equals(headers + "y")
				&& first.getContent().equals("z"));
		Fixtures.onEdt(() -> {
			// The second query stays untouched, and the editors now show its empty URL, its
			// default headers and empty content.
			assertEquals(Arrays.asList("", headers, ""), Arrays.asList(second.getUrl(), second.getHeaders(), second.getContent()));
			assertEquals("", find(urlPane, SingleLineTextPane.class).getText());
			assertEquals(headers, find(headersPane, JTextPane.class).getText());
			assertEquals("", find(contentPane, JTextPane.class).getText());
		});
	}

	@Test
	public void contentTypeReplacesItsOwnHeaderLineAndContentIsShownAsJsonOrTextWithTheSameText() throws Exception {
		Fixtures.onEdt(() -> find(contentPane, JTextPane.class).replaceSelection("{\"a\": 1}"));
		Fixtures.waitUntil(() -> model.getCurrentItem().getContent().equals("{\"a\": 1}"));
		// A Content-Type of text/plain makes the content editor use a text/plain kit while keeping
		// its text.
		Fixtures.onEdt(() -> model.setHeaders(model.getCurrentItem(), "X-Content-Type-Options: nosniff\nContent-Type: text/plain\n"));
		Fixtures.onEdt(() -> {
			JTextPane editor = find(contentPane, JTextPane.class);
			assertEquals("text/plain", editor.getEditorKit().getContentType());
			assertEquals("{\"a\": 1}", editor.getText());
			// Only the Content-Type line is replaced; the other header and the trailing newline
			// are kept.
			model.setContentType("application/json");
			assertEquals("X-Content-Type-Options: nosniff\nContent-Type: application/json\n", model.getCurrentItem().getHeaders());
		});
		Fixtures.onEdt(() -> {
			JTextPane editor = find(contentPane, JTextPane.class);
			assertTrue(editor.getEditorKit() instanceof JsonEditorKit);
			// The root view's first child being a JsonView shows that the JSON kit's views are in
			// use.
			assertTrue(editor.getUI().getRootView(editor).getView(0) instanceof JsonView);
			editor.setSize(300, 50);
			// Painting into an offscreen image exercises the JSON view's drawing without a screen.
			editor.paint(new BufferedImage(300, 50, BufferedImage.TYPE_INT_RGB).getGraphics());
			// Undo after the kit switch must leave the text as it was.
			run(editor, "undo");
			assertEquals("{\"a\": 1}", editor.getText());
		});
	}

	@Test
	public void loadedRequestLeavesNothingToUndo() throws Exception {
		// One query gets a URL; then a second query is added and its headers are emptied, so both
		// editors load new text without typing.
		Fixtures.onEdt(() -> model.setUrl(model.getCurrentItem(), "http://a"));
		Fixtures.onEdt(() -> {
			model.addItem();
			model.setHeaders(model.getCurrentItem(), "");
		});
		Fixtures.onEdt(() -> {
			JTextPane url = find(urlPane, SingleLineTextPane.class);
			JTextPane headers = find(headersPane, JTextPane.class);
			// Loading text into the editors must not create undo steps, so undo keeps them empty
			// and does not bring back earlier text.
			run(url, "undo");
			run(headers, "undo");
			assertEquals("", url.getText());
			assertEquals("", headers.getText());
		});
	}

	@Test
	public void editActionsActOnTheFocusedEditor() throws Exception {
		// An array, so that the event-thread lambda can hand the editors back.
		JTextPane[] editors = new JTextPane[2];
		Fixtures.onEdt(() -> {
			frame = new JFrame();
			frame.add(headersPane, BorderLayout.NORTH);
			frame.add(contentPane);
			frame.setSize(400, 300);
			frame.setVisible(true);
			editors[0] = find(contentPane, JTextPane.class);
			editors[1] = find(headersPane, JTextPane.class);
			editors[0].replaceSelection("{\"a\":1}");
		});
		focus(editors[0]);
		Fixtures.onEdt(() -> FocusDrivenActions.format().actionPerformed(new ActionEvent(frame, 0, "")));
		// Format pretty-prints the JSON with two-space indentation.
		Fixtures.waitUntil(() -> model.getCurrentItem().getContent().equals("{\n  \"a\": 1\n}"));
		Fixtures.onEdt(() -> {
			// A single undo reverts the whole format step.
			FocusDrivenActions.undo().actionPerformed(new ActionEvent(frame, 0, ""));
			assertEquals("{\"a\":1}", editors[0].getText());
		});
		focus(editors[1]);
		Fixtures.onEdt(() -> {
			String headers = editors[1].getText();
			// Run on the headers editor once it has focus; format followed by undo must leave its
			// text exactly as before.
			FocusDrivenActions.format().actionPerformed(new ActionEvent(frame, 0, ""));
			FocusDrivenActions.undo().actionPerformed(new ActionEvent(frame, 0, ""));
			assertEquals(headers, editors[1].getText());
		});
	}

	@Test
	public void headersPopupOpensOnThePressThatTriggersIt() throws Exception {
		Fixtures.onEdt(() -> {
			frame = new JFrame();
			frame.add(headersPane);
			frame.setSize(400, 300);
			frame.setVisible(true);
		});
		// The popup needs its invoker to be showing, so the test waits for the frame first.
		Fixtures.waitUntil(() -> headersPane.isShowing());
		Fixtures.onEdt(() -> {
			JTextPane headers = find(headersPane, JTextPane.class);
			// A right-button press at (10, 10) with the popup-trigger flag set.
			headers.dispatchEvent(new MouseEvent(headers, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 10, 1, true,
					MouseEvent.BUTTON3));
			// A selected path of length one means a popup menu opened on this press; clearing the
			// path closes it.
			assertEquals(1, MenuSelectionManager.defaultManager().getSelectedPath().length);
			MenuSelectionManager.defaultManager().clearSelectedPath();
		});
	}
}
