package com.ralvotor.whitelabel.EPaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.dh.android.R;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.other.utilities.LoginManager2;
import com.ralvotor.whitelabel.ssologin.SsoLoginActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class TitleDescriptionActivityTest {
    private AppConfiguration config;
    private LoginManager2 session;

    @Before
    public void setUp() throws Exception {
        config = StandIn.appOnStandIn();
        session = new LoginManager2(RuntimeEnvironment.getApplication());
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void tearDown() {
        session.saveUserDetails(null, null, null, null, null, null, null, null, false);
    }

    /** The title screen for the title, as the drawer's entry opens it, once its latest issue is in. */
    private static ActivityController<TitleDescriptionActivity> open(String titleId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TitleDescriptionActivity.class).putExtra("title_id", titleId);
        ActivityController<TitleDescriptionActivity> controller = Robolectric.buildActivity(TitleDescriptionActivity.class, intent).setup();
        TitleDescriptionActivity activity = controller.get();
        StandIn.waitFor(() -> ((TextView) activity.findViewById(R.id.tv_publisher)).getText().length() > 0);
        return controller;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theDrawersEPaperEntryShowsTheTitlesLatestIssue() throws Exception {
        MainActivityNewDesign main = Robolectric.buildActivity(MainActivityNewDesign.class).setup().get();
        StandIn.waitFor(() -> MainActivityNewDesign.categories.size() > 3);
        ExpandableListView drawer = main.findViewById(R.id.left_drawer_list);
        for (int i = 0; i < drawer.getExpandableListAdapter().getGroupCount(); i++) {
            if ("epaper".equals(((Category) drawer.getExpandableListAdapter().getGroup(i)).type)) {
                drawer.performItemClick(null, i, i);
            }
        }
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals("101", started.getStringExtra("title_id"));
        TitleDescriptionActivity activity = Robolectric.buildActivity(TitleDescriptionActivity.class, started).setup().get();
        StandIn.waitFor(() -> text(activity, R.id.tv_publisher).length() > 0);
        assertEquals("Daily Example", text(activity, R.id.tv_publisher));
        assertEquals("15 Dec 2026", text(activity, R.id.tv_latest_title_date));
        assertEquals("Read", text(activity, R.id.btn_pdf));
    }
}
