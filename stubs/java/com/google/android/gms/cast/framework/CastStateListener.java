/* Stand-in for the Cast framework's state listener (see CastContext). */
package com.google.android.gms.cast.framework;

public interface CastStateListener {
    void onCastStateChanged(int newState);
}
