/*
 * Checks how SpeechPlayer picks between the text-to-speech engine and a streamed audio track. Each
 * test first runs engineStarts. It clears the static connectivity flag and shared MediaPlayer,
 * marks German as available and fires the engine's init callback with SUCCESS. The shadow media
 * provider then lets every track prepare and play. Results are read from static SpeechPlayer
 * fields and from the shadow engine's last spoken text, so state left by one step carries into the
 * next.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.net.URI;
import java.util.Locale;

import de.lorlevo.app.HostApp;
import de.lorlevo.app.words.FormsType;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class SpeechPlayerTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final URI gehen = URI.create("verb/gehen");

    @Before
    public void engineStarts() {
        // These fields are static and outlive a test, so each test resets them; a null connected
        // flag lets the next check read the network state again.
        AppPrefs.connected = null;
        SpeechPlayer.mediaPlayer = null;
        // Cleared before the init callback fires, so the first test's assertion shows that the
        // callback is what set it.
        SpeechPlayer.ttsReady = false;
        ShadowTextToSpeech.addLanguageAvailability(Locale.GERMANY);
        // the engine reports its start to the listener App gave it
        shadowOf(SpeechPlayer.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // MediaInfo(1000, 0) gives every data source a 1000 ms duration and no preparation delay;
        // sources registered with addException still fail.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
    }

    /**
     * Returns null while the engine has not spoken yet, which the streaming test relies on.
     */
    private String spoken() {
        return shadowOf(SpeechPlayer.tts).getLastSpokenText();
    }

    @Test
    public void voiceOutputOffSpeaksCleanedTextWithEngine() {
        assertTrue(SpeechPlayer.ttsReady);
        assertTrue(SpeechPlayer.canSpeak());
        TextView main = new TextView(ctx);
        // The expected result below shows the tags and the k markers gone, "(e)" joined to "geh"
        // as "gehe", the middle dot spoken as a comma and the trailing number dropped.
        main.setText("<b>geh</b><k>1</k>(e) · ging<k>2</k> 3");
        SpeechPlayer.speak(ctx, gehen, FormsType.MAIN, SpeechPlayer.getSpeakableText(main));
        assertEquals("gehe ,  ging \n", spoken());
        // With voice_output unset, no MediaPlayer is created at all.
        assertNull(SpeechPlayer.mediaPlayer);
    }

    @Test
    public void voiceOutputOnStreamsTrackAndFallsBackToEngine() {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("voice_output", true).commit();
        SpeechPlayer.speak(ctx, gehen, FormsType.INDICATIVE_PAST, "ging");
        MediaPlayer first = SpeechPlayer.mediaPlayer;
        // Runs the prepare and start steps posted to the main thread; the track path comes from
        // the word id and form type, so verb/gehen with INDICATIVE_PAST ends in
        // verb/indicative/past/gehen.mp3.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("https://www.conjugation.example/app/track/verb/indicative/past/gehen.mp3"),
                shadowOf(first).getSourceUri());
        assertEquals(State.STARTED, shadowOf(first).getState());
        assertNull(spoken());

        // a new request stops the track still playing
        SpeechPlayer.speak(ctx, gehen, FormsType.MAIN, "gehen");
        assertEquals(State.END, shadowOf(first).getState());
        // An error on the new player falls back to the engine with the same text.
        shadowOf(SpeechPlayer.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals("gehen", spoken());

        // a track that can't be opened: its player is let go and the engine speaks
        ShadowMediaPlayer.addException(DataSource.toDataSource(ctx,
                Uri.parse("https://www.conjugation.example/app/track/verb/bases/gehen.mp3")), new IOException("gone"));
        // addException makes setDataSource throw for that URI, so the player is released before it
        // ever plays.
        SpeechPlayer.speak(ctx, gehen, FormsType.BASES, "geht, ging");
        assertEquals(State.END, shadowOf(SpeechPlayer.mediaPlayer).getState());
        assertEquals("geht, ging", spoken());

        // offline: the engine speaks, no track
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Cleared again so the null active network is actually read.
        AppPrefs.connected = null;
        SpeechPlayer.mediaPlayer = null;
        SpeechPlayer.speak(ctx, gehen, FormsType.MAIN, "geht");
        assertEquals("geht", spoken());
        assertNull(SpeechPlayer.mediaPlayer);
    }

    @Test
    public void canSpeakNeedsEngineOrNetwork() {
        // Online with no ready engine, tracks are still possible, so canSpeak is true until
        // offline_mode turns it false; a ready engine makes it true again.
        SpeechPlayer.ttsReady = false;
        assertTrue(SpeechPlayer.canSpeak());
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("offline_mode", true).commit();
        assertFalse(SpeechPlayer.canSpeak());
        SpeechPlayer.ttsReady = true;
        assertTrue(SpeechPlayer.canSpeak());
    }
}
