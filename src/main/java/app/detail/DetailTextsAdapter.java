/*
 * Turns a word's text data into the rows of its detail screen, one block of texts per row.
 * getItemCount decides how many rows a word gets from its type, and getTextsGroupType ties each
 * position to a group: definitions, phrases, translations or thesaurus. onBindViewHolder fills one
 * TableLayout per row from the shared texts field and the inherited word. The static helpers build
 * the header, label, flag and value cells for that table. Nothing appears in a block until both
 * word and texts are set, and changes show only once the rows are bound again.
 */
package app.detail;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import app.main.AppPrefs;
import app.main.CategoryHelper;
import app.main.UiHelper;
import de.lorlevo.app.words.Text;
import de.lorlevo.app.words.TextType;
import de.lorlevo.app.words.Texts;
import de.lorlevo.app.words.TextsGroupType;
import de.lorlevo.app.words.Word;
import de.lorlevo.app.words.WordType;
import de.lorlevo.verben.app.pro.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The row count and the order of groups depend on the inherited word's type. The content depends
 * on the public texts field, which onBindViewHolder reads on every bind.
 */
public class DetailTextsAdapter extends WordDetailAdapter {
    /**
     * Caches the five child views of the item_detail_texts layout so that binding does not have to
     * look them up again.
     */
    public class TextsViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TableLayout textsTable;
        public final TextView keysView;
        public final TextView debugView;
        public final ViewGroup adContainer;

