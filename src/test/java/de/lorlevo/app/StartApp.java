/*
 * Builds one launch intent from system properties, starts MainActivity with it and dumps the
 * window to a picture and a text file. The text property runs after query and replaces its
 * ACTION_SEARCH with ACTION_SEND. open_id adds an extra to whatever action is set. nav goes to the
 * nav_item preference before the activity is created. write is public and static and works on any
 * view and file name.
 */
package de.lorlevo.app;

import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import app.main.AppPrefs;

/**
 * Starts App and MainActivity under Robolectric and writes target/screen.png and target/screen.txt
 * (the visible texts). Optional system properties: query (search intent), text (shared text),
 * open_id (notification data), nav (10 games, 20 collections, 30 recents, 40 browse).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = HostApp.class, qualifiers = "w400dp-h800dp-hdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The default is an explicit launch of MainActivity with ACTION_MAIN, as from the
        // launcher.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).setAction(Intent.ACTION_MAIN);
        if (System.getProperty("query") != null) {
            intent.setAction(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, System.getProperty("query"));
        }
        if (System.getProperty("text") != null) {
            intent.setAction(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, System.getProperty("text"));
        }
        if (System.getProperty("open_id") != null) {
            intent.putExtra("open_id", System.getProperty("open_id"));
        }
        if (System.getProperty("nav") != null) {
            // A nav value that is not an integer throws NumberFormatException and fails the run.
            AppPrefs.getPreferences().edit().putInt("nav_item", Integer.parseInt(System.getProperty("nav"))).commit();
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        write(activity.getWindow().getDecorView(), new File("target"), "screen");
    }

    /**
     * Lets the background loads finish, then draws the view at its window size into dir/name.png and
     * lists its visible texts in dir/name.txt.
     */
    public static void write(View view, File dir, String name) throws Exception {
        HostApp.settle();
        // The size comes from the configured qualifiers: w400dp-h800dp at hdpi (density 1.5) is
        // 600 by 1200 pixels.
        int width = view.getResources().getDisplayMetrics().widthPixels;
        int height = view.getResources().getDisplayMetrics().heightPixels;
        // EXACTLY forces the root to the full window size; measure must come before layout, and
        // layout before draw.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Real pixels are drawn because the class runs in NATIVE graphics mode.
        view.draw(new Canvas(bitmap));
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Written as UTF-8 so umlauts in the texts survive.
        try (PrintWriter out = new PrintWriter(new File(dir, name + ".txt"), "UTF-8")) {
            texts(view, out);
        }
    }

    /**
     * Walks the tree depth-first in child order and prints one entry per non-empty TextView.
     * isShown is false when the view or any ancestor is not visible, so a hidden subtree is
     * skipped whole.
     */
    private static void texts(View view, PrintWriter out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
