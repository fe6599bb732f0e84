package main.java.variables.model;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import main.java.list.ListEvent;
import main.java.list.ListModel;
import main.java.list.ListStorage;
import main.java.util.FileUtils;

/**
 * The variables, kept in a file of the user data folder.
 */
public class VariableModel extends ListModel<Variable> {
	private static Logger log = Logger.getLogger(VariableModel.class.getName());

	public static final String VARIABLES_FILE_NAME = "variables.json";

	public VariableModel() {
		try {
			// The file name is appended directly because getUserDataDirectory() already ends with
			// a separator.
			load(new File(FileUtils.getUserDataDirectory() + VARIABLES_FILE_NAME));
		} catch (FileNotFoundException ex) {
			// Writes an empty list, so that a cancelled first edit has a file to read again.
			log.info("No variables file yet, creating it.");
			save();
		} catch (JsonParseException ex) {
			log.log(Level.SEVERE, "Unable to read the variables file: ", ex);
		}
	}

	@Override
	protected Variable createItem() {
		Variable variable = new Variable();
		variable.setName(getDefaultName());
		variable.setValue("");
		return variable;
	}

	@Override
	protected ListStorage<Variable> createStorage() {
		return new ListStorage<Variable>(new TypeToken<List<Variable>>() {}.getType());
	}

	public void setValue(int index, String value) {
		Variable variable = items.get(index);
		// An unchanged value fires no event and leaves the changed flag as it is. A null value
		// throws here.
		if (!value.equals(variable.getValue())) {
			variable.setValue(value);
			setChanged(variable, true);
			fireEvent(ListEvent.LIST, variable);
		}
	}

	/**
	 * Whether a variable of that name is defined.
	 */
	public boolean isDefined(String name) {
		return getItem(name) != null;
	}
}
