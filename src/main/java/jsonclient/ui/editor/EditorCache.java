/*
 * Maps each query to the text pane built for it and decides, on each model event, which entries
 * are still usable. put and get are plain map access. update reads the event's type and data and
 * removes entries whose query has left the model's list or whose pane text no longer equals the
 * query's content.
 */
package main.java.jsonclient.ui.editor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.JTextPane;

import main.java.common.ModelEvent;
import main.java.jsonclient.model.Query;
import main.java.jsonclient.model.QueryModel;

/**
 * Keeps one editor per query and drops editors whose query was removed
 * or whose content no longer matches.
 */
public class EditorCache {
	
	private static Logger log = Logger.getLogger(EditorCache.class.getName());

	private Map<Query, JTextPane> cache = new HashMap<Query, JTextPane>();
	private QueryModel queryModel;
	
	public EditorCache(QueryModel queryModel){
		this.queryModel = queryModel;
	}
	
	public void put(Query query, JTextPane editor) {
		cache.put(query, editor);
	}
	
	public JTextPane get(Query query) {
		return this.cache.get(query);
	}
	
	public void update(ModelEvent event) {
		if (event == null) return;
		Object data = event.getData();
		// Data of any other class counts as no query.
		Query query = data == null || !(data instanceof Query) ? null : (Query) data;
		String type = event.getType();
		if ("list".equals(type) || "selection".equals(type)) {
			// Without a query the whole map is checked; with one, only that entry is.
			if (query == null) {
				updateCache();
			} else {
				JTextPane editor = cache.get(query);
				if (isQueryRemoved(query) || isContentChanged(query, editor)) {
					cache.remove(query);
				} 
			}
		} else if ("content".equals(type) && !isCurrentQuery(query)) {
			cache.remove(query);
		}
	}
	
	private boolean isCurrentQuery(Query query) {
		return query.equals(queryModel.getCurrentItem());
	}
	
	private boolean isQueryRemoved(Query query) {
		return !queryModel.getItems().contains(query);
	}
	
	private boolean isContentChanged(Query query, JTextPane editor) {
		// A missing pane counts as unchanged, so nothing is removed for it.
		return editor != null && !editor.getText().equals(query.getContent());
	}
	
	private void updateCache(){
		log.entering(this.getClass().getSimpleName(), "updateCache");
		List<Query> queries = queryModel.getItems();
		Set<Query> allCached = cache.keySet();
		List<Query> toRemove = new ArrayList<Query>();
		// Removals are collected first because removing from the map while iterating its key set
		// view would break the iteration.
		for (Query query : allCached) {
			if (!queries.contains(query)) {
				toRemove.add(query);
			} else {
				JTextPane ed = cache.get(query);
				if (!ed.getText().equals(query.getContent())) {
					toRemove.add(query);
				}
			}
		}
		for (Query query : toRemove) {
			cache.remove(query);
		}
	}
}
