/*
 * Robolectric tests, run with HostApp as the application, of two tool screens. The first expects
 * both the pro navigation view and the top menu item to start PayActivity, then builds PayActivity
 * from the captured intent and clicks its first two buttons. The second opens two words, marks one
 * favorite and adds an unrelated file, then reads DebugActivity's count lines around each of its
 * three clear buttons.
 */
package de.lorlevo.app.tools;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;

import app.detail.WordRepository;
import app.detail.WordServerTest;
import app.detail.WordViewModel;
import app.main.PayActivity;
import de.lorlevo.app.App;
import de.lorlevo.app.HostApp;
import de.lorlevo.app.MainActivity;
import de.lorlevo.verben.app.pro.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class ProAndDebugTest {

    /**
     * The pay buttons' started activities are read from this application-wide shadow, which also
     * takes the checkActivities switch used below.
     */
    private final ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());

    @Test
    public void proViewStartsThePayScreenWhoseButtonsOpenTheStore() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_item_pro).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        main.onNavigationItemSelected(main.<com.google.android.material.navigation.NavigationView>findViewById(R.id.nav_view).getMenu().findItem(R.id.nav_menu_top));
        assertEquals(PayActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        // Buttons are found by position inside the first child of the content view, so reordering
        // that layout breaks the test.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) pay.findViewById(android.R.id.content)).getChildAt(0);
        buttons.getChildAt(0).performClick();
        assertEquals("market://details?id=de.lorlevo.verben.app.pro.pro", application.getNextStartedActivity().getDataString());
        // without a store app the web page opens
        application.checkActivities(true);
        // With checkActivities(true) Robolectric throws ActivityNotFoundException for an intent
        // nothing resolves, and only this https intent is registered, so the test expects the web
        // URL to be started.
        shadowOf(pay.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=de.lorlevo.verben.app.pro.top")), new android.content.pm.ResolveInfo());
        buttons.getChildAt(1).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=de.lorlevo.verben.app.pro.top", application.getNextStartedActivity().getDataString());
    }

    /**
     * Refreshes the debug text and keeps what comes before the first "-----", the block of count
     * lines; without a separator split returns the whole text.
     */
    private static String counts(DebugActivity activity) {
        activity.updateDebugText();
        return activity.debugText.getText().toString().split("-----")[0];
    }

    @Test
    public void debugScreenCountsAndClearsTheStoredWords() throws Exception {
        WordViewModel words = new WordViewModel(RuntimeEnvironment.getApplication());
        // laufen comes from the word server and is kept in a local word file
        WordServerTest.open(words, "verb/laufen");
        WordServerTest.open(words, "verb/machen");
        // Marks the word loaded last, machen, so one favorite id and two recent ids are expected.
        WordRepository.setFavorite(words.getWord(), 2);
        // A file that is no word file tells the first clear button, which must keep it, from the
        // second, which must delete it.
        new File(App.appContext.getFilesDir(), "other.txt").createNewFile();

        DebugActivity activity = Robolectric.buildActivity(DebugActivity.class).setup().get();
        assertEquals("Favorite word ids (1)\nRecent word ids (2)\nLocal storage word files (1)\nAssets word files (0)\n"
                + "Local storage word forms files (0)\nAssets word forms files (0)\n", counts(activity));
        ViewGroup buttons = (ViewGroup) activity.debugText.getParent().getParent();
        buttons.getChildAt(0).performClick();
        assertTrue(counts(activity).contains("Local storage word files (0)"));
        assertTrue(new File(App.appContext.getFilesDir(), "other.txt").exists());
        // The second button deletes other.txt too but leaves favorite and recent ids; only the
        // third clears those ids.
        buttons.getChildAt(1).performClick();
        assertTrue(!new File(App.appContext.getFilesDir(), "other.txt").exists());
        assertTrue(counts(activity).startsWith("Favorite word ids (1)\nRecent word ids (2)"));
        buttons.getChildAt(2).performClick();
        assertTrue(counts(activity).startsWith("Favorite word ids (0)\nRecent word ids (0)"));
    }
}
