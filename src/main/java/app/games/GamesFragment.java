/*
 * Builds the games screen. It inflates the layout and looks up its views, then wires
 * GamesViewModel LiveData observers and the click and refresh listeners to callback objects that
 * get this fragment and an integer selector. updateNextButton shows or hides the next and paused
 * buttons and starts a countdown through the shared handler field. cancelPendingUpdate clears that
 * handler, and it is called before every new countdown and when the view is destroyed. startGame
 * picks a game fragment class from the view model's type and forms and swaps it into the game
 * container as a child fragment. showHint removes the games and shows an inflated hint layout
 * instead.
 */
package app.games;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.detail.WordRepository;
import app.detail.WordViewModel;
import app.main.CategoryHelper;
import app.main.UiHelper;
import de.lorlevo.app.words.Forms;
import de.lorlevo.app.words.WordType;
import de.lorlevo.verben.app.pro.R;
import widget.ScrollCallbacks;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class GamesFragment extends Fragment implements ScrollUpListener
{
    /**
     * The full class name is used as the log tag when creating a game fragment fails.
     */
    public static final String TAG = GamesFragment.class.getName();

    public FloatingActionButton nextIdFab;
    public FloatingActionButton nextIdPausedFab;
    public SwipeRefreshLayout swipeRefresh;

    public GamesViewModel viewModel;
    public WordViewModel sharedModel;

    public LinkedList<URI> pendingUris;

    /**
     * Null until the first countdown, then replaced by a new Handler each time updateNextButton
     * starts one, after cancelPendingUpdate has cleared the previous one.
     */
    public Handler handler;

    public ImageView wordListNext;
    public ImageView wordListPrevious;

    public TextView wordMain;
    public TextView wordGrammar;
    public TextView wordDefinitions;
    public TextView wordTranslations;
    public TextView wordDebug;

    public ViewGroup gameContainer;
    public ViewGroup wordContainer;
    public ViewGroup gamesAd;

    /**
     * Created once per view and handed to the next button; numeric3Drawable is the first icon
     * shown when a countdown starts.
     */
    public VectorDrawableCompat nextDrawable;
    public VectorDrawableCompat numeric1Drawable;
    public VectorDrawableCompat numeric2Drawable;
    public VectorDrawableCompat numeric3Drawable;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_games, container, false);

        wordListNext = rootView.findViewById(R.id.word_list_next);
        wordListPrevious = rootView.findViewById(R.id.word_list_previous);

        wordMain = rootView.findViewById(R.id.word_main);
        wordGrammar = rootView.findViewById(R.id.word_grammar);
        wordDefinitions = rootView.findViewById(R.id.word_definitions);
        wordTranslations = rootView.findViewById(R.id.word_translations);
        wordDebug = rootView.findViewById(R.id.word_debug);

        nextIdFab = rootView.findViewById(R.id.next_id_fab);
        nextIdPausedFab = rootView.findViewById(R.id.next_id_paused_fab);

        swipeRefresh = rootView.findViewById(R.id.games_refresh);

        gameContainer = rootView.findViewById(R.id.game_container);
        wordContainer = rootView.findViewById(R.id.word);

        gamesAd = rootView.findViewById(R.id.games_ad);

        // Both buttons start hidden; updateNextButton decides their state from the view model.
        UiHelper.hideFab(nextIdFab);
        UiHelper.hideFab(nextIdPausedFab);

        gamesAd.removeAllViews();

        // The ad container takes the ad height as its minimum but stays GONE here, so it uses no
        // space while hidden.
        CategoryHelper.getAdView(requireActivity(), 6);
        gamesAd.setMinimumHeight(CategoryHelper.getAdHeight(requireActivity(), 6));
        gamesAd.setVisibility(View.GONE);

        nextDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_next_white, null);
        numeric1Drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_numeric_1_white, null);
        numeric2Drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_numeric_2_white, null);
        numeric3Drawable = VectorDrawableCompat.create(getResources(), R.drawable.ic_numeric_3_white, null);

        // get a reference to the shared model
        sharedModel = new ViewModelProvider(requireActivity()).get(WordViewModel.class);
        // get a reference to the view model
        viewModel = new ViewModelProvider(requireActivity()).get(GamesViewModel.class);

        // add type observer
        viewModel.gameType.observe(getViewLifecycleOwner(), new GameUpdateCallback(this, 0));

        // add word observer
        viewModel.word.observe(getViewLifecycleOwner(), new GameUpdateCallback(this, 1));
        // add loading state observer
        viewModel.loading.observe(getViewLifecycleOwner(), new GameRefreshCallback(this, 1));

        // add next observer
        viewModel.nextPending.observe(getViewLifecycleOwner(), new GameUpdateCallback(this, 2));
        // add next paused observer
        viewModel.paused.observe(getViewLifecycleOwner(), new GameRefreshCallback(this, 2));

        // add forms observer
        viewModel.forms.observe(getViewLifecycleOwner(), new GameUpdateCallback(this, 3));

        // add previous click listener
        wordListPrevious.setOnClickListener(new GamePreviousClickListener(this, 1));
        // add next click listener
        wordListNext.setOnClickListener(new GameNextClickListener(this, 1));
        // add next fab click listener
        nextIdFab.setOnClickListener(new GamePreviousClickListener(this, 2));
        // add paused fab click listener
        nextIdPausedFab.setOnClickListener(new GameNextClickListener(this, 2));
        // add refresh callback
        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.colorAccent));
        // Pull-to-refresh goes to GameRefreshCallback with selector 0, the same class that
        // observes loading and paused with selectors 1 and 2.
        swipeRefresh.setOnRefreshListener(new GameRefreshCallback(this, 0));
        // add word click listener
        wordContainer.setOnClickListener(new GameNextClickListener(this, 0));

        // Turning off sound effects means tapping the main word, which goes to
        // GamePreviousClickListener selector 0, plays no click sound.
        wordMain.setSoundEffectsEnabled(false);
        wordMain.setOnClickListener(new GamePreviousClickListener(this, 0));

        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        // The countdown restarts from the nextPending observer when the view is created again.
        cancelPendingUpdate();
        // Handler callbacks are cleared before the view is torn down, so no countdown step runs
        // after its views are gone.
        super.onDestroyView();
    }

    @Override
    public void enableScrollUp(final View scrollUpView)
    {
        // The parameter is ignored; passing null in disableScrollUp restores SwipeRefreshLayout's
        // default scroll-up check.
        swipeRefresh.setOnChildScrollUpCallback(ScrollCallbacks.CHILD_SCROLL_UP);
    }

    @Override
    public void disableScrollUp(final View scrollUpView)
    {
        swipeRefresh.setOnChildScrollUpCallback(null);
    }

    /**
     * Hide, show or update next button.
     */
    public final void updateNextButton()
    {
        // With a pending next word there are three cases. If the game is paused and the types
        // match, the next and paused buttons both show. If the game type does not match the loaded
        // forms, only the next button shows. If it is not paused and the types match, the button
        // shows a 3 and a countdown starts.
        if (viewModel.isPending()) {
            // Any earlier countdown is cleared first so it cannot keep changing the button beside
            // the new state.
            cancelPendingUpdate();

            if (viewModel.isPaused() || !viewModel.matchesWordType()) {
                // show next button
                nextIdFab.setImageDrawable(nextDrawable);
                UiHelper.showFab(nextIdFab);

                // Here the paused button only shows in the paused case, because a type mismatch
                // leaves just the plain next button.
                if (viewModel.matchesWordType()) {
                    // show paused button
                    UiHelper.showFab(nextIdPausedFab);
                }
            }
            else {
                // show countdown on next button and hide paused button
                nextIdFab.setImageDrawable(numeric3Drawable);
                UiHelper.showFab(nextIdFab);

                UiHelper.hideFab(nextIdPausedFab);

                // A no-argument Handler binds to the calling thread's looper; GameDelayedAction
                // selector 0 runs 400 ms after the 3 icon appears.
                handler = new Handler();
                handler.postDelayed(new GameDelayedAction(this, 0), 400L);
            }
        }
        else {
            // A running countdown is also stopped when nothing is pending, before both buttons
            // hide.
            cancelPendingUpdate();

            // hide pause and next button
            UiHelper.hideFab(nextIdFab);
            UiHelper.hideFab(nextIdPausedFab);
        }
    }

    /**
     * Start new game.
     */
    public final void startGame()
    {
        // cancel any pending updates per definition
        cancelPendingUpdate();

        // consume updates per definition
        int type = viewModel.getType();
        // setValue updates nextPending synchronously on the main thread, so its observers see
        // false before a game is built.
        viewModel.nextPending.setValue(false);

        Forms forms = viewModel.getForms();

        // loading only becomes true after a load task has posted its result, so while a load is
        // running, or with no word or forms, any game fragments are removed and nothing starts.
        if (viewModel.getWord() == null || viewModel.getForms() == null || !forms.isForms() || !viewModel.isLoading()) {
            // remove game fragments
            removeGameFragments();
            return;
        }

        // Type 0 picks a game at random. Types 100, 101 and 200 name one game each. Any other type
        // leaves this null, so no transaction is made.
        Class<? extends Fragment> fragmentClass = null;
        if (type == 0) {
            // pick a random game matching the word type

            List<Class<? extends Fragment>> classes = new ArrayList<>();

            // For a verb, nextInt(2) returns 0 or 1 and picks conjugation or verb game; a noun
            // always gets the genus game; any other word type leaves the list empty and the class
            // null.
            if (WordRepository.typeOfForms(forms) == WordType.VERB) {
                // if word is a verb, add verbs and forms of this verb
                classes.add(ConjugationGameFragment.class);
                classes.add(VerbGameFragment.class);
            }
            else if (WordRepository.typeOfForms(forms) == WordType.NOUN) {
                // if word is a noun, add noun
                classes.add(GenusGameFragment.class);
            }

            if (classes.size() > 0) {
                fragmentClass = classes.get(new Random().nextInt(classes.size()));
            }
        }
        else if (type == 100) {
            fragmentClass = ConjugationGameFragment.class;
        }
        else if (type == 101) {
            fragmentClass = VerbGameFragment.class;
        }
        else if (type == 200) {
            fragmentClass = GenusGameFragment.class;
        }

        if (fragmentClass != null) {
            // start new fragment and remove existing fragments
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            // The class name is the fragment tag, so comparing tags tells whether the current
            // child runs the chosen game.
            String tag = fragmentClass.getName();

            // find current game fragment
            GameFragment gameFragment = (GameFragment) getChildFragmentManager().findFragmentById(R.id.game_container);

            if (gameFragment != null && !tag.equals(gameFragment.getTag())) {
                // wrong fragment
                fragmentTransaction.remove(gameFragment);
                gameFragment = null;
            }
            // When the loaded forms no longer match the game type, the current fragment is removed
            // and the check below stops a replacement from being created.
            if (gameFragment != null && !viewModel.matchesWordType()) {
                // remove fragment without new fragment
                fragmentTransaction.remove(gameFragment);
                gameFragment = null;
            }
            // An existing fragment of the chosen class is kept, not recreated; a new one is only
            // made when none is left and the types match.
            if (gameFragment == null && viewModel.matchesWordType()) {
                try {
                    // newInstance needs a public no-argument constructor; if creation fails, the
                    // error is logged and the transaction still commits any removals above.
                    gameFragment = (GameFragment) fragmentClass.newInstance();
                    gameFragment.listener = this;

                    fragmentTransaction.replace(R.id.game_container, gameFragment, tag);
                } catch (IllegalAccessException | java.lang.InstantiationException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }

            // commit schedules the transaction to run later on the main thread rather than at
            // once.
            fragmentTransaction.commit();
        }
    }

    public final void removeGameFragments()
    {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Only GameFragment children are removed, and the transaction is committed even when none
        // were found.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment instanceof GameFragment) {
                fragmentTransaction.remove(fragment);
            }
        }

        fragmentTransaction.commit();
    }

    public final void showHint(@DrawableRes int drawableRes, @StringRes int headlineRes, @StringRes int descriptionRes)
    {
        // Returns early when there is no view, for example before onCreateView or after it has
        // been destroyed.
        if (gameContainer == null) {
            return;
        }

        removeGameFragments();

        // Looks for a hint that was already inflated, so repeated calls reuse it instead of adding
        // another copy.
        ViewGroup hint = gameContainer.findViewById(R.id.layout_hint);
        if (hint == null) {
            LayoutInflater inflater = getLayoutInflater();

            // inflate with a parent attaches the hint to gameContainer and returns gameContainer
            // itself; the lookups below still find the hint views through it.
            hint = (ViewGroup) inflater.inflate(R.layout.layout_hint, gameContainer);
        }

        final ImageView image = hint.findViewById(R.id.hint_image);
        final TextView headline = hint.findViewById(R.id.hint_headline);
        final TextView description = hint.findViewById(R.id.hint_description);
        final TextView proVersion = hint.findViewById(R.id.hint_pro_version);

        image.setImageDrawable(VectorDrawableCompat.create(getResources(), drawableRes, null));
        headline.setText(headlineRes);
        description.setText(descriptionRes);

        // Link clicks inside the description go to GameUpdateCallback selector 4.
        UiHelper.setLinkListener(description, new GameUpdateCallback(this, 4));

        proVersion.setVisibility(View.GONE);
    }

    public final void cancelPendingUpdate()
    {
        Handler handler = this.handler;
        if (handler != null) {
            // Passing null removes every callback and message posted to this handler, including a
            // running countdown step.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
