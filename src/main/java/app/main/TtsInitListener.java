/*
 * Init callback for the shared engine. On success it selects German as spoken in Germany and sets
 * SpeechPlayer.ttsReady only when that voice is available; failures are logged and leave ttsReady
 * unchanged.
 */
package app.main;

import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;

public final class TtsInitListener implements TextToSpeech.OnInitListener
{
    public static final TtsInitListener instance = new TtsInitListener();

    @Override
    public final void onInit(final int status)
    {
        try
        {
            // Statuses other than SUCCESS and ERROR are ignored without a log line.
            if (status == TextToSpeech.SUCCESS)
            {
                // The locale is built from "de" and "DE". SpeechPlayer.tts must already be
                // assigned; otherwise the NullPointerException is caught and logged below.
                final int result = SpeechPlayer.tts.setLanguage(new Locale(Locale.GERMAN.toString(), Locale.GERMANY.getCountry()));

                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED)
                    Log.e(SpeechPlayer.TAG, "Language German within text to speech not found " + status);
                else
                    SpeechPlayer.ttsReady = true;
            }
            else if (status == TextToSpeech.ERROR)
                Log.e(SpeechPlayer.TAG, "Initialize text to speech failed " + status);
        }
        catch (Exception e)
        {
            Log.e(SpeechPlayer.TAG, e.getMessage(), e);
        }
    }
}
