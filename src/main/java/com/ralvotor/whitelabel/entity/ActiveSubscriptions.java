package com.ralvotor.whitelabel.entity;

import org.json.JSONObject;

/** The reader's latest active subscription to a title, as the backend gives it. */
public class ActiveSubscriptions {
    private final boolean free;
    private final String endDate;

    public ActiveSubscriptions(JSONObject json) {
        free = json.optBoolean("is_free");
        endDate = json.optString("end_date");
    }

    public boolean isFree() {
        return free;
    }

    public String getEndDate() {
        return endDate;
    }
}
