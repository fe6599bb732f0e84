package main.java.list;

import main.java.common.ModelEvent;

/**
 * Notification of a list model. "list" tells that items were added, removed, loaded, renamed or
 * reordered, "selection" that the current item changed; the data is the item concerned, or null
 * when the change concerns the whole list.
 */
public class ListEvent implements ModelEvent {

	public static final String LIST = "list";
	public static final String SELECTION = "selection";

	protected String type;
	protected Object data;

	/**
	 * Data stays null: the change concerns the whole list.
	 */
	public ListEvent(String type) {
		this.type = type;
	}

	/**
	 * The item may be null, as when a selection leaves nothing selected.
	 */
	public ListEvent(String type, ListItem item) {
		this.type = type;
		this.data = item;
	}

	public String getType() {
		return type;
	}

	public Object getData() {
		return data;
	}
}
