package com.ralvotor.whitelabel.awsPush;

/** The push settings of this device: its token, set when the push service hands one out. */
public final class PushConfig {
    public static String deviceToken;

    private PushConfig() {
    }
}
