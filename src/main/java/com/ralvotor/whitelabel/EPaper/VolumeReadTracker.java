/*
 * Reports to the backend that the signed-in reader opened an issue, through a POST whose outcome
 * is only logged. One shared instance is created lazily. Every getInstance call swaps in the
 * caller's context, and trackVolumeRead then uses that context for both the session key and the
 * request queue.
 */
package com.ralvotor.whitelabel.EPaper;

import android.content.Context;

import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.utilities.UserSession;

import org.json.JSONObject;

import java.util.HashMap;

import base.core.common.utils.logging.Logger;
import base.core.common.utils.network.VolleyRequestManager;

/** Tells the backend which issue the signed-in reader opened. */
public class VolumeReadTracker {
    private static VolumeReadTracker instance;
    private Context context;

    private VolumeReadTracker(Context context) {
        this.context = context;
    }

    /**
     * Synchronized, so two threads cannot both create the instance.
     */
    public static synchronized VolumeReadTracker getInstance(Context context) {
        if (instance == null) {
            instance = new VolumeReadTracker(context);
        }
        instance.context = context;
        return instance;
    }

    public void trackVolumeRead(String titleId, String volumeId) {
        HashMap<String, String> params = new HashMap<>();
        // The session key is read at send time from the stored session, not kept in the tracker.
        params.put("session_key", new UserSession(context).getSessionKey());
        params.put("title_id", titleId);
        params.put("vol_id", volumeId);
        VolleyRequestManager.getInstance(context).post(AppConfiguration.API_BASE_STAGING + "v1/volume/trackread", params,
                new VolleyRequestManager.ResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // A false status is only logged; nothing is retried or shown to the
                        // reader.
                        Logger.debug("VolumeReadTracker", "read of " + volumeId + ": " + response.optBoolean("status"));
                    }

                    @Override
                    public void onError(VolleyError error) {
                        Logger.debug("VolumeReadTracker", "read of " + volumeId + " not recorded: " + error);
                    }
                });
    }
}
