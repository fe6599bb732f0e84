package main.java.list;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import main.java.common.Model;

/**
 * An observable list of items with a current selection, kept in a JSON file.
 */
public abstract class ListModel<T extends ListItem> extends Model {
	private static Logger log = Logger.getLogger(ListModel.class.getName());

	private static final String DEFAULT_NAME = "New Item";

	/**
	 * load and reorder replace this list rather than change it, so a list got earlier from
	 * getItems goes stale.
	 */
	protected List<T> items = new ArrayList<T>();
	private File file;
	private ListStorage<T> storage;

	protected abstract T createItem();

	protected abstract ListStorage<T> createStorage();

	/**
	 * Created on first use rather than in the constructor, when a subclass is not yet initialised.
	 */
	private ListStorage<T> getStorage() {
		if (storage == null) {
			storage = createStorage();
		}
		return storage;
	}

	/**
	 * Appends a new item and makes it the only selected one.
	 */
	public void addItem() {
		T item = createItem();
		items.add(item);
		deselectAll();
		item.setSelected(true);
		fireEvent(ListEvent.LIST, item);
	}

	/**
	 * Appends the item and leaves the selection as it is.
	 */
	public void addItem(T item) {
		items.add(item);
		fireEvent(ListEvent.LIST, item);
	}

	public List<T> getItems() {
		return items;
	}

