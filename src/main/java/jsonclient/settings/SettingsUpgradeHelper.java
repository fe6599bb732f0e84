package main.java.jsonclient.settings;

import java.io.IOException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import main.java.jsonclient.net.SecurityHelper;
import main.java.util.Version;

public class SettingsUpgradeHelper {
    private static Logger log = Logger.getLogger(Settings.class.getName());

    private Settings settings;

    public SettingsUpgradeHelper(Settings settings){
        this.settings = settings;
    }

    /**
     * A missing or empty version runs every upgrade step; the file is saved only when something
     * changed.
     */
    public void checkAndUpgradeSettings() throws Exception {
        boolean upgraded = false;
        Setting versionS = (Setting) settings.getItem(Settings.VERSION_PROPERTY);
        if(versionS == null){
            versionS = new Setting(Settings.VERSION_PROPERTY);
            versionS.setType(Setting.Type.string);
            versionS.setVisible(false);
            settings.addItem(versionS);
        }
        String version = versionS.getString();
        if(version == null || "2.0.14.30".compareTo(version) > 0){
            upgradeTo_2_0_14_30();
            upgraded = true;
        }
        // Any difference from the running version, older or newer, rewrites the stored version.
        if(version == null || Version.getVersion().compareTo(version) != 0){
            updateVersion();
            upgraded = true;
        }
        if(upgraded){
            settings.save();
        }

    }

    private void upgradeTo_2_0_14_30() throws Exception {
        encryptProxyPassword();
    }

    private void updateVersion() {
        Setting versionS = (Setting) settings.getItem(Settings.VERSION_PROPERTY);
        try {
            versionS.setValue(Version.getVersion());
        } catch (IOException ex) {
            log.log(Level.SEVERE, "Unable to update settings version: ", ex);
        }
    }

    /**
     * Relies on the proxy entry created by initEditableSettings; the plain-text password is
     * replaced by its encrypted form.
     */
    private void encryptProxyPassword() throws Exception {
        Setting proxyS = (Setting) settings.getItem(Settings.PROXY_PROPERTY);
        Map<String, Object> proxyMap = proxyS.getMap();
        String password = (String) proxyMap.get(Settings.PROXY_PASSWORD_PROPERTY);
        if(password != null && password.length() > 0){
            password = SecurityHelper.getInstance().encrypt(password);
            proxyMap.put(Settings.PROXY_PASSWORD_PROPERTY, password);
            proxyS.setValue(proxyMap);
        }
    }


}
