/*
 * Gives the user home, temporary and per-user data folder paths from system properties, and writes
 * text to a file as UTF-8, logging a failed write instead of throwing it.
 */
package main.java.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileUtils {
	private static Logger log = Logger.getLogger(FileUtils.class.getName());

	private static final String USER_DATA_DIRECTORY = ".jsonclient";

	public static String getUserHome() {
		return System.getProperty("user.home");
	}

	public static String getTempDirectory() {
		return System.getProperty("java.io.tmpdir");
	}

	/**
	 * Ends with a separator, since callers append file names directly.
	 */
	public static String getUserDataDirectory() {
		return getUserHome() + File.separator + USER_DATA_DIRECTORY + File.separator;
	}

	public static void saveTextToFile(String text, File file) {
		try {
			// With no options given, Files.write creates the file or truncates an existing one. A
			// missing parent folder is not created and ends in the logged IOException.
			Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			log.log(Level.SEVERE, "Unable to save file " + file.getPath(), e);
		}
	}
}
