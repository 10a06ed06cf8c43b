/*
 * Gathers every category id in the menu, including subcategory ids. It keeps the stored My Feed
 * ids that are still in the menu, falls back to every top-level id when none remain, and saves the
 * result. The listener, if set, is then notified on the main thread. updateCategories must run
 * after the category list is loaded.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.designConfigs.ToolbarConfig;

import java.util.ArrayList;
import java.util.List;

import core.shared.lib.data.prefs.CategoryPreferences;

/**
 * Brings the reader's chosen categories (My Feed) up to date with the menu: ids that the menu no
 * longer has are dropped, and with none chosen, every category of the menu is.
 */
public class CategoryUpdater {
    private final Context context;
    private final ArrayList<Category> categories;
    private CategoryUpdateListener listener;

    public interface CategoryUpdateListener {
        void onCategoriesUpdated();
    }

    public CategoryUpdater(Context context, ArrayList<Category> categories, ToolbarConfig toolbarConfig) {
        this.context = context;
        this.categories = categories;
    }

    public void setListener(CategoryUpdateListener listener) {
        this.listener = listener;
    }

    public void updateCategories(boolean refresh) {
        // Collects top-level and subcategory ids, so a chosen subcategory survives the filter.
        List<String> menuIds = new ArrayList<>();
        for (Category category : categories) {
            menuIds.add(category.categoryId);
            if (category.subCategories != null) {
                for (Category sub : category.subCategories) {
                    menuIds.add(sub.categoryId);
                }
            }
        }
        List<String> chosen = new ArrayList<>(CategoryPreferences.getIds());
        // retainAll keeps the chosen order. For example, chosen [5, 9] with menu 5 and 7, and a
        // subcategory 8 under 7, gives [5].
        chosen.retainAll(menuIds);
        if (chosen.isEmpty()) {
            for (Category category : categories) {
                // The fallback uses top-level ids only, not subcategories.
                chosen.add(category.categoryId);
            }
        }
        // The result is saved even when nothing changed.
        CategoryPreferences.save(context, chosen);
        if (listener != null) {
            // Posted to the main looper, so the listener runs on the main thread whichever thread
            // called updateCategories.
            new Handler(Looper.getMainLooper()).post(listener::onCategoriesUpdated);
        }
    }
}
