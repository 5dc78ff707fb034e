/*
 * Speaks a word either as a recorded MP3 fetched over HTTPS or through the shared text-to-speech
 * engine. speak picks the route: when the "voice_output" switch is off, or the device is offline
 * or in offline mode, the text goes straight to SpeakResultCallback; otherwise the single static
 * MediaPlayer is rebuilt for a URL made from the word's uri and forms. PlayOnPreparedListener
 * starts playback once the player is prepared, and PlayerErrorListener hands a failed stream back
 * to the engine. ttsReady and tts are shared with TtsInitListener and SpeakResultCallback.
 */
package app.main;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.widget.TextView;

import app.analytics.Analytics;
import app.detail.WordRepository;

import de.lorlevo.app.words.FormsType;

import java.io.IOException;
import java.net.URI;
import java.util.Collections;

public class SpeechPlayer
{
    /**
     * Log tag, also used by the listener classes.
     */
    public static final String TAG = SpeechPlayer.class.getName();

    /**
     * Only TtsInitListener sets it to true, once a German voice is usable, and nothing here resets
     * it; while it is false, SpeakResultCallback only logs.
     */
    public static boolean ttsReady;
    /**
     * Assigned outside this class. TtsInitListener and SpeakResultCallback dereference it, so it
     * must exist before either of them runs.
     */
    public static TextToSpeech tts = null;
    /**
     * At most one player is kept, and speak releases the previous one before building the next, so
     * a new request ends the old sound.
     */
    public static MediaPlayer mediaPlayer = null;

    /**
     * The view's text plus a trailing newline goes through cleanForSpeech.
     */
    public static String getSpeakableText(final TextView textView)
    {
        return cleanForSpeech(textView.getText() + "\n");
    }

    /**
     * True when the engine is ready or the network route is open. It does not check the
     * "voice_output" switch, which speak does check.
     */
    public static boolean canSpeak()
    {
        return ttsReady
                || AppPrefs.isOnline() && !AppPrefs.isOfflineMode();
    }

    /**
     * After UiHelper.stripTags, the middle dot becomes a comma pause, and every parenthesis and
     * digit is dropped while the text inside the brackets stays. Example: "lauf(e)n·2" becomes
     * "laufen, ".
     */
    public static String cleanForSpeech(final String html)
    {
        return UiHelper.stripTags(html)
                .replace("\u00b7", ", ") // word separator
                .replace("(", "").replace(")", "")
                .replaceAll("[0-9]", "");
    }

