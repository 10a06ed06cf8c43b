/*
 * Stand-in for the Cast framework's context (play-services-cast-framework), which needs Google
 * Play services' Cast module and a cast device, neither of which is here. No device is found, so
 * the state stays NO_DEVICES_AVAILABLE unless a test's own call says otherwise.
 */
package com.google.android.gms.cast.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class CastContext {
    private static CastContext instance;
    private final List<CastStateListener> listeners = new ArrayList<>();
    private String receiverApplicationId;
    private int castState = CastState.NO_DEVICES_AVAILABLE;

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
        return castState;
    }

    public void addCastStateListener(CastStateListener listener) {
        listeners.add(listener);
    }

    /** For tests only: a device appears or goes (a CastState value). */
    public void setCastStateForTest(int state) {
        castState = state;
        for (CastStateListener listener : listeners) {
            listener.onCastStateChanged(state);
        }
    }
}
