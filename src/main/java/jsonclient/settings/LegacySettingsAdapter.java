/*
 * Converts the older settings file into the list of Setting items that the newer Settings class
 * stores. It reads that file through a LegacySettings instance and maps its recent files, current
 * file and screen size to the new property names. Each setting it produces is hidden from the
 * settings list.
 */
package main.java.jsonclient.settings;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LegacySettingsAdapter {

    LegacySettings legacySettings;

    public List<Setting> loadLegacySettings() {
        // Constructing LegacySettings reads the old file at once, and a malformed file throws from
        // here to the caller.
        legacySettings = new LegacySettings();
        List<Setting> list = new ArrayList<>();
        Setting s = createRecentFilesSetting();
        if(s != null){
            list.add(s);
        }
        s = createCurrentFileSetting();
        if(s != null){
            list.add(s);
        }
        s = createScreenSizeSetting();
        if(s != null){
            list.add(s);
        }

        return list;
    }

    private Setting createRecentFilesSetting() {
        List<String> recentFiles = legacySettings.getRecentFiles();
        if(recentFiles == null) return null;
        Setting setting = new Setting(Settings.RECENT_FILES_PROPERTY);
        setting.setVisible(false);
        setting.setType(Setting.Type.arrayOfStrings);
        setting.setValue(recentFiles);
        return setting;
    }

    private Setting createCurrentFileSetting() {
        String currentFile = legacySettings.getCurrentFile();
        if(currentFile == null) return null;
        Setting setting = new Setting(Settings.CURRENT_FILE_PROPERTY);
        setting.setVisible(false);
        setting.setType(Setting.Type.string);
        setting.setValue(currentFile);
        return setting;
    }

    private Setting createScreenSizeSetting() {
        Dimension size = legacySettings.getScreenSize();
        if(size == null) return null;
        Setting setting = new Setting(Settings.SCREEN_SIZE_PROPERTY);
        setting.setVisible(false);
        setting.setType(Setting.Type.map);
        Map<String, Object> map = new HashMap<>();
        // Storing the values as Double makes a migrated map look like one read back from the new
        // file; an absent legacy size still yields a 0 by 0 map.
        map.put("width", (double) size.width);
        map.put("height", (double) size.height);
        setting.setValue(map);
        return setting;
    }
}
