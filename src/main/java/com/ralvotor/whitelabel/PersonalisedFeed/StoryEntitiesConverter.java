/*
 * Room converters between a string list and Gson JSON text; null maps to null both ways. The
 * category converter reuses the same two methods.
 */
package com.ralvotor.whitelabel.PersonalisedFeed;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/** Stores a story's entities list as JSON text in one column. */
public class StoryEntitiesConverter {
    private static final Gson GSON = new Gson();

    @TypeConverter
    public static String fromEntities(ArrayList<String> entities) {
        return entities == null ? null : GSON.toJson(entities);
    }

    @TypeConverter
    public static ArrayList<String> toEntities(String json) {
        // The anonymous TypeToken subclass keeps the ArrayList<String> type that erasure would
        // otherwise lose.
        return json == null ? null : GSON.fromJson(json, new TypeToken<ArrayList<String>>() { }.getType());
    }
}