    /**
     * Analytics.start("speak") runs before any route is chosen. Only the engine fallback uses the
     * text, while the uri and forms select the recording.
     */
    public static void speak(final Context context, final URI uri, final FormsType forms, final String text)
    {
        Analytics.start("speak");
        // One callback instance serves all three fallbacks: the switch being off, a data source
        // failure and a player error, so each of them speaks the same text.
        final SpeakResultCallback speakResultHandler = new SpeakResultCallback(text);

        // With voice output off, no recording is fetched even when online. The engine speaks at
        // once, or only logs when it is not ready.
        if (!AppPrefs.getBooleanPref("voice_output"))
        {
            speakResultHandler.accept(null);
        }
        else if (AppPrefs.isOnline() && !AppPrefs.isOfflineMode())
        {
            // With a null context or uri, nothing is played and the callback is not called, so the
            // request ends silently.
            if (context != null && uri != null)
            {
                // Releasing first frees the previous player's native resources; without this, an
                // earlier stream could keep playing alongside the new one.
                if (mediaPlayer != null) mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
                // The URL is the fixed base, then the path from WordRepository.typePathFor, then a
                // subfolder for the forms, then the file name from WordRepository.uriFileName with
                // extension "mp3". For example, INDICATIVE_PAST_PERFECT adds
                // "indicative/past/perfect/" and IMPERATIVE_PRESENT adds "imperative/". Any forms
                // value not listed, including null, adds nothing.
                final Uri mediaFile = Uri.parse("https://www.conjugation.example/app/track/" + WordRepository.typePathFor(uri)
                                                + (forms == FormsType.MAIN ? "main/" :
                                                        forms == FormsType.BASES ? "bases/" :
                                                                forms == FormsType.INDICATIVE_PRESENT ? "indicative/present/" :
                                                                        forms == FormsType.INDICATIVE_PAST ? "indicative/past/" :
                                                                                forms == FormsType.SUBJUNCTIVE_PRESENT ? "subjunctive/present/" :
                                                                                        forms == FormsType.SUBJUNCTIVE_PAST ? "subjunctive/past/" :
                                                                                                forms == FormsType.IMPERATIVE_PRESENT ? "imperative/" :
                                                                                                        forms == FormsType.INFINITES ? "infinites/" :
                                                                                                                forms == FormsType.INDICATIVE_PRESENT_PERFECT ? "indicative/perfect/" :
                                                                                                                        forms == FormsType.INDICATIVE_PAST_PERFECT ? "indicative/past/perfect/" :
                                                                                                                                forms == FormsType.INDICATIVE_SIMPLE_FUTURE ? "indicative/future1/" :
                                                                                                                                        forms == FormsType.INDICATIVE_FUTURE_PERFECT ? "indicative/future2/" :
                                                                                                                                                forms == FormsType.SUBJUNCTIVE_PRESENT_PERFECT ? "subjunctive/perfect/" :
                                                                                                                                                        forms == FormsType.SUBJUNCTIVE_PAST_PERFECT ? "subjunctive/past/perfect/" :
                                                                                                                                                                forms == FormsType.SUBJUNCTIVE_SIMPLE_FUTURE ? "subjunctive/future1/" :
                                                                                                                                                                        forms == FormsType.SUBJUNCTIVE_FUTURE_PERFECT ? "subjunctive/future2/" :
                                                                                                                                                                                forms == FormsType.CONDITIONAL_PAST ? "conditional/past/" :
                                                                                                                                                                                        forms == FormsType.CONDITIONAL_PAST_PERFECT ? "conditional/past/perfect/" :
                                                                                                                                                                                                forms == FormsType.INFINITIVE_PRESENT ? "infinitive1/" :
                                                                                                                                                                                                        forms == FormsType.INFINITIVE_PERFECT ? "infinitive2/" :
                                                                                                                                                                                                                forms == FormsType.PARTICIPLE_PRESENT ? "participle1/" :
                                                                                                                                                                                                                        forms == FormsType.PARTICIPLE_PERFECT ? "participle2/" :
                                                                                                                                                                                                                                forms == FormsType.SINGULAR ? "singular/" :
                                                                                                                                                                                                                                        forms == FormsType.SINGULAR_OPTION ? "singular/option/" :
                                                                                                                                                                                                                                                forms == FormsType.SINGULAR_WORD ? "singular/word/" :
                                                                                                                                                                                                                                                        forms == FormsType.SINGULAR_WORD_OPTION ? "singular/word/option/" :
                                                                                                                                                                                                                                                                forms == FormsType.PLURAL ? "plural/" :
                                                                                                                                                                                                                                                                        forms == FormsType.PLURAL_OPTION ? "plural/option/" :
                                                                                                                                                                                                                                                                                forms == FormsType.PLURAL_WORD ? "plural/word/" :
                                                                                                                                                                                                                                                                                        forms == FormsType.PLURAL_WORD_OPTION ? "plural/word/option/" :
                                                                                                                                                                                                                                                                                                forms == FormsType.QUANTITY ? "quantity/" :
                                                                                                                                                                                                                                                                                                        forms == FormsType.QUANTITY_WORD ? "quantity/word/" :
                                                                                                                                                                                                                                                                                                                ""
                                                                )
                                                                + WordRepository.uriFileName(uri, "mp3"));
                try
                {
                    // Headers come from WordRepository.buildHeaders with an empty set. If the
                    // source cannot be set, the player is released, the text goes to the engine
                    // instead and preparation is skipped.
                    mediaPlayer.setDataSource(context, mediaFile, WordRepository.buildHeaders(Collections.emptySet(), null));
                }
                catch (IOException e)
                {
                    mediaPlayer.release();
                    speakResultHandler.accept(null);

                    Log.e(TAG, "Media Player Exception " + e.getMessage());
                    // Returning here keeps the released player from being prepared, which would
                    // throw IllegalStateException.
                    return;
                }
                // Both listeners are attached before prepareAsync, so neither the prepared event
                // nor an early error can be missed.
                mediaPlayer.setOnPreparedListener(PlayOnPreparedListener.instance);
                mediaPlayer.setOnErrorListener(new PlayerErrorListener(speakResultHandler));
                // Returns at once and playback starts in the prepared callback. A failure during
                // preparation or playback reaches PlayerErrorListener, which speaks the text
                // through the engine instead.
                mediaPlayer.prepareAsync();
            }
        }
        else
        {
            // Without a network, or in offline mode, the text goes to the engine; if the engine is
            // not ready either, only log lines result.
            Log.e(TAG, "Play MP3 not available");
            speakResultHandler.accept(null);
        }
    }
}
