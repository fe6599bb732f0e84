package main.java;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.rules.ExternalResource;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Helpers shared by the tests: the event dispatch thread, waiting, a temporary user home and small
 * HTTP servers on 127.0.0.1.
 */
public class Fixtures {

	public interface EdtTask {
		void run() throws Exception;
	}

	/**
	 * Runs the task on the event dispatch thread and waits for it.
	 */
	public static void onEdt(EdtTask task) throws Exception {
		Exception[] failure = new Exception[1];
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
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
