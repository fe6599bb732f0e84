/*
 * A QueriesPane table is built over a QueryModel and QueryController, and requests are added,
 * selected, renamed, marked, deleted and moved through the table and the controller. Files are
 * then opened, saved and reverted, and lists are compared through describe. Dialogs are answered
 * through Fixtures.answer, which is given the value to set on the JOptionPane. One test drags a
 * row with a Robot on a visible frame.
 */
package main.java.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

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
import main.java.jsonclient.ui.query.QueriesPane;
import main.java.variables.model.VariableModel;

public class QueryListTest {

	@Rule
	public final Fixtures.UserHome userHome = new Fixtures.UserHome();

	private Settings settings;
	private QueryModel model;
	private QueryController controller;
	private QueriesPane pane;
	private JTable table;
	private JFrame frame;

	@Before
	public void setUp() throws Exception {
		settings = new Settings();
		model = new QueryModel();
		// The HttpService gets its own Settings, while the controller records current files in the
		// settings field.
		controller = new QueryController(model, new VariableModel(), new HttpService(new Settings()), settings);
		Fixtures.onEdt(() -> {
			pane = new QueriesPane(model, controller);
			table = Fixtures.findAll(pane, JTable.class).get(0);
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
	 * Sets the dialog answer first, then deletes the selected items.
	 */
	private void delete(int answer) throws Exception {
		Fixtures.answer(JOptionPane.class, pane -> pane.setValue(answer));
		Fixtures.onEdt(() -> controller.deleteSelectedItems(null));
	}

	@Test
	public void addSelectRenameMarkAndDeleteRequests() throws Exception {
		Query first = model.getCurrentItem();
		Fixtures.onEdt(() -> {
			// The new item becomes current and selected at row 1. Column 2 holds the name and
			// column 1 the changed marker.
			controller.addItem();
			Query second = model.getCurrentItem();
			assertEquals(2, table.getRowCount());
			assertNotEquals(first.getName(), second.getName());
			assertEquals(second.getName(), table.getValueAt(1, 2));
			assertEquals(1, table.getSelectedRow());

			// Selecting a table row makes that row's query current.
			table.setRowSelectionInterval(0, 0);
			assertSame(first, model.getCurrentItem());

			model.setFile(new File(userHome.getFolder(), "requests.json"));
			controller.saveAll();
			// After saveAll, the marker column is empty.
			assertEquals("", table.getValueAt(0, 1));
			// Renaming through the table marks only that row with "*" and keeps the selection.
			table.setValueAt("Renamed", 0, 2);
			assertEquals("Renamed", first.getName());
			assertEquals(Arrays.asList("*", ""), Arrays.asList(table.getValueAt(0, 1), table.getValueAt(1, 1)));
			assertEquals(0, table.getSelectedRow());

			// A done state shows an icon in column 0.
			model.setState(first, Query.State.done);
			assertTrue(table.getValueAt(0, 0) instanceof Icon);
		});
		// Answering NO keeps the first item.
		delete(JOptionPane.NO_OPTION);
		assertSame(first, model.getCurrentItem());
		// Answering YES removes the current first item, leaving the second at row 0.
		delete(JOptionPane.YES_OPTION);
		Query second = model.getCurrentItem();
		Fixtures.onEdt(() -> {
			assertEquals(Arrays.asList(second), model.getItems());
			assertEquals(0, table.getSelectedRow());
		});
		// Deleting the last item leaves one fresh item in its place, so the list never becomes
		// empty and edits go to that new item.
		delete(JOptionPane.YES_OPTION);
		Fixtures.onEdt(() -> {
			assertEquals(1, table.getRowCount());
			assertEquals(0, table.getSelectedRow());
			assertNotEquals(second, model.getCurrentItem());
			controller.updateUrl(model.getCurrentItem(), "http://127.0.0.1/new");
			assertEquals("http://127.0.0.1/new", model.getItems().get(0).getUrl());
		});
	}

	@Test
	public void droppedRowMovesRequestInListFileAndSelection() throws Exception {
		File file = new File(userHome.getFolder(), "requests.json");
		Point[] rows = new Point[3];
		Fixtures.onEdt(() -> {
			controller.addItem();
			controller.addItem();
			frame = new JFrame();
			frame.add(pane);
			frame.setBounds(100, 100, 300, 200);
			frame.setVisible(true);
		});
		Fixtures.waitUntil(() -> table.isShowing());
		List<Query> q = new ArrayList<Query>(model.getItems());
		Fixtures.onEdt(() -> {
			for (int row = 0; row < 3; row++) {
				// Screen points 20 pixels into each name cell, at half its height.
				Rectangle cell = table.getCellRect(row, 2, true);
				Point point = new Point(cell.x + 20, cell.y + cell.height / 2);
				SwingUtilities.convertPointToScreen(point, table);
				rows[row] = point;
			}
		});
		Robot robot = new Robot();
		// The drag starts at row 2 and moves up in 2-pixel steps to 5 pixels above row 0's point,
		// with a 20 ms pause between events.
		robot.setAutoDelay(20);
		robot.mouseMove(rows[2].x, rows[2].y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int y = rows[2].y; y >= rows[0].y - 5; y -= 2) {
			robot.mouseMove(rows[2].x, y);
		}
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		// The dropped item moves to the front, giving the order 2, 0, 1, and the selection follows
		// it.
		Fixtures.waitUntil(() -> model.getItems().equals(Arrays.asList(q.get(2), q.get(0), q.get(1))));
		Fixtures.onEdt(() -> {
			assertSame(q.get(2), model.getCurrentItem());
			assertEquals(q.get(2).getName(), table.getValueAt(0, 2));
			assertEquals(0, table.getSelectedRow());
			model.setFile(file);
			controller.saveAll();
		});
		// Reloading the saved file must give the same describe list, so the new order reached the
		// file.
		QueryModel loaded = new QueryModel();
		loaded.load(file);
		assertEquals(describe(model.getItems()), describe(loaded.getItems()));
	}

	@Test
	public void openKeepsListAndFileOnAFileThatIsNoRequestListAndNewForgetsTheFile() throws Exception {
		// The subfolder is never created by the test, so saveAll has to create it for the open
		// below to succeed.
		File file = new File(userHome.getFolder(), "folder/requests.json");
		File bad = new File(userHome.getFolder(), "bad.json");
		// A JSON object, not a request list.
		Files.write(bad.toPath(), "{\"a\":1}".getBytes("UTF-8"));
		model.addItem();
		model.setUrl(model.getCurrentItem(), "http://127.0.0.1/a");
		model.setFile(file);
		controller.saveAll();
		QueryModel other = new QueryModel();
		QueryController otherController = new QueryController(other, new VariableModel(),
				new HttpService(settings), settings);
		// Opening loads the same requests and records the file as current in settings.
		otherController.open(file);
		assertEquals(describe(model.getItems()), describe(other.getItems()));
		assertEquals(file.getPath(), settings.getCurrentFile());

		// The error dialog is answered OK, and the list, file and current file stay unchanged.
		Fixtures.answer(JOptionPane.class, pane -> pane.setValue(JOptionPane.OK_OPTION));
		Fixtures.onEdt(() -> otherController.open(bad));
		assertEquals(describe(model.getItems()), describe(other.getItems()));
		assertEquals(file, other.getFile());
		assertEquals(file.getPath(), settings.getCurrentFile());

		// Reset leaves one current item, no file, and a current file that is null or empty.
		otherController.reset();
		assertEquals(1, other.getItems().size());
		assertSame(other.getItems().get(0), other.getCurrentItem());
		assertNull(other.getFile());
		assertTrue(settings.getCurrentFile() == null || settings.getCurrentFile().isEmpty());
	}

	@Test
	public void saveAndRevertOneRequest() throws Exception {
		File file = new File(userHome.getFolder(), "requests.json");
		model.addItem();
		model.setFile(file);
		controller.saveAll();
		// The second item gets /b and the first gets /a, but saveQuery stores only the current
		// first item, so the file keeps "" for the second.
		model.setUrl(model.getCurrentItem(), "http://127.0.0.1/b");
		model.select(new int[] { 0 });
		model.setUrl(model.getCurrentItem(), "http://127.0.0.1/a");
		controller.saveQuery();
		QueryModel stored = new QueryModel();
		stored.load(file);
		assertEquals(Arrays.asList("http://127.0.0.1/a", ""),
				Arrays.asList(stored.getItems().get(0).getUrl(), stored.getItems().get(1).getUrl()));

		model.select(new int[] { 1 });
		// Reverting the second item reloads its stored form, without /b.
		controller.revertQuery();
		assertEquals(describe(stored.getItems().subList(1, 2)), describe(Arrays.asList(model.getCurrentItem())));

		model.addItem();
		Query unsaved = model.getCurrentItem();
		model.setUrl(model.getCurrentItem(), "http://127.0.0.1/c");
		// An item that was never saved has nothing to revert to, so it stays the same object with
		// its URL; saving it adds a third entry to the file.
		controller.revertQuery();
		assertSame(unsaved, model.getCurrentItem());
		assertEquals("http://127.0.0.1/c", unsaved.getUrl());
		controller.saveQuery();
		stored.load(file);
		assertEquals(3, stored.getItems().size());
	}

	/**
	 * Joins id, name, URL, method, headers, content, content type and the selected and changed
	 * flags, so list comparisons cover all of them.
	 */
	private static List<String> describe(List<Query> queries) {
		List<String> out = new ArrayList<String>();
		for (Query q : queries) {
			out.add(q.getId() + q.getName() + q.getUrl() + q.getMethod() + q.getHeaders() + q.getContent()
					+ q.getContentType() + q.isSelected() + q.isChanged());
		}
		return out;
	}
}
