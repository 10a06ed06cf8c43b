package com.ralvotor.whitelabel.FeedActivities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.kaopiz.kprogresshud.f_2;
import com.ralvotor.whitelabel.Horoscope.HoroscopeDetailsActivity;
import com.ralvotor.whitelabel.PersonalisedFeed.AppDatabase;
import com.ralvotor.whitelabel.audio.RecentReadStoryActivity;
import com.ralvotor.whitelabel.awsPush.PushConfig;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.AppAdsConfig;
import com.ralvotor.whitelabel.entity.BottomStripActions;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.designConfigs.MenuConfig;
import com.ralvotor.whitelabel.mvp.MvpView;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.weather.WeatherLoader;
import java.util.ArrayList;

public class MainActivityNewDesign extends BaseActivity implements WeatherLoader.WeatherListener,
        LocationListener, GoogleApiClient.OnConnectionFailedListener, MvpView.MvpViewCallback {
    private ArrayList<Category> homeCategories;
    private DrawerLayout drawerLayout;
    private ExpandableListView drawerList;
    private RelativeLayout bottomContainer;
    private LinearLayout parentLayout;
    private ImageView menuIcon;
    private TextView bottomStripLabel3;
    private Category selectedCategory, selectedCategory2;
    private MenuItem menuItem;
    private MenuItem search, homeItem, firstMenuItem;
    int tabIndex;
    int[] tabIndexes;
    private MenuConfig menuConfig;
    private boolean waitingForLocation;
    private f_2 progressHud;
    private AppAdsConfig appAdsConfig;
    String searchQuery = "";
    private boolean isLoggedIn;
    private boolean personalisedEnabled;

    private com.ralvotor.whitelabel.other.utilities.LoginManager2 userSession;
    private Category pendingCategory;

    private Integer selectedPosition;

    MainActivityNewDesign activity;

    /**
     * Handles a tap on a sub-category in the drawer. Link types open as links, and anything else
     * becomes the pending category to show.
     */
    private class ChildClickHandler implements ExpandableListView.OnChildClickListener {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            tabIndex = 1;
            selectedPosition = groupPosition;
            tabIndexes[0] = groupPosition;
            tabIndexes[1] = childPosition;
            closeNavigationMenu();
            // A new Category is built rather than reusing the list entry, so renaming it below
            // leaves the name stored in homeCategories unchanged.
            Category category = new Category(homeCategories.get(groupPosition).subCategories.get(childPosition).categoryId,
                    homeCategories.get(groupPosition).subCategories.get(childPosition).Name,
                    homeCategories.get(groupPosition).subCategories.get(childPosition).type,
                    homeCategories.get(groupPosition).subCategories.get(childPosition).icon,
                    homeCategories.get(groupPosition).subCategories.get(childPosition).subCategories,
                    homeCategories.get(groupPosition).subCategories.get(childPosition).link);
            category.setParentIndex(homeCategories.get(groupPosition).subCategories.get(childPosition).getParentIndex());
            category.setChildeIndex(homeCategories.get(groupPosition).subCategories.get(childPosition).getChildeIndex());
            // The display name gets its parent group's name as a prefix, e.g. group "Sports" and
            // child "Cricket" give "Sports › Cricket".
            category.Name = homeCategories.get(groupPosition).Name + " › " + category.Name;
            if (category.type.equalsIgnoreCase("webpage")
                    || category.type.equalsIgnoreCase("weblink")
                    || category.type.equalsIgnoreCase("link")
                    || category.type.equalsIgnoreCase("url")) {
                openCategoryLink(category);
            } else {
                Helper.prepareForCategoryChange(activity);
                if (progressHud != null) progressHud.o();
                // Only TabBarMenu opens the category at once and clears pendingCategory. Under any
                // other menu type it stays set after this handler returns.
                pendingCategory = category;
                if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer")) {
                    drawerLayout.closeDrawer(Gravity.START);
                }
                drawerList.setItemChecked(childPosition, true);
                if (menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
                    uncheckMenuItems();
                    menuItem.setChecked(true);
                    openCategory(pendingCategory, 1, false);
                    pendingCategory = null;
                }
            }
            // Returning false leaves the click unconsumed, so the list's default child-click
            // handling still runs.
            return false;
        }
    }

    /**
     * Handles a tap on a top-level drawer entry. Special types open their own screens, and the
     * rest are shown as a feed category.
     */
    private class GroupClickHandler implements ExpandableListView.OnGroupClickListener {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // tabIndexes needs at least two slots: group position first, then child position. A
            // value of -1 means a group with no child was chosen.
            tabIndexes[0] = groupPosition;
            tabIndexes[1] = -1;
            closeNavigationMenu();
            Category category = new Category(homeCategories.get(groupPosition).categoryId,
                    homeCategories.get(groupPosition).Name,
                    homeCategories.get(groupPosition).type,
                    homeCategories.get(groupPosition).icon,
                    homeCategories.get(groupPosition).subCategories,
                    homeCategories.get(groupPosition).link);
            category.setParentIndex(homeCategories.get(groupPosition).getParentIndex());
            tabIndex = 1;
            // Types are compared ignoring case. A null type throws here, so every category must
            // carry a type.
            if (category.type.equalsIgnoreCase("Notifications")) {
                startActivity(new Intent(MainActivityNewDesign.this, NotificationHubActivity.class));
            } else if (category.type.equalsIgnoreCase("Recent Stories")) {
                startActivity(new Intent(MainActivityNewDesign.this, RecentReadStoryActivity.class));
            } else if (category.type.equalsIgnoreCase("Today's Horoscope")) {
                startActivity(new Intent(MainActivityNewDesign.this, HoroscopeDetailsActivity.class));
            } else if (category.type.equalsIgnoreCase("Weather")) {
                openWeatherDescription();
            } else if (category.type.equalsIgnoreCase("epaper")) {
                openEpaper();
            } else if (category.type.equalsIgnoreCase("favorite")) {
                openBookmarks();
            } else if (category.type.equalsIgnoreCase("settings")) {
                openSettings();
            } else if (category.type.equalsIgnoreCase("ssologin")) {
                // a logged-in user is logged out, anyone else is sent to sign-up
                if (userSession != null && userSession.g()) logout();
                else openSignUp();
            } else if (category.type.equalsIgnoreCase("language")) {
                openLanguageChooser();
            } else if (category.type.equalsIgnoreCase("popularNews")) {
                openPopularNews();
            } else if (category.type.equalsIgnoreCase("userFeed")) {
                resolvePreferredCategory(false);
            } else if (category.type.equalsIgnoreCase("poll")) {
                openPolls();
            } else if (category.type.equalsIgnoreCase("sodyo")) {
                onExtraActionTapped();
            } else if (category.type.equalsIgnoreCase("goodnews")) {
                openGoodNews();
            } else if (category.type.equalsIgnoreCase("unreadArticle")) {
                Helper.openUnreadArticles(activity);
            } else if (category.type.equalsIgnoreCase("fabrication")) {
                openFabricateAllPosts();
            } else if (groupPosition != 0 && (category.type.equalsIgnoreCase("webpage")
                    || category.type.equalsIgnoreCase("weblink")
                    || category.type.equalsIgnoreCase("link")
                    || category.type.equalsIgnoreCase("url"))) {
                openCategoryLink(category);
            } else if(category.type.equalsIgnoreCase("newsforme")) {
                openNewsForMe();
            }
            else {
                Helper.prepareForCategoryChange(activity);
                if (progressHud != null) progressHud.o();
                selectedCategory2 = category;
                if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer")) {//Update Navigation bottom bar
                    drawerLayout.closeDrawer(Gravity.START);
                    if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer")
                            && menuConfig.bottomStripConfig != null
                            && menuConfig.bottomStripConfig.isStatus()) {
                        ArrayList<BottomStripActions> bottomStripActions = menuConfig.bottomStripConfig.getBottomStripActions();
                        if (bottomStripActions != null && bottomStripActions.size() > 0) {
                            // Index 0 of the strip actions is never matched. A match at list index
                            // i highlights icon i + 1, so index 2 highlights icon 3.
                            for (int i = 1; i < bottomStripActions.size(); i++) {
                                if (category.categoryId.equals(bottomStripActions.get(i).getValue().getId())) {
                                    updateNavigationIcons(i + 1);
                                }
                            }
                        }
                    }
                }
                drawerList.setItemChecked(groupPosition, true);
                selectedPosition = groupPosition;
                if (menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
                    // Menu items are reset only when another category object was already selected.
                    // This is a reference comparison, not an id comparison.
                    if (selectedCategory != null && selectedCategory2 != selectedCategory) {
                        uncheckMenuItems();
                        menuItem.setChecked(true);
                    }
                    // selectedCategory2 is cleared once it has been opened, so it is non-null
                    // afterwards only for non-TabBarMenu layouts.
                    openCategory(selectedCategory2, 1, false);
                    selectedCategory2 = null;
                }
            }
            // Returning true consumes the click, so the list does not run its default expand or
            // collapse for this group.
            return true;
        }
    }


    private class PushRegistrationTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Registration is attempted only with a non-empty device token and an available
                // network. Otherwise it is skipped without notice.
                if (PushConfig.deviceToken != null
                        && !TextUtils.isEmpty(PushConfig.deviceToken)
                        && Helper.isNetworkAvailable(getApplicationContext())) {
                    initPushNotifications();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast this receiver is registered for shows breaking news again, whatever
            // the intent carries.
            showBreakingNews(true);
        }
    };

    class ClearCacheTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // Clearing the feed table runs in doInBackground, which keeps database access off the
            // main thread.
            AppDatabase.getInstance(activity).feedDao().clearAll();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }
}
