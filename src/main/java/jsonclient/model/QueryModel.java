/*
 * Keeps the list of queries and applies edits to them: each setter compares the new value with the
 * stored one and, only when they differ, stores it, marks the query changed and fires a QueryEvent
 * naming the field. The content type and the Content-Type header are kept in step in both
 * directions. Saving first moves running queries back to idle. Construction, reset and a removal
 * that empties the list each add a fresh query.
 */
package main.java.jsonclient.model;

import com.google.gson.reflect.TypeToken;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import main.java.jsonclient.net.ContentTypes;
import main.java.jsonclient.net.HttpService;
import main.java.list.ListModel;
import main.java.list.ListStorage;

public class QueryModel extends ListModel<Query> {
	
	private static Logger log = Logger.getLogger(QueryModel.class.getName());
	
	private static final String CONTENT_TYPE_HEADER = "Content-Type";

	public QueryModel() {
		addItem();
	}

	/**
	 * Returns a new list of the queries in the given state, or an immutable empty list when no
	 * items are loaded.
	 */
	public List<Query> getItems(Query.State state) {
		if (items == null) {
			return Collections.emptyList();
		}
		List<Query> out = new ArrayList<Query>();
		for(Query item : items) {
			if(item.state == state) {
				out.add(item);
			}
		}
		return out;
	}
	
	/**
	 * New queries default to GET with an empty URL and body, and to a JSON content type set both
	 * as the field and as a header; they start marked changed.
	 */
	@Override
	protected Query createItem() {
		String empty = "";
		Query current = new Query();
		current.setName(getDefaultName());
		current.setUrl(empty);
		current.setMethod(HttpService.HttpMethod.GET.name());
		current.addHeader(CONTENT_TYPE_HEADER, ContentTypes.APPLICATION_JSON);
		current.setContent(empty);
		current.setContentType(ContentTypes.APPLICATION_JSON);
		current.setChanged(true);
		return current;
	}

	/**
	 * The stored URL is compared first, so it must not be null.
	 */
	public void setUrl(Query current, String url) {
		if (!current.getUrl().equals(url)) {
			current.setUrl(url);
			setChanged(current, true);
			fireEvent(QueryEvent.URL, current);
		}
	}

	public void setMethod(String method) {
		Query current = getCurrentItem();
		if (!method.equals(current.getMethod())) {
			current.setMethod(method);
			setChanged(current, true);
			fireEvent(QueryEvent.METHOD, current);
		}
	}

	public void setContent(Query current, String content) {
		long now = System.currentTimeMillis();
		boolean changed = !current.getContent().equals(content);
		log.finer("Content equality check done in " + (System.currentTimeMillis() - now));
		if (changed) {
			current.setContent(content);
			setChanged(current, true);
			fireEvent(QueryEvent.CONTENT, current);
		}
	}

	public void setContentType(String contentType) {
		Query current = getCurrentItem();
		setContentType(contentType, current);
	}

	/**
	 * A null type, from headers without Content-Type, clears the field to empty and leaves the
	 * headers alone; a non-empty type is also written into the headers. This does not loop, since
	 * addHeader only edits the string and setHeaders is not called again.
	 */
	private void setContentType(String contentType, Query current) {
		if (!current.getContentType().equals(contentType)) {
			current.setContentType(contentType == null? "" : contentType);
			if(contentType != null && !contentType.isEmpty()) {
				current.addHeader(CONTENT_TYPE_HEADER, contentType);
			}
			setChanged(current, true);
			fireEvent(QueryEvent.CONTENT_TYPE, current);
		}
	}

	public void setHeaders(Query current, String headers){
		if (!current.getHeaders().equals(headers)) {
			current.setHeaders(headers);
			setContentTypeFromHeader(current);
			setChanged(current, true);
			fireEvent(QueryEvent.HEADERS, current);
		}
	}

	/**
	 * For headers "content-type: text/xml\n", the lookup still finds "text/xml", because the map
	 * ignores the case of header names.
	 */
	private void setContentTypeFromHeader(Query current) {
		String contentType = current.getHeadersAsMap().get(CONTENT_TYPE_HEADER);
		setContentType(contentType, current);
	}

	public void setOutput(Query query, Response output) {
		if (query == null) {
			return;
		}
		query.setOutput(output);
		fireEvent(QueryEvent.OUTPUT, query);
	}
	
	public void setState(Query query, Query.State state) {
		query.setState(state);
		fireEvent(QueryEvent.STATE, query);
	}

    /**
     * Only the current query is moved from running to idle before it is written.
     */
    @Override
    public void saveCurrentItem() {
		resetRunning(getCurrentItem());
    	try {
    		super.saveCurrentItem();
    	} catch (FileNotFoundException e) {
    		log.log(Level.SEVERE, "Unable to save request: file not found.");
    	}
    }
	
	private void resetRunning(Query current) {
		Query.State state = current.getState();
		if (state.equals(Query.State.running)) {
			current.setState(Query.State.idle);
		}
	}

    @Override
    public void save() {
		// Every query is moved from running to idle before the list is written, so no query is
		// stored as running.
		resetAllRunning();
		super.save();
    }

	private void resetAllRunning() {
		for (Query query : items) {
			resetRunning(query);
		}
	}

	@Override
	protected ListStorage<Query> createStorage() {
		// The anonymous TypeToken subclass keeps the generic List<Query> type at run time for
		// Gson.
		return new ListStorage<Query>(new TypeToken<List<Query>>() {}.getType());
	}
	
	/**
	 * A removal that empties the list adds a new request, as reset does.
	 */
	@Override
	public void removeSelectedItems() {
		super.removeSelectedItems();
		if (items.isEmpty()) {
			addItem();
		}
	}

	@Override
	public void reset() {
		super.reset();
		addItem();
	}

    /**
     * True only when no query is marked changed; an empty list gives true.
     */
    public boolean isAllSaved() {
        boolean out = true;
        for (Query q : items) {
            if (q.isChanged()) {
                out = false;
                break;
            }
        }
        return out;
    }
}
