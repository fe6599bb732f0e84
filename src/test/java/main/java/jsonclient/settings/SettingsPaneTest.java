/*
 * Builds a SettingsPane on the event thread, types proxy values into its text fields, clicks its
 * checkboxes, and waits until Settings reflects them. It then checks that commit stores the
 * password encrypted, which a fresh Settings reading from disk shows, and that cancel after a
 * later edit restores the committed values.
 */
package main.java.jsonclient.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;

import main.java.Fixtures;
import main.java.jsonclient.net.SecurityHelper;
import main.java.jsonclient.settings.ui.SettingsPane;

public class SettingsPaneTest {

	@Rule
	public final Fixtures.UserHome userHome = new Fixtures.UserHome();
	private SettingsPane pane;

	/**
	 * The pane is disposed on the event thread, and only if the test created it.
	 */
	@After
	public void tearDown() throws Exception {
		if (pane != null) {
			Fixtures.onEdt(() -> pane.dispose());
		}
	}

	@Test
	public void proxyEditsReachSettingsAndOkStoresPasswordEncrypted() throws Exception {
		Settings settings = new Settings();
		SettingsController controller = new SettingsController(settings);
		Fixtures.onEdt(() -> {
			pane = new SettingsPane(settings, controller);
			// The section list has exactly one row, "Proxy".
			JTable list = Fixtures.findAll(pane, JTable.class).get(0);
			assertEquals(1, list.getRowCount());
			assertEquals("Proxy", list.getValueAt(0, 0));
			// The fields are taken by position: host, port, user, password.
			List<JTextField> fields = Fixtures.findAll(pane, JTextField.class);
			fields.get(0).setText("127.0.0.1");
			fields.get(1).setText("3128");
			fields.get(2).setText("user");
			fields.get(3).setText("secret");
			// Each checkbox is clicked once, and the checks below expect use-proxy and
			// authenticate to end up TRUE.
			for (JCheckBox box : Fixtures.findAll(pane, JCheckBox.class)) {
				box.doClick();
			}
		});
		// The result is polled rather than asserted at once, because the edits may reach Settings
		// later than the clicks.
		Fixtures.waitUntil(() -> "secret".equals(settings.getProxy().get(Settings.PROXY_PASSWORD_PROPERTY))
				&& Boolean.TRUE.equals(settings.getProxy().get(Settings.PROXY_USE_PROXY_PROPERTY)));
		assertEquals("127.0.0.1", settings.getProxy().get(Settings.PROXY_URL_PROPERTY));
		assertEquals("3128", settings.getProxy().get(Settings.PROXY_PORT_PROPERTY));
		assertEquals("user", settings.getProxy().get(Settings.PROXY_USER_PROPERTY));
		assertEquals(Boolean.TRUE, settings.getProxy().get(Settings.PROXY_AUTHENTICATE_PROPERTY));

		Fixtures.onEdt(() -> controller.commit());
		// A new Settings instance reads the file, so this is the stored form of the password.
		String stored = (String) new Settings().getItem(Settings.PROXY_PROPERTY).getMap()
				.get(Settings.PROXY_PASSWORD_PROPERTY);
		assertNotEquals("secret", stored);
		assertEquals("secret", SecurityHelper.getInstance().decrypt(stored));

		Fixtures.onEdt(() -> Fixtures.findAll(pane, JTextField.class).get(0).setText("localhost"));
		Fixtures.waitUntil(() -> "localhost".equals(settings.getProxy().get(Settings.PROXY_URL_PROPERTY)));
		// The cancel must drop the "localhost" edit and restore the committed host and password.
		Fixtures.onEdt(() -> controller.cancel());
		assertEquals("127.0.0.1", settings.getProxy().get(Settings.PROXY_URL_PROPERTY));
		assertEquals("secret", settings.getProxy().get(Settings.PROXY_PASSWORD_PROPERTY));
	}
}
