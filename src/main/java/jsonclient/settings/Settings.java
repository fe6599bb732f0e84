/*
 * Holds the application's settings as a list of named Setting items, persisted to
 * settings-2-0-12.json through the ListModel storage and looked up by name with getItem. The
 * constructor loads that file and, if loading throws, converts the older settings.json instead. It
 * then makes sure a visible Proxy setting exists, runs SettingsUpgradeHelper and selects the first
 * visible item. Recent files, current file and screen size are hidden settings kept by the methods
 * here, while the proxy map is edited in the settings dialog and its password is stored encrypted
 * through SecurityHelper. Changes to the recents, the current file and the proxy reach observers
 * as SettingsEvent.
 */
package main.java.jsonclient.settings;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import main.java.jsonclient.net.SecurityHelper;
import main.java.list.ListModel;
import main.java.list.ListStorage;
import main.java.util.FileUtils;

public class Settings extends ListModel<Setting> {

    private static Logger log = Logger.getLogger(Settings.class.getName());

    public enum ProxyScheme {http, https}

    public static final String SETTINGS_FILE_NAME = "settings-2-0-12.json";
    public static final int RECENT_FILES_COUNT = 5;
    public static final String CURRENT_FILE_PROPERTY = "Current File";
    public static final String RECENT_FILES_PROPERTY = "Recent Files";
    public static final String SCREEN_SIZE_PROPERTY = "Screen Size";

    public static final String PROXY_PROPERTY = "Proxy";
    public static final String PROXY_URL_PROPERTY = "Proxy URL";
    public static final String PROXY_PORT_PROPERTY = "Proxy Port";
    public static final String PROXY_SCHEME_PROPERTY = "Proxy Scheme";
    public static final String PROXY_AUTHENTICATE_PROPERTY = "Proxy Authenticate";
    public static final String PROXY_USER_PROPERTY = "Proxy User";
    public static final String PROXY_PASSWORD_PROPERTY = "Proxy Password";
    public static final String PROXY_USE_PROXY_PROPERTY = "Proxy Use Proxy";

    public static final String VERSION_PROPERTY = "Version";

    public Settings() {
        init();
    }

    private void init() {
        String userDir = FileUtils.getUserDataDirectory();
        File file = new File(userDir + SETTINGS_FILE_NAME);
        try {
            // Any exception, from a missing file to bad JSON, sends loading to the legacy
            // conversion.
            load(file);
        } catch (Exception ex) {
            log.log(Level.SEVERE, "Unable to parse settings file, will try legacy settings. ", ex);
            tryLegacySettings();
        }
        // The order matters: the Proxy setting must exist before the upgrade, which reads its map
        // with no null check, and selection runs last so it can pick a Proxy entry just inserted
        // at index 0.
        initEditableSettings();
        upgradeSettings();
        selectFirstVisibleItem();
    }

    private void upgradeSettings() {
        SettingsUpgradeHelper upgradeHelper = new SettingsUpgradeHelper(this);
        try {
            upgradeHelper.checkAndUpgradeSettings();
        } catch (Exception ex) {
            log.log(Level.SEVERE, "Unable to upgrade settings: ", ex);
        }
    }

    private void selectFirstVisibleItem() {
        // Any earlier selection is cleared first, so only the first visible item in list order
        // ends up selected; with none visible, nothing is selected.
        deselectAll();
        for (Setting setting : items) {
            if (setting.isVisible()) {
                setting.setSelected(true);
                break;
            }
        }
    }

    private void tryLegacySettings() {
        try {
            // The whole list is replaced and saved under the new file name, so the next start
            // loads the new format directly. Only JsonSyntaxException is caught here; other
            // exceptions leave the constructor.
            items = new LegacySettingsAdapter().loadLegacySettings();
            save();
        } catch (JsonSyntaxException ex) {
            log.log(Level.SEVERE, "Unable to parse legacy settings. ", ex);
        }
    }

