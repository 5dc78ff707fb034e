/*
 * Adapts a word list to a RecyclerView, mixing word rows with up to two ad slots at computed
 * positions and at most one trailing hint row for empty, offline, failed or large results.
 * getSpecialPosition defines where the ad slots fall. getItemCount, getItemViewType, getWord and
 * onBindViewHolder all rely on it, so word positions are shifted past any slot before the words
 * list is read. The hint is derived on every call from isLoaded, sourceType, query, words and the
 * repository's last response code, so changing those fields and notifying the adapter updates it.
 * Row listeners are created on every bind with the adapter and the bound word.
 */
package app.detail;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import app.callbacks.HintLinkClickListener;
import app.main.AppPrefs;
import app.main.CategoryHelper;
import app.main.ClickListener;
import app.main.SearchExpander;
import app.main.WirelessSettingsOpener;
import app.main.BrowseOpener;
import app.main.SpeechPlayer;
import app.main.UiHelper;
import app.upgrade.ProVersionClickListener;
import de.lorlevo.app.words.Word;
import de.lorlevo.verben.app.pro.R;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

public class WordListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives actions on a word row; longClick separates a long press from a tap.
     */
    public interface Callback {
        void onItemAction(View view, Word word, boolean longClick);
    }

    public final Activity activity;
    /**
     * Id of the highlighted word. Rows whose word id equals it get the selected background, and
     * findSelectedPosition searches for it.
     */
    public URI selectedId;

    public final LayoutInflater inflater;

    public Callback callback;
    public final Drawable cloudSearchIcon;
    public final Drawable offlineIcon;
    public final Drawable collectionsIcon;
    public final Drawable recentsIcon;
    public final Drawable noResultsIcon;
    public SearchExpander searchExpander;
    public WirelessSettingsOpener wirelessSettingsOpener;
    public BrowseOpener browseOpener;
    /**
     * Taken from the attached RecyclerView when it uses a grid; its span count scales the ad
     * positions.
     */
    public GridLayoutManager gridLayoutManager;
    public RecyclerView recyclerView;

    /**
     * Words in display order; row positions map onto it through getWord.
     */
    public List<Word> words = new ArrayList<>();
    public String query;
    /**
     * Selects the hint logic and time display: 2 gets the online search hints, 0 the empty
     * collections hint, 1 the empty recents hint plus access times.
     */
    public Integer sourceType;
    /**
     * Until this is true no hint row is produced, so a list that is still loading shows no
     * empty-state message.
     */
    public boolean isLoaded;

    public int displayMode = 1;

    /**
     * The SearchExpander, WirelessSettingsOpener and BrowseOpener roles are taken from the activity by type check, and
     * each stays null when the activity does not implement it. The hint icons are resolved once
     * here and shared by every hint row.
     */
    public WordListAdapter(Activity activity, URI selectedId, Integer sourceType) {
        this.activity = activity;
        this.selectedId = selectedId;
        if (activity instanceof SearchExpander) {
            searchExpander = (SearchExpander) activity;
        }
        if (activity instanceof WirelessSettingsOpener) {
            wirelessSettingsOpener = (WirelessSettingsOpener) activity;
        }
        if (activity instanceof BrowseOpener) {
            browseOpener = (BrowseOpener) activity;
        }

        inflater = LayoutInflater.from(activity);
        this.sourceType = sourceType;
        Resources res = activity.getResources();
        cloudSearchIcon = VectorDrawableCompat.create(res, R.drawable.ic_cloud_search_light_grey, null);
        offlineIcon = VectorDrawableCompat.create(res, R.drawable.ic_cloud_offline_light_grey, null);
        collectionsIcon = VectorDrawableCompat.create(res, R.drawable.ic_collections_light_grey, null);
        recentsIcon = VectorDrawableCompat.create(res, R.drawable.ic_recents_light_grey, null);
        noResultsIcon = VectorDrawableCompat.create(res, R.drawable.ic_cloud_no_results_light_grey, null);
    }

    /**
     * View type codes returned by getItemViewType and handled in onCreateViewHolder and
     * onBindViewHolder. They must stay distinct.
     */
    static final int defaultType = 0;
    /**
     * Inside onBindViewHolder's hint branch, a local variable of the same name shadows this
     * constant.
     */
    static final int hintType = 2;
    static final int adType = 1;

    @Override
    public int getItemCount() {
        // Adds one row for ad slot 0 once the list reaches its position, one for slot 1 once the
        // list reaches the position before it, and one for a hint. Without a grid, 50 words put
        // slot 0 at 50, so it is added; slot 1 at 1003 needs 1002 words; with a hint the count is
        // 52. With 0 words, slot 0 stays at 1001 and only a hint can add a row.
        int wordCount = words.size();
        int itemCount = wordCount;
        if (wordCount >= getSpecialPosition(0, words.size())) itemCount++;
        if (wordCount >= getSpecialPosition(1, words.size()) - 1) itemCount++;
        if (getHintType() != -1) itemCount++;
        return itemCount;
    }

    /**
     * Position of ad slot n, scaled by the span count (at least 1, or 1 without a grid). With 1, slot 0 is
     * 1001, pulled back to wc when 0 < wc < 1001, so 50 words put it at 50, right after the last
     * word. Slot 1 is 1003. With 2 the slots are 2002 and 2005. Any other n gives 1001.
     */
    public final int getSpecialPosition(int n, int wc) {
        int layoutRows = gridLayoutManager == null ? 1 : Math.max(gridLayoutManager.getSpanCount(), 1);
        if (n == 0) {
            int l = layoutRows * 1001;
            // Pulling slot 0 back keeps it reachable in a short list, right after the last word.
            // An empty list keeps the full value, so no ad row is counted.
            if (l > wc && wc > 0) return wc;
            return l;
        } else if (n == 1) {
            return (layoutRows * 1002) + 1;
        } else {
            return 1001;
        }
    }

    public Word getWord(int position) {
        if (getItemViewType(position) == defaultType) {
            // Reverses the ad offsets: positions after slot 1 skip two ad rows, and positions
            // after slot 0 skip one. With 1001 words and no grid, slot 0 is 1001, so position 1000
            // maps straight to the word at 1000. Ad and hint positions, and positions past the
            // list, give null.
            if (position > getSpecialPosition(1, words.size()))
                return words.get(position - 2);
            if (position > getSpecialPosition(0, words.size())) return words.get(position - 1);
            if (position < words.size()) return words.get(position);
        }
        return null;
    }

    public final int getHintType() {
        if (isLoaded) {
            // For browse the checks run in order and the first match wins: offline, HTTP 429, any
            // other non-200 code, an empty query with fewer than 1000 words, a query with no
            // words, then 1000 or more words. A non-empty query with 1 to 999 words, such as 20
            // results, gets -1.
            if (Objects.equals(sourceType, Integer.valueOf(2))) {
                if (!AppPrefs.isOnline()) return HintViewHolder.hintTypeOffline;
                if (WordRepository.lastResponseCode == 429)
                    return HintViewHolder.hintTypeTooMany;
                if ( WordRepository.lastResponseCode !=200 )
                    return HintViewHolder.hintTypeFailedFetchOnline;
                if ((query == null || query.length() == 0) && words != null && words.size() < 1000)
                    return HintViewHolder.hintTypeServerSearch;
                if (query != null && (words == null || words.size() == 0)) return HintViewHolder.hintTypeNoResults;
                if (words != null && words.size() >= 1000) return HintViewHolder.hintTypeMoreWords;
            } else if (Objects.equals(sourceType, Integer.valueOf(0))) {
                // Collections and recents get a hint only when they are empty.
                if (words == null || words.size() == 0) return HintViewHolder.hintTypeNoCollections;
            } else if (Objects.equals(sourceType, Integer.valueOf(1))) {
                if (words == null || words.size() == 0) return HintViewHolder.hintTypeNoRecents;
            }
        }
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        // Ad positions take precedence over the hint, and the hint is always the last row. With 50
        // words and a hint, position 50 is the ad, 51 is the hint and 0 to 49 are words.
        if (position == getSpecialPosition(0, words.size())
                || position == getSpecialPosition(1, words.size()))
            return adType;
        else if (getHintType() != -1 && getItemCount() - 1 == position) return hintType;
        else return defaultType;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        if (this.recyclerView.getLayoutManager() != null &&
                this.recyclerView.getLayoutManager() instanceof GridLayoutManager)
            gridLayoutManager = (GridLayoutManager) this.recyclerView.getLayoutManager();
        this.recyclerView.addOnLayoutChangeListener(new LayoutChangeListener(this));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than ad or hint falls back to the word layout.
        if (viewType == adType) {
            View view = inflater.inflate(R.layout.item_word_list_ad, parent, false);
            return new AdViewHolder(view);
        } else if (viewType == hintType) {
            View view = inflater.inflate(R.layout.layout_hint, parent, false);
            return new HintViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_word_list_word, parent, false);
            return new WordViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
        // Empties the container, calls getAdView for slot 0 at any position up to slot 0 and for
        // slot 1 at its exact position, and leaves the container hidden.
        if (rawHolder.getItemViewType() == adType) {
            final AdViewHolder holder = (AdViewHolder) rawHolder;

            holder.container.removeAllViews();

            if (position <= getSpecialPosition(0, words.size()))
                CategoryHelper.getAdView(activity, 0);

            if (position == getSpecialPosition(1, words.size()))
                CategoryHelper.getAdView(activity, 1);

            holder.container.setVisibility(View.GONE);

        } else if (rawHolder.getItemViewType() == hintType) {

            final HintViewHolder holder = (HintViewHolder) rawHolder;

            // Each known hint code sets the icon, headline and description; -1 sets nothing.
            int hintType = getHintType();
            if (hintType == HintViewHolder.hintTypeServerSearch) {
                holder.image.setImageDrawable(cloudSearchIcon);
                holder.headline.setText(R.string.hint_other_words);
                holder.description.setText(R.string.hint_search_online);
            }
            if (hintType == HintViewHolder.hintTypeOffline) {
                holder.image.setImageDrawable(offlineIcon);
                holder.headline.setText(R.string.hint_offline);
                holder.description.setText(R.string.hint_offline_to_online_words);
            }
            if (hintType == HintViewHolder.hintTypeTooMany) {
                holder.image.setImageDrawable(offlineIcon);
                holder.headline.setText(R.string.hint_too_many);
                holder.description.setText(R.string.hint_too_many_please_confirm);
            }
            if (hintType == HintViewHolder.hintTypeFailedFetchOnline) {
                holder.image.setImageDrawable(offlineIcon);
                holder.headline.setText(R.string.hint_server_problems);
                holder.description.setText(R.string.hint_server_problems_try_later);
            }
            if (hintType == HintViewHolder.hintTypeMoreWords) {
                holder.image.setImageDrawable(cloudSearchIcon);
                holder.headline.setText(R.string.hint_more_words);
                // The more-words text names the query when there is one, and otherwise asks for a
                // search.
                if (query != null && query.length() > 0) {
                    holder.description.setText(activity.getString(R.string.hint_precise_search, query));
                } else {
                    holder.description.setText(activity.getString(R.string.hint_make_search));
                }
            }
            if (hintType == HintViewHolder.hintTypeNoResults) {
                holder.image.setImageDrawable(noResultsIcon);
                holder.headline.setText(R.string.hint_no_results);
                holder.description.setText(activity.getString(R.string.hint_other_search, query));
            }
            if (hintType == HintViewHolder.hintTypeNoCollections) {
                holder.image.setImageDrawable(collectionsIcon);
                holder.headline.setText(R.string.collections_no_words);
                holder.description.setText(R.string.collections_get_started);
            }
            if (hintType == HintViewHolder.hintTypeNoRecents) {
                holder.image.setImageDrawable(recentsIcon);
                holder.headline.setText(R.string.recents_no_words);
                holder.description.setText(R.string.recents_get_started);
            }

            // Listeners are recreated on every bind so they refer to the current holder; the
            // upgrade line is then hidden.
            UiHelper.setLinkListener(holder.description, new HintLinkClickListener(holder));
            UiHelper.setLinkListener(holder.proVersion, new ProVersionClickListener(holder));
            holder.proVersion.setVisibility(View.GONE);

        } else {

            // Every view is set in both branches of each check, including the selection
            // background, so a recycled holder never keeps the previous word's content.
            final WordViewHolder holder = (WordViewHolder) rawHolder;

            final Word word = getWord(position);

            // Listeners are replaced on every bind because holders are recycled across words; each
            // one captures the word bound now. Default-type positions must map to a word, since
            // the word is read below without a null check.
            holder.itemView.setOnClickListener(new WordClickListener(this, word));
            holder.itemView.setOnLongClickListener(new WordLongClickListener(this, word));
            holder.optionsButton.setOnClickListener(new ClickListener(this, word));

            String main = word.getMain();
            holder.word = word;
            holder.mainText.setText(UiHelper.fromHtml(UiHelper.formatForms(activity, main)));

            if ( SpeechPlayer.canSpeak() )
                 holder.mainIcon.setVisibility(View.VISIBLE);
            else holder.mainIcon.setVisibility(View.GONE);

            String grammar = word.getGrammar();
            if (grammar != null && !grammar.isEmpty()) {
                holder.grammarText.setVisibility(View.VISIBLE);
                holder.grammarText.setText(grammar);
            } else {
                holder.grammarText.setVisibility(View.GONE);
            }

            // In debug mode one line shows the id, source name and time, separated by vertical
            // bars.
            if (AppPrefs.isDebugMode()) {
                holder.debugText.setVisibility(View.VISIBLE);
                StringBuilder text = new StringBuilder();
                text.append("Id: ").append(word.getId());
                text.append(" | ");
                text.append("Source: ").append(WordRepository.sourceName(word.getSource()));
                text.append(" | ");
                text.append("Time: ").append(word.getTime());
                holder.debugText.setText(text.toString());
            } else {
                holder.debugText.setVisibility(View.GONE);
            }

            // With the basics preference off, both basics and keys are cleared so a recycled row
            // shows nothing stale.
            if (AppPrefs.hasWordInfo("basics")) {
                holder.setBasics(word.getBasics());
                holder.setKeys(WordRepository.extractKinds(word.getMain(),
                        word.getBasic1(), word.getBasic2(), word.getBasic3(), word.getBasic4()));
            } else {
                holder.setBasics(null);
                holder.setKeys(null);
            }

            if (AppPrefs.hasWordInfo("translation")) {
                Set<Locale> allLocales = AppPrefs.getAllTranslationLocales();
                holder.setTranslations(
                        word.getTranslationsLtr(allLocales), word.getTranslationsRtl(allLocales));
            } else {
                holder.setTranslations(null, null);
            }

            // Usages and definitions are read only when their preference is on. The _full variant
            // allows 10 lines instead of 1.
            String usages = null;
            if (AppPrefs.hasWordInfo("usages"))
                usages = word.getUsages(activity);
            if (usages != null && !usages.isEmpty()) {
                holder.usagesText.setVisibility(View.VISIBLE);
                holder.usagesText.setText(usages);
                if (AppPrefs.hasWordInfo("usages_full")) {
                    holder.usagesText.setMaxLines(10);
                } else {
                    holder.usagesText.setMaxLines(1);
                }
                holder.usagesText.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                holder.usagesText.setVisibility(View.GONE);
            }

            String definitions = null;
            if (AppPrefs.hasWordInfo("definitions"))
                definitions = word.getDefinitions();
            if (definitions != null && !definitions.isEmpty()) {
                holder.definitionsText.setVisibility(View.VISIBLE);
                holder.definitionsText.setText(UiHelper.fromHtml(definitions));
                if (AppPrefs.hasWordInfo("definitions_full")) {
                    holder.definitionsText.setMaxLines(10);
                } else {
                    holder.definitionsText.setMaxLines(1);
                }
                holder.definitionsText.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                holder.definitionsText.setVisibility(View.GONE);
            }

            // Level, properties and the ambiguity info are read only when their preference allows
            // it; otherwise null is passed on.
            String level = null;
            if (AppPrefs.hasWordInfo("level"))
                level = word.getLevel(activity);

            String properties = null;
            if (AppPrefs.hasWordInfo("properties"))
                properties = word.getProperties(activity);

            String ambig = null;
            if (AppPrefs.hasWordInfo("properties"))
                ambig = word.getAmbigGrammar();

            UiHelper.setCollectionText(holder.propertiesText, level, properties);
            UiHelper.setInfoButton(activity, holder.propertiesInfoButton, ambig);

            // time display (only on recents)

            Long timeAccess = null;
            // Access time shows only for recents (sourceType 1) and only when it is nonzero. A
            // time five minutes old becomes a relative string with minute resolution, such as "5
            // minutes ago".
            if (AppPrefs.hasWordInfo("time") &&
                    Objects.equals(sourceType, 1))
                timeAccess = word.getAccessTime();
            if (timeAccess != null && timeAccess != 0) {
                holder.accessTimeText.setVisibility(View.VISIBLE);
                holder.accessTimeText.setText(
                        DateUtils.getRelativeTimeSpanString(timeAccess,
                                System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS)
                                .toString());
            } else {
                holder.accessTimeText.setVisibility(View.GONE);
                holder.accessTimeText.setText(null);
            }

            // collections

            Integer collection = word.getCollection();
            Integer score = word.getScore();
            // The collection icon is derived from the word's collection and score and placed at
            // the start of the main line. Without an activity no icon is set.
            holder.mainText.setCompoundDrawablesWithIntrinsicBounds(
                    activity == null ? null : UiHelper.createCollectionDrawable(
                            UiHelper.getCollectionDrawableRes(collection, score), activity),
                    null, null, null);

            // selection

            if (word.getId().equals(selectedId))
                holder.itemView.setBackgroundResource(R.drawable.item_word_selected);
            else
                holder.itemView.setBackgroundColor(ContextCompat.getColor(activity,
                        R.color.colorBackground));
        }
    }

    @Override
    public long getItemId(int itemPosition) {
        // Uses the adapter position as the id, so an item's id changes whenever rows above it are
        // added or removed.
        return itemPosition;
    }

    public int findSelectedPosition() {
        // Scans every adapter position, where ad and hint rows yield null. The result is therefore
        // an adapter position that includes ad offsets, or -1 when no word matches selectedId.
        for (int i = 0; i < getItemCount(); i++) {
            final Word w = getWord(i);
            if (w != null && w.getId().equals(selectedId)) return i;
        }
        return -1;
    }

    /**
     * Holds only the container that onBindViewHolder empties and hides.
     */
    public static class AdViewHolder extends RecyclerView.ViewHolder {

        public ViewGroup container;

        public AdViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.item_word_list_ad);
        }
    }

    /**
     * Holds the views of one word row; the setters below show or hide groups of them, and word
     * records the word last bound.
     */
    public class WordViewHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public TextView mainText;
        public TextView grammarText;
        public ImageView mainIcon;

        public TextView debugText;
        public TextView keysText;

        public TextView basicsText;
        public ImageView basicsIcon;
        public Group basicsGroup;

        public TextView translationsText;
        public TextView usagesText;

        public TextView definitionsText;

        public TextView propertiesText;
        public ImageButton propertiesInfoButton;

        public TextView accessTimeText;

        public ImageButton optionsButton;

        public Word word;

        /**
         * Hides the keys line for a null or empty set; otherwise renders the keys as HTML via
         * getUsageKeys.
         */
        public void setKeys(Set<String> usageGroups) {
            if (usageGroups == null || usageGroups.size() == 0) {
                keysText.setVisibility(View.GONE);
            } else {
                keysText.setVisibility(View.VISIBLE);
                keysText.setText(UiHelper.fromHtml(
                        UiHelper.getUsageKeys(activity, usageGroups)));
            }

        }

        public void setBasics(String text) {
            // Null or empty text hides the whole basics group and its voice icon. The text is
            // still set so a recycled row holds no old value.
            if (text == null || text.length() == 0) {
                basicsText.setText(text);
                basicsGroup.setVisibility(View.GONE);
                basicsIcon.setVisibility(View.GONE);
            } else {
                basicsText.setText(
                        UiHelper.fromHtml(UiHelper.formatForms(activity, text)));
                basicsGroup.setVisibility(View.VISIBLE);
                if ( SpeechPlayer.canSpeak() )
                     basicsIcon.setVisibility(View.VISIBLE);
                else basicsIcon.setVisibility(View.GONE);
            }
        }

        public void setTranslations(String ltr, String rtl) {
            UiHelper.setTwoPartText(translationsText, ltr, rtl);
            // Visibility is not changed here; only the line limit and end ellipsis are set,
            // following translation_full.
            if (AppPrefs.hasWordInfo("translation_full")) {
                translationsText.setMaxLines(10);
            } else {
                translationsText.setMaxLines(1);
            }
            translationsText.setEllipsize(TextUtils.TruncateAt.END);
        }

        public WordViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;

            mainText = itemView.findViewById(R.id.word_item_main);
            grammarText = itemView.findViewById(R.id.word_item_grammar);
            mainIcon = itemView.findViewById(R.id.word_item_main_icon);

            basicsText = itemView.findViewById(R.id.word_item_basics);
            basicsIcon = itemView.findViewById(R.id.word_item_basics_icon);
            basicsGroup = itemView.findViewById(R.id.word_item_basics_group);

            translationsText = itemView.findViewById(R.id.word_item_translations);
            usagesText = itemView.findViewById(R.id.word_item_usages);

            definitionsText = itemView.findViewById(R.id.word_item_definitions);

            accessTimeText = itemView.findViewById(R.id.word_item_access_time);

            propertiesText = itemView.findViewById(R.id.word_item_properties);
            propertiesInfoButton = itemView.findViewById(R.id.word_item_properties_info);

            optionsButton = itemView.findViewById(R.id.word_item_options_button);

            keysText = itemView.findViewById(R.id.word_item_keys);

            debugText = itemView.findViewById(R.id.word_item_debug);

            // These icon listeners are set once per holder, unlike the row listeners that
            // onBindViewHolder sets on every bind.
            mainIcon.setOnClickListener(new ButtonClickListener(this));
            basicsIcon.setOnClickListener(new NavClickListener(this));
        }

    }

    public class HintViewHolder extends RecyclerView.ViewHolder {

        /**
         * Hint codes returned by getHintType. Each must differ from the others and from -1, which
         * means no hint.
         */
        public static final int hintTypeServerSearch = 0;
        private static final int hintTypeMoreWords = 2;

        private static final int hintTypeNoResults = 3;
        private static final int hintTypeNoCollections = 4;
        private static final int hintTypeNoRecents = 5;

        private static final int hintTypeTooMany = 6;
        private static final int hintTypeFailedFetchOnline = 7;
        private static final int hintTypeOffline = 1;

        public ImageView image;
        public TextView headline;
        public TextView description;
        public TextView proVersion;
        public ViewGroup container;

        public HintViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.layout_hint);
            image = itemView.findViewById(R.id.hint_image);
            headline = itemView.findViewById(R.id.hint_headline);
            description = itemView.findViewById(R.id.hint_description);
            proVersion = itemView.findViewById(R.id.hint_pro_version);
        }
    }
}
