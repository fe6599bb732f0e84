package main.java.jsonclient.model;

/**
 * The outcome of one HTTP request: the body with its content type, whether the exchange completed,
 * and the HTTP status (0 when there was none).
 */
public class Response {

	private String contentType;
	private String content;
	private boolean successful;
	private int status;

	/**
	 * Neither successful nor with a status: isSuccessful is false and getStatus is 0.
	 */
	public Response(String contentType, String content) {
		this(contentType, content, false);
	}

	public Response(String contentType, String content, boolean successful) {
		// A status of 0 marks that there was no HTTP status.
		this(contentType, content, successful, 0);
	}

	public Response(String contentType, String content, boolean successful, int status) {
		this.contentType = contentType;
		this.content = content;
		this.successful = successful;
		this.status = status;
	}

	public String getContentType() {
		return contentType;
	}

	public String getContent() {
		return content;
	}

	public boolean isSuccessful() {
		return successful;
	}

	public int getStatus() {
		return status;
	}
}
