package com.ralvotor.whitelabel.other.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.dh.android.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;

/** What a share of an e-paper title says: its link on the site, and the mail text around it. */
public final class ShareTextBuilder {
    private ShareTextBuilder() {
    }

    public static String getShareLink(String titleName, String titleId, Activity activity) {
        return AppConfiguration.getInstance(activity).appUrl + "/epaper/title/" + titleId;
    }

    public static String getMailContent(String titleName, String titleId, Activity activity) {
        return "<p>Read <b>" + TextUtils.htmlEncode(titleName) + "</b> on " + activity.getString(R.string.app_name) + ":</p><p>"
                + getShareLink(titleName, titleId, activity) + "</p>";
    }
}
