/*
 * Static helpers that fill, show and hide Android views for word entries, turn the app's own
 * inline markup (s, u, b, g, q and k tags) into colored HTML spans, build forms tables, and map
 * menu item ids to filter values and collection icons. Most methods are independent and stateless.
 * fromHtml is the single HTML entry point used by the link, collection and table code, and
 * formatForms feeds it from addCells, which createFormsTable calls once per row. hideKeyboard and
 * openStore read the shared static appContext, so it must be assigned before either of them runs.
 */
package app.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import de.lorlevo.app.words.Forms;
import de.lorlevo.app.words.FormsType;
import de.lorlevo.app.words.Word;
import de.lorlevo.verben.app.pro.R;

import java.net.URI;
import java.util.Locale;
import java.util.Set;

// methods to help with ui
public class UiHelper {

    /**
     * Must be set before hideKeyboard or openStore is called, since they use
     * it directly.
     */
    public static Context appContext;

    /**
     * Rewrites HTML links in a TextView so each link reports to clickListener. The check reads the
     * raw string, so the view must hold literal markup containing href=; text that is already
     * styled is skipped, since toString drops its spans.
     */
    public static void setLinkListener(TextView textView, LinkClickListener clickListener) {
        if (!textView.getText().toString().contains("href=")) return;
        // The parsed Spanned is copied into a SpannableStringBuilder because spans can only be
        // added and removed on a mutable copy.
        Spanned spanned = fromHtml(textView.getText().toString());
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(spanned);
        URLSpan[] urls = strBuilder.getSpans(0, spanned.length(), URLSpan.class);
        // Each URLSpan is swapped for a LinkSpan over the same range with the same flags. Removing
        // the original stops URLSpan's default click, which opens the URL, from also running.
        for (URLSpan span : urls) {
            int start = strBuilder.getSpanStart(span);
            int end = strBuilder.getSpanEnd(span);
            int flags = strBuilder.getSpanFlags(span);
            LinkSpan clickable = new LinkSpan(clickListener, span);
            strBuilder.setSpan(clickable, start, end, flags);
            strBuilder.removeSpan(span);
        }
        textView.setText(strBuilder);
        // Without LinkMovementMethod, taps never reach clickable spans in a TextView.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * An empty or null Spanned hides the view and clears it, so no stale text shows if the view is
     * made visible again later.
     */
    public static void setSpannedOrHide(TextView textView, Spanned text) {
        if (text == null || text.toString().isEmpty()) {
            textView.setVisibility(View.GONE);
            textView.setText(null);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    public static void setTextOrHide(TextView textView, String text) {
        if (text == null || text.isEmpty()) {
            textView.setVisibility(View.GONE);
            textView.setText(null);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Joins the two parts as "a, b" with left-to-right direction when both are non-empty. When
     * only the writing part is present it uses ANY_RTL, so a right-to-left character in the text
     * makes the view right-to-left. When neither is present the view is hidden.
     */
    public static void setTwoPartText(TextView textView, String picturePart, String writingPart) {
        if (picturePart != null && picturePart.length() > 0 &&
                writingPart != null && writingPart.length() > 0) {
            textView.setText(picturePart + ", " + writingPart);
            textView.setTextDirection(View.TEXT_DIRECTION_LTR);
            textView.setVisibility(View.VISIBLE);
        } else if (picturePart != null && picturePart.length() > 0) {
            textView.setText(picturePart);
            textView.setTextDirection(View.TEXT_DIRECTION_LTR);
            textView.setVisibility(View.VISIBLE);
        } else if (writingPart != null && writingPart.length() > 0) {
            textView.setText(writingPart);
            textView.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setText(null);
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds HTML such as "<b>Verbs</b> · Old" when both names are given, a bold name alone, or
     * the old name alone. With neither name, the view is hidden.
     */
    public static void setCollectionText(TextView collectionView, String collectionName, String collectionOldName) {
        StringBuilder text = new StringBuilder();
        if (collectionName != null) {
            text.append("<b>").append(collectionName).append("</b>");
        }
        if (collectionOldName != null) {
            if (text.length() > 0) {
                text.append(" · ");
            }
            text.append(collectionOldName);
        }
        if (text.length() > 0) {
            collectionView.setVisibility(View.VISIBLE);
            collectionView.setText(fromHtml(text.toString()));
        } else {
            collectionView.setVisibility(View.GONE);
            collectionView.setText(null);
        }
        // Re-measures the view, because switching between GONE and VISIBLE and changing the text
        // can change its size.
        collectionView.requestLayout();
    }

    public static void setInfoButton(Activity activity, ImageButton infoButton, String text) {
        // A null activity is treated like empty text, because the message needs
        // activity.getString. The button is hidden and its old listener is dropped.
        if (text == null || text.isEmpty() || activity == null) {
            infoButton.setVisibility(View.GONE);
            infoButton.setOnClickListener(null);
        } else {
            infoButton.setVisibility(View.VISIBLE);
            // The text is trimmed and then inserted into the alert_properties_info format string.
            String message = activity.getString(R.string.alert_properties_info, text.trim());
            infoButton.setOnClickListener(new ClickListener(activity, message));
        }
    }

    /**
     * Restores the scale to 1 before showing, because hideFab leaves the button at scale 0 and it
     * would otherwise stay invisible even while VISIBLE.
     */
    @SuppressLint("RestrictedApi")
    public static void showFab(FloatingActionButton fab) {
        fab.setScaleX(1f);
        fab.setScaleY(1f);
        fab.setVisibility(View.VISIBLE);
        fab.bringToFront();
    }

    @SuppressLint("RestrictedApi")
    public static void hideFab(FloatingActionButton fab) {
        fab.setVisibility(View.INVISIBLE);
        fab.setScaleX(0f);
        fab.setScaleY(0f);
    }

    /**
     * Removes k blocks together with their content first, then every remaining tag. The k pattern
     * is non-greedy, so "a<k>1</k>b<k>2</k>" keeps "ab" and does not drop everything between the
     * first opening tag and the last closing tag. Example: "ge<k>1</k><b>macht</b>" becomes
     * "gemacht".
     */
    public static String stripTags(String text) {
        return text
                .replaceAll("<k>.+?</k>", "")
                .replaceAll("<[^>]+>", "");
    }

    /**
     * Converts app markup into HTML that fromHtml understands, using colors from resources. A null
     * shape returns null.
     */
    public static String formatForms(Context context, String shape) {
        if (shape == null) {
            return null;
        }
        // Masking with 0x00ffffff removes the alpha byte, so the hex string holds only RGB bits
        // for the font color attribute.
        String light = Integer.toHexString(ContextCompat.getColor(context, R.color.colorLightGrey) & 0x00ffffff);
        String grey = Integer.toHexString(ContextCompat.getColor(context, R.color.colorGrey) & 0x00ffffff);
        String black = Integer.toHexString(ContextCompat.getColor(context, R.color.colorEnding) & 0x00ffffff);
        String brown = Integer.toHexString(ContextCompat.getColor(context, R.color.colorChanges) & 0x00ffffff);
        // A struck form is drawn entirely in the light color. Its u and b markers are removed so
        // the inner highlight colors cannot override the grey. g tags are not handled in this
        // branch.
        if (shape.contains("<s>") && shape.contains("</s>")) {
            shape = shape
                    .replace("<s>", "<font color=\"#" + light + "\">")
                    .replace("</s>", "</font>")
                    .replace("<u>", "")
                    .replace("<b>", "")
                    .replace("</u>", "")
                    .replace("</b>", "");
        } else {
            // Example: "ge<b>mach</b><u>t</u>" becomes "ge<font color=\"#brown\">mach</font><font
            // color=\"#black\">t</font>", using the hex strings computed above.
            shape = shape
                    .replace("<u>", "<font color=\"#" + black + "\">")
                    .replace("<b>", "<font color=\"#" + brown + "\">")
                    .replace("<g>", "<font color=\"#" + grey + "\">")
                    .replace("</u>", "</font>")
                    .replace("</b>", "</font>")
                    .replace("</g>", "</font>");
        }
        // q is turned into b only after the b-to-font replacement above, so q text stays real bold
        // and is not recolored. k becomes small superscript.
        return shape
                .replace("<q>", "<b>")
                .replace("</q>", "</b>")
                .replace("<k>", "<sup><small>")
                .replace("</k>", "</small></sup>");
    }

    /**
     * Detects struck markup by its opening tag only.
     */
    public static boolean isStruck(String str) {
        return str.contains("<s>");
    }

    /**
     * Adds one TextView per entry in cells to the row. Each view is given the tag so later code
     * can tell empty, head and content cells apart.
     */
    public static void addCells(Context context, TableRow.LayoutParams textParams, TableRow row,
                                String[] cells, boolean withLineThrough, String tag) {
        for (String cell : cells) {
            TextView cellView = new TextView(context);
            cellView.setLayoutParams(textParams);
            // getDimension already returns pixels, which is why the unit is COMPLEX_UNIT_PX and
            // not SP.
            cellView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimension(R.dimen.details_text_font_size));
            cellView.setTag(tag);
            if (withLineThrough) {
                // Wrapping the cell in s tags makes formatForms take its struck branch. After
                // trimming, a trailing space is appended as a gap before the next cell.
                cellView.setText(fromHtml(formatForms(context, "<s>" + cell + "</s>").trim() + " "));
            } else {
                cellView.setText(fromHtml(formatForms(context, cell).trim() + " "));
            }
            cellView.setTextColor(ContextCompat.getColor(context, R.color.colorText));
            row.addView(cellView);
        }
    }

    /**
     * Same as createFormsTable with no group or cell prefix columns, so each row holds only the
     * form cells.
     */
    public static ViewGroup createFormsView(Activity activity, Forms forms, FormsType formsType,
                                            String title, boolean accentTitle) {
        return createFormsTable(activity, forms, formsType, title, accentTitle, null, null);
    }

    /**
     * Builds a vertical container that holds a title label and then a TableLayout with one row per
     * entry of forms.getForms(formsType). Each entry is split on "|" into cells, so "ich mache|du
     * machst" gives two cells. groupCss and cellCss are parallel to the forms array: when
     * non-empty, they are indexed with the same i and must have at least as many entries.
     */
    public static ViewGroup createFormsTable(Activity activity, Forms forms, FormsType formsType, String title,
                                             boolean accentTitle, String[] groupCss, String[] cellCss) {
        String[] table = forms.getForms(formsType);

        // Table Layout Container
        LinearLayout tableLayoutContainer = new LinearLayout(activity);
        tableLayoutContainer.setMinimumWidth(dpToPx(activity, 80));
        tableLayoutContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tableLayoutContainer.setLayoutParams(containerParams);

        // Table Layout
        LinearLayout.LayoutParams tableParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        TableLayout tableLayout = new TableLayout(activity);
        tableLayout.setLayoutParams(tableParams);

        // Form Label
        TextView formLabel = new TextView(activity);
        formLabel.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (accentTitle) {
            formLabel.setTextColor(ContextCompat.getColor(activity, R.color.colorAccent));
        } else {
            formLabel.setTextColor(ContextCompat.getColor(activity, R.color.colorGrey));
        }
        formLabel.setTypeface(null, Typeface.BOLD);
        formLabel.setText(title);
        formLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                activity.getResources().getDimension(R.dimen.subtitle2_font_size));
        tableLayoutContainer.addView(formLabel);
        URI url = forms.getId();

        // Speak Button
        if (SpeechPlayer.canSpeak()) {
            formLabel.setCompoundDrawablesWithIntrinsicBounds(
                    null, null,
                    VectorDrawableCompat.create(activity.getResources(),
                            R.drawable.ic_voice_small_grey, null),
                    null
            );

            // Turns off the system click sound for the label.
            formLabel.setSoundEffectsEnabled(false);
            formLabel.setOnClickListener(new TableSpeakListener(
                    activity, url, formsType, tableLayout));
        }
        tableLayoutContainer.addView(tableLayout);

        // Table Row
        TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Text Params
        TableRow.LayoutParams textParams = new TableRow.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Word Forms
        if (table != null && table.length > 0) {
            for (int i = 0; i < table.length; i++) {
                TableRow tableRow = new TableRow(activity);
                tableRow.setLayoutParams(rowParams);
                tableLayout.addView(tableRow);
                // A null form entry becomes a single "-" cell tagged "empty", since "-" split on
                // "|" gives just ["-"].
                if (table[i] == null) {
                    addCells(activity, textParams, tableRow, "-".split("\\|"),
                            false, "empty");
                } else {
                    if (groupCss != null && groupCss.length > 0) {
                        // Prefix cells take their struck state from the form entry, so they grey
                        // out along with it. The form cells pass false because their own text
                        // already carries the s tags that formatForms acts on.
                        addCells(activity, textParams, tableRow, groupCss[i].split("\\|"),
                                isStruck(table[i]), "head");
                    }
                    if (cellCss != null && cellCss.length > 0) {
                        addCells(activity, textParams, tableRow, cellCss[i].split("\\|"),
                                isStruck(table[i]), "content");
                    }
                    addCells(activity, textParams, tableRow, table[i].split("\\|"),
                            false, "content");
                }
            }
        }
        return tableLayoutContainer;
    }

    /**
     * Does nothing when view is null. The action is attached only when actionLabel is non-null.
     */
    public static void showSnackbar(View view, String message, String actionLabel, View.OnClickListener actionListener) {
        if (view == null) {
            return;
        }
        Snackbar snackBar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        if (actionLabel != null) {
            snackBar.setAction(actionLabel, actionListener);
        }
        // The snackbar_text lookup may return null, so the line limit is applied only when the
        // view is found.
        TextView textView = snackBar.getView().findViewById(R.id.snackbar_text);
        if (textView != null) textView.setMaxLines(10); // limit message to 10 lines max.
        snackBar.show();
    }

    public static void showToast(Activity activity, String text, int duration) {
        if (activity == null) {
            return;
        }
        Toast toast = Toast.makeText(activity, text, duration);
        // getView() returns null for text toasts on newer Android versions, so the background tint
        // and text color are applied only when a view exists.
        if (toast.getView() != null) {
            if (toast.getView().getBackground() != null) {
                toast.getView().getBackground().setTint(
                        activity.getResources().getColor(R.color.colorToast));
            }
            TextView textView = toast.getView().findViewById(android.R.id.message);
            if (textView != null) {
                textView.setTextColor(activity.getResources().getColor(R.color.colorText));
            }
        }
        // Places the toast at the bottom, raised 70dp so it sits above bottom-aligned controls.
        toast.setGravity(Gravity.BOTTOM, 0, dpToPx(activity, 70));
        toast.show();
    }

    public static void enableGroupDividers(Menu menu) {
        MenuCompat.setGroupDividerEnabled(menu, true);
    }

    /**
     * Returns null for null input. On API 24 and later it uses FROM_HTML_MODE_LEGACY, which
     * matches the behaviour of the deprecated one-argument call used on older devices.
     */
    public static Spanned fromHtml(String text) {
        if (text == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(text);
    }

    /**
     * Uses appContext rather than the view's own context to get the input method service. The
     * keyboard is hidden from the window the view is attached to.
     */
    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) appContext.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Builds a space-separated string of localized labels for the usage keys in the set. Keys
     * without a branch here, including "2", are ignored. The order follows the set's iteration
     * order, and the result ends with a space unless it is empty. An empty set gives "".
     */
    public static String getUsageKeys(Context context, Set<String> usage) {
        StringBuilder usageText = new StringBuilder();
        for (String element : usage) {
            if ("1".equals(element)) {
                usageText.append(context.getString(R.string.keys_copyright));
                usageText.append(" ");
            }
            if ("3".equals(element)) {
                usageText.append(context.getString(R.string.keys_choice_indefinite));
                usageText.append(" ");
            }
            if ("4".equals(element)) {
                usageText.append(context.getString(R.string.keys_usage_seldom));
                usageText.append(" ");
            }
            if ("5".equals(element)) {
                usageText.append(context.getString(R.string.keys_colloquial_use));
                usageText.append(" ");
            }
            if ("6".equals(element)) {
                usageText.append(context.getString(R.string.keys_exalted_use));
                usageText.append(" ");
            }
            if ("7".equals(element)) {
                usageText.append(context.getString(R.string.keys_obsolete));
                usageText.append(" ");
            }
            if ("8".equals(element)) {
                usageText.append(context.getString(R.string.keys_technical_language));
                usageText.append(" ");
            }
            if ("9".equals(element)) {
                usageText.append(context.getString(R.string.keys_southern_Germany));
                usageText.append(" ");
            }
        }
        return usageText.toString();
    }

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, at density 2.75,
        // 70dp gives 192.5 + 0.5 = 193.
        float px = dp * context.getResources().getDisplayMetrics().density + 0.5f;
        return (int) px;
    }

    /**
     * True only when the current configuration is at least 712dp wide and in landscape
     * orientation.
     */
    public static boolean isLargeLandscape(Context context) {
        return context.getResources().getConfiguration().screenWidthDp >= 712 &&
                context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Returns "" for a null context. When the language preference is unset or "default", the
     * string is resolved through a configuration context forced to the German locale. Otherwise it
     * follows the context's own locale.
     */
    public static String getDefaultLanguageText(Context context, int paramId) {
        if (context == null) {
            return "";
        }
        Locale locale;
        String lang = AppPrefs.getStringPref("app_language");
        boolean setLang = lang == null || "default".equals(lang);
        if (setLang) {
            locale = new Locale("de");
            Configuration conf = new Configuration(context.getResources().getConfiguration());
            conf.setLocale(locale);
            context = context.createConfigurationContext(conf);
            // getText keeps styling, but toString then drops it, so both branches return plain
            // text.
            return context.getText(paramId).toString();
        }
        return context.getString(paramId);
    }

    /**
     * Tries the store's market: scheme first. If no activity handles it, the same package is
     * opened on the store's web page instead.
     */
    public static void openStore(String packageName) {
        try {
            Intent appInstall = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName));
            // FLAG_ACTIVITY_NEW_TASK is needed because appContext may not be an Activity, and
            // starting an activity from a non-Activity context requires it.
            appInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(appInstall);
        } catch (ActivityNotFoundException e) {
            // Google Play Store not installed
            Intent appInstall = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            appInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(appInstall);
        }
    }

    /**
     * Only MenuBuilder supports showing icons in the overflow menu, so any other Menu
     * implementation is left as it is.
     */
    @SuppressLint("RestrictedApi")
    public static void showOptionalIcons(Menu menu) {
        if (menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setOptionalIconsVisible(true);
        }
    }

    /**
     * For collection slots 1 to 9, each word menu item is shown only when that collection has a
     * name, and its title is taken from the stored label. Slot 0 is not changed here. Every one of
     * these item ids must exist in the menu, or findItem returns null.
     */
    public static void updateCollectionItems(Menu menu) {
        menu.findItem(R.id.collection_1_word_menu_item)
                .setVisible(AppPrefs.hasCollectionName(1));
        menu.findItem(R.id.collection_1_word_menu_item)
                .setTitle(AppPrefs.getCollectionLabel(1));
        menu.findItem(R.id.collection_2_word_menu_item)
                .setVisible(AppPrefs.hasCollectionName(2));
        menu.findItem(R.id.collection_2_word_menu_item)
                .setTitle(AppPrefs.getCollectionLabel(2));
        menu.findItem(R.id.collection_3_word_menu_item)
                .setVisible(AppPrefs.hasCollectionName(3));
        menu.findItem(R.id.collection_3_word_menu_item)
                .setTitle(AppPrefs.getCollectionLabel(3));
        menu.findItem(R.id.collection_4_word_menu_item)
                .setVisible(AppPrefs.hasCollectionName(4));
        menu.findItem(R.id.collection_4_word_menu_item)
                .setTitle(AppPrefs.getCollectionLabel(4));
        menu.findItem(R.id.collection_5_word_menu_item)
                .setVisible(AppPrefs.hasCollectionName(5));
        menu.findItem(R.id.collection_5_word_menu_item)
                .setTitle(AppPrefs.getCollectionLabel(5));
        menu.findItem(R.id.collection_6_word_menu_item)
                .setVisible(AppPrefs.hasCollectionName(6));
        menu.findItem(R.id.collection_6_word_menu_item)
                .setTitle(AppPrefs.getCollectionLabel(6));
        menu.findItem(R.id.collection_7_word_menu_item)
                .setVisible(AppPrefs.hasCollectionName(7));
        menu.findItem(R.id.collection_7_word_menu_item)
                .setTitle(AppPrefs.getCollectionLabel(7));
        menu.findItem(R.id.collection_8_word_menu_item)
                .setVisible(AppPrefs.hasCollectionName(8));
        menu.findItem(R.id.collection_8_word_menu_item)
                .setTitle(AppPrefs.getCollectionLabel(8));
        menu.findItem(R.id.collection_9_word_menu_item)
                .setVisible(AppPrefs.hasCollectionName(9));
        menu.findItem(R.id.collection_9_word_menu_item)
                .setTitle(AppPrefs.getCollectionLabel(9));
    }

    /**
     * Maps a level filter menu item to an integer code. Single-level items give positive codes and
     * the a1_… range items give negative codes. Any other item gives null, which tells callers the
     * item is not a level filter.
     */
    public static Integer getLevelFilter(MenuItem levelItem) {
        if (levelItem.getItemId() == R.id.level_filter_a1_menu_item) {
            return 11;
        } else if (levelItem.getItemId() == R.id.level_filter_a2_menu_item) {
            return 12;
        } else if (levelItem.getItemId() == R.id.level_filter_b1_menu_item) {
            return 21;
        } else if (levelItem.getItemId() == R.id.level_filter_b2_menu_item) {
            return 22;
        } else if (levelItem.getItemId() == R.id.level_filter_c1_menu_item) {
            return 31;
        } else if (levelItem.getItemId() == R.id.level_filter_c2_menu_item) {
            return 32;
        } else if (levelItem.getItemId() == R.id.level_filter_a1_a2_menu_item) {
            return -12;
        } else if (levelItem.getItemId() == R.id.level_filter_a1_b1_menu_item) {
            return -21;
        } else if (levelItem.getItemId() == R.id.level_filter_a1_b2_menu_item) {
            return -22;
        } else if (levelItem.getItemId() == R.id.level_filter_a1_c1_menu_item) {
            return -31;
        } else if (levelItem.getItemId() == R.id.level_filter_a1_c2_menu_item) {
            return -32;
        }
        return null;
    }

    /**
     * Maps collection filter items to 1 to 9, and returns null for any other item.
     */
    public static Integer getCollectionFilter(MenuItem collectionItem) {
        if (collectionItem.getItemId() == R.id.collection_filter_1_menu_item) {
            return 1;
        } else if (collectionItem.getItemId() == R.id.collection_filter_2_menu_item) {
            return 2;
        } else if (collectionItem.getItemId() == R.id.collection_filter_3_menu_item) {
            return 3;
        } else if (collectionItem.getItemId() == R.id.collection_filter_4_menu_item) {
            return 4;
        } else if (collectionItem.getItemId() == R.id.collection_filter_5_menu_item) {
            return 5;
        } else if (collectionItem.getItemId() == R.id.collection_filter_6_menu_item) {
            return 6;
        } else if (collectionItem.getItemId() == R.id.collection_filter_7_menu_item) {
            return 7;
        } else if (collectionItem.getItemId() == R.id.collection_filter_8_menu_item) {
            return 8;
        } else if (collectionItem.getItemId() == R.id.collection_filter_9_menu_item) {
            return 9;
        }
        return null;
    }

    /**
     * Like getCollectionFilter, but for the word menu, which also has slot 0.
     */
    public static Integer getWordCollection(MenuItem collectionItem) {
        if (collectionItem.getItemId() == R.id.collection_0_word_menu_item) {
            return 0;
        } else if (collectionItem.getItemId() == R.id.collection_1_word_menu_item) {
            return 1;
        } else if (collectionItem.getItemId() == R.id.collection_2_word_menu_item) {
            return 2;
        } else if (collectionItem.getItemId() == R.id.collection_3_word_menu_item) {
            return 3;
        } else if (collectionItem.getItemId() == R.id.collection_4_word_menu_item) {
            return 4;
        } else if (collectionItem.getItemId() == R.id.collection_5_word_menu_item) {
            return 5;
        } else if (collectionItem.getItemId() == R.id.collection_6_word_menu_item) {
            return 6;
        } else if (collectionItem.getItemId() == R.id.collection_7_word_menu_item) {
            return 7;
        } else if (collectionItem.getItemId() == R.id.collection_8_word_menu_item) {
            return 8;
        } else if (collectionItem.getItemId() == R.id.collection_9_word_menu_item) {
            return 9;
        }
        return null;
    }

    /**
     * Three-state result: true for irregular, false for regular, and null when the item is
     * neither.
     */
    public static Boolean getIrregularFilter(MenuItem irregularItem) {
        if (irregularItem.getItemId() == R.id.irregular_filter_menu_item) {
            return true;
        } else if (irregularItem.getItemId() == R.id.regular_filter_menu_item) {
            return false;
        }
        return null;
    }

    /**
     * Returns 1, 0 or -1 for the correct, untested and faulty items, and null for any other item.
     */
    public static Integer getCorrectnessFilter(MenuItem correctnessItem) {
        if (correctnessItem.getItemId() == R.id.correct_filter_menu_item) {
            return 1;
        } else if (correctnessItem.getItemId() == R.id.untested_filter_menu_item) {
            return 0;
        } else if (correctnessItem.getItemId() == R.id.faulty_filter_menu_item) {
            return -1;
        }
        return null;
    }

    /**
     * Returns null without a context. Otherwise it picks the icon from the word's collection and
     * score, and the word itself must not be null.
     */
    public static VectorDrawableCompat getCollectionDrawable(Word w, Context context) {
        if (context == null) {
            return null;
        }
        Integer resId = getCollectionDrawableRes(w.getCollection(), w.getScore());
        return createCollectionDrawable(resId, context);
    }

    /**
     * A null or zero resource id returns null.
     */
    public static VectorDrawableCompat createCollectionDrawable(Integer resId, Context context) {
        if (resId == null || resId == 0) {
            return null;
        }
        VectorDrawableCompat drawable = VectorDrawableCompat.create(context.getResources(), resId, null);
        if (drawable != null) {
            int height = drawable.getIntrinsicHeight();
            // Moves the drawable 11px left and 2px down while keeping its intrinsic size. For
            // example, a 24x24 icon gets the bounds (-11, 2, 13, 26).
            drawable.setBounds(-11, 2, drawable.getIntrinsicWidth() - 11, height + 2);
            return drawable;
        }
        return null;
    }

    /**
     * Chooses an icon resource. A positive score gives the success variant and a negative score
     * gives the fail variant, with a null collection treated as 0. A zero or null score gives the
     * plain icon for collections 1 to 9. For example, collection 3 with score 0 gives
     * ic_collection_3, while collection null or 0 with score 0 gives null. Collections outside 0
     * to 9 match no branch and also give null.
     */
    public static Integer getCollectionDrawableRes(Integer collection, Integer score) {
        // success
        if (score != null && score > 0) {
            if (collection == null || collection == 0) {
                return R.drawable.ic_collection_0_success;
            } else if (collection == 1) {
                return R.drawable.ic_collection_1_success;
            } else if (collection == 2) {
                return R.drawable.ic_collection_2_success;
            } else if (collection == 3) {
                return R.drawable.ic_collection_3_success;
            } else if (collection == 4) {
                return R.drawable.ic_collection_4_success;
            } else if (collection == 5) {
                return R.drawable.ic_collection_5_success;
            } else if (collection == 6) {
                return R.drawable.ic_collection_6_success;
            } else if (collection == 7) {
                return R.drawable.ic_collection_7_success;
            } else if (collection == 8) {
                return R.drawable.ic_collection_8_success;
            } else if (collection == 9) {
                return R.drawable.ic_collection_9_success;
            }
        }

        // test failed
        if (score != null && score < 0) {
            if (collection == null || collection == 0) {
                return R.drawable.ic_collection_0_fail;
            } else if (collection == 1) {
                return R.drawable.ic_collection_1_fail;
            } else if (collection == 2) {
                return R.drawable.ic_collection_2_fail;
            } else if (collection == 3) {
                return R.drawable.ic_collection_3_fail;
            } else if (collection == 4) {
                return R.drawable.ic_collection_4_fail;
            } else if (collection == 5) {
                return R.drawable.ic_collection_5_fail;
            } else if (collection == 6) {
                return R.drawable.ic_collection_6_fail;
            } else if (collection == 7) {
                return R.drawable.ic_collection_7_fail;
            } else if (collection == 8) {
                return R.drawable.ic_collection_8_fail;
            } else if (collection == 9) {
                return R.drawable.ic_collection_9_fail;
            }
        }

        if (collection != null && collection != 0) {
            if (collection == 1) {
                return R.drawable.ic_collection_1;
            } else if (collection == 2) {
                return R.drawable.ic_collection_2;
            } else if (collection == 3) {
                return R.drawable.ic_collection_3;
            } else if (collection == 4) {
                return R.drawable.ic_collection_4;
            } else if (collection == 5) {
                return R.drawable.ic_collection_5;
            } else if (collection == 6) {
                return R.drawable.ic_collection_6;
            } else if (collection == 7) {
                return R.drawable.ic_collection_7;
            } else if (collection == 8) {
                return R.drawable.ic_collection_8;
            } else if (collection == 9) {
                return R.drawable.ic_collection_9;
            }
        }
        return null;
    }

    /**
     * A null item is ignored, so callers can pass the result of findItem directly.
     */
    public static void setItemState(MenuItem item, boolean visible, boolean enabled) {
        if (item == null) {
            return;
        }
        item.setVisible(visible);
        item.setEnabled(enabled);
    }

    /**
     * Callback that setLinkListener gives to each LinkSpan. It receives one String for each link
     * that is clicked.
     */
    public interface LinkClickListener {

        void onLinkClick(String word);

    }

}
