package com.ralvotor.whitelabel.EPaper.coreClasses;

import android.content.Context;

import com.android.volley.toolbox.RequestFuture;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import base.core.common.utils.logging.Logger;
import base.core.common.utils.network.VolleyRequestManager;

/** Fetches a list of volumes ({"status": true, "data": [volume, ...]}); it blocks, so it runs off the main thread. */
public class VolumeFetcher {
    private final Context context;
    private final String url;

    public VolumeFetcher(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    /** The volumes, or an empty list when the request fails. */
    public ArrayList<Volume> getVolumes() {
        ArrayList<Volume> volumes = new ArrayList<>();
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        VolleyRequestManager.getInstance(context).get(url, future, future, false, false);
        try {
            JSONObject response = future.get(30, TimeUnit.SECONDS);
            JSONArray array = response.optBoolean("status") ? response.optJSONArray("data") : null;
            for (int i = 0; array != null && i < array.length(); i++) {
                volumes.add(new Volume(array.getJSONObject(i)));
            }
        } catch (Exception e) {
            Logger.debug("VolumeFetcher", url + ": " + e);
        }
        return volumes;
    }
}
