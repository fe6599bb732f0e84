/*
 * Sends GET, POST, PUT and DELETE requests through one pooled Apache HttpClient and turns each
 * reply or failure into a Response. The constructor registers http on port 80 and https on port
 * 443, with an SSL context backed by the platform's default trust manager, and then applies the
 * proxy settings; as an Observer of Settings, it applies them again on each notification. Each do*
 * method builds its request, adds headers and body, stores it as the request to cancel, executes
 * it, and in every case releases the entity afterwards. I/O errors are caught and returned as a
 * Response rather than thrown.
 */
package main.java.jsonclient.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import main.java.jsonclient.model.Response;
import main.java.jsonclient.settings.Settings;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.AbortableHttpRequest;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

public class HttpService implements Observer {

	private static Logger log = Logger.getLogger(HttpService.class.getName());

	public enum HttpMethod {
		GET, POST, PUT, DELETE;
	}

	private Settings settings;
	/**
	 * Shared by all calls; its pool is set up once here, and proxy updates change its params and
	 * credentials.
	 */
	DefaultHttpClient client;
	/**
	 * Holds only the latest request, since each do* method overwrites it before executing.
	 */
	AbortableHttpRequest request;

	public HttpService(Settings settings) {
		this.settings = settings;
		settings.addObserver(this);
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
		// If the SSL context or the trust manager can't be built, the error is logged and https
		// stays unregistered, so https requests fail.
		try {
			SSLContext sc = SSLContext.getInstance("SSL");
			TrustManager tm = new TrustManagerImpl();
			sc.init(null, new TrustManager[] { tm }, null);
			SSLSocketFactory ssf = new SSLSocketFactory(sc);
			schemeRegistry.register(new Scheme("https", 443, ssf));
		} catch (NoSuchAlgorithmException e) {
			log.log(Level.SEVERE, "Unable to create SSL context", e);
		} catch (KeyManagementException e) {
			log.log(Level.SEVERE, "Unable to init SSL context", e);
		} catch (KeyStoreException e) {
			log.log(Level.SEVERE, "Unable to load trust store", e);
		}
		PoolingClientConnectionManager clientConnectionManager = new PoolingClientConnectionManager(
				schemeRegistry);
		client = new DefaultHttpClient(clientConnectionManager);
		client.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, "UTF-8");
		updateProxySettings();
	}

	/**
	 * Checks certificates exactly as the platform's default X509 trust manager does, passing each
	 * call on to it.
	 */
	class TrustManagerImpl implements X509TrustManager {

		private final X509TrustManager delegate;

		TrustManagerImpl() throws NoSuchAlgorithmException, KeyStoreException {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(
					TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory load the JVM's default trust store.
			tmf.init((KeyStore) null);
			X509TrustManager found = null;
			for (TrustManager candidate : tmf.getTrustManagers()) {
				if (candidate instanceof X509TrustManager) {
					found = (X509TrustManager) candidate;
					break;
				}
			}
			// Without an X509 manager this constructor fails; the HttpService constructor catches
			// that and leaves https unregistered.
			if (found == null) {
				throw new NoSuchAlgorithmException("No X509TrustManager available");
			}
			delegate = found;
		}
		
		public X509Certificate[] getAcceptedIssuers() {
			return delegate.getAcceptedIssuers();
		}

		public void checkServerTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			delegate.checkServerTrusted(chain, authType);
		}

		public void checkClientTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			delegate.checkClientTrusted(chain, authType);
		}
	}

	/**
	 * Sends a GET with a body through ExtendedHttpGet. Unlike the other methods, it builds the URI
	 * directly, so an unparsable URL returns an error Response instead of falling back to the raw
	 * string.
	 */
	public Response doGet(String url, String content, Map<String, String> headers) {
		HttpResponse response = null;
		try {
			ExtendedHttpGet get = new ExtendedHttpGet();
			URI uri = createURI(url);
			get.setURI(uri);
			addRequestHeaders(headers, get);
			addRequestContent(content, get);
			this.request = get;
			response = client.execute(get);
			return convertResponse(response);	
		} catch (IOException e) {
			return createErrorResponse(e);
		} catch (URISyntaxException e) {
			return createErrorResponse(e);
		} finally {
			// Runs after the return value is built; when execution threw, the response is still
			// null and nothing is consumed.
			consumeEntity(response);
		}
	}

	public Response doGet(String url, Map<String, String> headers) throws InterruptedException {
		HttpResponse response = null;
		try {
			HttpGet get = new HttpGet(prepare(url));
			addRequestHeaders(headers, get);
			this.request = get;
			response = client.execute(get);
			return convertResponse(response);
		} catch (IOException e) {
			return createErrorResponse(e);
		} finally {
			consumeEntity(response);
		}
	}

	private String prepare(String url) {
		String out;
		try {
			URI uri = createURI(url);
			out = uri.toASCIIString();
		} catch (Exception e) {
			log.log(Level.SEVERE, "Unable to encode URL.", e);
			out = url;
		}
		return out;
	}

	private URI createURI(String url) throws MalformedURLException, URISyntaxException {
		URL parsedUrl = new URL(url);
		// URL reports -1 when no port is given, and URI reads -1 the same way.
		return new URI(parsedUrl.getProtocol(), parsedUrl.getUserInfo(), parsedUrl.getHost(), parsedUrl.getPort(),
				parsedUrl.getPath(), parsedUrl.getQuery(), parsedUrl.getRef());
	}

	/**
	 * The exception message becomes a plain-text body; the third argument is false here and true
	 * in convertResponse.
	 */
	private Response createErrorResponse(Throwable e) {
		log.log(Level.SEVERE, "Error processing request: ", e);
		return new Response(ContentTypes.TEXT_PLAIN, e.getMessage(), false);
	}

	/**
	 * Reading the entity to its end lets the pooled connection be reused, even when converting the
	 * response failed.
	 */
	private void consumeEntity(HttpResponse response) {
		if(response != null) {
			try {
				EntityUtils.consume(response.getEntity());
			} catch (IOException e) {
				log.log(Level.SEVERE, "Unable to consume entity: ", e);
			}
		}
	}

	public Response doPost(String url, Map<String, String> headers, String content) {
		HttpResponse response = null;
		try {
			HttpPost post = new HttpPost(prepare(url));
			addRequestHeaders(headers, post);
			addRequestContent(content, post);
			this.request = post;
			response = client.execute(post);
			return convertResponse(response);
		} catch (IOException e) {
			return createErrorResponse(e);
		} finally {
			consumeEntity(response);
		}
	}
	
	public Response doDelete(String url, Map<String, String> headers) {
		HttpResponse response = null;
		try {
			HttpDelete delete = new HttpDelete(prepare(url));
			addRequestHeaders(headers, delete);
			this.request = delete;
			response = client.execute(delete);
			return convertResponse(response);
		} catch (IOException e) {
			return createErrorResponse(e);
		} finally {
			consumeEntity(response);
		}
	}
	
	public Response doPut(String url, Map<String, String> headers, String content) {
		HttpResponse response = null;
		try {
			HttpPut put = new HttpPut(prepare(url));
			addRequestHeaders(headers, put);
			addRequestContent(content, put);
			this.request = put;
			response = client.execute(put);
			return convertResponse(response);
		} catch (IOException e) {
			return createErrorResponse(e);
		} finally {
			consumeEntity(response);
		}
	}

	/**
	 * Each map entry becomes one header; the map must not be null.
	 */
	private void addRequestHeaders(Map<String, String> headers, HttpRequestBase request) {
		for (String header : headers.keySet()) {
			request.addHeader(header, headers.get(header));
		}
	}

	private void addRequestContent(String content, HttpEntityEnclosingRequestBase request)
			throws UnsupportedEncodingException {
		request.setEntity(new StringEntity(content, "UTF-8"));
	}

	/**
	 * Every HTTP status, 4xx and 5xx included, comes back through here with true and its status
	 * code; only exceptions reach createErrorResponse. The body is decoded as UTF-8 when the
	 * entity names no charset.
	 */
	private Response convertResponse(HttpResponse httpResponse) throws IOException {
		String contentType = getContentType(httpResponse);
		// A response without a body (204, 304) has no entity.
		String content = httpResponse.getEntity() == null ? ""
				: EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
		return new Response(contentType, content, true, httpResponse.getStatusLine().getStatusCode());
	}

	private String getContentType(HttpResponse httpResponse) {
		String out = "";
		// Only the first Content-Type header is used; without one, the type is empty.
		Header contentType = httpResponse.getFirstHeader("Content-Type");
		if (contentType != null) {
			out = contentType.getValue();
		}
		return out;
	}

	private String getContent(HttpResponse httpResponse) throws IOException {
		InputStream inputStream = null;
		String out = "";
		try {
			inputStream = httpResponse.getEntity().getContent();
			StringBuilder sb = new StringBuilder();
			while (true) {
				byte[] buffer = new byte[1000];
				int readBytes = inputStream.read(buffer, 0, buffer.length);
				if (readBytes == -1) {
					break;
				}
				if (readBytes < buffer.length) {
					byte[] bytes = new byte[readBytes];
					System.arraycopy(buffer, 0, bytes, 0, bytes.length);
					String temp = new String(bytes);
					sb.append(temp);
				} else {
					String temp = new String(buffer);
					sb.append(temp);
				}
			}
			out = sb.toString();
		} finally {
			closeInputStream(inputStream);
		}
		return out;
	}

	/**
	 * Close errors are logged rather than thrown, so they can't replace an exception from the
	 * read.
	 */
	private void closeInputStream(InputStream inputStream) {
		try {
			if (inputStream != null) {
				inputStream.close();
			}
		} catch (IOException e) {
			log.log(Level.SEVERE, "Unable to close input stream: ", e);
		}
	}
	
	/**
	 * Aborts the latest request, typically from another thread; the blocked execute call then
	 * fails with an IOException, and its method returns an error Response.
	 */
	public void cancelRequest() {
		if(request != null) {
			request.abort();
		}
	}
	
	/**
	 * Closes the pooled connections; the client can't send requests after this.
	 */
	public void shutdown() {
		client.getConnectionManager().shutdown();
	}

	public void update(Observable o, Object arg) {
		updateProxySettings();
	}
	
	/**
	 * A null proxy map leaves the current proxy setup unchanged. When the proxy is off or its flag
	 * is missing, the default proxy and all stored credentials are removed.
	 */
	private void updateProxySettings() {
		Map<String, Object> proxy = settings.getProxy();
		if(proxy == null) {
			return;
		}
		Boolean enabled = (Boolean) proxy.get(Settings.PROXY_USE_PROXY_PROPERTY);
		if(enabled == null || !enabled) {
			client.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
			client.getCredentialsProvider().clear();
			return;
		}
		String url = (String) proxy.get(Settings.PROXY_URL_PROPERTY);
		String portText = (String) proxy.get(Settings.PROXY_PORT_PROPERTY);
		// A port text of "3128" gives 3128; a null or non-numeric text makes parseInt throw, which
		// leaves 8080.
		int port = 8080;
		try {
			port = Integer.parseInt(portText);
		} catch (NumberFormatException e) {
			// keep the default port
		}
		String scheme = proxy.get(Settings.PROXY_SCHEME_PROPERTY).toString();
		String user = (String) proxy.get(Settings.PROXY_USER_PROPERTY);
		String password = (String) proxy.get(Settings.PROXY_PASSWORD_PROPERTY);
		Boolean authenticate = (Boolean) proxy.get(Settings.PROXY_AUTHENTICATE_PROPERTY);
		client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(url, port, scheme));
		// Old credentials are cleared first, so a change that turns authentication off drops the
		// previous login; new credentials apply only to the proxy's host and port.
		client.getCredentialsProvider().clear();
		if(authenticate != null && authenticate) {
			client.getCredentialsProvider().setCredentials(new AuthScope(url, port), 
					new UsernamePasswordCredentials(user, password));
		}
	}
}
