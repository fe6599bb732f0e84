/*
 * Runs the whole program from its main method inside a temporary user home, waits for the main
 * frame, and drives it by clicking menu items on the event dispatch thread. Dialogs the clicks
 * open are answered in advance by Fixtures.answer, which waits for them on another thread, so a
 * click can block on a modal dialog and still return. The tests check the title, the query table's
 * change marker, the status labels and the files written.
 */
package main.java.jsonclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import main.java.Fixtures;
import main.java.jsonclient.ui.MainFrame;
import main.java.jsonclient.ui.editor.ContentEditorPane;
import main.java.jsonclient.ui.help.AboutPane;
import main.java.jsonclient.ui.progress.ProgressPane;
import main.java.jsonclient.ui.query.QueryTable;
import main.java.jsoneditor.ui.status.EditorStatusPane;
import main.java.ui.SingleLineTextPane;
import main.java.util.UIUtils;

/**
 * Starts the program as its main method does and works it through its menus.
 */
public class JsonClientAppTest {

	/**
	 * Each test gets a fresh user.home, so the variables file and saved lists land in a temporary
	 * folder.
	 */
	@Rule
	public final Fixtures.UserHome userHome = new Fixtures.UserHome();
	private MainFrame frame;

	@Before
	public void start() throws Exception {
		JsonClientApp.main(new String[0]);
		// The frame may show after main returns, so the test waits up to 5 s for a MainFrame that
		// is displayable and showing.
		Fixtures.waitUntil(() -> UIUtils.getMainFrame() != null && UIUtils.getMainFrame().isShowing());
		Fixtures.onEdt(() -> frame = (MainFrame) UIUtils.getMainFrame());
	}

	@After
	public void close() throws Exception {
		// Disposing makes the frame non-displayable, so getMainFrame in the next test's setup
		// skips it.
		Fixtures.onEdt(() -> frame.dispose());
	}

	/**
	 * Clicks the menu item at the end of the path of menu texts, as a user does.
	 */
	private void click(String... path) throws Exception {
		Fixtures.onEdt(() -> {
			Component parent = frame.getJMenuBar();
			JMenuItem item = null;
			for (String text : path) {
				// Each text is searched only under the current parent, so a text repeated in
				// another menu is matched only along the given path.
				for (JMenuItem candidate : Fixtures.findAll(parent, JMenuItem.class)) {
					if (text.equals(candidate.getText())) {
						item = candidate;
						break;
					}
				}
				// A menu's items live in its popup menu, so the search goes down into that popup;
				// a plain item ends the path.
				parent = item instanceof JMenu ? ((JMenu) item).getPopupMenu() : item;
			}
			// doClick(0) fires the action on this thread, so a modal dialog it opens keeps this
			// call and the test thread waiting until the dialog is answered.
			item.doClick(0);
		});
	}

