package core.shared.lib.utils.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvotor.whitelabel.entity.AppConfiguration;

import org.json.JSONObject;

import java.util.Iterator;

import base.core.common.utils.network.VolleyRequestManager;

/**
 * Flags the backend sets for this reader (e.g. is_user_part_of_news_for_me_audience), fetched from
 * the backend and kept in "remote-config-pref" for the screens to read.
 */
public final class RemoteConfig {
    static final String PREFS = "remote-config-pref";
    private static final RemoteConfig INSTANCE = new RemoteConfig();

    public static RemoteConfig getInstance() {
        return INSTANCE;
    }

    /** Stores each boolean of the reply's data; clearCache asks the server again rather than the cache. */
    public void fetch(Context context, boolean clearCache) {
        String url = AppConfiguration.API_BASE_STAGING + "v1/remoteconfig/website_key/" + AppConfiguration.getInstance(context).websiteKey;
        VolleyRequestManager.getInstance(context).get(url, response -> {
            JSONObject data = response.optJSONObject("data");
            if (!response.optBoolean("status") || data == null) {
                return;
            }
            SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                editor.putBoolean(key, data.optBoolean(key));
            }
            editor.apply();
        }, error -> { }, true, clearCache);
    }
}
