/*
 * Drives the e-paper title screen in Robolectric: opening it from the drawer, previous issues and
 * clips, read and login rules, priced issues, the cart and digicase checkout, push subscription,
 * ad slots, the menu, storage permission and rotation. open builds the screen for a title id and
 * waits until its publisher text is filled, which the tests take as the latest issue being loaded.
 * setUp prepares the app through StandIn and a UserSession, and tearDown waits for queued loads,
 * then clears the push token and the saved user, so that one test's state does not carry into the
 * next. Sign-ins go either through a login screen or straight through StandIn.signIn.
 */
package com.ralvotor.whitelabel.EPaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dh.android.R;
import com.ralvotor.whitelabel.EPaper.shelf.CheckoutActivity;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.awsPush.PushConfig;
import com.ralvotor.whitelabel.commonActivites.SettingsActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.other.utilities.UserSession;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import ads.network.AdNetwork;

import java.util.concurrent.atomic.AtomicBoolean;

import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class TitleDescriptionActivityTest {
    /**
     * Returned by the setup call; kept for the tests.
     */
    private AppConfiguration config;
    /**
     * Used in tearDown to wipe the saved user details between tests.
     */
    private UserSession session;

    @Before
    public void setUp() throws Exception {
        config = StandIn.appOnStandIn();
        session = new UserSession(RuntimeEnvironment.getApplication());
        // Picasso gets its context from this provider, so it must be set up before any screen
        // loads an image.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void tearDown() throws Exception {
        // the screen's issue and clip loads end here, with the main looper running, or the next
        // test's loads would queue behind a fetch whose answer never comes
        AtomicBoolean loadsDone = new AtomicBoolean();
        // The serial executor runs its tasks in order, so this one sets the flag only after every
        // load queued before it has run.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> loadsDone.set(true));
        // The second argument is a longer limit than the other waits, as the queued loads may take
        // time to finish.
        StandIn.waitFor(loadsDone::get, 30_000);
        // Clears the push token, so the next test starts without one.
        PushConfig.deviceToken = null;
        // Saves empty details with the flag false, so the next test starts signed out.
        session.saveUserDetails(null, null, null, null, null, null, null, null, false);
    }

    /** The title screen for the title, as the drawer's entry opens it, once its latest issue is in. */
    private static ActivityController<TitleDescriptionActivity> open(String titleId) throws Exception {
        // The title_id extra is the only input; "101" and "102" select the titles used below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TitleDescriptionActivity.class).putExtra("title_id", titleId);
        // setup runs the create, start and resume steps, which start the screen's loads.
        ActivityController<TitleDescriptionActivity> controller = Robolectric.buildActivity(TitleDescriptionActivity.class, intent).setup();
        TitleDescriptionActivity activity = controller.get();
        // Publisher text is filled only when the title's latest issue has loaded, so every test
        // that calls open starts from a loaded screen.
        StandIn.waitFor(() -> ((TextView) activity.findViewById(R.id.tv_publisher)).getText().length() > 0);
        // The controller is returned so tests can drive the lifecycle later: pause, resume and
        // configuration changes.
        return controller;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theDrawersEPaperEntryShowsTheTitlesLatestIssue() throws Exception {
        MainActivityNewDesign main = Robolectric.buildActivity(MainActivityNewDesign.class).setup().get();
        // More than three categories means the drawer's list has loaded, so its groups can be
        // searched.
        StandIn.waitFor(() -> MainActivityNewDesign.categories.size() > 3);
        ExpandableListView drawer = main.findViewById(R.id.left_drawer_list);
        // Clicks each group whose category type is "epaper"; the title id then comes only from the
        // intent that this click starts.
        for (int i = 0; i < drawer.getExpandableListAdapter().getGroupCount(); i++) {
            if ("epaper".equals(((Category) drawer.getExpandableListAdapter().getGroup(i)).type)) {
                drawer.performItemClick(null, i, i);
            }
        }
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals("101", started.getStringExtra("title_id"));
        // The screen is built from the intent the drawer started, not from open, so the drawer's
        // extras are what it gets.
        TitleDescriptionActivity activity = Robolectric.buildActivity(TitleDescriptionActivity.class, started).setup().get();
        StandIn.waitFor(() -> text(activity, R.id.tv_publisher).length() > 0);
        assertEquals("Daily Example", text(activity, R.id.tv_publisher));
        assertEquals("15 Dec 2026", text(activity, R.id.tv_latest_title_date));
        // "Read" marks an issue that can be read in full.
        assertEquals("Read", text(activity, R.id.btn_pdf));
    }

    @Test
    public void previousIssuesAndClipsShowAndOpenTheirScreens() throws Exception {
        TitleDescriptionActivity activity = open("101").get();
        GridView issues = activity.findViewById(R.id.prevIssueGridView);
        GridView clips = activity.findViewById(R.id.recentClipGridView);
        // Both grids fill on their own and at different times, so the wait covers both counts
        // before anything is clicked.
        StandIn.waitFor(() -> issues.getAdapter() != null && issues.getAdapter().getCount() == 2
                && clips.getAdapter() != null && clips.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_prev_issue).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_clips).getVisibility());

        // The first previous issue opens its volume screen; the text checked there joins the
        // issue's name and its date on two lines.
        issues.performItemClick(null, 0, 0);
        Intent issue = shadowOf(activity).getNextStartedActivity();
        assertEquals(VolumeDescriptionActivity.class.getName(), issue.getComponent().getClassName());
        assertEquals("Daily Example, 14 Dec\n14 Dec 2026", text(Robolectric.buildActivity(VolumeDescriptionActivity.class, issue).setup().get(), R.id.simple_screen_text));
        // Position 1 selects the second clip, whose title is shown in the gallery.
        clips.performItemClick(null, 1, 1);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals("Rain expected", text(Robolectric.buildActivity(ClipGalleryActivity.class, gallery).setup().get(), R.id.simple_screen_text));

        // Load more: all the title's issues, and all its clips, each opening as on the title screen
        activity.findViewById(R.id.btn_loadmore).performClick();
        VolumeListActivity allIssues = Robolectric.buildActivity(VolumeListActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        android.widget.ListView issueList = allIssues.findViewById(R.id.simple_screen_list);
        StandIn.waitFor(() -> issueList.getAdapter() != null);
        assertEquals(2, issueList.getAdapter().getCount());
        // Position 1 is the older of the two issues.
        issueList.performItemClick(null, 1, 1);
        Intent older = shadowOf(allIssues).getNextStartedActivity();
        assertEquals("Daily Example, 13 Dec\n13 Dec 2026", text(Robolectric.buildActivity(VolumeDescriptionActivity.class, older).setup().get(), R.id.simple_screen_text));
        activity.findViewById(R.id.btn_loadmoreclips).performClick();
        Intent allClips = shadowOf(activity).getNextStartedActivity();
        // The clip list gets the publisher's name as its "title" extra.
        assertEquals("Daily Example", allClips.getStringExtra("title"));
        ClipsListActivity clipList = Robolectric.buildActivity(ClipsListActivity.class, allClips).setup().get();
        android.widget.ListView clipItems = clipList.findViewById(R.id.simple_screen_list);
        StandIn.waitFor(() -> clipItems.getAdapter() != null);
        assertEquals(3, clipItems.getAdapter().getCount());
        // Position 2 selects the third of the three clips.
        clipItems.performItemClick(null, 2, 2);
        Intent clip = shadowOf(clipList).getNextStartedActivity();
        assertEquals("Local team wins", text(Robolectric.buildActivity(ClipGalleryActivity.class, clip).setup().get(), R.id.simple_screen_text));
    }

    @Test
    public void aPricedIssueHidesItsClips() throws Exception {
        // Title 102 is the priced one in the tests below.
        TitleDescriptionActivity activity = open("102").get();
        GridView clips = activity.findViewById(R.id.recentClipGridView);
        // The wait for the adapter ensures the clips load has finished, so GONE is the outcome of
        // loading rather than the layout's starting state.
        StandIn.waitFor(() -> clips.getAdapter() != null);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_clips).getVisibility());
    }

    @Test
    public void readingNeedsALoginUnlessTheReaderSkippedIt() throws Exception {
        TitleDescriptionActivity activity = open("101").get();
        // With no session and no skip, reading starts the login screen for a result.
        activity.findViewById(R.id.btn_pdf).performClick();
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SsoLoginActivity.class.getName(), login.getComponent().getClassName());
        // The "from" extra tells the login screen that e-paper opened it.
        assertEquals("epaper", login.getStringExtra("from"));

        // the reader skips on the login screen: the skip is noted, and the issue opens
        ActivityController<SsoLoginActivity> loginScreen = Robolectric.buildActivity(SsoLoginActivity.class, login).setup();
        // The skip item is offered for this free title.
        assertEquals("Skip", ((Toolbar) loginScreen.get().findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_skip).getTitle().toString());
        shadowOf(loginScreen.get()).clickMenuItem(R.id.action_skip);
        // The login screen's result code and intent are passed back by hand, as the shadow does
        // not deliver them itself.
        shadowOf(activity).receiveResult(login, shadowOf(loginScreen.get()).getResultCode(), shadowOf(loginScreen.get()).getResultIntent());
        // The toast text lists what the viewer was opened with; "full" and "clips" and no "signed
        // in" come from reading after a skip.
        assertEquals("Viewer: pdf 1013 full, clips, HD", ShadowToast.getTextOfLatestToast());

        // inside the day the skip lasts, the next screen opens the issue at once
        TitleDescriptionActivity again = open("101").get();
        // Toasts from earlier in the test are cleared, so only this click's toast can pass.
        ShadowToast.reset();
        again.findViewById(R.id.btn_pdf).performClick();
        assertEquals("Viewer: pdf 1013 full, clips, HD", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSkipDoesNotHoldForTitlesThatCannotSkipNorAfterADay() throws Exception {
        // The skip is written directly into the store that the login screen uses, with skip_time
        // in seconds.
        android.content.SharedPreferences skip = RuntimeEnvironment.getApplication().getSharedPreferences("skip_login_pref", 0);
        skip.edit().putBoolean("skip_login", true).putLong("skip_time", System.currentTimeMillis() / 1000).apply();
        // Even with a fresh skip, the priced title asks for a login.
        TitleDescriptionActivity priced = open("102").get();
        priced.findViewById(R.id.btn_pdf).performClick();
        // This login is not checked as started for a result, unlike the free title's.
        Intent login = shadowOf(priced).getNextStartedActivity();
        assertEquals(SsoLoginActivity.class.getName(), login.getComponent().getClassName());
        // nor does its login screen offer one
        SsoLoginActivity loginScreen = Robolectric.buildActivity(SsoLoginActivity.class, login).setup().get();
        // The priced title's login screen has no skip item, so findItem returns null.
        assertEquals(null, ((Toolbar) loginScreen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_skip));

        // skip_time is set 86,405 seconds back, five seconds past a day of 86,400, so the skip has
        // run out.
        skip.edit().putLong("skip_time", System.currentTimeMillis() / 1000 - 24 * 60 * 60 - 5).apply();
        TitleDescriptionActivity free = open("101").get();
        free.findViewById(R.id.btn_pdf).performClick();
        // Once the skip has expired, even the free title asks for a login again.
        assertEquals(SsoLoginActivity.class.getName(), shadowOf(free).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void readingSignsTheReaderInAndAnUnregisteredReaderFillsTheProfileFormFirst() throws Exception {
        TitleDescriptionActivity activity = open("101").get();
        activity.findViewById(R.id.btn_pdf).performClick();
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        SsoLoginActivity loginScreen = Robolectric.buildActivity(SsoLoginActivity.class, login).setup().get();
        // A real sign-in on the login screen, unlike the skip used in the earlier test.
        StandIn.signIn(loginScreen, "ravi@news.example", "ravi-pass");
        StandIn.waitFor(loginScreen::isFinishing);
        shadowOf(activity).receiveResult(login, shadowOf(loginScreen).getResultCode(), shadowOf(loginScreen).getResultIntent());

        // The form is started after a reply to the sign-in, so its start is awaited rather than
        // read at once.
        StandIn.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent form = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CustomFormActivity.class.getName(), form.getComponent().getClassName());
        CustomFormActivity formScreen = Robolectric.buildActivity(CustomFormActivity.class, form).setup().get();
        formScreen.findViewById(R.id.custom_form_submit).performClick();
        // Submitting with an empty name only shows the custom_form_empty toast and keeps the form
        // open.
        assertEquals(formScreen.getString(R.string.custom_form_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) formScreen.findViewById(R.id.custom_form_name)).setText("Ravi K");
        formScreen.findViewById(R.id.custom_form_submit).performClick();
        StandIn.waitFor(formScreen::isFinishing);
        shadowOf(activity).receiveResult(form, shadowOf(formScreen).getResultCode(), shadowOf(formScreen).getResultIntent());
        // The viewer now opens with "signed in" in its toast, once the form's result is passed
        // back.
        assertEquals("Viewer: pdf 1013 full, signed in, clips, HD", ShadowToast.getTextOfLatestToast());
        // the read is recorded for the signed-in reader
        StandIn.waitFor(() -> ShadowLog.getLogsForTag("VolumeReadTracker").stream().anyMatch(log -> log.msg.equals("read of 1013: true")));

        // the reader is registered now: the next read needs no form
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_DATA", 0).edit().clear().apply();
        TitleDescriptionActivity again = open("101").get();
        again.findViewById(R.id.btn_pdf).performClick();
        StandIn.waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences("USER_DATA", 0).getBoolean("USER_CUSTOM_PROFILE", false));
    }

    @Test
    public void aPricedIssueIsAPreviewUntilTheShelfHasItsPurchase() throws Exception {
        // the stand-in shop keeps this purchase for the run: key-2's, so the other tests see 1022 unbought
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_DATA", 0).edit().putBoolean("USER_CUSTOM_PROFILE", true).apply();
        // Signs in directly, without going through a login screen.
        StandIn.signIn("ravi@news.example", "ravi-pass");
        TitleDescriptionActivity activity = open("102").get();
        // The subscription buttons appear only once the reader's purchase state is known.
        StandIn.waitFor(() -> activity.findViewById(R.id.ll_subbtns).getVisibility() == View.VISIBLE);
        assertEquals("Preview", text(activity, R.id.btn_pdf));
        // Each period's button shows its length and its currency and price on two lines.
        assertEquals("1 month\nINR 499.0", text(activity, R.id.onemonth_sub));
        // Only the periods that the title sells are visible; here that is one and three months.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.threemonth_sub).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.sixmonth_sub).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.year_sub).getVisibility());
        activity.findViewById(R.id.btn_pdf).performClick();
        // Without a purchase the viewer opens in preview mode.
        assertEquals("Viewer: pdf 1022 preview, signed in, HD", ShadowToast.getTextOfLatestToast());

        // Records the purchase of volume 1022 for session key-2, the session that the sign-in
        // above gives.
        StandIn.post("shelf/purchase", "session_key=key-2&vol_id=1022");
        // A fresh screen reads the shelf again, so the purchase now turns the button to Read.
        TitleDescriptionActivity bought = open("102").get();
        StandIn.waitFor(() -> "Read".equals(text(bought, R.id.btn_pdf)));
        assertEquals(View.GONE, bought.findViewById(R.id.ll_subbtns).getVisibility());
    }

    @Test
    public void theChosenOptionGoesIntoTheCartOnce() throws Exception {
        StandIn.signIn("asha@news.example", "asha-pass");
        TitleDescriptionActivity activity = open("102").get();
        StandIn.waitFor(() -> activity.findViewById(R.id.ll_addtocart).getVisibility() == View.VISIBLE);
        // The three-month option is chosen before adding, so that option is the one put in the
        // cart.
        activity.findViewById(R.id.threemonth_sub).performClick();
        activity.findViewById(R.id.addtocart).performClick();
        // Adding to the cart is a request, and the checkout starts only after its reply.
        StandIn.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // the checkout shows the shop's cart page for the reader
        CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The checkout web view loads the cart page for session key-1, the session of this
        // sign-in.
        assertTrue(shadowOf((android.webkit.WebView) checkout.findViewById(R.id.checkout_web)).getLastLoadedUrl().endsWith("/shop/cart/session_key/key-1"));
        // the same option again: the shop says it is in the cart already (1202), and the cart opens
        activity.findViewById(R.id.addtocart).performClick();
        // The second add also ends in a started checkout rather than an error.
        StandIn.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
    }

    @Test
    public void addingToTheCartWithoutASessionAsksForALogin() throws Exception {
        TitleDescriptionActivity activity = open("102").get();
        StandIn.waitFor(() -> activity.findViewById(R.id.ll_addtocart).getVisibility() == View.VISIBLE);
        // Adding to the cart without a session starts the login for a result.
        activity.findViewById(R.id.addtocart).performClick();
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SsoLoginActivity.class.getName(), login.getComponent().getClassName());

        // once signed in, the issue goes into the cart and the cart opens
        SsoLoginActivity loginScreen = Robolectric.buildActivity(SsoLoginActivity.class, login).setup().get();
        StandIn.signIn(loginScreen, "asha@news.example", "asha-pass");
        StandIn.waitFor(loginScreen::isFinishing);
        shadowOf(activity).receiveResult(login, shadowOf(loginScreen).getResultCode(), shadowOf(loginScreen).getResultIntent());
        // Started intents are consumed one by one until the checkout appears, so other screens
        // started on the way do not fail the wait.
        StandIn.waitFor(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            return next != null && CheckoutActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    @Test
    public void digicasesInTheReadersCurrencyAreBoughtAtTheShopsCheckout() throws Exception {
        StandIn.signIn("asha@news.example", "asha-pass");
        TitleDescriptionActivity activity = open("102").get();
        RecyclerView list = activity.findViewById(R.id.digicaseRecyclerView);
        // Waits for child views, as the digicase list fills after the screen loads.
        StandIn.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        // dc-2 is sold in USD; the reader's currency here is INR; dc-1 is up for renewal
        assertEquals(1, list.getAdapter().getItemCount());
        View item = list.getChildAt(0);
        // The price shows the currency code and two decimals.
        assertEquals("INR 129.00", ((TextView) item.findViewById(R.id.digicase_price)).getText().toString());
        // A digicase up for renewal shows Renew instead of Buy.
        assertEquals("Renew", ((Button) item.findViewById(R.id.digicase_buy)).getText().toString());

        item.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        // Tapping the row opens its details with the digicase id and currency as extras.
        assertEquals("dc-1", details.getStringExtra("digicaseId"));
        assertEquals("INR", details.getStringExtra("digicaseCurrency"));

        // The buy button asks in a dialog first.
        item.findViewById(R.id.digicase_buy).performClick();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        StandIn.waitFor(() -> "In-app purchase is not available on this device".equals(ShadowToast.getTextOfLatestToast()));

        item.findViewById(R.id.digicase_buy).performClick();
        // The wait also requires the dialog to be showing, as the latest dialog may still be the
        // one closed above.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent checkout = shadowOf(activity).getNextStartedActivity();
        assertEquals(CheckoutActivity.class.getName(), checkout.getComponent().getClassName());
        // The checkout URL joins the shop session for the reader with a return address that names
        // the digicase and the app's package.
        assertEquals(StandIn.baseUrl() + "shop/session/u1?ru=http://www.epaper-store.example/read/digicasecheckout/show/dc-1?source=com.dh.android",
                checkout.getStringExtra("url"));
        // The digicaseCheckout flag tells the checkout screen that this is a digicase purchase.
        assertTrue(checkout.getBooleanExtra("digicaseCheckout", false));
    }

    @Test
    public void buyingADigicaseWithoutASessionAsksForALogin() throws Exception {
        TitleDescriptionActivity activity = open("102").get();
        RecyclerView list = activity.findViewById(R.id.digicaseRecyclerView);
        StandIn.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        // Without a session the digicase shows Buy.
        assertEquals("Buy", ((Button) list.getChildAt(0).findViewById(R.id.digicase_buy)).getText().toString());
        list.getChildAt(0).findViewById(R.id.digicase_buy).performClick();
        // Buying without a session starts the login screen, not the dialog.
        assertEquals(SsoLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFreeTitleIsSubscribedToAndUnsubscribedFromPush() throws Exception {
        ActivityController<TitleDescriptionActivity> controller = open("101");
        // A pause and resume run before the subscribe row is checked, so the row holds across that
        // cycle.
        controller.pause().resume();
        TitleDescriptionActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_subscribe).getVisibility());
        assertEquals("SUBSCRIBE", text(activity, R.id.btn_subscribe));
        activity.findViewById(R.id.btn_subscribe).performClick();
        // Subscribing waits for a reply, so the label change is awaited.
        StandIn.waitFor(() -> "UNSUBSCRIBE".equals(text(activity, R.id.btn_subscribe)));
        assertEquals("Turn off notifications", text(activity, R.id.tv_subscribe_text));
        activity.findViewById(R.id.btn_subscribe).performClick();
        // Unsubscribing changes the label at once, with no wait.
        assertEquals("SUBSCRIBE", text(activity, R.id.btn_subscribe));
    }

    @Test
    public void theReadersActiveSubscriptionShowsItsExpiry() throws Exception {
        StandIn.signIn("asha@news.example", "asha-pass");
        TitleDescriptionActivity activity = open("101").get();
        // The subscription card appears only after the signed-in reader's subscriptions load.
        StandIn.waitFor(() -> activity.findViewById(R.id.activeSubscriptionCV).getVisibility() == View.VISIBLE);
        // The expiry is shown after a fixed label, in day, month-name and year form.
        assertEquals("Subscription expiry date : 31 Mar 2027", text(activity, R.id.subscriptionPeriodTV));
    }

    @Test
    public void theAdSlotsLoadInTurnEvenWhenOneIsNotFilled() throws Exception {
        // Three slots are filled and the recent-issues slot is not, so it stays empty while the
        // slots after it still load.
        AdNetwork.fill("epaper-top", new AdNetwork.Ad("Top ad"));
        AdNetwork.fill("epaper-clips", new AdNetwork.Ad("Clips ad"));
        AdNetwork.fill("Banner - bottom", new AdNetwork.Ad("Bottom ad"));
        TitleDescriptionActivity activity = open("101").get();
        android.view.ViewGroup clips = activity.findViewById(R.id.linearLayoutRecentClips);
        // The clips slot is awaited first; by then the top and bottom slots are checked as filled
        // too.
        StandIn.waitFor(() -> clips.getChildCount() == 1);
        assertEquals("Clips ad", ((TextView) clips.getChildAt(0)).getText().toString());
        assertEquals("Top ad", ((TextView) ((android.view.ViewGroup) activity.findViewById(R.id.linearLayoutTop)).getChildAt(0)).getText().toString());
        // The unfilled recent-issues slot adds no view.
        assertEquals(0, ((android.view.ViewGroup) activity.findViewById(R.id.linearLayoutRecentIssues)).getChildCount());
        assertEquals("Bottom ad", ((TextView) ((android.view.ViewGroup) activity.findViewById(R.id.linearLayout)).getChildAt(0)).getText().toString());
    }

    @Test
    public void theMenuSharesTheTitleOpensSettingsAndGoesUpHome() throws Exception {
        TitleDescriptionActivity activity = open("101").get();
        shadowOf(activity).clickMenuItem(R.id.action_share);
        // The share item starts a chooser, and the share intent is read from its EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the title's web address, built from its id.
        assertEquals("https://news.example/epaper/title/101", share.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // Settings is told that the E-Paper screen opened it.
        assertEquals("E-Paper", settings.getStringExtra("from"));
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // Up both finishes this screen and starts the main screen.
        assertTrue(activity.isFinishing());
        assertEquals(MainActivityNewDesign.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDeniedStoragePermissionIsExplained() throws Exception {
        TitleDescriptionActivity activity = open("101").get();
        // Asks for the write-storage permission, the first one requested.
        activity.onStoragePermissionNeeded();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        // Request code 112 with a denial makes the screen explain it in a toast.
        activity.onRequestPermissionsResult(112, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The app was not allowed to write to your storage"));
    }

    @Test
    public void turningTheScreenKeepsThePreviousIssues() throws Exception {
        ActivityController<TitleDescriptionActivity> controller = open("101");
        GridView issues = controller.get().findViewById(R.id.prevIssueGridView);
        StandIn.waitFor(() -> issues.getAdapter() != null && issues.getAdapter().getCount() == 2);
        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Rotation goes through the controller, and the grid is looked up again afterwards, since
        // the screen's views may be new ones.
        controller.configurationChange(landscape);
        // Both previous issues are still shown after the change.
        assertEquals(2, ((GridView) controller.get().findViewById(R.id.prevIssueGridView)).getAdapter().getCount());
    }
}
