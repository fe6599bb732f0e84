/*
 * Exercises the variables feature end to end: the editing dialog saving on Ok and rolling back on
 * Cancel, GoTask replacing ${name} references in the URL, headers and body of a real HTTP request,
 * and VariableParser inlining values in a single pass.
 */
package main.java.variables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Container;
import java.nio.charset.StandardCharsets;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.Rule;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import main.java.Fixtures;
import main.java.jsonclient.controller.task.GoTask;
import main.java.jsonclient.model.Query;
import main.java.jsonclient.model.QueryModel;
import main.java.jsonclient.net.HttpService;
import main.java.jsonclient.settings.Settings;
import main.java.variables.controller.VariableController;
import main.java.variables.model.VariableModel;
import main.java.variables.parser.VariableParser;
import main.java.variables.ui.VariablesPane;

public class VariablesTest {

	@Rule
	public final Fixtures.UserHome userHome = new Fixtures.UserHome();

	@Test
	public void okSavesTheEditedVariablesAndCancelDropsLaterEdits() throws Exception {
		Fixtures.onEdt(() -> {
			VariableModel model = new VariableModel();
			VariablesPane dialog = new VariablesPane(model, new VariableController(model));
			try {
				JTable table = Fixtures.findAll(dialog, JTable.class).get(0);
				button(dialog, "Add").doClick();
				table.setValueAt("host", 0, 0);
				table.setValueAt("127.0.0.1", 0, 1);
				button(dialog, "Ok").doClick();
				// A fresh VariableModel sees the value, so Ok stored the edits where new models
				// load them from, not only in this model.
				assertEquals("127.0.0.1", new VariableModel().getItem("host").getValue());

				// These edits come after the save, so Cancel must undo both the changed value and
				// the added row, in the model and in the table.
				table.setValueAt("other", 0, 1);
				button(dialog, "Add").doClick();
				button(dialog, "Cancel").doClick();
				assertEquals(1, model.getItems().size());
				assertEquals("127.0.0.1", model.getItem("host").getValue());
				assertEquals("127.0.0.1", table.getValueAt(0, 1));

				table.setRowSelectionInterval(0, 0);
				// Registers a Yes answer for the JOptionPane that Remove raises, so the
				// confirmation is accepted without waiting for a user.
				Fixtures.answer(JOptionPane.class, pane -> pane.setValue(JOptionPane.YES_OPTION));
				button(dialog, "Remove").doClick();
				assertEquals(0, table.getRowCount());
			} finally {
				dialog.dispose();
			}
		});
	}

	@Test
	public void goTaskSendsTheValuesInUrlHeadersAndContent() throws Exception {
		// The handler writes into this array because a lambda can't assign local variables; the
		// slots hold the path, the X-Token header and the body.
		String[] got = new String[3];
		HttpServer server = Fixtures.startServer(exchange -> {
			got[0] = exchange.getRequestURI().getPath();
			got[1] = exchange.getRequestHeaders().getFirst("X-Token");
			got[2] = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Fixtures.respond(exchange, 200, "application/json", "{}");
		});
		try {
			VariableModel variables = new VariableModel();
			// base is the server's root URL, so "${base}/items/${id}" expands to that URL plus
			// "/items/42", and the server sees the path "/items/42".
			Fixtures.define(variables, "base", Fixtures.url(server, ""));
			Fixtures.define(variables, "id", "42");
			Fixtures.define(variables, "token", "secret");
			QueryModel queryModel = new QueryModel();
			Query query = queryModel.getCurrentItem();
			queryModel.setMethod("POST");
			queryModel.setUrl(query, "${base}/items/${id}");
			queryModel.setHeaders(query, "X-Token: ${token}");
			queryModel.setContent(query, "{\"id\":\"${id}\"}");
			new GoTask(new HttpService(new Settings()), query, queryModel, variables).execute();
			// execute returns before the request completes, so the test polls until the query
			// reaches the done state before it checks what the server received.
			Fixtures.waitUntil(() -> query.getState() == Query.State.done);
			assertEquals("/items/42", got[0]);
			assertEquals("secret", got[1]);
			assertEquals("{\"id\":\"42\"}", got[2]);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void parserLeavesUndefinedReferencesAndInlinesValuesOnce() {
		VariableModel model = new VariableModel();
		Fixtures.define(model, "a", "${b}");
		Fixtures.define(model, "b", "x");
		VariableParser parser = new VariableParser(model);
		// ${a} expands to its raw value "${b}", which is not expanded a second time, and ${c} has
		// no definition, so both references stay as written.
		assertEquals("${b}/${c}", parser.inlineVariables("${a}/${c}"));
		// A null input gives null, not an empty string.
		assertNull(parser.inlineVariables(null));
	}

	/**
	 * Finds the first button under root whose text matches exactly, or returns null when none
	 * does.
	 */
	private static AbstractButton button(Container root, String text) {
		for (AbstractButton button : Fixtures.findAll(root, AbstractButton.class)) {
			if (text.equals(button.getText())) {
				return button;
			}
		}
		return null;
	}
}
