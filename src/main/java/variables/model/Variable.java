/*
 * A list item holding a variable's name and value plus selection and change flags; each new one
 * draws a fresh id from UidGenerator.
 */
package main.java.variables.model;

import main.java.list.ListItem;
import main.java.util.UidGenerator;

/**
 * A named value that requests refer to as ${name}.
 */
public class Variable implements ListItem {

	private int id;
	private String name;
	private String value;
	private boolean selected;
	private boolean changed;

	public Variable() {
		id = UidGenerator.nextId();
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	public ListItem getCopy() {
		// The constructor draws a new id, which is overwritten just below so the copy carries the
		// same id as the original.
		Variable copy = new Variable();
		copy.id = id;
		copy.name = name;
		copy.value = value;
		copy.selected = selected;
		copy.changed = changed;
		// Every field is copied, so the copy stands for the same item.
		return copy;
	}
}
