package com.ralvotor.whitelabel.EPaper.coreClasses;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A digicase: a bundle of titles sold for a period, in one currency, its price in minor units
 * ("12900" is 129.00). The reader may have bought it, it may have expired, and it may be up for renewal.
 */
public class DigicaseLibraryUi implements Serializable {
    private final String id;
    private final String title;
    private final String price;
    private final String currency;
    private final boolean alreadyPurchased;
    private final boolean expired;
    private boolean inRenewList;
    private boolean renewable;

    public DigicaseLibraryUi(JSONObject json) {
        id = json.optString("id");
        title = json.optString("title");
        price = json.optString("price");
        currency = json.optString("currency");
        alreadyPurchased = json.optBoolean("already_purchased");
        expired = json.optBoolean("expired");
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public boolean isAlreadyPurchased() {
        return alreadyPurchased;
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean isInRenewList() {
        return inRenewList;
    }

    public void setInRenewList(boolean inRenewList) {
        this.inRenewList = inRenewList;
    }

    public boolean isRenewable() {
        return renewable;
    }

    public void setRenewable(boolean renewable) {
        this.renewable = renewable;
    }
}
