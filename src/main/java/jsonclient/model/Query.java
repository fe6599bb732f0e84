/*
 * Holds one HTTP request as editable fields, plus its last response and run state, and keeps all
 * request headers in one newline-separated string of "Name: value" lines. addHeader edits that
 * string in place by replacing the first matching line or appending a new one, and getHeadersAsMap
 * parses it back into a lookup. Each new instance takes a fresh id from UidGenerator and starts
 * idle; getCopy then overwrites that id, so a copy keeps its source's identity.
 */
package main.java.jsonclient.model;

import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import main.java.list.ListItem;
import main.java.util.UidGenerator;

public class Query implements ListItem {

	private static Logger log = Logger.getLogger(QueryModel.class.getName());

	public enum State {
		idle, running, done, failed, cancelled;
	}

	int id;
	String name;
	String url;
	String method;
	String headers;
	String content;
	String contentType;
	Response output;
	boolean changed;
	boolean selected;
	State state;
    
	public Query() {
		id = UidGenerator.nextId();
		setState(State.idle);
	}

	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getHeaders() {
		return headers;
	}

	public void setHeaders(String headers) {
		this.headers = headers;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public Response getOutput() {
		return output;
	}

	public void setOutput(Response output) {
		this.output = output;
	}

	public boolean isChanged() {
		return changed;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	public boolean isLocked() {
		return false;
	}

	public void setLocked(boolean locked) {
	}
	
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	/**
	 * Replaces the value of the first header whose name matches, or appends "name: value\n" when
	 * none does; null headers are first treated as empty. For example, with "Accept:
	 * x\nContent-Type: a\n", adding ("content-type", "b") matches at index 10 and ends at the
	 * newline at 25, giving "Accept: x\nContent-Type: b\n" with the stored spelling of the name
	 * kept.
	 */
	public void addHeader(String name, String value) {
		if(headers == null) {
			headers = "";
		}
		// The name is matched at the start of a line and in any case, as header names are.
		Matcher header = Pattern.compile("^" + Pattern.quote(name) + ":",
				Pattern.MULTILINE | Pattern.CASE_INSENSITIVE).matcher(headers);
		int headerIndex = header.find() ? header.start() : -1;
		String updatedHeaders;
		if(headerIndex == -1) {
			updatedHeaders = appendHeader(name, value, headers);
		} else {
			// The old line runs to the next newline, or to the end when the header sits on a last
			// line without one; the tail keeps that newline.
			int headersEnd = headers.indexOf('\n', headerIndex);
			if(headersEnd == -1) {
				headersEnd = headers.length();
			}
			// The head stops right after the matched name, dropping the old colon and value, which
			// updateHeader writes back as ": " plus the new value.
			updatedHeaders = updateHeader(value, 
					headers.substring(0, headerIndex + name.length()), 
					headers.substring(headersEnd));
		}
		setHeaders(updatedHeaders);
	}

	private String updateHeader(String value, String head, String tail) {
		StringBuilder sb = new StringBuilder();
		sb.append(head);
		sb.append(": ");
		sb.append(value);
		sb.append(tail);
		return sb.toString();
	}

	private String appendHeader(String name, String value, String headers) {
		StringBuilder sb = new StringBuilder();
		sb.append(headers);
		sb.append(name);
		sb.append(": ");
		sb.append(value);
		sb.append('\n');
		return sb.toString();
	}

	/**
	 * Blanks the editable fields and clears the changed flag, but keeps id, state, selection and
	 * output.
	 */
	public void reset() {
		String empty = "";
		setName(empty);
		setUrl(empty);
		setMethod(empty);
		setHeaders(empty);
		setContent(empty);
		setContentType(empty);
		setChanged(false);
	}

	/**
	 * Copies every field except output, the id included.
	 */
	public ListItem getCopy() {
		Query copy = new Query();
		copy.setId(id);
		copy.setName(name);
		copy.setUrl(url);
		copy.setMethod(method);
		copy.setHeaders(headers);
		copy.setContent(content);
		copy.setContentType(contentType);
		copy.setChanged(changed);
		copy.setState(state);
		copy.setSelected(selected);
		return copy;
	}

    public Map<String, String> getHeadersAsMap() {
        // Header names are looked up in any case.
        Map<String, String> headersMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (headers == null || headers.isEmpty()) return headersMap;
        // A line counts only if it holds exactly one ": ": "Accept: a: b" splits into three parts
        // and "X:y" into one, so both are logged and skipped. A repeated name keeps its last
        // value, and the map keeps the first spelling of the key.
        for (String header : headers.split("\n")) {
            String[] parts = header.split(": ");
            if (parts.length == 2) {
                headersMap.put(parts[0], parts[1]);
            } else {
                log.fine("Invalid header: " + header);
            }
        }
        return headersMap;
    }
}
