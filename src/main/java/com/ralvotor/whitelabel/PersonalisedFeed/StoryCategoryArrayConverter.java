package com.ralvotor.whitelabel.PersonalisedFeed;

import androidx.room.TypeConverter;

import java.util.ArrayList;

/** Stores a story's categories list as JSON text in one column. */
public class StoryCategoryArrayConverter {
    @TypeConverter
    public static String fromCategories(ArrayList<String> categories) {
        return StoryEntitiesConverter.fromEntities(categories);
    }

    @TypeConverter
    public static ArrayList<String> toCategories(String json) {
        return StoryEntitiesConverter.toEntities(json);
    }
}
