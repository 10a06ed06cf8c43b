/*
 * show queries the package manager with the intent set by setShareIntent, so that call comes
 * first. It lists every matching activity by label, or shows a toast when none matches. The picked
 * index maps back into the same ResolveInfo list. The chosen app is started with a copy of the
 * intent aimed at its exact activity.
 */
package com.ralvotor.whitelabel.CustomShare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.Toast;

import com.dh.android.R;

import java.util.List;

/** Offers the apps that can take a share intent, and hands the intent to the one picked. */
public class CustomShareDialog {
    private final Context context;
    private Intent shareIntent;

    public CustomShareDialog(Context context) {
        this.context = context;
    }

    public void setShareIntent(Intent shareIntent) {
        this.shareIntent = shareIntent;
    }

    public void show() {
        PackageManager packageManager = context.getPackageManager();
        // Flags 0 apply no extra filter to the resolved activities.
        List<ResolveInfo> apps = packageManager.queryIntentActivities(shareIntent, 0);
        if (apps.isEmpty()) {
            Toast.makeText(context, R.string.no_app_found, Toast.LENGTH_SHORT).show();
            return;
        }
        CharSequence[] names = new CharSequence[apps.size()];
        for (int i = 0; i < apps.size(); i++) {
            // names[i] labels apps.get(i), so the dialog's `which` index finds the same app again.
            names[i] = apps.get(i).loadLabel(packageManager);
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.share)
                .setItems(names, (dialog, which) -> {
                    ResolveInfo app = apps.get(which);
                    // Copying the intent leaves the stored one untouched for reuse, and
                    // setClassName sends it straight to that one activity with no system chooser.
                    context.startActivity(new Intent(shareIntent).setClassName(app.activityInfo.packageName, app.activityInfo.name));
                })
                .show();
    }
}