	public T getItem(String name) {
		for (T item : items) {
			// Items without a name never match; among equal names the first wins.
			if (item.getName() != null && item.getName().equals(name)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * The first selected item, or null when none is selected.
	 */
	public T getCurrentItem() {
		for (T item : items) {
			if (item.isSelected()) {
				return item;
			}
		}
		return null;
	}

	public void deselectAll() {
		for (T item : items) {
			item.setSelected(false);
		}
	}

	/**
	 * Selects the items at the given indices and only those.
	 */
	public void select(int[] indices) {
		deselectAll();
		for (int index : indices) {
			items.get(index).setSelected(true);
		}
		// With an empty array nothing is selected and the event carries null.
		fireEvent(ListEvent.SELECTION, getCurrentItem());
	}

	/**
	 * A name not yet in the list: "New Item", then "New Item 2" and so on.
	 */
	public String getDefaultName() {
		String name = DEFAULT_NAME;
		// Stops at the first free name; with New Item and New Item 2 taken it gives New Item 3.
		for (int i = 2; getItem(name) != null; i++) {
			name = DEFAULT_NAME + " " + i;
		}
		return name;
	}

	public void rename(int index, String name) {
		T item = items.get(index);
		// A null name throws NullPointerException; an unchanged name marks nothing and fires no
		// event.
		if (!name.equals(item.getName())) {
			item.setName(name);
			setChanged(item, true);
			fireEvent(ListEvent.LIST, item);
		}
	}

	/**
	 * Puts the items in the given order, which must hold the same items; an item that changes its
	 * place is marked changed.
	 */
	public void reorder(List<T> ordered) {
		// Otherwise nothing changes and no event fires.
		if (ordered.size() == items.size() && ordered.containsAll(items) && !ordered.equals(items)) {
			for (int i = 0; i < items.size(); i++) {
				// Compared by identity, so only items that moved are marked; swapping the first
				// two marks both.
				if (ordered.get(i) != items.get(i)) {
					setChanged(ordered.get(i), true);
				}
			}
			// A copy, so later changes to the caller's list do not reach the model.
			items = new ArrayList<T>(ordered);
			fireEvent(ListEvent.LIST, null);
		}
	}

	/**
	 * Removes the selected items; the item that takes the place of the first one removed becomes
	 * the current one.
	 */
	public void removeSelectedItems() {
		// Taken before the removal shifts the indices.
		int first = items.indexOf(getCurrentItem());
		Iterator<T> iterator = items.iterator();
		while (iterator.hasNext()) {
			// Removing through the iterator avoids ConcurrentModificationException.
			if (iterator.next().isSelected()) {
				iterator.remove();
			}
		}
		if (!items.isEmpty()) {
			// Clamped when the removed items were at the end: removing the last of five selects
			// index 3.
			items.get(Math.min(first, items.size() - 1)).setSelected(true);
		}
		fireEvent(ListEvent.LIST, null);
	}

	/**
	 * The item's unsaved mark, unrelated to Observable's setChanged.
	 */
	public void setChanged(T item, boolean changed) {
		item.setChanged(changed);
	}

	public void fireEvent(String type, T item) {
		// Observable notifies only after its changed flag is set.
		setChanged();
		notifyObservers(new ListEvent(type, item));
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	/**
	 * The file is remembered before it is read, so a later save goes to it even when reading
	 * fails. On a failure the items stay as they were.
	 */
	public void load(File file) throws FileNotFoundException {
		this.file = file;
		List<T> loaded = getStorage().load(file);
		// Copied so add and remove work whatever list the storage returns.
		items = new ArrayList<T>(loaded);
		// A selection stored in the file is kept; otherwise the first item becomes current.
		if (getCurrentItem() == null && !items.isEmpty()) {
			items.get(0).setSelected(true);
		}
		fireEvent(ListEvent.LIST, null);
	}

	/**
	 * Reads the remembered file again, dropping all changes made since it was saved.
	 */
	public void load() throws FileNotFoundException {
		if (file == null) {
			throw new FileNotFoundException("No file to load");
		}
		load(file);
	}

	public void save() {
		if (file == null) {
			log.warning("No file to save to");
			return;
		}
		// Cleared even when the write fails, since the storage only logs its failures.
		for (T item : items) {
			item.setChanged(false);
		}
		getStorage().save(items, file);
		fireEvent(ListEvent.LIST, null);
	}

	/**
	 * Writes the current item into the file, replacing its stored copy (matched by id) or adding
	 * it; the other items stored in the file stay as they are.
	 */
	@SuppressWarnings("unchecked")
	public void saveCurrentItem() throws FileNotFoundException {
		if (file == null) {
			throw new FileNotFoundException("No file to save to");
		}
		T current = getCurrentItem();
		// A missing file counts as empty, so the first save creates it.
		List<T> stored = file.exists() ? getStorage().load(file) : new ArrayList<T>();
		// Needs a selected item: current is used without a null check.
		int index = indexOf(stored, current.getId());
		current.setChanged(false);
		// The copy goes to the file, so setting its selection leaves the listed item untouched.
		T copy = (T) current.getCopy();
		// The selection stored in the file stays as it was.
		copy.setSelected(index >= 0 && stored.get(index).isSelected());
		if (index < 0) {
			stored.add(copy);
		} else {
			stored.set(index, copy);
		}
		getStorage().save(stored, file);
		fireEvent(ListEvent.LIST, current);
	}

	/**
	 * Replaces the current item by its copy stored in the file; an item the file does not hold
	 * stays as it is.
	 */
	public void revertCurrentItem() throws FileNotFoundException {
		if (file == null) {
			throw new FileNotFoundException("No file to revert from");
		}
		T current = getCurrentItem();
		if (current == null) {
			return;
		}
		// Unlike saveCurrentItem, a missing file throws FileNotFoundException here.
		List<T> stored = getStorage().load(file);
		int index = indexOf(stored, current.getId());
		if (index >= 0) {
			T reverted = stored.get(index);
			// The stored copy takes the place of the current item, so it must carry the selection.
			reverted.setSelected(true);
			reverted.setChanged(false);
			// References held to the old current item no longer reach the list.
			items.set(items.indexOf(current), reverted);
			fireEvent(ListEvent.LIST, null);
		}
	}

	/**
	 * Returns -1 when no item has the id; with duplicate ids the first wins.
	 */
	private int indexOf(List<T> list, int id) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getId() == id) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Empties the list and forgets the file.
	 */
	public void reset() {
		// Cleared in place, so a list got from getItems empties too.
		items.clear();
		file = null;
		fireEvent(ListEvent.LIST, null);
	}
}
