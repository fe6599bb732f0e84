package main.java.jsonclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JFrame;
import javax.swing.JTable;

import org.junit.Rule;
import org.junit.Test;

import main.java.Fixtures;
import main.java.jsonclient.ui.query.QueryTable;
import main.java.util.UIUtils;

public class JsonClientAppTest {

	@Rule
	public final Fixtures.UserHome userHome = new Fixtures.UserHome();

	@Test
	public void startShowsMainFrameWithOneSelectedNewRequest() throws Exception {
		JsonClientApp.main(new String[0]);
		Fixtures.waitUntil(() -> UIUtils.getMainFrame() != null && UIUtils.getMainFrame().isShowing());
		Fixtures.onEdt(() -> {
			JFrame frame = UIUtils.getMainFrame();
			try {
				assertTrue(frame.getTitle(), frame.getTitle().endsWith(" - Untitled"));
				JTable table = findTable(frame);
				assertEquals(1, table.getRowCount());
				assertEquals(0, table.getSelectedRow());
			} finally {
				frame.dispose();
			}
		});
	}

	private static JTable findTable(Container container) {
		for (Component child : container.getComponents()) {
			if (child instanceof QueryTable) {
				return (JTable) child;
			}
			JTable table = child instanceof Container ? findTable((Container) child) : null;
			if (table != null) {
				return table;
			}
		}
		return null;
	}
}
