/*
 * Tells settings observers which setting changed; getType returns the enum constant's name, such
 * as "proxy", and no data is attached.
 */
package main.java.jsonclient.settings;

import main.java.common.ModelEvent;

public class SettingsEvent implements ModelEvent {

    private Type setting;

    @Override
    public String getType() {
        return setting.toString();
    }

    @Override
    public Object getData() {
        return null;
    }

    public enum Type {
        recentFiles,
        currentFile,
        proxy
    }

    public SettingsEvent() {
    }

    public SettingsEvent(Type setting) {
        this.setting = setting;
    }

    public Type getSetting() {
        return setting;
    }
}
