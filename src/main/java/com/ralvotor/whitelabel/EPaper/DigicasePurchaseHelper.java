/*
 * Buys one digicase through Play billing and reports each resulting purchase to the backend.
 * purchase builds a new BillingClient, connects it, looks up the product whose id is the digicase
 * id, and launches the billing flow on the context, which is cast to an Activity there. The
 * client's purchases listener is bound to that digicase. Each purchase it receives with an OK code
 * goes to record, which posts the session key, digicase id and purchase token, then shows a toast
 * with the outcome.
 */
package com.ralvotor.whitelabel.EPaper;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.volley.VolleyError;
import com.dh.android.R;
import com.ralvotor.whitelabel.EPaper.coreClasses.DigicaseLibraryUi;
import com.ralvotor.whitelabel.entity.AppConfiguration;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;

import base.core.common.utils.network.VolleyRequestManager;

/**
 * Buys a digicase in the app through Google Play billing (the digicase id is the product id), and
 * hands each completed purchase to the backend, which records it for the reader's session.
 */
public class DigicasePurchaseHelper {
    private final Context context;
    private final String sessionKey;
    /**
     * Replaced by each purchase call, so it holds the latest call's client; it stays null until
     * purchase or setClient sets it.
     */
    private BillingClient client;

    public DigicasePurchaseHelper(Context context, String sessionKey) {
        this.context = context;
        this.sessionKey = sessionKey;
    }

    public BillingClient getClient() {
        return client;
    }

    public void setClient(BillingClient client) {
        this.client = client;
    }

    public void purchase(DigicaseLibraryUi digicase) {
        // The listener captures this digicase, so every purchase delivered to this client is
        // recorded against it. A non-OK code or a null list records nothing.
        client = BillingClient.newBuilder(context).enablePendingPurchases().setListener((result, purchases) -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    record(digicase, purchase);
                }
            }
        }).build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // If setup fails, the reader sees only a toast, and no product lookup or flow
                // follows.
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    Toast.makeText(context, R.string.in_app_purchase_unavailable, Toast.LENGTH_LONG).show();
                    return;
                }
                SkuDetailsParams params = SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.INAPP)
                        .setSkusList(Collections.singletonList(digicase.getId())).build();
                // With null or empty details, no flow is launched and nothing is shown. Only one
                // id was asked for, so only the first detail is used.
                client.querySkuDetailsAsync(params, (skuResult, details) -> {
                    if (details != null && !details.isEmpty()) {
                        client.launchBillingFlow((Activity) context, BillingFlowParams.newBuilder().setSkuDetails(details.get(0)).build());
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void record(DigicaseLibraryUi digicase, Purchase purchase) {
        HashMap<String, String> params = new HashMap<>();
        params.put("session_key", sessionKey);
        params.put("digicase_id", digicase.getId());
        params.put("purchase_token", purchase.getPurchaseToken());
        VolleyRequestManager.getInstance(context).post(AppConfiguration.API_BASE_STAGING + "v2/digicase/inapppurchase", params,
                new VolleyRequestManager.ResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // The toast reads purchase_recorded only when status is true. A false or
                        // missing status, like a network error, gives purchase_not_recorded.
                        Toast.makeText(context, response.optBoolean("status") ? R.string.purchase_recorded
                                : R.string.purchase_not_recorded, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        Toast.makeText(context, R.string.purchase_not_recorded, Toast.LENGTH_LONG).show();
                    }
                });
    }
}
