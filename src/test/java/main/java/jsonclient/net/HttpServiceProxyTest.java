/*
 * A local server acts as the proxy: it records the request URI, Host header and
 * Proxy-Authorization header of each request in seen. It answers 407 with a Basic challenge when
 * credentials are absent, and 200 when they are present. A second server is the target and answers
 * "direct". The test changes the proxy settings on one HttpService between calls and checks which
 * server answered and what the proxy recorded.
 */
package main.java.jsonclient.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import main.java.Fixtures;
import main.java.jsonclient.settings.Settings;

public class HttpServiceProxyTest {

	@Rule
	public final Fixtures.UserHome userHome = new Fixtures.UserHome();
	private HttpServer proxy;
	private HttpServer target;
	/**
	 * Synchronized because server handler threads add entries while the test thread reads them.
	 */
	private List<String> seen = Collections.synchronizedList(new ArrayList<>());

	@Before
	public void setUp() throws Exception {
		proxy = Fixtures.startServer(exchange -> {
			String auth = exchange.getRequestHeaders().getFirst("Proxy-Authorization");
			seen.add(exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("Host") + " " + auth);
			if (auth == null) {
				exchange.getResponseHeaders().set("Proxy-Authenticate", "Basic realm=\"x\"");
				Fixtures.respond(exchange, 407, "text/plain", "auth");
			} else {
				Fixtures.respond(exchange, 200, "text/plain", "via proxy");
			}
		});
		target = Fixtures.startServer(exchange -> Fixtures.respond(exchange, 200, "text/plain", "direct"));
	}

	@After
	public void tearDown() {
		proxy.stop(0);
		target.stop(0);
	}

	@Test
	public void sendsThroughProxyInItsSchemeWithCredentialsOnlyWhileAuthenticateIsOn() throws Exception {
		Settings settings = new Settings();
		HttpService service = new HttpService(settings);
		String url = Fixtures.url(target, "/data");
		settings.setProxy(proxy(true, true, Settings.ProxyScheme.http));

		// The first attempt carries no credentials and gets 407, and the retry carries Basic
		// credentials, so the proxy records two entries. Both use the absolute target URL as the
		// request URI.
		assertEquals("via proxy", service.doGet(url, new LinkedHashMap<>()).getContent());
		String host = url.substring("http://".length(), url.length() - "/data".length());
		String credentials = Base64.getEncoder().encodeToString("user:secret".getBytes(StandardCharsets.UTF_8));
		assertEquals(List.of(url + " " + host + " null", url + " " + host + " Basic " + credentials), seen);

		// With the proxy switched off, the target answers directly and the proxy records nothing
		// new.
		settings.setProxy(proxy(false, true, Settings.ProxyScheme.http));
		assertEquals("direct", service.doGet(url, new LinkedHashMap<>()).getContent());
		assertEquals(2, seen.size());

		// With authentication off, the 407 reaches the caller and no retry is made, so only one
		// entry is added.
		settings.setProxy(proxy(true, false, Settings.ProxyScheme.http));
		assertEquals(407, service.doGet(url, new LinkedHashMap<>()).getStatus());
		assertEquals(url + " " + host + " null", seen.get(2));
		assertEquals(3, seen.size());

		// With the https scheme selected, no request reaches the proxy's handler and the answer is
		// not the proxy's.
		settings.setProxy(proxy(true, true, Settings.ProxyScheme.https));
		assertNotEquals("via proxy", service.doGet(url, new LinkedHashMap<>()).getContent());
		assertEquals(3, seen.size());
		service.shutdown();
	}

	/**
	 * Builds the map passed to Settings.setProxy, pointing at the local proxy's port, with fixed
	 * user "user" and password "secret".
	 */
	private Map<String, Object> proxy(boolean use, boolean authenticate, Settings.ProxyScheme scheme) {
		Map<String, Object> map = new LinkedHashMap<>();
		map.put(Settings.PROXY_URL_PROPERTY, "127.0.0.1");
		map.put(Settings.PROXY_PORT_PROPERTY, String.valueOf(proxy.getAddress().getPort()));
		map.put(Settings.PROXY_SCHEME_PROPERTY, scheme);
		map.put(Settings.PROXY_AUTHENTICATE_PROPERTY, authenticate);
		map.put(Settings.PROXY_USER_PROPERTY, "user");
		map.put(Settings.PROXY_PASSWORD_PROPERTY, "secret");
		map.put(Settings.PROXY_USE_PROXY_PROPERTY, use);
		return map;
	}
}
