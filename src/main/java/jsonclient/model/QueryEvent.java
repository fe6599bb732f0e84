/*
 * Carries a change notice from the query model: the string constants are the event types fired for
 * each edited field, and the accessors expose the inherited type and data.
 */
package main.java.jsonclient.model;

import main.java.list.ListEvent;
import main.java.list.ListItem;

public class QueryEvent extends ListEvent {

	public static final String METHOD = "method";
	public static final String URL = "url";
	public static final String HEADERS = "headers";
	public static final String CONTENT = "content";
	public static final String CONTENT_TYPE = "content-type";	
	public static final String OUTPUT = "output";
	public static final String STATE = "state";
	
	public QueryEvent(String type) {
		super(type);
	}
	
	public QueryEvent(String type, ListItem item) {
		super(type, item);
	}
	
	public String getType() {
		return type;
	}
	
	public Object getData() {
		return data;
	}
}
