/*
 * Renders one word's detail page in a RecyclerView. Position 0 is always the word card, and an
 * optional status hint sits at position 1 when hintType is not -1. Callers set word, position,
 * totalCount and hintType on the public fields and then call notifyChanged, which redraws every
 * row from those fields. The hosting activity supplies navigation and hint actions only when it
 * implements BrowseOpener or WirelessSettingsOpener. During binding, the subclass type picks which
 * ad slot the word card asks for.
 */
package app.detail;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import app.callbacks.HintLinkClickListener;
import app.main.AppPrefs;
import app.main.CategoryHelper;
import app.main.WirelessSettingsOpener;
import app.main.BrowseOpener;
import app.main.SpeechPlayer;
import app.main.UiHelper;
import app.upgrade.ProVersionClickListener;

import de.lorlevo.app.words.Word;
import de.lorlevo.verben.app.pro.R;

import java.util.Locale;
import java.util.Set;

public abstract class WordDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Marker interface with no methods; the adapter only stores the instance.
     */
    public interface Listener {
    }

    public final Activity activity;
    public final LayoutInflater inflater;
    public final Listener listener;
    /**
     * Created once and reused for every hint row; all three hint types shown here use this icon.
     */
    public final Drawable offlineIcon;

    /**
     * Zero-based index of the shown word in its list, or null when unknown. Together with
     * totalCount it drives the index label and the previous and next arrows.
     */
    public Integer position;
    public Word word;
    /**
     * Size of the list being paged through, or null when unknown.
     */
    public Integer totalCount;
    // -1 means that no hint row is shown
    public int hintType = -1;

    /**
     * Each listener is set only when the activity implements that interface; otherwise it stays
     * null.
     */
    public BrowseOpener navigationListener;
    public WirelessSettingsOpener hintListener;

    public WordDetailAdapter(Activity activity, Listener listener) {
        super();
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.listener = listener;
        this.offlineIcon = VectorDrawableCompat.create(activity.getResources(), R.drawable.ic_cloud_offline_light_grey, null);
        if (activity instanceof BrowseOpener) {
            navigationListener = (BrowseOpener) activity;
        }
        if (activity instanceof WirelessSettingsOpener) {
            hintListener = (WirelessSettingsOpener) activity;
        }
    }

    /**
     * The item count follows the word and the hint, so every change redraws the whole list.
     */
    public void notifyChanged(int position) {
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The type codes are 0 for the word card, 2 for the hint row and 1 for any other row. For
        // example, hintType 1 at position 1 gives 2, while hintType -1 at position 1 gives 1.
        if (position == 0) {
            return 0;
        }
        if (hintType != -1 && position == 1) {
            return 2;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only type 2 gets the hint layout. Types 0 and 1 both inflate the word card layout and
        // holder.
        if (viewType == 2) {
            View view = inflater.inflate(R.layout.layout_hint, parent, false);
            return new HintViewHolder(view);
        }
        View view = inflater.inflate(R.layout.item_detail_word, parent, false);
        return new WordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding is chosen by holder class, not by view type, so both type 0 and type 1 rows get
        // the full word card.
        if (holder instanceof WordViewHolder) {
            WordDetailAdapter.WordViewHolder wordHolder = (WordViewHolder) holder;
            Word word = this.word;
            // With no word yet, the text views keep whatever an earlier bind left in them. The
            // index, arrows and ad area below are still updated.
            if (word != null) {
                UiHelper.setCollectionText(wordHolder.properties, word.getLevel(activity), word.getProperties(activity));
                UiHelper.setInfoButton(activity, wordHolder.propertiesInfo, word.getAmbigGrammar());
                wordHolder.main.setText(UiHelper.fromHtml(UiHelper.formatForms(activity, word.getMain())));
                UiHelper.setTextOrHide(wordHolder.grammar, word.getGrammar());
                wordHolder.basics.setText(UiHelper.fromHtml(UiHelper.formatForms(activity, word.getBasics())));
                Drawable collection = UiHelper.getCollectionDrawable(word, activity);
                // A separate speech icon is created here with hand-set bounds; it is used only at
                // the end of the main line.
                Drawable speech = VectorDrawableCompat.create(activity.getResources(), R.drawable.ic_voice_grey, null);
                if (speech != null) {
                    final int iconSize = speech.getIntrinsicWidth();
                    speech.setBounds(0, 0, iconSize, speech.getIntrinsicHeight());
                }
                // When speech is available, the voice icon goes at the end of the grammar line if
                // that line is visible, and otherwise at the end of the main line. The basics line
                // always gets the small voice icon. The check depends on setTextOrHide having
                // already shown or hidden the grammar line for the current word.
                if (SpeechPlayer.canSpeak()) {
                    if (wordHolder.grammar.getVisibility() != View.GONE) {
                        wordHolder.grammar.setCompoundDrawablesWithIntrinsicBounds(null, null, VectorDrawableCompat.create(activity.getResources(), R.drawable.ic_voice_grey, null), null);
                        wordHolder.main.setCompoundDrawablesWithIntrinsicBounds(collection, null, null, null);
                    } else {
                        wordHolder.grammar.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        wordHolder.main.setCompoundDrawablesWithIntrinsicBounds(collection, null, speech, null);
                    }
                    wordHolder.basics.setCompoundDrawablesWithIntrinsicBounds(null, null, VectorDrawableCompat.create(activity.getResources(), R.drawable.ic_voice_small_grey, null), null);
                } else {
                    wordHolder.main.setCompoundDrawablesWithIntrinsicBounds(collection, null, null, null);
                    wordHolder.grammar.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    wordHolder.basics.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }

                // Definitions show only when the definitions preference is on and the text is not
                // blank. The definitions_full preference allows up to 10 lines instead of 1,
                // ellipsized at the end.
                if (AppPrefs.hasWordInfo("definitions") && word.getDefinitions() != null && !word.getDefinitions().trim().isEmpty()) {
                    UiHelper.setSpannedOrHide(wordHolder.definitions, UiHelper.fromHtml(
                        UiHelper.formatForms(activity,
                            word.getDefinitions() + "<k>1</k>"
                        )
                    ));
                    wordHolder.definitions.setVisibility(View.VISIBLE);
                    if (AppPrefs.hasWordInfo("definitions_full")) {
                        wordHolder.definitions.setMaxLines(10);
                    } else {
                        wordHolder.definitions.setMaxLines(1);
                    }
                    wordHolder.definitions.setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    UiHelper.setTextOrHide(wordHolder.definitions, null);
                    wordHolder.definitions.setVisibility(View.GONE);
                }
                // Usages follow the same rules as definitions, using the usages and usages_full
                // preferences.
                if (AppPrefs.hasWordInfo("usages") && word.getUsages(activity) != null && !word.getUsages(activity).trim().isEmpty()) {
                    UiHelper.setTextOrHide(wordHolder.usages, word.getUsages(activity));
                    wordHolder.usages.setVisibility(View.VISIBLE);
                    if (AppPrefs.hasWordInfo("usages_full")) {
                        wordHolder.usages.setMaxLines(10);
                    } else {
                        wordHolder.usages.setMaxLines(1);
                    }
                    wordHolder.usages.setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    UiHelper.setTextOrHide(wordHolder.usages, null);
                    wordHolder.usages.setVisibility(View.GONE);
                }
                // Translations are split into left-to-right and right-to-left parts over all
                // configured translation locales and handed to setTwoPartText; the line limit
                // follows translation_full.
                if (AppPrefs.hasWordInfo("translation")) {
                    final Set<Locale> translations = AppPrefs.getAllTranslationLocales();
                    String trnLtr = word.getTranslationsLtr(translations);
                    String trnRtl = word.getTranslationsRtl(translations);
                    UiHelper.setTwoPartText(wordHolder.translations, trnLtr, trnRtl);
                    if (AppPrefs.hasWordInfo("translation_full")) {
                        wordHolder.translations.setMaxLines(10);
                    } else {
                        wordHolder.translations.setMaxLines(1);
                    }
                    wordHolder.translations.setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    UiHelper.setTextOrHide(wordHolder.translations, null);
                    wordHolder.translations.setVisibility(View.GONE);
                }
            }
            // The fields are copied to locals once, so every check below sees the same values.
            // Examples: pos 2 with total 10 gives 3/10, pos 2 alone gives 3, total 10 alone gives
            // 10, and neither hides the label while keeping its space.
            Integer total = totalCount;
            Integer pos = this.position;
            if (total == null || pos == null) {
                if (total == null && pos != null) {
                    wordHolder.index.setText(String.valueOf(pos + 1));
                    wordHolder.index.setVisibility(View.VISIBLE);
                } else if (total != null && pos == null) {
                    wordHolder.index.setText(String.valueOf(total));
                    wordHolder.index.setVisibility(View.VISIBLE);
                } else {
                    wordHolder.index.setVisibility(View.INVISIBLE);
                    wordHolder.index.setText(null);
                }
            } else {
                wordHolder.index.setText((pos + 1) + "/" + total);
                wordHolder.index.setVisibility(View.VISIBLE);
            }
            // Previous shows only past the first word. Next shows only when another word follows:
            // pos 8 with total 10 shows it (9 < 10), but pos 9 hides it. Without a total, next
            // stays hidden.
            if (pos != null && pos > 0) {
                wordHolder.previous.setVisibility(View.VISIBLE);
            } else {
                wordHolder.previous.setVisibility(View.GONE);
            }
            if (pos != null && total != null && pos + 1 < total) {
                wordHolder.next.setVisibility(View.VISIBLE);
            } else {
                wordHolder.next.setVisibility(View.GONE);
            }

            // The ad container is emptied and given a minimum height for the subclass's slot (2
            // for forms, 4 for texts), then left hidden.
            wordHolder.adContainer.removeAllViews();
            if (this instanceof FormsDetailAdapter) {
                CategoryHelper.getAdView(activity, 2);
                wordHolder.adContainer.setMinimumHeight(CategoryHelper.getAdHeight(activity, 2));
            }
            if (this instanceof DetailTextsAdapter) {
                CategoryHelper.getAdView(activity, 4);
                wordHolder.adContainer.setMinimumHeight(CategoryHelper.getAdHeight(activity, 4));
            }
            wordHolder.adContainer.setVisibility(View.GONE);
        }

        // A hintType other than 1, 6 or 7 sets no icon or texts, so the row keeps what a recycled
        // holder showed.
        if (holder instanceof HintViewHolder) {
            HintViewHolder hintHolder = (HintViewHolder) holder;
            // offline
            if (hintType == 1) {
                hintHolder.image.setImageDrawable(offlineIcon);
                hintHolder.headline.setText(R.string.hint_offline);
                hintHolder.description.setText(R.string.hint_offline_to_online_word_forms);
            }
            // too many requests
            if (hintType == 6) {
                hintHolder.image.setImageDrawable(offlineIcon);
                hintHolder.headline.setText(R.string.hint_too_many);
                hintHolder.description.setText(R.string.hint_too_many_please_confirm);
            }
            // server problems
            if (hintType == 7) {
                hintHolder.image.setImageDrawable(offlineIcon);
                hintHolder.headline.setText(R.string.hint_server_problems);
                hintHolder.description.setText(R.string.hint_server_problems_try_later);
            }
            // Link listeners are rebuilt on every bind for this holder, and the upgrade line is
            // hidden after its listener is set.
            UiHelper.setLinkListener(hintHolder.description, new HintLinkClickListener(hintHolder));
            UiHelper.setLinkListener(hintHolder.proVersion, new ProVersionClickListener(hintHolder));
            hintHolder.proVersion.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the hint layout views once per inflated row.
     */
    public class HintViewHolder extends RecyclerView.ViewHolder {

        public final static int HINT_TYPE = 0;

        public HintViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.layout_hint);
            image = itemView.findViewById(R.id.hint_image);
            headline = itemView.findViewById(R.id.hint_headline);
            description = itemView.findViewById(R.id.hint_description);
            proVersion = itemView.findViewById(R.id.hint_pro_version);

            // Replaces the container's layout params, so the hint spans the full width and wraps
            // its height whatever the XML says.
            container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        public ViewGroup container;
        public ImageView image;
        public TextView headline;
        public TextView description;
        public TextView proVersion;
    }

    /**
     * Caches the word card views and wires their click listeners once, when the holder is created,
     * so binding only updates content.
     */
    public class WordViewHolder extends RecyclerView.ViewHolder {

        public WordViewHolder(View itemView) {
            super(itemView);
            properties = itemView.findViewById(R.id.word_properties);
            main = itemView.findViewById(R.id.word_main);
            grammar = itemView.findViewById(R.id.word_grammar);
            basics = itemView.findViewById(R.id.word_basics);
            definitions = itemView.findViewById(R.id.word_definitions);
            usages = itemView.findViewById(R.id.word_usages);
            translations = itemView.findViewById(R.id.word_translations);
            index = itemView.findViewById(R.id.word_list_index);
            next = itemView.findViewById(R.id.word_list_next);
            previous = itemView.findViewById(R.id.word_list_previous);
            adContainer =  itemView.findViewById(R.id.word_ad);
            propertiesInfo = itemView.findViewById(R.id.word_item_properties_info);
            // Each listener gets this holder plus a code that differs per view within its class.
            // PreviousWordListener uses 0 for the previous arrow, 1 for the main text and 2 for
            // basics; NextWordListener uses 0 for the next arrow and 1 for grammar.
            previous.setOnClickListener(new PreviousWordListener(this, 0));
            next.setOnClickListener(new NextWordListener(this, 0));
            // Click sounds are turned off for the main and basics lines.
            main.setSoundEffectsEnabled(false);
            main.setOnClickListener(new PreviousWordListener(this, 1));
            grammar.setOnClickListener(new NextWordListener(this, 1));
            basics.setSoundEffectsEnabled(false);
            basics.setOnClickListener(new PreviousWordListener(this, 2));
        }

        public final TextView properties;
        public final TextView main;
        public final TextView grammar;
        public final TextView translations;
        public final TextView basics;
        public final TextView definitions;
        public final TextView usages;
        public final TextView index;
        public final ImageView next;
        public final ImageView previous;
        public final ViewGroup adContainer;
        public final ImageButton propertiesInfo;
    }
}