    private void initEditableSettings() {
        Setting setting = getItem(PROXY_PROPERTY);
        if (setting == null) {
            setting = new Setting(PROXY_PROPERTY);
            // A LinkedHashMap keeps the proxy fields in insertion order.
            setting.setValue(new LinkedHashMap<>());
            setting.setType(Setting.Type.map);
            setting.setVisible(true);
            items.add(0, setting);
        }
    }

    protected ListStorage<Setting> createStorage() {
        // The anonymous TypeToken subclass captures List<Setting> with its element type, which
        // Gson needs to build Setting objects rather than plain maps.
        return new ListStorage<Setting>(new TypeToken<List<Setting>>() {
        }.getType());
    }

    @Override
    protected Setting createItem() {
        return new Setting("");
    }


    public List<String> getRecentFiles() {
        Setting setting = getItem(RECENT_FILES_PROPERTY);
        // A value that is not a List, including null, gives an empty list that cannot be modified.
        return (setting != null && setting.getValue() instanceof List) ? setting.getArrayOfStrings() : Collections.emptyList();
    }

    private void addRecentFile(String currentFile) {
        Setting setting = getItem(RECENT_FILES_PROPERTY);
        List<String> files;
        if (setting == null) {
            // The first recent file creates the hidden setting, starting from an empty list.
            setting = new Setting(RECENT_FILES_PROPERTY);
            setting.setType(Setting.Type.arrayOfStrings);
            setting.setVisible(false);
            addItem(setting);
            files = new ArrayList<>();
        } else {
            if (isFileRecent(currentFile)) {
                return;
            }
            files = setting.getArrayOfStrings();
            // At five entries the oldest, at index 0, is dropped: [a,b,c,d,e] plus f gives
            // [b,c,d,e,f]. A path already listed returns earlier, with no save and no event.
            if (files.size() == RECENT_FILES_COUNT) {
                files.remove(0);
            }
        }
        files.add(currentFile);
        setting.setValue(files);
        // Each addition is saved at once and then announced.
        save();
        firePropertyChange(SettingsEvent.Type.recentFiles);
    }

    private boolean isFileRecent(String currentFile) {
        Setting setting = getItem(RECENT_FILES_PROPERTY);
        // This needs the recent-files setting to exist; addRecentFile calls it only in that case.
        List<String> files = setting.getArrayOfStrings();
        boolean recent = false;
        for (String file : files) {
            if (file.equals(currentFile)) {
                recent = true;
                break;
            }
        }
        return recent;
    }

    public String getRecentFile() {
        String recentFile = "";
        Setting setting = getItem(RECENT_FILES_PROPERTY);
        if (setting != null) {
            List<String> array = setting.getArrayOfStrings();
            // The newest path is last; an empty list gives "".
            recentFile = (array != null && array.size() > 0) ? array.get(array.size() - 1) : "";
        }
        return recentFile;
    }

    public void setCurrentFile(String selectedFile) {
        String current = getCurrentFile();
        // The outgoing current file moves into the recents first, and checkForRecent then removes
        // the incoming one, so right after this call the current file is not listed among the
        // recents.
        if (current != null && !current.isEmpty()) {
            addRecentFile(current);
        }
        Setting currentFileS = getItem(CURRENT_FILE_PROPERTY);
        if (currentFileS == null) {
            currentFileS = new Setting(CURRENT_FILE_PROPERTY);
            addItem(currentFileS);
        }
        currentFileS.setValue(selectedFile);
        checkForRecent(selectedFile);
        // One save covers both the current-file change and the filtering of the recents.
        save();
        firePropertyChange(SettingsEvent.Type.currentFile);
    }

    private void checkForRecent(String selectedFile) {
        Setting setting = getItem(RECENT_FILES_PROPERTY);
        if (setting != null) {
            List<String> files = setting.getArrayOfStrings();
            // Removing through the iterator drops every copy of the path without a
            // ConcurrentModificationException.
            Iterator<String> iterator = files.iterator();
            while (iterator.hasNext()) {
                String file = iterator.next();
                if (file.equals(selectedFile)) {
                    iterator.remove();
                }
            }
            // Setting the value back stores the filtered list whether or not getArrayOfStrings
            // returned the stored one.
            setting.setValue(files);
        }
    }

