/*
 * Reads the program version from the version.txt class path resource, trimmed of surrounding
 * whitespace such as a trailing newline.
 */
package main.java.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class Version {

	private static final String VERSION_RESOURCE = "/version.txt";

	public static String getVersion() throws IOException {
		InputStream in = Version.class.getResourceAsStream(VERSION_RESOURCE);
		// A missing resource comes back as null, so it is turned into a checked IOException here.
		if (in == null) {
			throw new IOException("Missing resource " + VERSION_RESOURCE);
		}
		try {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
		} finally {
			in.close();
		}
	}
}
