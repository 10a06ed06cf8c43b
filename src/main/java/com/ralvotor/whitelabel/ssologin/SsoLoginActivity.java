/*
 * Shows an email and password form, hands the pair to SsoLoginManager, and gets the reply back
 * through the SsoLoginCallback methods. A good reply is stored with UserSession, and the screen
 * ends with RESULT_OK and no data. The skip item also ends with RESULT_OK but carries "from" =
 * "skip", which is how a caller tells the two apart. Refused sign-ins and network failures only
 * show a toast and leave the screen open.
 */
package com.ralvotor.whitelabel.ssologin;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.dh.android.R;
import com.ralvotor.whitelabel.commonActivites.SimpleScreenActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.ReadAfterLoginConfig;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.UserSession;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * Single sign-on: sign-in or sign-up, as its "screen_open" extra says; one email and password form
 * serves both. A signed-in reader's session is saved and the screen answers RESULT_OK. Opened to
 * read an e-paper ("from" epaper), it offers a skip when the configuration allows one and the
 * "title_id" is not among the titles that cannot skip: the skip is noted with its time (seconds),
 * and the screen answers "from" = "skip".
 */
public class SsoLoginActivity extends SimpleScreenActivity implements SsoLoginManager.SsoLoginCallback {
    private EditText email;
    private EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // For "signUp" only the title changes; the form and the request it sends are the same as
        // for sign-in.
        if ("signUp".equals(getIntent().getStringExtra("screen_open"))) {
            getSupportActionBar().setTitle(R.string.sign_up);
        }
        View form = showContent(R.layout.sign_in_form, R.string.sign_in_prompt);
        email = form.findViewById(R.id.sign_in_email);
        password = form.findViewById(R.id.sign_in_password);
        form.findViewById(R.id.sign_in_button).setOnClickListener(v -> signIn());
    }

    private void signIn() {
        // The address is trimmed, but the password is taken as typed, so spaces in it count. If
        // either field is empty, a toast is shown and no request is sent.
        String address = email.getText().toString().trim();
        String secret = password.getText().toString();
        if (address.isEmpty() || secret.isEmpty()) {
            Helper.showToast(this, getString(R.string.sign_in_empty));
            return;
        }
        new SsoLoginManager(this, this).requestLogin(address, secret);
    }

    @Override
    public void onResponse(JSONObject response, String url) {
        JSONObject data = response.optJSONObject("data");
        // A reply counts as a sign-in only when "status" is true and it has a "data" object.
        // Otherwise the server's error message is shown, or try_again when there is no "error"
        // object.
        if (!response.optBoolean("status") || data == null) {
            JSONObject error = response.optJSONObject("error");
            Helper.showToast(this, error != null ? error.optString("message") : getString(R.string.try_again));
            return;
        }
        // Badge count, avatar and profile image are passed as null, so any earlier values for them
        // are removed from the session.
        new UserSession(this).saveUserDetails(data.optString("session_key"), data.optString("user_id"), data.optString("first_name"),
                data.optString("last_name"), data.optString("email"), null, null, null, true);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onError(VolleyError error, String url) {
        Helper.showToast(this, getString(R.string.no_internet));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ReadAfterLoginConfig config = AppConfiguration.getInstance(this).platFormConfig.featuresConfig.readAfterLoginConfig;
        // The skip item appears only for "from" = "epaper" with a skipLoginConfig present. The
        // title must also not be in the comma-separated titlesCanNotSkip list, matched as written
        // with no trimming: for "12,34", title "34" gets no skip, while a missing title_id never
        // matches and so gets one.
        if ("epaper".equals(getIntent().getStringExtra("from")) && config != null && config.skipLoginConfig != null
                && (config.getTitlesCanNotSkip() == null || !Arrays.asList(config.getTitlesCanNotSkip().split(",")).contains(getIntent().getStringExtra("title_id")))) {
            menu.add(Menu.NONE, R.id.action_skip, Menu.NONE, R.string.skip).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.action_skip) {
            return super.onOptionsItemSelected(item);
        }
        Helper.saveBooleanPreference(this, "skip_login_pref", "skip_login", true);
        // The skip time is stored in whole seconds, e.g. 5123 ms becomes 5.
        getSharedPreferences("skip_login_pref", MODE_PRIVATE).edit().putLong("skip_time", System.currentTimeMillis() / 1000).apply();
        setResult(RESULT_OK, new Intent().putExtra("from", "skip"));
        finish();
        return true;
    }
}
