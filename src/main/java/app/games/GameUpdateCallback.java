/*
 * Drives the games screen from observed changes and hint links. Depending on kind, it reloads or
 * restarts the game, renders the current word, refreshes the next button, or decides which hint to
 * show once forms arrive. The word renderer reads the view model's current word and the AppPrefs
 * display settings, fills the fragment's text views and icons, and then appends the observed
 * word's URI to the fragment's history list, which the previous button walks backwards. The forms
 * branch either shows a hint explaining why no game can start, or removes the hint and calls
 * startGame.
 */
package app.games;

import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import app.main.AppPrefs;
import app.main.SpeechPlayer;
import app.main.UiHelper;
import app.detail.WordRepository;
import de.lorlevo.app.words.Forms;
import de.lorlevo.app.words.Word;
import de.lorlevo.verben.app.pro.R;

import java.net.URI;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Set;

public final class GameUpdateCallback implements Observer, UiHelper.LinkClickListener {

    public final int kind;
    public final GamesFragment fragment;

    @Override
    public void onLinkClick(String str) {
        // HINT_ONLINE opens the system wireless settings, and HINT_CAPTCHA opens a fixed web page
        // through WordRepository.openUrlWithTimestamp with its flag false; other link names are
        // ignored.
        if ("HINT_ONLINE".equals(str)) {
            fragment.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        }
        if ("HINT_CAPTCHA".equals(str)) {
            WordRepository.openUrlWithTimestamp("https://www.conjugator.example/app/", false);
        }
    }

