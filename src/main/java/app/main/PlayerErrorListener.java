package app.main;

import android.media.MediaPlayer;
import android.util.Log;

import k0.a_2;

public final class PlayerErrorListener implements MediaPlayer.OnErrorListener
{
    public final a_2 callback;

    public PlayerErrorListener(final a_2 callback)
    {
        super();
        this.callback = callback;
    }

    @Override
    public final boolean onError(final MediaPlayer mp, final int what, final int extra)
    {
        Log.e("m6.f0", "Media Player Error: " + what + " " + extra);
        this.callback.a(null);
        // Returning true marks the error as handled, so MediaPlayer does not also call its
        // completion listener.
        return true;
    }
}
