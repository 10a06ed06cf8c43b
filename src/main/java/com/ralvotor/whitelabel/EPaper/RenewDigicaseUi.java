package com.ralvotor.whitelabel.EPaper;

import org.json.JSONObject;

/** A digicase of the reader's that is about to expire, and whether it can be renewed. */
public class RenewDigicaseUi {
    public final String digicaseId;
    public final boolean renewable;

    public RenewDigicaseUi(JSONObject json) {
        digicaseId = json.optString("digicase_id");
        renewable = json.optBoolean("renewable");
    }

    public String getDigicaseId() {
        return digicaseId;
    }
}