    @Override
    public void onChanged(Object obj) {
        boolean hintRemoved;
        boolean hasPrevious = true;
        // Each kind is a separate observer role, and kind must match the payload type, since the
        // word and forms branches cast obj.
        switch (this.kind) {
            case 0:
                // Reloads when no word is loaded, or when a type filter is set and the current
                // word has another type; otherwise the current word is kept and the game restarts.
                if (fragment.viewModel.getWord() == null || (fragment.viewModel.getWordType() != null && fragment.viewModel.getWordType() != fragment.viewModel.getWord().getType())) {
                    fragment.viewModel.loadNextWord();
                    return;
                } else {
                    fragment.startGame();
                    return;
                }
            case 1:
                // obj is the word just observed and is used only for the history below; the
                // display uses the view model's current word.
                Word word = (Word) obj;
                Word word2 = fragment.viewModel.getWord();
                if (word2 != null) {
                    VectorDrawableCompat collectionIcon = UiHelper.getCollectionDrawable(word2, fragment.requireContext());
                    VectorDrawableCompat voiceIcon = VectorDrawableCompat.create(fragment.getResources(), R.drawable.ic_voice_grey, null);
                    if (voiceIcon != null) {
                        // Sizes the voice icon to its intrinsic dimensions before it is placed
                        // after the main word.
                        voiceIcon.setBounds(0, 0, voiceIcon.getIntrinsicWidth(), voiceIcon.getIntrinsicHeight());
                    }
                    UiHelper.setSpannedOrHide(fragment.wordMain, UiHelper.fromHtml(UiHelper.formatForms(fragment.requireContext(), word2.getMain())));
                    UiHelper.setTextOrHide(fragment.wordGrammar, word2.getGameGrammar(fragment.viewModel.getType()));
                    LinkedList<URI> linkedList = fragment.pendingUris;
                    // The history size is checked before the current word is appended below, so
                    // only earlier words count; a word already in it does not count itself.
                    if (linkedList == null || linkedList.size() <= (linkedList.contains(word2.getId()) ? 1 : 0)) {
                        // For example, history [A, B] with B shown keeps the button, because 2 >
                        // 1. History [B] with B shown, or an empty history with A shown, hides it.
                        hasPrevious = false;
                    }
                    if (hasPrevious) {
                        fragment.wordListPrevious.setVisibility(View.VISIBLE);
                    } else {
                        fragment.wordListPrevious.setVisibility(View.GONE);
                    }
                    if (SpeechPlayer.canSpeak()) {
                        // When speech is available, the voice icon goes on the grammar line if
                        // that line shows, otherwise after the main word.
                        if (fragment.wordGrammar.getVisibility() != View.GONE) {
                            fragment.wordMain.setCompoundDrawablesWithIntrinsicBounds(collectionIcon, null, null, null);
                            // The grammar line gets its own freshly created voice drawable rather
                            // than voiceIcon.
                            fragment.wordGrammar.setCompoundDrawablesWithIntrinsicBounds(null, null, VectorDrawableCompat.create(fragment.getResources(), R.drawable.ic_voice_grey, null), null);
                        } else {
                            fragment.wordMain.setCompoundDrawablesWithIntrinsicBounds(collectionIcon, null, voiceIcon, null);
                            fragment.wordGrammar.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        }
                    } else {
                        fragment.wordMain.setCompoundDrawablesWithIntrinsicBounds(collectionIcon, null, null, null);
                        fragment.wordGrammar.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                    // Definitions are hidden when the setting is off or the text is missing or
                    // blank.
                    if (!AppPrefs.hasWordInfo("definitions") || word2.getDefinitions() == null || word2.getDefinitions().trim().isEmpty()) {
                        UiHelper.setTextOrHide(fragment.wordDefinitions, null);
                        fragment.wordDefinitions.setVisibility(View.GONE);
                    } else {
                        UiHelper.setSpannedOrHide(fragment.wordDefinitions, UiHelper.fromHtml(UiHelper.formatForms(fragment.requireContext(), word2.getDefinitions() + "<k>1</k>")));
                        // The full setting allows up to ten lines, otherwise one; either way,
                        // overflow ends in an ellipsis.
                        if (AppPrefs.hasWordInfo("definitions_full")) {
                            fragment.wordDefinitions.setMaxLines(10);
                        } else {
                            fragment.wordDefinitions.setMaxLines(1);
                        }
                        fragment.wordDefinitions.setEllipsize(TextUtils.TruncateAt.END);
                        fragment.wordDefinitions.setVisibility(View.VISIBLE);
                    }
                    Set<Locale> allTranslationLocales = AppPrefs.getAllTranslationLocales();
                    if (AppPrefs.hasWordInfo("translation")) {
                        // Left-to-right and right-to-left translations are passed separately for
                        // the chosen locales; with the setting off, both parts are null.
                        UiHelper.setTwoPartText(fragment.wordTranslations, word2.getTranslationsLtr(allTranslationLocales), word2.getTranslationsRtl(allTranslationLocales));
                        if (AppPrefs.hasWordInfo("translation_full")) {
                            fragment.wordTranslations.setMaxLines(10);
                        } else {
                            fragment.wordTranslations.setMaxLines(1);
                        }
                        fragment.wordTranslations.setEllipsize(TextUtils.TruncateAt.END);
                    } else {
                        UiHelper.setTwoPartText(fragment.wordTranslations, null, null);
                    }
                    // Hidden first, so the debug line shows only in debug mode even if an earlier
                    // word had shown it.
                    fragment.wordDebug.setVisibility(View.GONE);
                    if (AppPrefs.isDebugMode()) {
                        fragment.wordDebug.setText("Source: " + WordRepository.sourceName(word2.getSource()) + " | Time: " + word2.getTime() + " | Type: " + word2.getType());
                        fragment.wordDebug.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Without a current word, every text view is cleared and hidden.
                    UiHelper.setTextOrHide(fragment.wordMain, null);
                    UiHelper.setTextOrHide(fragment.wordGrammar, null);
                    UiHelper.setTextOrHide(fragment.wordTranslations, null);
                    UiHelper.setTextOrHide(fragment.wordDefinitions, null);
                    UiHelper.setTextOrHide(fragment.wordDebug, null);
                }
                if (!(word == null || word.getId() == null)) {
                    URI id = word.getId();
                    if (id != null) {
                        if (fragment.pendingUris == null) {
                            fragment.pendingUris = new LinkedList<>();
                        }
                        // Removing and then adding moves a repeated URI to the end, so the history
                        // holds each word once and ends with the latest one, which the previous
                        // button depends on.
                        fragment.pendingUris.remove(id);
                        fragment.pendingUris.add(id);
                        return;
                    }
                    return;
                }
                return;
            case 2:
                this.fragment.updateNextButton();
                return;
            default:
                Forms forms = (Forms) obj;
                // Cancels any pending update and hides both next buttons before deciding what to
                // show.
                fragment.cancelPendingUpdate();
                UiHelper.hideFab(fragment.nextIdFab);
                UiHelper.hideFab(fragment.nextIdPausedFab);
                // With no word while still loading, the hint names the cause, checked in this
                // order: offline, a 429 code in WordRepository.lastResponseCode, any other non-200
                // code, or else no words match the filter.
                if (fragment.viewModel.getWord() == null && fragment.viewModel.isLoading()) {
                    if (!AppPrefs.isOnline()) {
                        fragment.showHint(R.drawable.ic_cloud_offline_light_grey, R.string.hint_offline, R.string.hint_offline_to_online_word_forms);
                    } else {
                        int responseCode = WordRepository.lastResponseCode;
                        if (responseCode == 429) {
                            fragment.showHint(R.drawable.ic_cloud_offline_light_grey, R.string.hint_too_many, R.string.hint_too_many_please_confirm);
                        } else if (responseCode != 200) {
                            fragment.showHint(R.drawable.ic_cloud_offline_light_grey, R.string.hint_server_problems, R.string.hint_server_problems_try_later);
                        } else {
                            fragment.showHint(R.drawable.ic_game_off_light_grey, R.string.hint_no_words, R.string.hint_no_words_other_filter);
                        }
                    }
                    hintRemoved = false;
                } else if (fragment.viewModel.getWord() == null || !fragment.viewModel.isLoading() || fragment.viewModel.matchesWordType()) {
                    ViewGroup viewGroup = fragment.gameContainer;
                    if (viewGroup != null) {
                        ViewGroup hint = viewGroup.findViewById(R.id.layout_hint);
                        if (hint != null) {
                            fragment.gameContainer.removeView(hint);
                        }
                    }
                    hintRemoved = true;
                } else {
                    // Reached only when a word of the wrong type is loaded while loading is still
                    // under way.
                    fragment.showHint(R.drawable.ic_game_off_light_grey, R.string.hint_wrong_wort_type, R.string.hint_wrong_word_type_try_another);
                    hintRemoved = false;
                }
                if (hintRemoved) {
                    // startGame runs only after the hint view was removed, never while a hint is
                    // showing.
                    fragment.startGame();
                    return;
                }
                return;
        }
    }

    public GameUpdateCallback(GamesFragment gamesFragment, int kind) {
        this.kind = kind;
        this.fragment = gamesFragment;
    }
}
