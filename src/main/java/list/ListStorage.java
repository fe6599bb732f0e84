/*
 * Serializes a list of items to and from a UTF-8 JSON file with Gson, using the supplied type so
 * elements come back as their concrete class. Reading passes a missing file or non-list content on
 * to the caller, while folder, write and close failures are only logged.
 */
package main.java.list;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

/**
 * Reads and writes a list of items as JSON.
 */
public class ListStorage<T> {
	private static Logger log = Logger.getLogger(ListStorage.class.getName());

	/**
	 * listType must be a parameterized List type; with a raw List type Gson would load plain maps
	 * instead of items.
	 */
	private Type listType;
	private Gson gson = new GsonBuilder().setPrettyPrinting().create();

	public ListStorage(Type listType) {
		this.listType = listType;
	}

	/**
	 * Throws when the file is missing, or JsonParseException when it does not hold a list.
	 */
	public List<T> load(File file) throws FileNotFoundException {
		Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
		try {
			List<T> items = gson.fromJson(reader, listType);
			// Gson returns null for an empty file, which is turned into a parse error here so
			// callers never get a null list.
			if (items == null) {
				throw new JsonParseException("No list in " + file.getPath());
			}
			return items;
		} finally {
			close(reader);
		}
	}

	/**
	 * Creates the file's folder when it is missing; a failure is logged.
	 */
	public void save(List<T> items, File file) {
		// getAbsoluteFile lets a bare file name resolve to the working folder instead of giving a
		// null parent.
		File dir = file.getAbsoluteFile().getParentFile();
		if (!dir.exists() && !dir.mkdirs()) {
			log.severe("Unable to create directory " + dir.getPath());
			return;
		}
		Writer writer = null;
		try {
			writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
			gson.toJson(items, listType, writer);
		} catch (IOException e) {
			log.log(Level.SEVERE, "Unable to write " + file.getPath(), e);
		} finally {
			close(writer);
		}
	}

	private void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				log.log(Level.SEVERE, "Unable to close file: ", e);
			}
		}
	}
}