        public TextsViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.texts_title);
            textsTable = itemView.findViewById(R.id.texts_texts);
            keysView = itemView.findViewById(R.id.texts_keys);
            debugView = itemView.findViewById(R.id.texts_debug);
            adContainer = itemView.findViewById(R.id.texts_ad);
        }
    }

    /**
     * Set from outside the adapter. While it is null no group shows a table, title or debug line.
     */
    public Texts texts;

    public DetailTextsAdapter(Activity activity, Listener listener) {
        super(activity, listener);
    }

    /**
     * A noun gets 4 rows and a verb 5. Any other type, or no word at all, gets 1 row.
     */
    @Override
    public int getItemCount() {
        if (word != null && word.getType() == WordType.NOUN) {
            return 4;
        } else if (word != null && word.getType() == WordType.VERB) {
            return 5;
        }
        return 1;
    }

    /**
     * For a verb, positions 1 to 4 give denotations, phrases, translations and thesaurus. For a
     * noun, positions 1 to 3 give the same groups without phrases. Position 0, any position
     * outside these ranges and a null word all fall through to DENOTATIONS.
     */
    public final TextsGroupType getTextsGroupType(int position) {
        if (word != null && word.getType() == WordType.VERB) {
            if (position == 1) {
                return TextsGroupType.DENOTATIONS;
            } else if (position == 2) {
                return TextsGroupType.PHRASES;
            } else if (position == 3) {
                return TextsGroupType.TRANSLATIONS;
            } else if (position == 4) {
                return TextsGroupType.THESAURUS;
            }
        }
        if (word != null && word.getType() == WordType.NOUN) {
            if (position == 1) {
                return TextsGroupType.DENOTATIONS;
            } else if (position == 2) {
                return TextsGroupType.TRANSLATIONS;
            } else if (position == 3) {
                return TextsGroupType.THESAURUS;
            }
        }
        return TextsGroupType.DENOTATIONS;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only view type 1 gets the texts layout. Every other type goes to the superclass, and
        // onBindViewHolder leaves those holders alone.
        if (viewType == 1) {
            View v = inflater.inflate(R.layout.item_detail_texts, parent, false);
            return new TextsViewHolder(v);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The texts logic runs only for a holder built here and only when a word is set.
        // super.onBindViewHolder runs afterwards in every case.
        if (word != null && holder instanceof TextsViewHolder) {
            TextsViewHolder textsHolder = (TextsViewHolder) holder;
            WordType type = word.getType();
            Word currentWord = word;
            TextsGroupType currentType = getTextsGroupType(position);
            // The word and texts are copied into locals so the whole bind works from the same pair
            // of values.
            Texts currentTexts = texts;

            // texts
            Set<String> labels = new LinkedHashSet<>();
            // Holders are reused by RecyclerView, so every optional view is hidden first. Each
            // branch then shows only what it fills; otherwise a view left over from another group
            // would stay visible.
            textsHolder.keysView.setVisibility(View.GONE);
            textsHolder.titleView.setVisibility(View.GONE);
            // The title view is shown only when the row's group has texts. Denotations get no
            // title here; their heading is an accent-coloured header row inside the table.
            if (currentType == TextsGroupType.PHRASES && currentTexts != null && currentTexts.isTexts(TextsGroupType.PHRASES)) {
                textsHolder.titleView.setText(R.string.definitions_usages);
                textsHolder.titleView.setVisibility(View.VISIBLE);
            } else if (currentType == TextsGroupType.THESAURUS && currentTexts != null && currentTexts.isTexts(TextsGroupType.THESAURUS)) {
                textsHolder.titleView.setText(R.string.definitions_thesaurus);
                textsHolder.titleView.setVisibility(View.VISIBLE);
            } else if (currentType == TextsGroupType.TRANSLATIONS && currentTexts != null && currentTexts.isTexts(TextsGroupType.TRANSLATIONS)) {
                textsHolder.titleView.setText(R.string.definitions_translations);
                textsHolder.titleView.setVisibility(View.VISIBLE);
            }
            textsHolder.textsTable.setVisibility(View.GONE);
            if (currentType == TextsGroupType.DENOTATIONS && currentTexts != null && currentTexts.isTexts(TextsGroupType.DENOTATIONS)) {
                // The table is cleared before it is refilled, so right after this getChildCount is
                // 0. As a result spaced is false and the first header gets no top padding.
                textsHolder.textsTable.removeAllViews();

                boolean spaced = textsHolder.textsTable.getChildCount() > 0;
                textsHolder.textsTable.addView(
                        createHeaderRow(this, R.string.definitions_denotations, true, spaced));

                // Each entry is one numbered sense. Its texts are joined with "; ", so texts "a"
                // and "b" under label "1" become a row "1 | a; b".
                Map<String, List<Text>> numbers = currentTexts.getNumberedTexts(TextType.DNT);
                for (Map.Entry<String, List<Text>> e : numbers.entrySet()) {
                    String label = e.getKey();
                    String value = joinTexts(this, e.getValue(), ";");
                    // A sense whose texts are all null or empty joins to "" and gets no row. The
                    // header is still added even if every sense is skipped.
                    if (value.length() > 0) {
                        textsHolder.textsTable.addView(
                                createRow(this, createLabelView(this, label),
                                        createValueView(this, value, true)));
                    }
                }
                textsHolder.textsTable.setVisibility(View.VISIBLE);
                // The labels set only ever holds "1" here. getUsageKeys turns it into HTML that
                // fromHtml renders in the keys line below the table.
                labels.add("1");
                String keys = UiHelper.getUsageKeys(this.activity, labels);
                textsHolder.keysView.setText(UiHelper.fromHtml(keys));
                textsHolder.keysView.setVisibility(View.VISIBLE);

            } else if (currentType == TextsGroupType.PHRASES && currentTexts != null
                    && currentTexts.isTexts(TextsGroupType.PHRASES)) {
                textsHolder.textsTable.removeAllViews();

                String rektion = currentWord.getUsages(this.activity);
                if (rektion != null && !rektion.isEmpty()) {
                    // Wraps each "+" plus one capital letter in <g> tags, so "jemanden +A" becomes
                    // "jemanden <g>+A</g>". Only one letter is taken, so "+AD" becomes
                    // "<g>+A</g>D". The tags pass through formatForms and fromHtml in
                    // createValueView.
                    rektion = rektion.replaceAll("(\\+[A-Z])", "<g>$1</g>");
                    // The empty View fills the label column, so the value lands in the second
                    // column like the labelled rows.
                    textsHolder.textsTable.addView(
                            createRow(this, new View(this.activity),
                                    createValueView(this, rektion, false)));
                }
                if (currentTexts.isTexts(TextType.NOM)) {
                    // The header is spaced only when rows come before it. If the usages row was
                    // added, the nominals header gets 8dp on top; if nothing came before, it sits
                    // flush at the top.
                    boolean spaced = textsHolder.textsTable.getChildCount() > 0;
                    textsHolder.textsTable.addView(
                            createHeaderRow(this, R.string.definitions_nominals, false, spaced));
                    for (Text t : currentTexts.getTexts(TextType.NOM)) {
                        textsHolder.textsTable.addView(
                                createRow(this, new View(this.activity), createValueView(this,
                                        t.getText(), false)));
                    }
                }
                if (currentTexts.isTexts(TextType.PRP)) {
                    boolean spaced = textsHolder.textsTable.getChildCount() > 0;
                    textsHolder.textsTable.addView(
                            createHeaderRow(this, R.string.definitions_prepositionals, false, spaced));
                    for (Text t : currentTexts.getTexts(TextType.PRP)) {
                        textsHolder.textsTable.addView(
                                createRow(this, new View(this.activity), createValueView(this,
                                        t.getText(), false)));
                    }
                }
                if (currentTexts.isTexts(TextType.MOD)) {
                    boolean spaced = textsHolder.textsTable.getChildCount() > 0;
                    textsHolder.textsTable.addView(
                            createHeaderRow(this, R.string.definitions_modals, false, spaced));
                    for (Text t : currentTexts.getTexts(TextType.MOD)) {
                        textsHolder.textsTable.addView(
                                createRow(this, new View(this.activity), createValueView(this,
                                        t.getText(), false)));
                    }
                }
                textsHolder.textsTable.setVisibility(View.VISIBLE);

            } else if (currentType == TextsGroupType.THESAURUS && currentTexts != null
                    && currentTexts.isTexts(TextsGroupType.THESAURUS)) {
                textsHolder.textsTable.removeAllViews();

                // Synonyms and antonyms each get their own header and numbered rows. Each is
                // skipped entirely when its text type is absent.
                if (currentTexts.isTexts(TextType.SYN)) {
                    boolean spaced = textsHolder.textsTable.getChildCount() > 0;
                    textsHolder.textsTable.addView(
                            createHeaderRow(this, R.string.definitions_synonyms, false, spaced));
                    Map<String, List<Text>> syns = currentTexts.getNumberedTexts(TextType.SYN);
                    for (Map.Entry<String, List<Text>> e : syns.entrySet()) {
                        String label = e.getKey();
                        // Thesaurus entries are joined with ", " rather than the "; " used for
                        // denotations.
                        String value = joinTexts(this, e.getValue(), ",");
                        if (value.length() > 0) {
                            textsHolder.textsTable.addView(
                                    createRow(this, createLabelView(this, label),
                                            createValueView(this, value, true)));
                        }
                    }
                }
                if (currentTexts.isTexts(TextType.ANT)) {
                    boolean spaced = textsHolder.textsTable.getChildCount() > 0;
                    textsHolder.textsTable.addView(
                            createHeaderRow(this, R.string.definitions_antonyms, false, spaced));
                    Map<String, List<Text>> ants = currentTexts.getNumberedTexts(TextType.ANT);
                    for (Map.Entry<String, List<Text>> e : ants.entrySet()) {
                        String label = e.getKey();
                        String value = joinTexts(this, e.getValue(), ",");
                        if (value.length() > 0) {
                            textsHolder.textsTable.addView(
                                    createRow(this, createLabelView(this, label),
                                            createValueView(this, value, true)));
                        }
                    }
                }
                textsHolder.textsTable.setVisibility(View.VISIBLE);
            } else if (currentType == TextsGroupType.TRANSLATIONS && currentTexts != null
                    && currentTexts.isTexts(TextsGroupType.TRANSLATIONS)) {
                textsHolder.textsTable.removeAllViews();
                // The translations are keyed by language code, so each locale below is looked up
                // by getLanguage() rather than by the full locale.
                Map<String, List<Text>> tps = currentTexts.getLanguageTexts(TextType.TRN);
                Set<Locale> preferedLocales = AppPrefs.getAllTranslationLocales();
                // Preferred languages come first, with no header of their own, in the iteration
                // order of the returned set. A preferred language with no translation is skipped.
                for (Locale locale : preferedLocales) {
                    if (tps.containsKey(locale.getLanguage())) {
                        String value = joinTexts(this, tps.get(locale.getLanguage()), ",");
                        if (value.length() > 0) {
                            textsHolder.textsTable.addView(
                                    createRow(this, createLanguageView(this, locale.getLanguage()),
                                            createValueView(this, value, true)));
                        }
                    }
                }
                // Rows for the other supported languages are collected first. The "other
                // translations" header is added only when at least one such row exists. Languages
                // already shown as preferred are skipped, so none appears twice.
                List<TableRow> rows = new ArrayList<>();
                for (Locale locale : AppPrefs.getSupportedLocales()) {
                    if (preferedLocales.contains(locale)) {
                        continue;
                    }
                    if (tps.containsKey(locale.getLanguage())) {
                        String value = joinTexts(this, tps.get(locale.getLanguage()), ",");
                        if (value.length() > 0) {
                            rows.add(createRow(this, createLanguageView(this, locale.getLanguage()),
                                    createValueView(this, value, true)));
                        }
                    }
                }
                // spaced is true whenever a preferred-language row was added above, which
                // separates the two lists by 8dp.
                if (rows.size() > 0) {
                    boolean spaced = textsHolder.textsTable.getChildCount() > 0;
                    textsHolder.textsTable.addView(
                            createHeaderRow(this, R.string.definitions_other_translations, false, spaced));
                    for (TableRow row : rows) {
                        textsHolder.textsTable.addView(row);
                    }
                }
                textsHolder.textsTable.setVisibility(View.VISIBLE);
            }

            textsHolder.debugView.setVisibility(View.GONE);
            // The debug line reads the field rather than the local copy. Both hold the same value
            // during this bind. The line shows the source name, the time and the group of this
            // row.
            if (AppPrefs.isDebugMode() && texts != null) {
                textsHolder.debugView.setText("Source: " + WordRepository.sourceName(texts.source)
                        + " | Time: " + texts.getTime() + " | Type: " + currentType);
                textsHolder.debugView.setVisibility(View.VISIBLE);
            }

            // the ad slot gets its height reserved but stays hidden
            if (currentType == TextsGroupType.TRANSLATIONS && currentTexts != null && currentTexts.isTexts(TextsGroupType.THESAURUS)) {
                // Both branches end with the container GONE. The first branch only clears the
                // container's children and sets its minimum height before hiding it.
                textsHolder.adContainer.removeAllViews();
                CategoryHelper.getAdView(this.activity, 5);
                textsHolder.adContainer.setMinimumHeight(CategoryHelper.getAdHeight(this.activity, 5));
                textsHolder.adContainer.setVisibility(View.GONE);
            } else {
                textsHolder.adContainer.setVisibility(View.GONE);
            }
        }
        // The superclass bind runs after the texts logic for every holder, including those this
        // class did not fill.
        super.onBindViewHolder(holder, position);
    }

    /**
     * A null list gives "". Null or empty texts are skipped, and the separator plus one space goes
     * only between kept texts. For example, ["a", "", "b"] joined with ";" gives "a; b", and a
     * list of only empty texts gives "".
     */
    public static String joinTexts(DetailTextsAdapter adapter, List<Text> l, String links) {
        if (l == null) {
            return "";
        }
        StringBuilder b = new StringBuilder();
        for (Text t : l) {
            if (t.getText() != null && !t.getText().isEmpty()) {
                if (b.length() > 0) {
                    b.append(links);
                    b.append(" ");
                }
                b.append(t.getText());
            }
        }
        return b.toString();
    }

    /**
     * Value cell for a table row. The text always goes through formatForms and then
     * fromHtml. The flag only adds italics.
     */
    public static View createValueView(DetailTextsAdapter adapter, String value, boolean useMarkup) {
        final TextView text2 = new TextView(adapter.activity);
        // A weight of 1 lets the value cell take the width left over by the label cell in its row.
        text2.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1));
        text2.setText(UiHelper.fromHtml(UiHelper.formatForms(adapter.activity, value)));
        // getDimension already returns pixels, so the size is set in PX units to avoid scaling it
        // a second time.
        text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, adapter.activity.getResources().getDimension(R.dimen.details_text_font_size));
        text2.setTextColor(ContextCompat.getColor(adapter.activity, R.color.colorText));
        if (useMarkup) {
            text2.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
        }
        return text2;
    }

    /**
     * The left view goes in column 0 and the right view in column 1. Callers pass a label, a flag
     * or an empty View on the left.
     */
    public static TableRow createRow(DetailTextsAdapter adapter, View left, View right) {
        TableRow row = new TableRow(adapter.activity);
        row.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
        row.addView(left);
        row.addView(right);
        return row;
    }

    /**
     * Bold header spanning both columns. accent selects the accent colour, otherwise grey. spaced
     * adds 8dp above the row to separate it from the rows before it.
     */
    public static TableRow createHeaderRow(DetailTextsAdapter adapter, int textId, boolean accent, boolean spaced) {
        TableRow row = new TableRow(adapter.activity);
        TableRow.LayoutParams p = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        // The padding is set on the row, so the 8dp gap sits above the header text. The 2dp bottom
        // padding on the text separates it from the rows below.
        if (spaced) row.setPadding(0, UiHelper.dpToPx(adapter.activity, 8), 0, 0);
        p.span = 2;
        final TextView text2 = new TextView(adapter.activity);
        text2.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1));
        text2.setText(textId);
        text2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        if (accent) text2.setTextColor(ContextCompat.getColor(adapter.activity, R.color.colorAccent));
        else text2.setTextColor(ContextCompat.getColor(adapter.activity, R.color.colorGrey));
        text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, adapter.activity.getResources().getDimension(R.dimen.subtitle2_font_size));
        text2.setPadding(0, 0, 0, UiHelper.dpToPx(adapter.activity, 2));
        // The params p, with span 2, are passed to addView here, so they take effect for the
        // header cell and it covers both columns.
        row.addView(text2, 0, p);
        return row;
    }

    /**
     * The language code is matched to a flag icon without regard to case. The cell carries no
     * text, only the icon on its left.
     */
    public static View createLanguageView(DetailTextsAdapter adapter, String lang) {
        TextView langText = new TextView(adapter.activity);
        android.graphics.drawable.Drawable drawable = null;
        if ("en".equalsIgnoreCase(lang)) {
            drawable = VectorDrawableCompat.create(adapter.activity.getResources(), R.drawable.ic_en, null);
        } else if ("ru".equalsIgnoreCase(lang)) {
            drawable = VectorDrawableCompat.create(adapter.activity.getResources(), R.drawable.ic_ru, null);
        } else if ("es".equalsIgnoreCase(lang)) {
            drawable = VectorDrawableCompat.create(adapter.activity.getResources(), R.drawable.ic_es, null);
        } else if ("pt".equalsIgnoreCase(lang)) {
            drawable = VectorDrawableCompat.create(adapter.activity.getResources(), R.drawable.ic_pt, null);
        } else if ("fi".equalsIgnoreCase(lang)) {
            drawable = VectorDrawableCompat.create(adapter.activity.getResources(), R.drawable.ic_fi, null);
        } else if ("fr".equalsIgnoreCase(lang)) {
            drawable = VectorDrawableCompat.create(adapter.activity.getResources(), R.drawable.ic_fr, null);
        } else if ("it".equalsIgnoreCase(lang)) {
            drawable = VectorDrawableCompat.create(adapter.activity.getResources(), R.drawable.ic_it, null);
        } else if ("pl".equalsIgnoreCase(lang)) {
            drawable = VectorDrawableCompat.create(adapter.activity.getResources(), R.drawable.ic_pl, null);
        } else if ("sv".equalsIgnoreCase(lang)) {
            drawable = VectorDrawableCompat.create(adapter.activity.getResources(), R.drawable.ic_sv, null);
        } else if ("tr".equalsIgnoreCase(lang)) {
            drawable = VectorDrawableCompat.create(adapter.activity.getResources(), R.drawable.ic_tr, null);
        } else if ("nl".equalsIgnoreCase(lang)) {
            drawable = VectorDrawableCompat.create(adapter.activity.getResources(), R.drawable.ic_nl, null);
        } else if ("hu".equalsIgnoreCase(lang)) {
            drawable = VectorDrawableCompat.create(adapter.activity.getResources(), R.drawable.ic_hu, null);
        } else if ("ja".equalsIgnoreCase(lang)) {
            drawable = VectorDrawableCompat.create(adapter.activity.getResources(), R.drawable.ic_ja, null);
        } else if ("no".equalsIgnoreCase(lang)) {
            drawable = VectorDrawableCompat.create(adapter.activity.getResources(), R.drawable.ic_no, null);
        } else if ("da".equalsIgnoreCase(lang)) {
            drawable = VectorDrawableCompat.create(adapter.activity.getResources(), R.drawable.ic_da, null);
        } else if ("cs".equalsIgnoreCase(lang)) {
            drawable = VectorDrawableCompat.create(adapter.activity.getResources(), R.drawable.ic_cs, null);
        } else if ("ar".equalsIgnoreCase(lang)) {
            drawable = VectorDrawableCompat.create(adapter.activity.getResources(), R.drawable.ic_ar, null);
        } else if ("fa".equalsIgnoreCase(lang)) {
            drawable = VectorDrawableCompat.create(adapter.activity.getResources(), R.drawable.ic_fa, null);
        } else if ("iw".equalsIgnoreCase(lang)) {
            drawable = VectorDrawableCompat.create(adapter.activity.getResources(), R.drawable.ic_iw, null);
        } else if ("el".equalsIgnoreCase(lang)) {
            drawable = VectorDrawableCompat.create(adapter.activity.getResources(), R.drawable.ic_el, null);
        } else if ("ca".equalsIgnoreCase(lang)) {
            drawable = VectorDrawableCompat.create(adapter.activity.getResources(), R.drawable.ic_ca, null);
        } else if ("eu".equalsIgnoreCase(lang)) {
            drawable = VectorDrawableCompat.create(adapter.activity.getResources(), R.drawable.ic_eu, null);
        } else if ("ur".equalsIgnoreCase(lang)) {
            drawable = VectorDrawableCompat.create(adapter.activity.getResources(), R.drawable.ic_ur, null);
        } else if ("ro".equalsIgnoreCase(lang)) {
            drawable = VectorDrawableCompat.create(adapter.activity.getResources(), R.drawable.ic_ro, null);
        }
        // An unknown code leaves drawable null, so the cell stays empty apart from its 10dp right
        // padding. The row still keeps the value column aligned.
        if (drawable != null) {
            langText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
        langText.setPadding(0, 0, UiHelper.dpToPx(adapter.activity, 10), 0);
        return langText;
    }

    /**
     * A bold grey label, such as a sense number, sized with the same PX rule as the value cell.
     */
    public static View createLabelView(DetailTextsAdapter adapter, String label) {
        TextView key = new TextView(adapter.activity);
        key.setText(label);
        key.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        key.setPadding(0, 0, UiHelper.dpToPx(adapter.activity, 10), 0);
        // No weight is given here, so the label stays as narrow as its text and the value cell
        // with weight 1 takes the rest of the row.
        key.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
        key.setTextSize(TypedValue.COMPLEX_UNIT_PX, adapter.activity.getResources().getDimension(R.dimen.subtitle_font_size));
        key.setTextColor(ContextCompat.getColor(adapter.activity, R.color.colorGrey));
        return key;
    }
}
