/*
 * Each test makes Settings instances under the rule's home folder and checks what a later instance
 * reads back from the .jsonclient data folder. The tests cover current file, recent files, screen
 * size, import of the legacy settings file, the length of the recent list, and encryption of a
 * plain proxy password when an older file is upgraded.
 */
package main.java.jsonclient.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import main.java.Fixtures;
import main.java.jsonclient.net.SecurityHelper;
import main.java.util.Version;

public class SettingsTest {

	@Rule
	public final Fixtures.UserHome userHome = new Fixtures.UserHome();
	private File dataDir;

	@Before
	public void setUp() throws Exception {
		dataDir = new File(userHome.getFolder(), ".jsonclient");
	}

	@Test
	public void keepsCurrentFileRecentFilesAndScreenSizeForTheNextStart() {
		Settings settings = new Settings();
		// Constructing Settings alone must create the settings file.
		assertTrue(new File(dataDir, Settings.SETTINGS_FILE_NAME).isFile());
		settings.setCurrentFile("a.json");
		settings.setCurrentFile("b.json");
		settings.setScreenSize(new Dimension(800, 600));

		Settings next = new Settings();
		assertEquals("b.json", next.getCurrentFile());
		// Choosing b.json moves a.json into the recent list, and the current file itself is not
		// listed.
		assertEquals(Arrays.asList("a.json"), next.getRecentFiles());
		assertEquals(new Dimension(800, 600), next.getScreenSize());
	}

	@Test
	public void importsLegacySettingsFile() throws Exception {
		// The legacy file is written before any Settings exists, so the constructor has to import
		// it.
		write(LegacySettings.SETTINGS_FILE_NAME, "{\"CURRENT_FILE\":\"c.json\",\"RECENT_FILES\":[\"a.json\",\"b.json\"],"
				+ "\"SCREEN_SIZE\":{\"width\":640,\"height\":480}}");
		Settings settings = new Settings();
		assertEquals("c.json", settings.getCurrentFile());
		assertEquals(Arrays.asList("a.json", "b.json"), settings.getRecentFiles());
		assertEquals(new Dimension(640, 480), settings.getScreenSize());
	}

	@Test
	public void keepsFiveRecentFilesNewestLast() {
		Settings settings = new Settings();
		// Seven choices: f7 is current and f1 to f6 were pushed in turn; only the five newest are
		// kept, oldest first, giving f2 to f6.
		for (int i = 1; i <= 7; i++) {
			settings.setCurrentFile("f" + i);
		}
		assertEquals(Arrays.asList("f2", "f3", "f4", "f5", "f6"), settings.getRecentFiles());
	}

	@Test
	public void upgradeEncryptsPlainPasswordOfOlderFileOnce() throws Exception {
		String proxy = "{\"name\":\"Proxy\",\"type\":\"map\",\"visible\":true,\"value\":{\"Proxy Password\":\"secret\"}}";
		// Three variants of the file: no version entry, version 2.0.14, and version 2.0.9, each
		// with the password stored as plain text.
		for (String version : new String[] { "", ",{\"name\":\"Version\",\"value\":\"2.0.14\"}",
				",{\"name\":\"Version\",\"value\":\"2.0.9\"}" }) {
			write(Settings.SETTINGS_FILE_NAME, "[" + proxy + version + "]");
			// The first instance upgrades the file and the second reads it, so a second pass must
			// not encrypt again; decrypting once still yields "secret".
			new Settings();
			Settings settings = new Settings();
			String stored = (String) settings.getItem(Settings.PROXY_PROPERTY).getMap()
					.get(Settings.PROXY_PASSWORD_PROPERTY);
			assertNotEquals("secret", stored);
			assertEquals("secret", SecurityHelper.getInstance().decrypt(stored));
			// After the upgrade, the stored version equals the running Version.
			assertEquals(Version.getVersion(), settings.getItem(Settings.VERSION_PROPERTY).getString());
		}
	}

	private void write(String name, String text) throws Exception {
		dataDir.mkdirs();
		Files.writeString(new File(dataDir, name).toPath(), text);
	}
}
