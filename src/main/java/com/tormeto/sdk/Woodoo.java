/*
 * Static front of the remote-settings SDK. takeOffWithCallback stores the app key in the shared
 * State and hands the delegate to SettingsApiHandler for the download. getStringForKey later
 * searches whatever settings list State holds, so lookups return null until settings have been
 * stored there.
 */
package com.tormeto.sdk;

import com.tormeto.sdk.io.SettingsApiHandler;
import com.tormeto.sdk.model.RemoteSetting;
import com.tormeto.sdk.state.State;

import java.util.List;

/**
 * Entry point of Tormeto SDK: downloads the remote settings of an app key and reads them.
 */
public final class Woodoo {

    /**
     * Outcome of a settings download.
     */
    public enum WoodooStatus {
        SUCCESS, ERROR, NETWORK_ERROR
    }

    private static final PushNotifications PUSH_NOTIFICATIONS = new PushNotifications();

    private Woodoo() {
    }

    /**
     * Stores the app key and starts downloading its settings; the delegate hears the outcome on
     * the main thread.
     */
    public static void takeOffWithCallback(String appKey, WoodooDelegate delegate) {
        State.getInstance().setAppKey(appKey);
        SettingsApiHandler.downloadSettings(delegate);
    }

    /**
     * The value of the downloaded setting, or null when no download succeeded or the key is not
     * among the settings.
     */
    public static String getStringForKey(String key) {
        // The list is read once into a local, so the loop works on one list even if State's
        // volatile field is replaced meanwhile.
        List<RemoteSetting> settings = State.getInstance().getSettings();
        if (settings != null) {
            for (RemoteSetting setting : settings) {
                // A linear search returns the first match, so a duplicated key yields its earlier
                // value.
                if (setting.getKey().equals(key)) {
                    return setting.getValue();
                }
            }
        }
        return null;
    }

    public static PushNotifications pushNotifications() {
        return PUSH_NOTIFICATIONS;
    }

}
