/*
 * Reads and writes the older settings.json format, holding it in memory as one Gson JsonObject
 * that the constructor fills by calling load. Recent files are kept as a JSON array of at most
 * five paths with the newest last, the current file as a string and the window size as a
 * width/height object. setCurrentFile and exit move the previous current file into that array
 * through addRecentFile. Observers learn of changes through SettingsEvent notifications. The newer
 * Settings class reads this format only through LegacySettingsAdapter.
 */
package main.java.jsonclient.settings;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.Dimension;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import main.java.common.Model;
import main.java.util.FileUtils;

public class LegacySettings extends Model {

    private static Logger log = Logger.getLogger(Settings.class.getName());

    public static final String SETTINGS_FILE_NAME = "settings.json";
    public static final int RECENT_FILES_COUNT = 5;
    public static final String CURRENT_FILE_PROPERTY = "CURRENT_FILE";
    public static final String RECENT_FILES_PROPERTY = "RECENT_FILES";
    public static final String SCREEN_SIZE_PROPERTY = "SCREEN_SIZE";
    private File file;
    private JsonObject settings;

    public LegacySettings(){
        String userDir = FileUtils.getUserDataDirectory();
        // The path is the user data directory string and the file name joined by plain
        // concatenation, with no separator added here.
        file = new File(userDir + SETTINGS_FILE_NAME);
        load();
    }

    public void load() {
        // The object is reset to empty first, so a missing file or a JSON null document leaves
        // every getter returning its default. Malformed JSON throws Gson's JsonSyntaxException out
        // of load, and so out of the constructor.
        settings = new JsonObject();
        FileReader reader = null;
        try {
            JsonParser parser = new JsonParser();
            reader = new FileReader(file);
            JsonElement element = parser.parse(reader);
            if (!element.isJsonNull()) {
                settings = element.getAsJsonObject();
            }
        } catch (FileNotFoundException ex) {
            log.log(Level.WARNING, "Settings file is missing!");
        } finally {
            // This runs on success and on failure alike; the reader stays null if opening failed,
            // and closeReader tolerates that.
            closeReader(reader);
        }
    }