    public String getCurrentFile() {
        Setting setting = getItem(CURRENT_FILE_PROPERTY);
        // A missing setting reads as "", which setCurrentFile and exit treat as no file.
        return setting == null ? "" : setting.getString();
    }

    public void setScreenSize(Dimension size) {
        Map<String, Object> sizeObj = new HashMap<>();
        sizeObj.put("width", size.width);
        sizeObj.put("height", size.height);
        Setting setting = getItem(SCREEN_SIZE_PROPERTY);
        if (setting == null) {
            setting = new Setting(SCREEN_SIZE_PROPERTY);
            setting.setType(Setting.Type.map);
            setting.setVisible(false);
            addItem(setting);
        }
        setting.setValue(sizeObj);
        // The size is saved at once, so it survives even if no later save happens.
        save();
    }

    public Dimension getScreenSize() {
        Dimension size = new Dimension();
        Setting setting = getItem(SCREEN_SIZE_PROPERTY);
        if (setting != null) {
            Map<String, Object> sizeObj = setting.getMap();
            // values are Integer when set in this session, Double after loading from JSON
            size.width = ((Number) sizeObj.get("width")).intValue();
            size.height = ((Number) sizeObj.get("height")).intValue();
        }
        return size;
    }

    /**
     * The password is decrypted in a copy of the stored map, so the setting keeps it encrypted.
     */
    public Map<String, Object> getProxy() {
        Map<String, Object> proxy;
        Setting setting = getItem(PROXY_PROPERTY);
        if (setting != null) {
            proxy = setting.getMap();
            String password = (String) proxy.get(PROXY_PASSWORD_PROPERTY);
            // An empty or missing password is returned as it is; if decryption fails, the error is
            // logged and the stored text is returned unchanged.
            if (password != null && password.length() != 0) {
                try {
                    password = SecurityHelper.getInstance().decrypt(password);
                    proxy.put(PROXY_PASSWORD_PROPERTY, password);
                } catch (Exception ex) {
                    log.log(Level.SEVERE, "Unable to decrypt password: ", ex);
                }
            }
        } else {
            // With no Proxy setting, callers get an empty mutable map.
            proxy = new LinkedHashMap<>();
        }
        return proxy;
    }

    public void setProxy(Map<String, Object> proxyMap) {
        Setting setting = getItem(PROXY_PROPERTY);
        if (setting == null) {
            setting = new Setting(PROXY_PROPERTY);
            addItem(setting);
        }
        // The password is encrypted and an event fired only when the map differs. Nothing is saved
        // here: the dialog's Ok saves, and its Cancel reads the file again.
        if (!setting.getValue().equals(proxyMap)) {
            // Encryption writes into the caller's map, so the map passed in ends up holding the
            // encrypted password; if encryption fails, the error is logged and the plain text is
            // kept.
            String password = (String) proxyMap.get(PROXY_PASSWORD_PROPERTY);
            if (password != null && password.length() != 0) {
                try {
                    password = SecurityHelper.getInstance().encrypt(password);
                    proxyMap.put(PROXY_PASSWORD_PROPERTY, password);
                } catch (Exception ex) {
                    log.log(Level.SEVERE, "Unable to encrypt password: ", ex);
                }
            }
            setting.setValue(proxyMap);
            firePropertyChange(SettingsEvent.Type.proxy);
        }
    }

    private void firePropertyChange(SettingsEvent.Type type) {
        // The model is marked changed first, so the notification delivers the SettingsEvent to
        // observers.
        setChanged();
        super.notifyObservers(new SettingsEvent(type));
    }

    public void exit() {
        String current = getCurrentFile();
        // At shutdown the open file is recorded among the recents, and addRecentFile saves the
        // result.
        if (current != null && !current.isEmpty()) {
            addRecentFile(current);
        }
    }
}
