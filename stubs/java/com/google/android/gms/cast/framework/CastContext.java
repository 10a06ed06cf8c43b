/*
 * Stand-in for the Cast framework's context (play-services-cast-framework), which needs Google
 * Play services' Cast module and a cast device, neither of which is here. No device is found, so
 * the state stays NO_DEVICES_AVAILABLE and listeners never hear of a change.
 */
package com.google.android.gms.cast.framework;

import android.content.Context;

public class CastContext {
    private static CastContext instance;
    private String receiverApplicationId;

    public static synchronized CastContext getSharedInstance(Context context) {
        if (instance == null) {
            instance = new CastContext();
        }
        return instance;
    }

    public void setReceiverApplicationId(String applicationId) {
        receiverApplicationId = applicationId;
    }

    public int getCastState() {
        return CastState.NO_DEVICES_AVAILABLE;
    }

    public void addCastStateListener(CastStateListener listener) {
    }

    public void removeCastStateListener(CastStateListener listener) {
    }
}
