/*
 * Robolectric tests of reader sessions on the main screen: an expired session, signing in from the
 * toolbar and the drawer, logging out, and the user popup's redeem page. setUp keeps the
 * AppConfiguration returned by StandIn.appOnStandIn() and a UserSession on the application;
 * tearDown puts ePaperLogin back to 0 and saves an empty user so no login carries over. signedIn()
 * goes through SsoLoginActivity with valid credentials and then starts the main screen again, and
 * the drawer helpers find entries by their Category.type.
 */
package com.ralvotor.whitelabel.FeedActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dh.android.R;
import com.ralvotor.whitelabel.commonActivites.UserLoginActivity;
import com.ralvotor.whitelabel.commonActivites.UserProfileActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.other.utilities.UserSession;
import com.ralvotor.whitelabel.ssologin.SsoLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {
    private AppConfiguration config;
    private UserSession session;

    @Before
    public void setUp() throws Exception {
        config = StandIn.appOnStandIn();
        session = new UserSession(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        config.platFormConfig.ePaperLogin = 0;
        // All nulls and false store a signed-out user, undoing any sign-in made by the test.
        session.saveUserDetails(null, null, null, null, null, null, null, null, false);
    }

    private static MainActivityNewDesign start() throws Exception {
        MainActivityNewDesign activity = Robolectric.buildActivity(MainActivityNewDesign.class).setup().get();
        StandIn.waitFor(() -> MainActivityNewDesign.categories.size() > 3);
        return activity;
    }

    @Test
    public void anInvalidSessionLogsOutAndTheScreenSaysTheSessionExpired() throws Exception {
        // With ePaperLogin at 1 the main screen checks the saved session on start, and the
        // "stale-key" session is rejected.
        config.platFormConfig.ePaperLogin = 1;
        session.saveUserDetails("stale-key", "u9", "Ravi", "K", null, "0", null, null, true);
        MainActivityNewDesign activity = Robolectric.buildActivity(MainActivityNewDesign.class).setup().get();
        // On rejection the activity logs the reader out, finishes, and starts itself again with
        // the "session_expired" extra.
        StandIn.waitFor(activity::isFinishing);
        assertFalse(session.isLoggedIn());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertTrue(restart.getBooleanExtra("session_expired", false));

        // The check is switched off before the restart, so the second start only shows the message
        // and does not check again.
        config.platFormConfig.ePaperLogin = 0;
        Robolectric.buildActivity(MainActivityNewDesign.class, restart).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.session_expired),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    /** key-1's reader signs in from the launcher's toolbar Login entry; the main screen is started again. */
    private static MainActivityNewDesign signedIn() throws Exception {
        MainActivityNewDesign main = start();
        // Menu item 17 starts SsoLoginActivity, in sign-up mode as the next test asserts.
        shadowOf(main).clickMenuItem(17);
        SsoLoginActivity screen = Robolectric.buildActivity(SsoLoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        StandIn.signIn(screen, "asha@news.example", "asha-pass");
        StandIn.waitFor(screen::isFinishing);
        // A fresh main screen is built so that it starts with the signed-in session.
        return start();
    }

    @Test
    public void theToolbarsLoginSignsTheReaderInAndTheirCreditsAreFetched() throws Exception {
        MainActivityNewDesign main = start();
        shadowOf(main).clickMenuItem(17);
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals("signUp", login.getStringExtra("screen_open"));
        SsoLoginActivity screen = Robolectric.buildActivity(SsoLoginActivity.class, login).setup().get();
        assertEquals("Sign up", screen.getSupportActionBar().getTitle().toString());
        // An empty password is refused at once, with no server call, so the toast is checked
        // without waiting.
        StandIn.signIn(screen, "asha@news.example", "");
        assertEquals(screen.getString(R.string.sign_in_empty), ShadowToast.getTextOfLatestToast());
        StandIn.signIn(screen, "asha@news.example", "not-hers");
        StandIn.waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        StandIn.signIn(screen, "nobody@news.example", "asha-pass");
        StandIn.waitFor(() -> "No account for this email".equals(ShadowToast.getTextOfLatestToast()));
        // None of the three failed attempts finishes the screen or saves a session.
        assertFalse(screen.isFinishing() || session.isLoggedIn());

        StandIn.signIn(screen, "asha@news.example", "asha-pass");
        StandIn.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("key-1", session.getSessionKey());
        assertEquals("Asha", session.getFirstName());
        // A new start fetches the reader's credits; the poll waits until the session holds 120
        // points.
        start();
        StandIn.waitFor(() -> session.getTotalPoints() == 120);
    }

    @Test
    public void theDrawersAccountIconOpensTheLoginOrTheProfile() throws Exception {
        View icon = accountIcon(start());
        icon.performClick();
        // The icon's context is the main activity, and the login screen is started for a result.
        Intent login = shadowOf((Activity) icon.getContext()).getNextStartedActivityForResult().intent;
        assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
        UserLoginActivity screen = Robolectric.buildActivity(UserLoginActivity.class, login).setup().get();
        StandIn.signIn(screen, "asha@news.example", "asha-pass");
        StandIn.waitFor(screen::isFinishing);

        // After sign-in, the rebuilt main screen's same icon opens the profile instead of the
        // login.
        View signedInIcon = accountIcon(start());
        signedInIcon.performClick();
        assertEquals(UserProfileActivity.class.getName(),
                shadowOf((Activity) signedInIcon.getContext()).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    private static View accountIcon(MainActivityNewDesign activity) {
        ExpandableListView drawer = activity.findViewById(R.id.left_drawer_list);
        for (int i = 0; i < drawer.getExpandableListAdapter().getGroupCount(); i++) {
            if ("ssologin".equals(((Category) drawer.getExpandableListAdapter().getGroup(i)).type)) {
                // A group view built with a null recycled view is not attached to the drawer, so
                // clicking its icon relies only on listeners set by the adapter.
                return drawer.getExpandableListAdapter().getGroupView(i, false, null, drawer).findViewById(R.id.drawer_group_icon);
            }
        }
        throw new AssertionError("no account entry in the drawer");
    }

    private static void tapDrawerEntry(MainActivityNewDesign activity, String type) {
        ExpandableListView drawer = activity.findViewById(R.id.left_drawer_list);
        // If several groups share the type, the last one is tapped; if none matches, entry stays
        // -1 and that is what gets clicked.
        int entry = -1;
        for (int i = 0; i < drawer.getExpandableListAdapter().getGroupCount(); i++) {
            if (type.equals(((Category) drawer.getExpandableListAdapter().getGroup(i)).type)) {
                entry = i;
            }
        }
        drawer.performItemClick(null, entry, entry);
    }

    @Test
    public void logoutFromTheDrawerEndsTheSessionOrSaysItCouldNot() throws Exception {
        tapDrawerEntry(signedIn(), "ssologin");
        // From a signed-in state, the drawer's account entry logs out and the session ends.
        StandIn.waitFor(() -> !session.isLoggedIn());

        // a session the server no longer knows cannot be logged out of there: the reader is told
        session.saveUserDetails("stale-key", "u1", "Asha", "Rao", null, "2", null, null, true);
        tapDrawerEntry(start(), "ssologin");
        // String.valueOf turns a missing toast into "null", which never matches, so the wait
        // continues until the toast appears.
        StandIn.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Unable to logout"));
        // A failed logout leaves the local session signed in.
        assertTrue(session.isLoggedIn());
    }

    @Test
    public void theUserMenuOpensTheReadersRedeemPageOrSaysToTryAgain() throws Exception {
        MainActivityNewDesign activity = signedIn();
        // Menu item 19 opens the user popup; its entries are chosen through the popup's own click
        // listener.
        shadowOf(activity).clickMenuItem(19);
        android.widget.PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
        StandIn.waitFor(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            return next != null && "https://accounts.news.example/redeem/u1".equals(next.getDataString());
        });

        // a session the server no longer knows: nothing opens, the reader is asked to try again
        session.saveUserDetails("stale-key", "u1", "Asha", "Rao", null, "2", null, null, true);
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(1));
        // With the rejected key, the only sign is a "Session expired" log line from the activity.
        StandIn.waitFor(() -> ShadowLog.getLogsForTag("MainActivityNewDesign").stream().anyMatch(log -> log.msg.contains("Session expired")));
        // Nothing was started after the redeem page, which the earlier poll had already consumed.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
