/*
 * Stand-in for ExoPlayer's IMA extension (com.google.android.exoplayer2:extension-ima, not served
 * here). The ad service behind it cannot be had: the loader answers every stream with no ad
 * groups, so no ad plays and the content plays at once. It keeps the callback it is given.
 */
package com.google.android.exoplayer2.ext.ima;

import android.content.Context;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.ui.AdViewProvider;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

public final class ImaAdsLoader implements AdsLoader {
    private final VideoAdPlayer.VideoAdPlayerCallback callback;
    private Player player;

    private ImaAdsLoader(VideoAdPlayer.VideoAdPlayerCallback callback) {
        this.callback = callback;
    }

    public static final class Builder {
        private VideoAdPlayer.VideoAdPlayerCallback callback;

        public Builder(Context context) {
        }

        public Builder setVideoAdPlayerCallback(VideoAdPlayer.VideoAdPlayerCallback callback) {
            this.callback = callback;
            return this;
        }

        public ImaAdsLoader build() {
            return new ImaAdsLoader(callback);
        }
    }

    /** The callback that ad playback would report to (for tests). */
    public VideoAdPlayer.VideoAdPlayerCallback getVideoAdPlayerCallback() {
        return callback;
    }

    @Override
    public void setPlayer(Player player) {
        this.player = player;
    }

    @Override
    public void release() {
        player = null;
    }

    @Override
    public void setSupportedContentTypes(int... contentTypes) {
    }

    @Override
    public void start(AdsMediaSource adsMediaSource, DataSpec adTagDataSpec, Object adsId, AdViewProvider adViewProvider,
                      EventListener eventListener) {
        eventListener.onAdPlaybackState(new AdPlaybackState(adsId));
    }

    @Override
    public void stop(AdsMediaSource adsMediaSource, EventListener eventListener) {
    }

    @Override
    public void handlePrepareComplete(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup) {
    }

    @Override
    public void handlePrepareError(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup, IOException exception) {
    }
}