	private static void choose(File file) {
		// Must be called before the click that opens the chooser, since the answer thread takes
		// the next chooser that shows; null cancels it.
		Fixtures.answer(JFileChooser.class, chooser -> {
			if (file == null) {
				chooser.cancelSelection();
			} else {
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
		});
	}

	private <T> T find(Class<T> type) {
		return Fixtures.findAll(frame, type).get(0);
	}

	private String title() throws Exception {
		String[] title = new String[1];
		Fixtures.onEdt(() -> title[0] = frame.getTitle());
		return title[0];
	}

	private String editorStatus() {
		List<EditorStatusPane> panes = Fixtures.findAll(frame.getStatusBar(), EditorStatusPane.class);
		// Returns an empty string when the status bar has no editor status pane, so a missing pane
		// fails the equality checks with a readable value.
		return panes.isEmpty() ? "" : Fixtures.findAll(panes.get(0), JLabel.class).get(0).getText();
	}

	@Test
	public void startShowsOneSelectedNewRequestAndTheStatusBar() throws Exception {
		Fixtures.onEdt(() -> {
			assertTrue(frame.getTitle(), frame.getTitle().endsWith(" - Untitled"));
			JTable table = find(QueryTable.class);
			assertEquals(1, table.getRowCount());
			assertEquals(0, table.getSelectedRow());
			assertEquals("Ln 1, Col 1", editorStatus());
			List<JLabel> labels = Fixtures.findAll(find(ProgressPane.class), JLabel.class);
			JLabel progress = labels.get(labels.size() - 1);
			assertEquals("No active HTTP requests", progress.getText());
			// The label must have at least its preferred width, so its text is not cut off.
			assertTrue(progress.getWidth() >= progress.getPreferredSize().width);
		});
		click("Request", "New");
		Fixtures.onEdt(() -> {
			assertEquals(1, find(QueryTable.class).getSelectedRow());
			assertEquals("Ln 1, Col 1", editorStatus());
			Fixtures.findAll(find(ContentEditorPane.class), JTextPane.class).get(0).replaceSelection("{\n  \"a\"");
			assertEquals("Ln 2, Col 6", editorStatus());
		});
	}

	@Test
	public void requestSaveOnAnUntitledListAsksForTheFileAndKeepsIt() throws Exception {
		File file = new File(userHome.getFolder(), "one.json");
		// First the chooser is cancelled, so the title stays Untitled and nothing is written. Then
		// the same menu item with a file chosen saves it and names the window after the path.
		choose(null);
		click("Request", "Save");
		assertTrue(title().endsWith(" - Untitled"));
		assertFalse(file.exists());
		choose(file);
		click("Request", "Save");
		assertTrue(title(), title().endsWith(" - " + file.getPath()));
		assertTrue(file.exists());
	}

	@Test
	public void saveSaveAsNewOpenAndReopenFollowTheTitle() throws Exception {
		File first = new File(userHome.getFolder(), "first.json");
		File second = new File(userHome.getFolder(), "second.json");
		choose(first);
		click("File", "Save");
		assertTrue(title().endsWith(" - " + first.getPath()));
		Fixtures.onEdt(() -> find(SingleLineTextPane.class).replaceSelection("http://127.0.0.1/b"));
		// Changing the URL marks the request changed with "*" in column 1. Waiting for that marker
		// makes sure the change is in before Save As.
		Fixtures.waitUntil(() -> find(QueryTable.class).getValueAt(0, 1).equals("*"));
		choose(second);
		click("File", "Save As");
		assertTrue(title().endsWith(" - " + second.getPath()));
		assertTrue(new String(Files.readAllBytes(second.toPath()), StandardCharsets.UTF_8).contains("/b\""));
		// Save As writes only the new file, so the first file keeps the older URL.
		assertFalse(new String(Files.readAllBytes(first.toPath()), StandardCharsets.UTF_8).contains("/b\""));

		click("File", "New");
		assertTrue(title().endsWith(" - Untitled"));
		choose(first);
		click("File", "Open");
		assertTrue(title().endsWith(" - " + first.getPath()));
		// Reopen lists recent files by file name; picking the second file's name opens it and
		// brings back its URL.
		click("File", "Reopen", second.getName());
		assertTrue(title().endsWith(" - " + second.getPath()));
		Fixtures.onEdt(() -> assertEquals("http://127.0.0.1/b", find(SingleLineTextPane.class).getText()));
	}

	@Test
	public void exitAnsweredCancelOrYesWithTheSaveCancelledKeepsTheProgramAndTheChange() throws Exception {
		// Cancel on the exit question, and Yes followed by a cancelled save chooser, must each
		// leave the frame showing and the request still marked "*".
		for (int answer : new int[] { JOptionPane.CANCEL_OPTION, JOptionPane.YES_OPTION }) {
			Fixtures.answer(JOptionPane.class, pane -> pane.setValue(answer));
			if (answer == JOptionPane.YES_OPTION) {
				choose(null);
			}
			click("File", "Exit");
			Fixtures.onEdt(() -> {
				assertTrue(frame.isShowing());
				assertEquals("*", find(QueryTable.class).getValueAt(0, 1));
			});
		}
	}

	@Test
	public void aboutShowsTheVersionAndTheLicence() throws Exception {
		List<String> texts = new ArrayList<>();
		Fixtures.answer(AboutPane.class, about -> {
			for (JLabel label : Fixtures.findAll(about, JLabel.class)) {
				texts.add(label.getText());
			}
			texts.add(Fixtures.findAll(about, JEditorPane.class).get(0).getText());
			about.dispose();
		});
		click("Help", "About");
		try (InputStream version = getClass().getResourceAsStream("/version.txt")) {
			String expected = new String(version.readAllBytes(), StandardCharsets.UTF_8).trim();
			// The version resource is read as Version reads it, and some collected text must end
			// with a space followed by that version.
			assertTrue(texts.toString(), texts.stream().anyMatch(text -> text != null && text.endsWith(" " + expected)));
		}
		// The editor pane's text is added last, so the licence check looks only at it.
		assertTrue(texts.get(texts.size() - 1).contains("No licence has been named"));
	}
}