    private void closeReader(FileReader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException ex) {
                log.log(Level.SEVERE, "Unable to close reader: ", ex);
            }
        }
    }

    public void save()  {
        File dir = new File(FileUtils.getUserDataDirectory());
        // An existing directory counts as success; otherwise writing goes ahead only if mkdirs
        // created the directory.
        boolean create = true;
        if (!dir.exists()) {
            create = dir.mkdirs();
        }
        if (create) {
            FileWriter writer = null;
            try {
                writer = new FileWriter(file);
                // The whole object is written as compact JSON, replacing the previous file
                // contents.
                writer.write(settings.toString());
            } catch (IOException ex) {
                log.log(Level.SEVERE, "Unable to write settings!", ex);
            } finally {
                closeWriter(writer);
            }
        } else {
            log.severe("Unable to create application directory!");
        }
    }

    private void closeWriter(FileWriter writer) {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ex) {
                log.log(Level.SEVERE, "Unable to close writer: ", ex);
            }
        }
    }

    public List<String> getRecentFiles() {
        // A new list is built on each call, so callers may change it freely; with no array stored
        // the list is empty.
        List<String> recentFiles = new ArrayList<>();
        if (settings.has(RECENT_FILES_PROPERTY)) {
            JsonArray files = settings.get(RECENT_FILES_PROPERTY).getAsJsonArray();
            for (int i = 0; i < files.size(); i++) {
                JsonElement element = files.get(i);
                recentFiles.add(element.getAsString());
            }
        }
        return recentFiles;
    }

    private void addRecentFile(String currentFile) {
        if (settings.has(RECENT_FILES_PROPERTY)) {
            // A path already in the array is ignored and fires no event.
            if (isFileRecent(currentFile)) {
                return;
            }
            JsonArray array = settings.get(RECENT_FILES_PROPERTY).getAsJsonArray();
            // At five entries the oldest, at index 0, is dropped: [a,b,c,d,e] plus f becomes
            // [b,c,d,e,f], stored as a new array that replaces the old one.
            if (array.size() == LegacySettings.RECENT_FILES_COUNT) {
                array = shiftArray(array);
                array.add(new JsonPrimitive(currentFile));
                settings.add(LegacySettings.RECENT_FILES_PROPERTY, array);
            } else {
                // Below the cap, the array obtained from the JsonObject is extended in place, so
                // it needs no re-add.
                array.add(new JsonPrimitive(currentFile));
            }
        } else {
            JsonArray array = new JsonArray();
            array.add(new JsonPrimitive(currentFile));
            settings.add(LegacySettings.RECENT_FILES_PROPERTY, array);
        }
        // This only updates memory; setCurrentFile saves afterwards.
        firePropertyChange(SettingsEvent.Type.recentFiles);
    }

    private JsonArray shiftArray(JsonArray array) {
        JsonArray ret = new JsonArray();
        // Every element but the first is copied, so a full array of five gives four.
        for (int i = 1; i < array.size(); i++) {
            ret.add(array.get(i));
        }
        return ret;
    }

    private boolean isFileRecent(String currentFile) {
        // This is called only when the recent-files key exists, so files is not null here.
        JsonArray files = (JsonArray) settings.get(LegacySettings.RECENT_FILES_PROPERTY);
        boolean recent = false;
        for (int i = 0; i < files.size(); i++) {
            JsonElement element = files.get(i);
            String file = element.getAsString();
            if (file.equals(currentFile)) {
                recent = true;
                break;
            }
        }
        return recent;
    }

    public String getRecentFile() {
        String recentFile = "";
        if (settings.has(LegacySettings.RECENT_FILES_PROPERTY)) {
            JsonArray array = (JsonArray) settings.get(LegacySettings.RECENT_FILES_PROPERTY);
            // The last element is the most recently added path; an empty array gives "".
            recentFile = (array != null && array.size() > 0) ? array.get(array.size() - 1).getAsString() : "";
        }
        return recentFile;
    }

    public void setCurrentFile(String selectedFile) {
        String current = getCurrentFile();
        // The outgoing current file goes into the recents before being replaced, and
        // checkForRecent then removes the incoming one, so right after this call the current file
        // is not listed among the recents.
        if (!current.isEmpty()) {
            addRecentFile(current);
        }
        settings.addProperty(CURRENT_FILE_PROPERTY, selectedFile);
        checkForRecent(selectedFile);
        // The save comes before the event, so observers react to state that is already written.
        save();
        firePropertyChange(SettingsEvent.Type.currentFile);
    }

    private void checkForRecent(String selectedFile) {
        if (settings.has(LegacySettings.RECENT_FILES_PROPERTY)) {
            JsonArray files = settings.get(LegacySettings.RECENT_FILES_PROPERTY).getAsJsonArray();
            // A filtered copy is built, dropping every occurrence of the path, and it replaces the
            // array only if something was removed.
            JsonArray checked = new JsonArray();
            for (JsonElement element : files) {
                if (!element.getAsString().equals(selectedFile)) {
                    checked.add(element);
                }
            }
            if (checked.size() != files.size()) {
                settings.add(LegacySettings.RECENT_FILES_PROPERTY, checked);
            }
        }
    }

    public String getCurrentFile() {
        String currentFile = "";
        if (settings.has(LegacySettings.CURRENT_FILE_PROPERTY)) {
            JsonElement element = settings.get(LegacySettings.CURRENT_FILE_PROPERTY);
            // A non-primitive value, such as an object or an array, is treated as no current file.
            if (element.isJsonPrimitive()) {
                currentFile = element.getAsString();
            }
        }
        return currentFile;
    }

    public void setScreenSize(Dimension size) {
        JsonObject sizeObj = new JsonObject();
        sizeObj.addProperty("width", size.width);
        sizeObj.addProperty("height", size.height);
        settings.add(SCREEN_SIZE_PROPERTY, sizeObj);
        save();
    }

    public Dimension getScreenSize() {
        Dimension size = new Dimension();
        // Without a stored size the result is 0 by 0.
        if (settings.has(SCREEN_SIZE_PROPERTY)) {
            JsonObject sizeObj = (JsonObject) settings.get(SCREEN_SIZE_PROPERTY);
            size.width = sizeObj.get("width").getAsInt();
            size.height = sizeObj.get("height").getAsInt();
        }
        return size;
    }

    private void firePropertyChange(SettingsEvent.Type type) {
        // The model is marked changed before notifying, so observers receive the SettingsEvent
        // naming what changed.
        setChanged();
        super.notifyObservers(new SettingsEvent(type));
    }

    public void exit() {
        // At shutdown the open file is pushed into the recents; nothing is saved here.
        String current = getCurrentFile();
        if (!current.isEmpty()) {
            addRecentFile(current);
        }
    }

    public JsonObject getSettings() {
        // The live object is returned, so edits by callers change what save writes.
        return settings;
    }
}
