package com;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The host's video player for tests that play (@Config(shadows = PlayerShadow.class)): Robolectric's MediaPlayer
 * keeps no PlaybackParams, so DKPlayer's setSpeed would put it in its error state; this one keeps them.
 */
@Implements(MediaPlayer.class)
public class PlayerShadow extends ShadowMediaPlayer {

    private PlaybackParams params = new PlaybackParams();

    @Implementation
    protected PlaybackParams getPlaybackParams() {
        return params;
    }

    @Implementation
    protected void setPlaybackParams(PlaybackParams params) {
        this.params = params;
    }

    /** Every stream lasts durationMs; the host reports an active Wi-Fi network (DKPlayer warns on mobile data). */
    public static void host(Context context, int durationMs) {
        setMediaInfoProvider(source -> new MediaInfo(durationMs, 0));
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
    }
}
