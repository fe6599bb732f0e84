package main.java.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import main.java.Fixtures;
import main.java.jsonclient.controller.QueryController;
import main.java.jsonclient.model.Query;
import main.java.jsonclient.model.QueryModel;
import main.java.jsonclient.net.HttpService;
import main.java.jsonclient.settings.Settings;
import main.java.jsonclient.ui.query.QueriesPane;
import main.java.variables.model.VariableModel;

public class QueryListTest {

	@Rule
	public final Fixtures.UserHome userHome = new Fixtures.UserHome();

	private Settings settings;
	private QueryModel model;
	private QueryController controller;

	@Before
	public void setUp() throws Exception {
		settings = new Settings();
		model = new QueryModel();
		controller = new QueryController(model, new VariableModel(), new HttpService(new Settings()), settings);
	}

	@Test
	public void addSelectRenameMarkAndRemoveRequests() throws Exception {
		Fixtures.onEdt(() -> {
			JTable table = new QueriesPane(model, controller).table;
			Query first = model.getCurrentItem();
			controller.addItem();
			Query second = model.getCurrentItem();
			assertEquals(2, table.getRowCount());
			assertNotEquals(first.getName(), second.getName());
			assertEquals(second.getName(), table.getValueAt(1, 2));
			assertEquals(1, table.getSelectedRow());

			table.setRowSelectionInterval(0, 0);
			assertSame(first, model.getCurrentItem());

			model.setFile(new File(userHome.getFolder(), "requests.json"));
			model.save();
			assertEquals("", table.getValueAt(0, 1));
			table.setValueAt("Renamed", 0, 2);
			assertEquals("Renamed", first.getName());
			assertEquals(Arrays.asList("*", ""), Arrays.asList(table.getValueAt(0, 1), table.getValueAt(1, 1)));
			assertEquals(0, table.getSelectedRow());

			model.setState(first, Query.State.done);
			assertTrue(table.getValueAt(0, 0) instanceof Icon);

			model.removeSelectedItems();
			assertEquals(1, table.getRowCount());
			assertSame(second, model.getCurrentItem());
			assertEquals(0, table.getSelectedRow());
			model.deselectAll();
			model.removeSelectedItems();
			assertEquals(1, table.getRowCount());
		});
	}

	@Test
	public void droppedRowMovesRequestInListFileAndSelection() throws Exception {
		File file = new File(userHome.getFolder(), "requests.json");
		Fixtures.onEdt(() -> {
			JTable table = new QueriesPane(model, controller).table;
			controller.addItem();
			controller.addItem();
			List<Query> q = new ArrayList<Query>(model.getItems());
			drop(table, 0, 3);
			assertEquals(Arrays.asList(q.get(1), q.get(2), q.get(0)), model.getItems());
			assertSame(q.get(0), model.getCurrentItem());
			assertEquals(q.get(0).getName(), table.getValueAt(2, 2));
			drop(table, 1, 0);
			assertEquals(Arrays.asList(q.get(2), q.get(1), q.get(0)), model.getItems());
			assertSame(q.get(2), model.getCurrentItem());
			model.setFile(file);
			model.save();
		});
		QueryModel loaded = new QueryModel();
		loaded.load(file);
		assertEquals(describe(model.getItems()), describe(loaded.getItems()));
	}

	@Test
	public void saveAllLoadNewAndRejectFilesThatAreNoRequestList() throws Exception {
		File file = new File(userHome.getFolder(), "folder/requests.json");
		model.addItem();
		model.setUrl("http://127.0.0.1/a");
		model.setFile(file);
		model.save();
		QueryModel loaded = new QueryModel();
		loaded.load(file);
		assertEquals(describe(model.getItems()), describe(loaded.getItems()));

		List<String> before = describe(loaded.getItems());
		for (String text : new String[] { "{\"a\":1}", "not a list" }) {
			File bad = new File(userHome.getFolder(), "bad.json");
			Files.write(bad.toPath(), text.getBytes("UTF-8"));
			try {
				loaded.load(bad);
				fail("Loaded " + text);
			} catch (Exception expected) {
			}
			assertEquals(before, describe(loaded.getItems()));
		}

		settings.setCurrentFile(file.getPath());
		controller.reset();
		assertEquals(1, model.getItems().size());
		assertSame(model.getItems().get(0), model.getCurrentItem());
		assertNull(model.getFile());
		assertTrue(settings.getCurrentFile() == null || settings.getCurrentFile().isEmpty());
	}

	@Test
	public void saveAndRevertOneRequest() throws Exception {
		File file = new File(userHome.getFolder(), "requests.json");
		model.addItem();
		model.setFile(file);
		model.save();
		model.setUrl("http://127.0.0.1/b");
		model.select(new int[] { 0 });
		model.setUrl("http://127.0.0.1/a");
		model.saveCurrentItem();
		QueryModel stored = new QueryModel();
		stored.load(file);
		assertEquals(Arrays.asList("http://127.0.0.1/a", ""),
				Arrays.asList(stored.getItems().get(0).getUrl(), stored.getItems().get(1).getUrl()));

		model.select(new int[] { 1 });
		model.revertCurrentItem();
		assertEquals(describe(stored.getItems().subList(1, 2)), describe(Arrays.asList(model.getCurrentItem())));

		model.addItem();
		Query unsaved = model.getCurrentItem();
		model.setUrl("http://127.0.0.1/c");
		model.revertCurrentItem();
		assertSame(unsaved, model.getCurrentItem());
		assertEquals("http://127.0.0.1/c", unsaved.getUrl());
		model.saveCurrentItem();
		stored.load(file);
		assertEquals(3, stored.getItems().size());
	}

	/**
	 * Drops a row as QueryTransferHandler.importData does.
	 */
	private static void drop(JTable table, int from, int to) {
		((Reorderable) table.getModel()).reorder(from, to);
		int row = to > from ? to - 1 : to;
		table.getSelectionModel().clearSelection();
		table.getSelectionModel().addSelectionInterval(row, row);
	}

	private static List<String> describe(List<Query> queries) {
		List<String> out = new ArrayList<String>();
		for (Query q : queries) {
			out.add(q.getId() + q.getName() + q.getUrl() + q.getMethod() + q.getHeaders() + q.getContent()
					+ q.getContentType() + q.isSelected() + q.isChanged());
		}
		return out;
	}
}
