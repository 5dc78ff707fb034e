/*
 * Utterance listener that ignores start and completion. On an engine error it logs the utterance
 * id and records it as a "speak" error event.
 */
package app.main;

import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import app.analytics.Analytics;

public class SpeechProgressListener extends UtteranceProgressListener
{
    @Override
    public void onStart(String utteranceId)
    {
    }

    @Override
    public void onDone(String utteranceId)
    {
    }

    @Override
    public void onError(String utteranceId)
    {
        Log.e(SpeechPlayer.TAG, "onError " + utteranceId);
        Analytics.log("speak", "error", utteranceId);
    }
}
