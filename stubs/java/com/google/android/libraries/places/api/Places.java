/*
 * Stand-in for the Places SDK's set-up (com.google.android.libraries.places): the served 6.x no
 * longer has the autocomplete widget. Places is a Google service; this keeps the API key it is
 * given.
 */
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {
    private static String apiKey;

    private Places() {
    }

    public static void initialize(Context context, String key) {
        apiKey = key;
    }

    public static boolean isInitialized() {
        return apiKey != null;
    }
}
