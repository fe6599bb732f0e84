/*
 * Each test drives a QueryController on the Swing event thread against a local HTTP server started
 * through Fixtures, then polls the Query until it has an answer. Requests always go through the
 * model's current item, so one Query object is reused across runs within a test and only its
 * latest output is checked. setUp builds the Settings, HttpService, model and controller together.
 * tearDown stops the server only if the test stored one in the field, and always shuts the
 * HttpService down.
 */
package main.java.jsonclient.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import main.java.Fixtures;
import main.java.jsonclient.model.Query;
import main.java.jsonclient.model.Query.State;
import main.java.jsonclient.model.QueryModel;
import main.java.jsonclient.model.Response;
import main.java.jsonclient.net.HttpService;
import main.java.jsonclient.settings.Settings;
import main.java.variables.model.VariableModel;

public class QueryRunTest {
	@Rule
	public final Fixtures.UserHome userHome = new Fixtures.UserHome();
	private HttpServer server;
	private HttpService http;
	private QueryModel model;
	private QueryController controller;

	/**
	 * The objects are built inside one event-thread task, the same thread that the later onEdt
	 * calls use.
	 */
	@Before
	public void setUp() throws Exception {
		Fixtures.onEdt(() -> {
			Settings settings = new Settings();
			http = new HttpService(settings);
			model = new QueryModel();
			controller = new QueryController(model, new VariableModel(), http, settings);
		});
	}

	@After
	public void tearDown() {
		// The failure test keeps its server in a local variable and stops it itself, so this field
		// can still be null here.
		if (server != null) {
			server.stop(0);
		}
		http.shutdown();
	}

	/**
	 * Sets method, URL, headers and body on the current query, starts it, then blocks until it
	 * settles.
	 */
	private Query run(String method, String url, String headers, String content) throws Exception {
		Query query = model.getCurrentItem();
		Fixtures.onEdt(() -> {
			controller.updateMethod(method);
			controller.updateUrl(query, url);
			controller.updateHeaders(query, headers);
			controller.updateContent(query, content);
			controller.executeQuery();
		});
		// The wait needs both a non-null output and a final state, so a query that is still
		// running with an old output does not end it.
		Fixtures.waitUntil(() -> query.getOutput() != null
				&& (query.getState() == State.done || query.getState() == State.failed));
		return query;
	}

	@Test
	public void goSendsMethodHeadersAndBodyAndEndsByStatus() throws Exception {
		// The handler reads the whole body before answering. Requests to /missing get 404 with the
		// body "gone", DELETE gets 204, and every other request is echoed back as "method X-Test
		// body".
		server = Fixtures.startServer(exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (exchange.getRequestURI().getPath().equals("/missing")) {
				Fixtures.respond(exchange, 404, "text/plain", "gone");
			} else if (exchange.getRequestMethod().equals("DELETE")) {
				// A length of -1 tells HttpExchange that the response has no body.
				exchange.sendResponseHeaders(204, -1);
				exchange.close();
			} else {
				Fixtures.respond(exchange, 200, "text/plain; charset=UTF-8", exchange.getRequestMethod()
						+ " " + exchange.getRequestHeaders().getFirst("X-Test") + " " + body);
			}
		});
		String url = Fixtures.url(server, "/echo");
		Query query = run("GET", url, "X-Test: one", "");
		assertEquals(State.done, query.getState());
		// The empty body leaves a trailing space after "one".
		assertEquals("GET one ", query.getOutput().getContent());

		// The non-ASCII body checks the UTF-8 round trip: the server decodes it as UTF-8 and
		// declares that charset on its reply.
		run("POST", url, "X-Test: two", "{\"name\": \"Zoë €\"}");
		assertEquals(State.done, query.getState());
		assertEquals("POST two {\"name\": \"Zoë €\"}", query.getOutput().getContent());

		run("PUT", url, "", "put body");
		// With no X-Test header, getFirst returns null, and the string concatenation writes it as
		// "null".
		assertEquals("PUT null put body", query.getOutput().getContent());
		// A GET that carries a body still sends that body to the server.
		run("GET", url, "", "get body");
		assertEquals("GET null get body", query.getOutput().getContent());

		run("DELETE", url, "", "");
		assertEquals(State.done, query.getState());
		assertEquals(204, query.getOutput().getStatus());

		run("GET", Fixtures.url(server, "/missing"), "", "");
		// A 404 ends in the failed state but still keeps the status and the body.
		assertEquals(State.failed, query.getState());
		assertEquals(404, query.getOutput().getStatus());
		assertEquals("gone", query.getOutput().getContent());
	}

	@Test
	public void goEndsFailedWithTheCauseWhenNoAnswerCanBeHad() throws Exception {
		// The server is started only to get a free port and then stopped, so the connection is
		// refused.
		HttpServer closed = Fixtures.startServer(exchange -> {});
		String url = Fixtures.url(closed, "/");
		closed.stop(0);
		Query query = run("GET", url, "", "");
		assertEquals(State.failed, query.getState());
		assertTrue(query.getOutput().getContent(), query.getOutput().getContent().contains("refused"));

		// For a malformed URL, the failure text has to quote the input.
		run("GET", "not a url", "", "");
		assertEquals(State.failed, query.getState());
		assertTrue(query.getOutput().getContent(), query.getOutput().getContent().contains("not a url"));
	}

	@Test
	public void stopAbortsTheRunningRequestOnly() throws Exception {
		// Holds the /slow handler for at most five seconds, or until the test releases it.
		CountDownLatch release = new CountDownLatch(1);
		server = Fixtures.startServer(exchange -> {
			if (exchange.getRequestURI().getPath().equals("/slow")) {
				try {
					release.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
				}
			}
			Fixtures.respond(exchange, 200, "text/plain", "answer");
		});
		Query query = model.getCurrentItem();
		// Stopping while nothing runs must leave the query idle with no output.
		Fixtures.onEdt(controller::stopQuery);
		assertEquals(State.idle, query.getState());
		assertNull(query.getOutput());

		Fixtures.onEdt(() -> {
			controller.updateUrl(query, Fixtures.url(server, "/slow"));
			controller.executeQuery();
		});
		// Waiting for the running state makes sure the stop hits a request that is in flight.
		Fixtures.waitUntil(() -> query.getState() == State.running);
		Fixtures.onEdt(controller::stopQuery);
		Fixtures.waitUntil(() -> query.getState() == State.failed);
		// Released only after the failure, so the server thread can finish its reply.
		release.countDown();
		assertFalse(query.getOutput().isSuccessful());
		assertFalse(query.getOutput().getContent().isEmpty());

		// Stopping after a request has completed must change neither its state nor its Response.
		run("GET", Fixtures.url(server, "/fast"), "", "");
		Response answer = query.getOutput();
		Fixtures.onEdt(controller::stopQuery);
		assertEquals(State.done, query.getState());
		assertEquals(answer, query.getOutput());
	}
}
