/*
 * Keeps the ids of opened stories as one comma-joined string under "ids" in a private file named
 * after this class. getInstance builds one shared store on first use. markRead loads the list,
 * appends an id not already present, and writes the whole list back.
 */
package com.ralvotor.whitelabel.other.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;

/** The ids of the stories the reader has opened, newest last. */
public class ReadStoryStore {
    private static ReadStoryStore instance;
    private final SharedPreferences prefs;

    private ReadStoryStore(Context context) {
        // Uses the application context, so the store does not keep a reference to the activity
        // that first asked for it.
        prefs = context.getApplicationContext().getSharedPreferences(ReadStoryStore.class.getName(), Context.MODE_PRIVATE);
    }

    public static synchronized ReadStoryStore getInstance(Context context) {
        if (instance == null) {
            instance = new ReadStoryStore(context);
        }
        return instance;
    }

    public ArrayList<String> loadReadStoryIds(Context context) {
        String ids = prefs.getString("ids", "");
        // An empty string gives an empty list. "a,b" splits to [a, b] in stored order.
        return ids.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(ids.split(",")));
    }

    public void markRead(Context context, String postId) {
        ArrayList<String> ids = loadReadStoryIds(context);
        // An id already in the list is not added again, so its original place is kept.
        if (!ids.contains(postId)) {
            ids.add(postId);
            prefs.edit().putString("ids", String.join(",", ids)).apply();
        }
    }
}
