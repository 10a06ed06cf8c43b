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
import com.ralvotor.whitelabel.other.helper.RwPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class MainActivityNewDesignTest {
    private AppConfiguration config;

    @Before
    public void setUp() throws Exception {
        config = StandIn.appOnStandIn();
    }

    @After
    public void tearDown() {
        config.design.menuConfig.type = "LeftSlidingMenuDrawer";
    }

    private static MainActivityNewDesign start() throws Exception {
        MainActivityNewDesign activity = Robolectric.buildActivity(MainActivityNewDesign.class).setup().get();
        StandIn.waitFor(() -> !MainActivityNewDesign.categories.isEmpty() && currentFeed(activity) != null
                && ((RecyclerView) currentFeed(activity).getView().findViewById(R.id.feed_list)).getAdapter().getItemCount() > 0);
        return activity;
    }

    private static CategoryFeedFragment currentFeed(MainActivityNewDesign activity) {
        ViewPager pager = activity.findViewById(R.id.pager);
        if (pager.getAdapter() == null || pager.getAdapter().getCount() == 0) {
            return null;
        }
        Fragment page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        return page instanceof CategoryFeedFragment && page.getView() != null ? (CategoryFeedFragment) page : null;
    }

    private static RecyclerView list(CategoryFeedFragment page) {
        return page.getView().findViewById(R.id.feed_list);
    }

    @Test
    public void startShowsTheHomePageWithTheMenuFromTheBackend() throws Exception {
        MainActivityNewDesign activity = start();
        Category home = MainActivityNewDesign.categories.get(0);
        assertEquals("home", home.type);
        ExpandableListView drawer = activity.findViewById(R.id.left_drawer_list);
        assertTrue(drawer.getExpandableListAdapter().getGroupCount() >= 5);
        RecyclerView stories = list(currentFeed(activity));
        assertTrue(stories.getAdapter().getItemCount() >= 10);
        assertNotNull(((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getPageTitle(1));
    }

    @Test
    public void categoryPagesListTheirOwnStories() throws Exception {
        MainActivityNewDesign activity = start();
        ViewPager pager = activity.findViewById(R.id.pager);
        int world = -1;
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if ("WORLD".equals(pager.getAdapter().getPageTitle(i).toString())) {
                world = i;
            }
        }
        pager.setCurrentItem(world);
        CategoryFeedFragment page = (CategoryFeedFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(world);
        StandIn.waitFor(() -> page.getView() != null && list(page).getAdapter().getItemCount() == 4);
        assertEquals("Summit ends with climate pledge", page.adapter.stories.get(3).title);
    }

    @Test
    public void drawerTapOpensTheCategoryPage() throws Exception {
        MainActivityNewDesign activity = start();
        ExpandableListView drawer = activity.findViewById(R.id.left_drawer_list);
        int world = -1;
        for (int i = 0; i < drawer.getExpandableListAdapter().getGroupCount(); i++) {
            if ("World".equals(((Category) drawer.getExpandableListAdapter().getGroup(i)).Name)) {
                world = i;
            }
        }
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        drawer.performItemClick(null, world, world);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.pager);
        // The menu asked the drawer to close; the slide ends at once here.
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START, false);
        StandIn.waitFor(() -> "WORLD".equals(String.valueOf(pager.getAdapter().getPageTitle(pager.getCurrentItem()))));
    }

    @Test
    public void bottomStripSlotOpensItsCategoryAndIsMarked() throws Exception {
        MainActivityNewDesign activity = start();
        activity.findViewById(R.id.rlWatch).performClick();
        ViewPager pager = activity.findViewById(R.id.pager);
        // India's sub-categories as its tabs
        StandIn.waitFor(() -> pager.getAdapter().getCount() == 2 && "POLITICS".equals(String.valueOf(pager.getAdapter().getPageTitle(0)))
                && "ECONOMY".equals(String.valueOf(pager.getAdapter().getPageTitle(1))));
        int selected = config.design.menuConfig.bottomStripConfig.getSelectedColor();
        assertEquals(selected, ((TextView) activity.findViewById(R.id.tvWatch)).getCurrentTextColor());
        assertTrue(selected != ((TextView) activity.findViewById(R.id.tvHome)).getCurrentTextColor());
    }

    @Test
    public void toolbarSearchOpensSearch() throws Exception {
        MainActivityNewDesign activity = start();
        activity.onOptionsItemSelected(new RoboMenuItem(1));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivityNew.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void tabBarConfigurationShowsBottomNavigationWhoseItemsShowTheirPages() throws Exception {
        config.design.menuConfig.type = "TabBarMenu";
        MainActivityNewDesign activity = start();
        BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation);
        MenuItem favourite = navigation.getMenu().findItem(9);
        assertNotNull(favourite);
        navigation.setSelectedItemId(9);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(FollowFragment.class.getSimpleName()));
    }

    @Test
    public void offlineStartUsesTheCachedMenu() throws Exception {
        start();
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        String cached = RwPref.getPrefs(RuntimeEnvironment.getApplication(), "AppConfig").getString("menu", "");
        assertTrue(cached.contains("Sports"));
        MainActivityNewDesign.categories.clear();
        Robolectric.buildActivity(MainActivityNewDesign.class).setup();
        StandIn.waitFor(() -> MainActivityNewDesign.categories.size() >= 5);
    }
}
