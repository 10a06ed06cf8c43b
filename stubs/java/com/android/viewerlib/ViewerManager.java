/*
 * Stand-in for the e-paper viewer library (com.android.viewerlib), a renderer that cannot be had
 * here. A plain stand-in: it keeps the settings it is given and, asked to open a volume, shows that
 * it opened it (a toast naming the volume and the mode); it renders no page.
 */
package com.android.viewerlib;

import android.content.Context;
import android.widget.Toast;

public final class ViewerManager {
    /** What the viewer was set up with: the backend that serves the volumes' pages. */
    public static final class Configuration {
        public final String apiBaseUrl;

        public Configuration(String apiBaseUrl) {
            this.apiBaseUrl = apiBaseUrl;
        }
    }

    private static final ViewerManager INSTANCE = new ViewerManager();
    private static Configuration configuration;
    private String sessionKey;
    private boolean clipEnabled;
    private boolean hdEpaper;

    private ViewerManager() {
    }

    public static ViewerManager getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, Configuration config) {
        configuration = config;
    }

    public static Configuration getConfiguration() {
        return configuration;
    }

    public void setSessionKey(Context context, String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void clearSession(Context context) {
        sessionKey = null;
    }

    public void setClipEnabled(boolean clipEnabled) {
        this.clipEnabled = clipEnabled;
    }

    public void setHdEpaper(boolean hdEpaper) {
        this.hdEpaper = hdEpaper;
    }

    public void openVolume(Context context, String type, String volumeId, boolean preview) {
        Toast.makeText(context, "Viewer: " + type + " " + volumeId + (preview ? " preview" : " full")
                + (sessionKey != null ? ", signed in" : "") + (clipEnabled ? ", clips" : "") + (hdEpaper ? ", HD" : ""),
                Toast.LENGTH_LONG).show();
    }
}
