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

    public void checkAndUpgradeSettings() throws Exception {
        boolean upgraded = false;
        Setting versionS = settings.getItem(Settings.VERSION_PROPERTY);
        if(versionS == null){
            versionS = new Setting(Settings.VERSION_PROPERTY);
            versionS.setType(Setting.Type.string);
            versionS.setVisible(false);
            settings.addItem(versionS);
        }
        String version = versionS.getString();
        if(version == null || compareVersions("2.0.14.30", version) > 0){
            upgradeTo_2_0_14_30();
            upgraded = true;
        }
        // This is a plain string comparison, so any difference, newer or older, stamps the running
        // version.
        if(version == null || Version.getVersion().compareTo(version) != 0){
            updateVersion();
            upgraded = true;
        }
        if(upgraded){
            // One save covers all steps, and none happens when the stored version already matches.
            settings.save();
        }

    }

    /**
     * Compares dotted versions part by part as numbers, so 2.0.9 comes before 2.0.14.30; a
     * missing or empty part counts as 0.
     */
    private static int compareVersions(String first, String second) {
        String[] firstParts = first.split("\\.");
        String[] secondParts = second.split("\\.");
        for (int i = 0; i < Math.max(firstParts.length, secondParts.length); i++) {
            int difference = versionPart(firstParts, i) - versionPart(secondParts, i);
            if (difference != 0) {
                return difference;
            }
        }
        return 0;
    }

    private static int versionPart(String[] parts, int index) {
        // A non-numeric part makes parseInt throw NumberFormatException, which
        // checkAndUpgradeSettings passes up to Settings, where it is logged.
        return index < parts.length && !parts[index].isEmpty() ? Integer.parseInt(parts[index]) : 0;
    }

    private void upgradeTo_2_0_14_30() throws Exception {
        encryptProxyPassword();
    }

    private void updateVersion() {
        Setting versionS = settings.getItem(Settings.VERSION_PROPERTY);
        try {
            versionS.setValue(Version.getVersion());
        } catch (IOException ex) {
            log.log(Level.SEVERE, "Unable to update settings version: ", ex);
        }
    }

    private void encryptProxyPassword() throws Exception {
        Setting proxyS = settings.getItem(Settings.PROXY_PROPERTY);
        // This expects the Proxy setting to exist, which Settings creates before running the
        // upgrade; an empty password is left as it is.
        Map<String, Object> proxyMap = proxyS.getMap();
        String password = (String) proxyMap.get(Settings.PROXY_PASSWORD_PROPERTY);
        if(password != null && password.length() > 0){
            password = SecurityHelper.getInstance().encrypt(password);
            proxyMap.put(Settings.PROXY_PASSWORD_PROPERTY, password);
            proxyS.setValue(proxyMap);
        }
    }


}
