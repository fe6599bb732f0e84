/*
 * Exposes MIME type strings taken from HttpCore's predefined content types, and strips the
 * parameters from a full content-type value.
 */
package main.java.jsonclient.net;

import java.nio.charset.UnsupportedCharsetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.ParseException;
import org.apache.http.entity.ContentType;

public class ContentTypes {
	private static final Logger log = Logger.getLogger(ContentTypes.class.getName());
	public static final String APPLICATION_JSON = ContentType.APPLICATION_JSON.getMimeType();
	public static final String TEXT_PLAIN = ContentType.TEXT_PLAIN.getMimeType();
	public static final String TEXT_XML = ContentType.TEXT_XML.getMimeType();

	/**
	 * Returns only the MIME part, so "application/json; charset=UTF-8" gives "application/json"; a
	 * parse or charset error is logged and gives an empty string.
	 */
	public static String getMimeType(String contentType) {
		String mimeType = "";
		try {
			mimeType = ContentType.parse(contentType).getMimeType();
		} catch (ParseException e) {
			log.log(Level.SEVERE, "Unable to parse content type:", e);
		} catch (UnsupportedCharsetException e) {
			log.log(Level.SEVERE, "Unsupported charset:", e);
		}
		return mimeType;
	}
}
