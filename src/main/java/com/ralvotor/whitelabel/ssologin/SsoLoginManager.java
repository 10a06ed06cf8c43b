/*
 * Sends the single-sign-on login and logout requests as POSTs through VolleyRequestManager. Both
 * answer the same SsoLoginCallback, and each reply comes with the URL it was sent to, so one
 * callback can tell login from logout. Logout reads the session key from UserSession and does not
 * clear it locally.
 */
package com.ralvotor.whitelabel.ssologin;

import android.content.Context;

import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.utilities.UserSession;

import org.json.JSONObject;

import java.util.HashMap;

import base.core.common.utils.network.VolleyRequestManager;

/** The single-sign-on calls of the signed-in reader's session, answered to the callback with the URL asked. */
public class SsoLoginManager {
    private final Context context;
    private final SsoLoginCallback callback;

    public interface SsoLoginCallback {
        void onResponse(JSONObject response, String url);

        void onError(VolleyError error, String url);
    }

    public SsoLoginManager(Context context, SsoLoginCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /** Signs the reader in with email and password; the answer's data is the session. */
    public void requestLogin(String email, String password) {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        // The URL is the API base, then the endpoint path, then the configured website key, which
        // ties the login to this app's site.
        post(AppConfiguration.API_BASE_STAGING + "v3/sso/login/token/" + AppConfiguration.getInstance(context).websiteKey, params);
    }

    /** Ends the session on the server. */
    public void requestLogout() {
        String url = AppConfiguration.API_BASE_STAGING + "v3/sso/logout/token/" + AppConfiguration.getInstance(context).websiteKey;
        HashMap<String, String> params = new HashMap<>();
        String sessionKey = new UserSession(context).getSessionKey();
        // With no stored session the key is sent as an empty string, so the logout request still
        // goes out.
        params.put("session_key", sessionKey == null ? "" : sessionKey);
        post(url, params);
    }

    private void post(String url, HashMap<String, String> params) {
        VolleyRequestManager.getInstance(context).post(url, params, new VolleyRequestManager.ResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                // The url captured here is the one this request was posted to, so each reply
                // reports its own endpoint.
                callback.onResponse(response, url);
            }

            @Override
            public void onError(VolleyError error) {
                callback.onError(error, url);
            }
        });
    }
}
