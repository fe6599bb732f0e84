package main.java.jsonclient.settings;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import main.java.list.ListItem;
import main.java.util.UidGenerator;

/**
 * One named value of the settings file: a string, a list of strings or a map. Hidden settings
 * are kept in the file but not listed in the Settings dialog.
 */
public class Setting implements ListItem {

    public enum Type {
        string, arrayOfStrings, map
    }

    /**
     * getCopy keeps the id, so a copy matches its original by id.
     */
    private int id;
    private String name;
    private Type type;
    private boolean visible;
    private Object value;
    private boolean selected;
    private boolean changed;

    public Setting(String name) {
        this.id = UidGenerator.nextId();
        this.name = name;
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

    public void setType(Type type) {
        this.type = type;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * Throws ClassCastException when the value is not a String.
     */
    public String getString() {
        return (String) value;
    }

    /**
     * A copy: a change reaches the setting only through setValue.
     */
    @SuppressWarnings("unchecked")
    public List<String> getArrayOfStrings() {
        // Throws NullPointerException while no value is set, and ClassCastException when the value
        // is not a list.
        return new ArrayList<>((List<String>) value);
    }

    /**
     * A copy: a change reaches the setting only through setValue.
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> getMap() {
        // Same as above for a value that is not a map.
        return new LinkedHashMap<>((Map<String, Object>) value);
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
        Setting copy = new Setting(name);
        copy.id = id;
        copy.type = type;
        copy.visible = visible;
        // The value is shared, not copied; the getters copy lists and maps, so a change still has
        // to go through setValue.
        copy.value = value;
        copy.selected = selected;
        copy.changed = changed;
        return copy;
    }
}
