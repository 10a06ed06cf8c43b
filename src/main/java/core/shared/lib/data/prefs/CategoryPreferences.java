package core.shared.lib.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/** The ids of the categories the reader chose for My Feed. */
public final class CategoryPreferences {
    static final String FILE = "category_preferences";
    private static SharedPreferences prefs;

    private CategoryPreferences() {
    }

    /** Opens the store; the first screen calls it before anything reads the ids. */
    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static List<String> getIds() {
        String ids = prefs == null ? "" : prefs.getString("ids", "");
        return ids.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(ids.split(",")));
    }

    public static void save(Context context, Collection<String> ids) {
        init(context);
        prefs.edit().putString("ids", String.join(",", ids)).apply();
    }
}
