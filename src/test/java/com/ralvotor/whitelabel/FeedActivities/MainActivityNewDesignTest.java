/*
 * Robolectric tests of MainActivityNewDesign's navigation: the pager of category feeds, the left
 * drawer's category list, the bottom strip, the toolbar search item, the tab-bar menu type and the
 * cached menu in preferences. setUp keeps the AppConfiguration returned by StandIn.appOnStandIn(),
 * and tests change its fields before building the activity, which reads them during creation.
 * tearDown and finally blocks set those fields back. start() polls until the static
 * MainActivityNewDesign.categories list is filled and the current page's list has items. Because
 * that list is static and outlives each activity, the offline and refused-menu tests clear it
 * before building again and wait for it to refill.
 */
package com.ralvotor.whitelabel.FeedActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MenuItem;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dh.android.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.RwPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import core.shared.lib.data.prefs.CategoryPreferences;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class MainActivityNewDesignTest {
    /**
     * Shared configuration that tests write to. A change stays on this object until tearDown or a
     * finally block resets it.
     */
    private AppConfiguration config;

    @Before
    public void setUp() throws Exception {
        config = StandIn.appOnStandIn();
    }

    @After
    public void tearDown() {
        // Puts back the drawer menu type, which the tab-bar test replaces.
        config.design.menuConfig.type = "LeftSlidingMenuDrawer";
    }

    private static MainActivityNewDesign start() throws Exception {
        MainActivityNewDesign activity = Robolectric.buildActivity(MainActivityNewDesign.class).setup().get();
        // The static categories list, the current page and its list items are all checked on each
        // poll, since menu and stories may arrive at different times.
        StandIn.waitFor(() -> !MainActivityNewDesign.categories.isEmpty() && currentFeed(activity) != null
                && ((RecyclerView) currentFeed(activity).getView().findViewById(R.id.feed_list)).getAdapter().getItemCount() > 0);
        return activity;
    }

    /**
     * Returns null instead of throwing while the pager has no pages or the current page has no
     * view yet, so it can be polled inside waitFor.
     */
    private static CategoryFeedFragment currentFeed(MainActivityNewDesign activity) {
        ViewPager pager = activity.findViewById(R.id.pager);
        if (pager.getAdapter() == null || pager.getAdapter().getCount() == 0) {
            return null;
        }
        Fragment page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        // A current page of any other fragment type also gives null, so start() keeps waiting.
        return page instanceof CategoryFeedFragment && page.getView() != null ? (CategoryFeedFragment) page : null;
    }

    /**
     * Assumes the page's view already exists.
     */
    private static RecyclerView list(CategoryFeedFragment page) {
        return page.getView().findViewById(R.id.feed_list);
    }

    @Test
    public void startShowsTheHomePageWithTheMenuFromTheBackend() throws Exception {
        MainActivityNewDesign activity = start();
        Category home = MainActivityNewDesign.categories.get(0);
        // The backend menu's first category must be of type "home".
        assertEquals("home", home.type);
        ExpandableListView drawer = activity.findViewById(R.id.left_drawer_list);
        assertTrue(drawer.getExpandableListAdapter().getGroupCount() >= 5);
        RecyclerView stories = list(currentFeed(activity));
        assertTrue(stories.getAdapter().getItemCount() >= 10);
        // A title at index 1 shows the home pager has at least a second tab.
        assertNotNull(((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getPageTitle(1));
    }

    @Test
    public void categoryPagesListTheirOwnStories() throws Exception {
        MainActivityNewDesign activity = start();
        ViewPager pager = activity.findViewById(R.id.pager);
        int world = -1;
        // The scan keeps the last index whose tab title is "WORLD".
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if ("WORLD".equals(pager.getAdapter().getPageTitle(i).toString())) {
                world = i;
            }
        }
        pager.setCurrentItem(world);
        CategoryFeedFragment page = (CategoryFeedFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(world);
        // The World page must end with exactly 4 stories, and index 3 is the last of them.
        StandIn.waitFor(() -> page.getView() != null && list(page).getAdapter().getItemCount() == 4);
        assertEquals("Summit ends with climate pledge", page.adapter.stories.get(3).title);
    }

    /**
     * String.valueOf turns a missing title into "null", so the equals checks inside waitFor never
     * meet a null.
     */
    private static String title(ViewPager pager, int page) {
        return String.valueOf(pager.getAdapter().getPageTitle(page));
    }

    @Test
    public void drawerEntriesOpenTheirCategoryPagesFromTheHomePage() throws Exception {
        // a My Feed choice: its tab stands among the home tabs too
        CategoryPreferences.save(RuntimeEnvironment.getApplication(), java.util.Collections.singletonList("62"));
        // The activity starts after a My Feed choice is saved, so the preference is read during
        // creation.
        MainActivityNewDesign activity = start();
        ExpandableListView drawer = activity.findViewById(R.id.left_drawer_list);
        DrawerLayout layout = activity.findViewById(R.id.drawer_layout);
        ViewPager pager = activity.findViewById(R.id.pager);
        int world = -1;
        int sports = -1;
        // Records the group indexes of World and Sports. A name that is missing leaves -1.
        for (int i = 0; i < drawer.getExpandableListAdapter().getGroupCount(); i++) {
            String name = ((Category) drawer.getExpandableListAdapter().getGroup(i)).Name;
            world = "World".equals(name) ? i : world;
            sports = "Sports".equals(name) ? i : sports;
        }
        // The menu asks the drawer to close; here the slide ends at once.
        layout.openDrawer(GravityCompat.START, false);
        // Group indexes can be passed as flat positions here only while no group above is
        // expanded.
        drawer.performItemClick(null, world, world);
        // Closing without animation ends the slide at once, so the drawer's close step finishes
        // before the wait.
        layout.closeDrawer(GravityCompat.START, false);
        StandIn.waitFor(() -> "WORLD".equals(title(pager, pager.getCurrentItem())));

        // a category that is not a home tab gets its own page
        layout.openDrawer(GravityCompat.START, false);
        drawer.performItemClick(null, sports, sports);
        layout.closeDrawer(GravityCompat.START, false);
        // Sports is not a home tab, so the pager shrinks to that single page.
        StandIn.waitFor(() -> pager.getAdapter().getCount() == 1 && "SPORTS".equals(title(pager, 0)));

        layout.openDrawer(GravityCompat.START, false);
        drawer.expandGroup(sports);
        // The flat position of Sports' first child is computed after expanding it. For example,
        // with Sports at group 4 and no other group expanded, the child sits at flat position 5.
        int cricket = drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(sports, 0));
        drawer.performItemClick(null, cricket, cricket);
        layout.closeDrawer(GravityCompat.START, false);
        // A sub-category's page title joins the parent and child names with " › ".
        StandIn.waitFor(() -> pager.getAdapter().getCount() == 1 && "SPORTS › CRICKET".equals(title(pager, 0)));
    }

    @Test
    public void bottomStripSlotsOpenTheirCategoriesAndAreMarked() throws Exception {
        MainActivityNewDesign activity = start();
        activity.findViewById(R.id.rlWatch).performClick();
        ViewPager pager = activity.findViewById(R.id.pager);
        // India's sub-categories as its tabs
        StandIn.waitFor(() -> pager.getAdapter().getCount() == 2 && "POLITICS".equals(title(pager, 0))
                && "ECONOMY".equals(title(pager, 1)));
        // The configured selected colour must mark the tapped slot's label and not the Home label.
        int selected = config.design.menuConfig.bottomStripConfig.getSelectedColor();
        assertEquals(selected, ((TextView) activity.findViewById(R.id.tvWatch)).getCurrentTextColor());
        assertTrue(selected != ((TextView) activity.findViewById(R.id.tvHome)).getCurrentTextColor());
        // Sports, with a single sub-category, on its own page
        activity.findViewById(R.id.rlTravel).performClick();
        StandIn.waitFor(() -> pager.getAdapter().getCount() == 1 && "SPORTS".equals(title(pager, 0)));
        assertEquals(selected, ((TextView) activity.findViewById(R.id.tvTravel)).getCurrentTextColor());
    }

    @Test
    public void toolbarSearchOpensSearch() throws Exception {
        MainActivityNewDesign activity = start();
        // A RoboMenuItem with id 1 is passed straight to the handler, which must start
        // SearchActivityNew for that id.
        activity.onOptionsItemSelected(new RoboMenuItem(1));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivityNew.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void tabBarConfigurationShowsBottomNavigationWhoseItemsShowTheirPages() throws Exception {
        // Set before start() so the activity builds the bottom navigation. tearDown restores the
        // drawer type.
        config.design.menuConfig.type = "TabBarMenu";
        MainActivityNewDesign activity = start();
        BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation);
        MenuItem favourite = navigation.getMenu().findItem(9);
        assertNotNull(favourite);
        navigation.setSelectedItemId(9);
        // Idling the main looper lets the fragment transaction from the selection commit before
        // the lookup by tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(FollowFragment.class.getSimpleName()));
    }

    @Test
    public void offlineStartUsesTheCachedMenu() throws Exception {
        start();
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The first start has already stored the menu under "menu" in the "AppConfig" preferences,
        // and the network is then removed.
        shadowOf(manager).setActiveNetworkInfo(null);
        String cached = RwPref.getPrefs(RuntimeEnvironment.getApplication(), "AppConfig").getString("menu", "");
        assertTrue(cached.contains("Sports"));
        // The static list is cleared so the wait below can only pass when the second activity
        // refills it from the cache.
        MainActivityNewDesign.categories.clear();
        Robolectric.buildActivity(MainActivityNewDesign.class).setup();
        StandIn.waitFor(() -> MainActivityNewDesign.categories.size() >= 5);
    }

    @Test
    public void aMenuTheServerRefusesLeavesTheCachedOne() throws Exception {
        start();
        // the backend has no French menu
        Helper.savePreference(RuntimeEnvironment.getApplication(), ChooseLanguage.class.getName(), "selected_language_url", "v1/menu/website_key/demo/lang/fr");
        // The saved language URL sends the menu request to a path the server refuses. The
        // categories must still refill, and the cached menu must stay.
        try {
            MainActivityNewDesign.categories.clear();
            Robolectric.buildActivity(MainActivityNewDesign.class).setup();
            StandIn.waitFor(() -> MainActivityNewDesign.categories.size() >= 5);
            assertTrue(RwPref.getPrefs(RuntimeEnvironment.getApplication(), "AppConfig").getString("menu", "").contains("Sports"));
        } finally {
            // Clears the language URL so later tests use the default menu request.
            Helper.savePreference(RuntimeEnvironment.getApplication(), ChooseLanguage.class.getName(), "selected_language_url", "");
        }
    }

    @Test
    public void aHiddenToolbarKeepsTheDrawerBelowTheAppBar() throws Exception {
        // The flag is set before building the activity and restored in finally, because the
        // configuration object is shared.
        config.platFormConfig.featuresConfig.isHideToolbar = true;
        try {
            MainActivityNewDesign activity = Robolectric.buildActivity(MainActivityNewDesign.class).setup().get();
            android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) activity.findViewById(R.id.drawer_layout).getLayoutParams();
            // With the toolbar hidden, the drawer layout must keep a RelativeLayout BELOW rule
            // anchored to appBar.
            assertEquals(R.id.appBar, params.getRules()[android.widget.RelativeLayout.BELOW]);
        } finally {
            config.platFormConfig.featuresConfig.isHideToolbar = false;
        }
    }
}
