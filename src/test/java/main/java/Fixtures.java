package main.java;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.rules.ExternalResource;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import main.java.variables.model.Variable;
import main.java.variables.model.VariableModel;

/**
 * Helpers shared by the tests: the event dispatch thread, waiting, components, dialogs, variables,
 * a temporary user home and small HTTP servers on 127.0.0.1.
 */
public class Fixtures {

	public interface EdtTask {
		void run() throws Exception;
	}

	public interface Answer<T> {
		void answer(T component) throws Exception;
	}

	/**
	 * Runs the task on the event dispatch thread and waits for it.
	 */
	public static void onEdt(EdtTask task) throws Exception {
		// A checked exception cannot leave the Runnable, so it is kept here and rethrown on the
		// calling thread.
		Exception[] failure = new Exception[1];
		// Must not be called on the event dispatch thread itself, where invokeAndWait throws.
		SwingUtilities.invokeAndWait(() -> {
			try {
				task.run();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
	}

	/**
	 * Waits until the condition, checked on the event dispatch thread, holds; fails after 5 s.
	 */
	public static void waitUntil(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		boolean[] holds = new boolean[1];
		while (true) {
			// The condition is read on the event dispatch thread, so it sees Swing state between
			// events.
			onEdt(() -> holds[0] = condition.getAsBoolean());
			if (holds[0]) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("Condition not met in time");
			}
			Thread.sleep(20);
		}
	}

	/**
	 * The component and all components under it that are of the given type, in tree order.
	 */
	public static <T> List<T> findAll(Component component, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(component)) {
			found.add(type.cast(component));
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				found.addAll(findAll(child, type));
			}
		}
		return found;
	}

	/**
	 * Answers the next dialog that shows a component of the given type: a thread waits for it and
	 * hands it to the answer on the event dispatch thread. When none shows within 5 s, or the
	 * answer fails, the open dialogs are closed so that the call that opened them returns.
	 */
	public static <T> void answer(Class<T> type, Answer<T> answer) {
		// A separate thread is used because the dialog usually opens inside a modal call that
		// blocks the test thread until the dialog closes.
		new Thread(() -> {
			List<T> found = new ArrayList<>();
			try {
				// found is filled only by the poll that first matches, which ends the wait, so
				// get(0) is the first match in window order.
				waitUntil(() -> {
					for (Window window : Window.getWindows()) {
						if (window instanceof Dialog && window.isShowing()) {
							found.addAll(findAll(window, type));
						}
					}
					return !found.isEmpty();
				});
				onEdt(() -> answer.answer(found.get(0)));
			} catch (Throwable e) {
				e.printStackTrace();
				for (Window window : Window.getWindows()) {
					if (window instanceof Dialog) {
						// Disposing a modal dialog lets its blocked setVisible call return.
						window.dispose();
					}
				}
			}
		}).start();
	}

	/**
	 * Adds a variable of that name and value to the model.
	 */
	public static void define(VariableModel model, String name, String value) {
		Variable variable = new Variable();
		variable.setName(name);
		variable.setValue(value);
		model.addItem(variable);
	}

	/**
	 * Points user.home at a new temporary folder for each test and gives the old one back after
	 * it.
	 */
	public static class UserHome extends ExternalResource {
		private String previous;
		private File folder;

		@Override
		protected void before() throws IOException {
			previous = System.getProperty("user.home");
			folder = Files.createTempDirectory("jsonclient-home").toFile();
			// Set before the program reads user.home, so its data folder is created under the
			// temporary folder.
			System.setProperty("user.home", folder.getPath());
		}

		@Override
		protected void after() {
			System.setProperty("user.home", previous);
		}

		public File getFolder() {
			return folder;
		}
	}

	/**
	 * A server on 127.0.0.1 at a free port, already started.
	 */
	public static HttpServer startServer(HttpHandler handler) throws IOException {
		// Port 0 lets the system pick a free port; a backlog of 0 takes the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", handler);
		server.start();
		return server;
	}

	public static String url(HttpServer server, String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public static void respond(HttpExchange exchange, int status, String contentType, String body)
			throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType);
		// The length counts the bytes of the UTF-8 body, not its characters, and must be sent
		// before the body.
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
