package main.java.list;

/**
 * An item of a ListModel: named, identified, selectable and marked while it has unsaved changes.
 */
public interface ListItem {

	int getId();

	String getName();

	void setName(String name);

	boolean isSelected();

	void setSelected(boolean selected);

	void setChanged(boolean changed);

	/**
	 * The copy must keep the id, since ListModel matches stored items by id.
	 */
	ListItem getCopy();
}
