/*
 * Fallback that speaks its stored text through SpeechPlayer.tts once the engine is ready, and
 * otherwise only logs; its argument is ignored.
 */
package app.main;

import android.speech.tts.TextToSpeech;
import android.util.Log;

import app.analytics.Analytics;

import androidx.core.util.Consumer;

public final class SpeakResultCallback implements Consumer<Object>
{
    public final String text;

    public SpeakResultCallback(final String text)
    {
        super();
        this.text = text;
    }

    @Override
    public final void accept(final Object _void)
    {
        if (!SpeechPlayer.ttsReady) {
            Log.e(SpeechPlayer.TAG, "Text to speech not available");
        } else {
            SpeechPlayer.tts.setPitch(0.9F);
            SpeechPlayer.tts.setSpeechRate(0.9F);

            // QUEUE_FLUSH drops any utterance still queued or playing, so a new request replaces
            // the current one. Pitch and rate at 0.9 are slightly below the normal 1.0.
            SpeechPlayer.tts.speak(this.text, TextToSpeech.QUEUE_FLUSH, null, "");
            Analytics.log("speak", "source", "tts");
        }
    }
}
