package com.ralvotor.whitelabel.commonActivites;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.joanzapata.iconify.fonts.MaterialModule;
import com.ralvotor.whitelabel.entity.AppConfiguration;

import core.shared.lib.data.prefs.CategoryPreferences;

/** Every screen of the app: it reads the configuration and sets up the icon fonts before the screen's own work. */
public class BaseActivity extends AppCompatActivity {
    private static boolean iconsReady;

    /** Whether a cast device can be used from this screen. */
    protected boolean castAvailable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfiguration.getInstance(this);
        CategoryPreferences.init(this);
        if (!iconsReady) {
            Iconify.with(new FontAwesomeModule()).with(new MaterialModule());
            iconsReady = true;
        }
    }

    /** Back closes the screen the way the screen says (by default it just closes). */
    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    public void finishWithResult() {
        finish();
    }

    /** Closes the screen, handing the result code back to the screen that opened it. */
    public void closeWithResult(int resultCode) {
        setResult(resultCode);
        finish();
    }
}
