/*
 * On a MediaPlayer error it logs the what and extra codes and calls the callback with null; in
 * SpeechPlayer that callback speaks the text through the engine instead.
 */
package app.main;

import android.media.MediaPlayer;
import android.util.Log;

import androidx.core.util.Consumer;

public final class PlayerErrorListener implements MediaPlayer.OnErrorListener
{
    public final Consumer<Object> callback;

    public PlayerErrorListener(final Consumer<Object> callback)
    {
        super();
        this.callback = callback;
    }

    @Override
    public final boolean onError(final MediaPlayer mp, final int what, final int extra)
    {
        Log.e(SpeechPlayer.TAG, "Media Player Error: " + what + " " + extra);
        this.callback.accept(null);
        // Returning true marks the error as handled, so the player does not go on to call a
        // completion listener.
        return true;
    }
}
