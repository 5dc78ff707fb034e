/*
 * Shared listener that starts a MediaPlayer as soon as it is prepared and logs a "speak" event
 * with source "mp3".
 */
package app.main;

import android.media.MediaPlayer;

import app.analytics.Analytics;

public final class PlayOnPreparedListener implements MediaPlayer.OnPreparedListener
{
    public static final PlayOnPreparedListener instance = new PlayOnPreparedListener();

    @Override
    public final void onPrepared(final MediaPlayer mp)
    {
        mp.start();
        Analytics.log("speak", "source", "mp3");
    }
}
