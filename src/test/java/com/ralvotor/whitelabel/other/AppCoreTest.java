/*
 * Checks app-wide services after StandIn.appOnStandIn() runs in setUp: the parsed
 * AppConfiguration, the Helper preference methods, UserSession login state and
 * VolleyRequestManager replies. The preference and session tests write through one object and read
 * through another, so they pass only if all of them share the same stored values. The request test
 * waits on its listeners because replies come back asynchronously.
 */
package com.ralvotor.whitelabel.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.UserSession;
import com.ralvotor.whitelabel.weather.WeatherCard;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import base.core.common.utils.network.VolleyRequestManager;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class AppCoreTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        StandIn.appOnStandIn();
    }

    @Test
    public void configurationIsReadFromTheShippedFileAndUrlsFollowTheBackend() {
        AppConfiguration config = AppConfiguration.getInstance(context);
        assertEquals("LeftSlidingMenuDrawer", config.design.menuConfig.type);
        assertEquals(4, config.design.menuConfig.bottomStripConfig.getBottomStripActions().size());
        // Index 1 is the second of the four bottom strip actions.
        assertEquals("India", config.design.menuConfig.bottomStripConfig.getBottomStripActions().get(1).getValue().getName());
        assertTrue(config.platFormConfig.featuresConfig.personalisationConfig.isEnable());
        assertEquals("08:00", config.platFormConfig.featuresConfig.popularNewsConfig.getTime());
        // The hash map must hold one entry per toolbar model, so two models sharing a key would
        // make the sizes differ.
        assertEquals(config.design.toolbarConfig.toolbarModelArrayList.size(),
                config.design.toolbarConfig.getToolbarOrTabBarActions().getToolbarModelHashMap().size());
        // The weather endpoint has to sit under whichever backend URL the configuration picks.
        assertTrue(AppConfiguration.WEATHER.startsWith(config.backendUrl));
    }

    @Test
    public void aPreferenceWrittenUnderOneNameIsReadUnderEveryOther() {
        // This is the same file name the weather tests use for the saved city.
        String file = WeatherCard.class.getName();
        Helper.saveStringPref(context, file, "CITY", "Pune");
        // Each save and read method is expected to reach the same stored value, whichever name is
        // used.
        assertEquals("Pune", Helper.getPreference(context, file, "CITY"));
        assertEquals("Pune", Helper.getStringPreference(context, file, "CITY"));
        Helper.saveStringPreference(context, file, "CITY", "Agra");
        assertEquals("Agra", Helper.getStringPref(context, file, "CITY"));
        // A key that was never written reads as an empty string, not null.
        assertEquals("", Helper.getPreference(context, file, "missing"));
        Helper.savePreference(context, "flags", "first_time_brief", false);
        // The stored false wins over the default true passed here.
        assertFalse(Helper.getBooleanPref(context, "flags", "first_time_brief", true));
        Helper.saveBooleanPreference(context, "flags", "first_time_brief", true);
        assertTrue(Helper.getBooleanPreference(context, "flags", "first_time_brief", false));
    }

    @Test
    public void theSessionNeedsAKeyAndClearingItSignsOut() {
        UserSession session = new UserSession(context);
        // Every detail except the session key is given, and the missing key alone keeps the user
        // signed out.
        session.saveUserDetails(null, "u1", "Asha", "Rao", null, "2", null, null, true);
        assertFalse(session.isLoggedIn());
        session.saveUserDetails("key-1", "u1", "Asha", "Rao", null, "2", null, null, true);
        // A fresh UserSession also sees the login, so it is kept in storage and not only in the
        // object.
        assertTrue(new UserSession(context).isLoggedIn());
        assertEquals("Asha", session.getFirstName());
        Helper.getInstance().clearUserSession(context);
        // The session object created before the clear also reports signed out and a null key.
        assertFalse(session.isLoggedIn());
        assertNull(session.getSessionKey());
    }

    @Test
    public void requestsGetTheBackendsReplyOrItsError() throws Exception {
        // An AtomicReference lets the listener hand its value across to the test thread.
        AtomicReference<JSONObject> reply = new AtomicReference<>();
        // An unknown city still arrives through the success listener: the body has status false
        // and an error object with code 404.
        VolleyRequestManager.getInstance(context).fetchJson(AppConfiguration.WEATHER + "Atlantis", reply::set, error -> { }, false, false);
        StandIn.waitFor(() -> reply.get() != null);
        assertFalse(reply.get().optBoolean("status"));
        assertEquals(404, reply.get().getJSONObject("error").getInt("code"));

        AtomicReference<VolleyError> failure = new AtomicReference<>();
        // A path with no handler ends in the error listener, whose networkResponse carries HTTP
        // status 404.
        VolleyRequestManager.getInstance(context).post(AppConfiguration.API_BASE_STAGING + "no/such/call", new HashMap<>(),
                new VolleyRequestManager.ResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                    }

                    @Override
                    public void onError(VolleyError error) {
                        failure.set(error);
                    }
                });
        StandIn.waitFor(() -> failure.get() != null);
        assertEquals(404, failure.get().networkResponse.statusCode);
    }
}
