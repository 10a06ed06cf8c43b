/*
 * onCreate shows the form and wires the submit button to submit(). submit checks the trimmed name,
 * then posts it with the session key and the configured nick to the save endpoint. Only a reply
 * whose "status" is true ends the screen with a result. A false status shows the server's error
 * message or a retry text, and any request error shows the no-internet text. In both cases the
 * form stays open for another try.
 */
package com.ralvotor.whitelabel.EPaper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.dh.android.R;
import com.ralvotor.whitelabel.commonActivites.SimpleScreenActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.UserSession;

import org.json.JSONObject;

import java.util.HashMap;

import base.core.common.utils.network.VolleyRequestManager;

/**
 * The reader's profile form that reading behind login asks for: the reader's name, posted with the
 * session. Once the profile is saved it answers RESULT_OK with the extra "status" true.
 */
public class CustomFormActivity extends SimpleScreenActivity {
    private EditText name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View form = showContent(R.layout.custom_form, R.string.custom_form_prompt);
        name = form.findViewById(R.id.custom_form_name);
        form.findViewById(R.id.custom_form_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        // Trimming makes a name of only spaces count as empty, so "  " is refused with a toast and
        // nothing is sent.
        String value = name.getText().toString().trim();
        if (value.isEmpty()) {
            Helper.showToast(this, getString(R.string.custom_form_empty));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("session_key", String.valueOf(new UserSession(this).getSessionKey()));
        // The nick comes from the read-after-login part of the platform configuration.
        params.put("nick", AppConfiguration.getInstance(this).platFormConfig.featuresConfig.readAfterLoginConfig.getNick());
        params.put("name", value);
        VolleyRequestManager.getInstance(this).post(AppConfiguration.BUILD_BASED_BASE_API + "v1/customuserprofile/save", params,
                new VolleyRequestManager.ResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response.optBoolean("status")) {
                            // The caller reads RESULT_OK together with the "status" extra to know
                            // the profile was saved.
                            setResult(RESULT_OK, new Intent().putExtra("status", true));
                            finish();
                        } else {
                            JSONObject error = response.optJSONObject("error");
                            // When an error object lacks a message, optString gives an empty toast
                            // text; the retry text is used only when the error object itself is
                            // missing.
                            Helper.showToast(CustomFormActivity.this, error != null ? error.optString("message") : getString(R.string.try_again));
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Every failure lands here, including a reply that is not a JSON object,
                        // and each is shown as no internet.
                        Helper.showToast(CustomFormActivity.this, getString(R.string.no_internet));
                    }
                });
    }
}
