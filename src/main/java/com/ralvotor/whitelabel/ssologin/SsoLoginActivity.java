package com.ralvotor.whitelabel.ssologin;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.dh.android.R;
import com.ralvotor.whitelabel.commonActivites.SimpleScreenActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.ReadAfterLoginConfig;
import com.ralvotor.whitelabel.other.helper.Helper;

/**
 * Single sign-on: sign-in or sign-up, as its "screen_open" extra says. Opened to read an e-paper
 * ("from" epaper), it offers a skip when the configuration allows one: the skip is noted with its
 * time (seconds), and the screen answers "from" = "skip".
 */
public class SsoLoginActivity extends SimpleScreenActivity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ReadAfterLoginConfig config = AppConfiguration.getInstance(this).platFormConfig.featuresConfig.readAfterLoginConfig;
        if ("epaper".equals(getIntent().getStringExtra("from")) && config != null && config.skipLoginConfig != null) {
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
        getSharedPreferences("skip_login_pref", MODE_PRIVATE).edit().putLong("skip_time", System.currentTimeMillis() / 1000).apply();
        setResult(RESULT_OK, new Intent().putExtra("from", "skip"));
        finish();
        return true;
    }
}
