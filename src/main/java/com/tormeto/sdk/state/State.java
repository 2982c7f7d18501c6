/*
 * Process-wide singleton holding the SDK's app key, its downloaded settings and an arrival flag.
 * Each field is volatile, so a value written on a download thread is seen by readers on other
 * threads. The fields are written one by one, with no ordering between the settings and the flag.
 */
package com.tormeto.sdk.state;

import com.tormeto.sdk.model.RemoteSetting;

import java.util.ArrayList;

/**
 * Runtime state of Tormeto SDK: the app key, the downloaded settings and whether they arrived.
 */
public final class State {

    private static final State INSTANCE = new State();

    private volatile String appKey;
    private volatile ArrayList<RemoteSetting> settings;
    private volatile boolean settingsArrived;

    private State() {
    }

    public static State getInstance() {
        return INSTANCE;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes what every later
     * getSettings sees.
     */
    public ArrayList<RemoteSetting> getSettings() {
        return settings;
    }

    public void setSettings(ArrayList<RemoteSetting> settings) {
        this.settings = settings;
    }

    public boolean isSettingsArrived() {
        return settingsArrived;
    }

    public void setSettingsArrived(boolean settingsArrived) {
        this.settingsArrived = settingsArrived;
    }

}
