/*
 * Builds the word list screen: it inflates the layout, sets up pull-to-refresh, and subscribes to
 * three activity-scoped view models. Their LiveData feed WordsLoadedObserver and
 * WordSelectionObserver instances, each created with its own mode number. The RecyclerView gets a
 * divider, a touch listener that hides the keyboard, and a scroll listener that pages in more
 * words by doubling wordLimit and starting WordsLoaderTask instances for the active category.
 * updateScore toggles a word's rating and pushes the result to GameStore and both view models.
 */
package app.detail;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.games.GameStore;
import app.main.AppPrefs;
import app.main.UiHelper;
import app.mirenor.WordsLoaderTask;
import de.lorlevo.app.tools.WrappedLinearLayoutManager;
import de.lorlevo.app.words.Word;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class WordListFragment extends Fragment
{
	public static final int START_INDEX = 0;

	/**
	 * These are obtained through ViewModelProvider(requireActivity()), so every fragment of the
	 * same activity shares these instances; they are assigned in onCreateView before the adapter
	 * reads them.
	 */
	public WordViewModel wordViewModel;
	public NavViewModel navViewModel;
	public WordListViewModel wordListViewModel;

	public RecyclerView recyclerView;
	public WordListAdapter adapter;
	public SwipeRefreshLayout refreshLayout;
	public ViewGroup rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment

		rootView = (ViewGroup) inflater.inflate(de.lorlevo.verben.app.pro.R.layout.fragment_word_list, container, false);

		// pull to refresh
		refreshLayout = rootView.findViewById(de.lorlevo.verben.app.pro.R.id.word_list_refresh);
		refreshLayout.setColorSchemeColors(ContextCompat.getColor(requireContext(), de.lorlevo.verben.app.pro.R.color.colorAccent));
		// The refresh listener is a WordSelectionObserver in mode 0, the same class that handles
		// selection changes in modes 1 and 2.
		refreshLayout.setOnRefreshListener(new WordSelectionObserver(this, 0));

		// content providers
		wordViewModel = new ViewModelProvider(requireActivity()).get(WordViewModel.class);
		wordListViewModel = new ViewModelProvider(requireActivity()).get(WordListViewModel.class);
		navViewModel = new ViewModelProvider(requireActivity()).get(NavViewModel.class);

		// Binding to getViewLifecycleOwner drops these observers when the view is destroyed, so a
		// recreated view does not stack duplicate observers.
		wordListViewModel.wordsResult.observe(getViewLifecycleOwner(), new WordsLoadedObserver(this, 0));

		wordListViewModel.selectedWord.observe(getViewLifecycleOwner(), new WordSelectionObserver(this, 1));

		navViewModel.navItemLiveData.observe(getViewLifecycleOwner(), new WordsLoadedObserver(this, 1));

		wordViewModel.currentWord.observe(this.getViewLifecycleOwner(), new WordSelectionObserver(this, 2));

		// The adapter starts from the current word id and the category id derived from the nav
		// item, so the view models must already be fetched above.
		adapter = new WordListAdapter(requireActivity(), wordViewModel.getWordId(), WordListViewModel.toCategoryId(navViewModel.getNavItem()));
		adapter.callback = new WordsLoadedObserver(this, 2);

		/**
		 * List data
		 */
		recyclerView = rootView.findViewById(de.lorlevo.verben.app.pro.R.id.word_list_recycler_view);

		// use a linear layout manager
		WrappedLinearLayoutManager layoutManager = new WrappedLinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);

		// Add a border
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);

		Resources resources = getResources();
		Drawable divider = resources.getDrawable(de.lorlevo.verben.app.pro.R.drawable.divider_horizontal, null);

		// If the drawable cannot be loaded, the decoration keeps its default divider.
		if (divider != null)
		{
			dividerItemDecoration.setDrawable(divider);
		}

		recyclerView.addItemDecoration(dividerItemDecoration);

		recyclerView.setAdapter(adapter);

		recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener()
		{
			@Override
			public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e)
			{
				// Only ACTION_DOWN hides the keyboard, and returning false never consumes the
				// touch, so scrolling and item clicks still reach the list.
				if (e.getAction() == MotionEvent.ACTION_DOWN) {
					UiHelper.hideKeyboard(WordListFragment.this.getView().getRootView());
				}

				return false;
			}

			@Override
			public void onTouchEvent(RecyclerView rv, MotionEvent e) { }

			@Override
			public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) { }
		});

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
		{
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy)
			{
				// Worked example: with total 10000 and listSize 1000, now 2000 leaves 8000 and
				// returns early. At now 8000, scroll is (9000*100)/10000 = 90, which is above 85,
				// so loading proceeds. At now 7000, scroll is 80, which returns.
				int total = recyclerView.computeVerticalScrollRange();
				int now = recyclerView.computeVerticalScrollOffset();
				int listSize = recyclerView.getHeight();

				// more than eight list heights left to scroll, so we have to wait
				if (total <= 0 || total - now >= listSize * 8) return;

				// 85% of list already scrolled
				int scroll = (now + listSize) * 100 / total;

				if (scroll <= 85) return;

				// load more content: double the list size while it is filled and below 1000 words
				WordListViewModel viewModel = wordListViewModel;
				Map<URI, Word> words = viewModel.getWordsFor(viewModel.currentCategory);

				// Paging only grows when the current result filled the previous limit, since fewer
				// words means the source ran out, and stops once 1000 words are loaded. For
				// example, a limit of 512 with 512 words becomes 1024.
				if (words == null || words.size() < viewModel.wordLimit || words.size() >= 1000) return;

				// The limit is doubled before the loaders start, because every query below reads
				// wordLimit as its size.
				viewModel.wordLimit *= 2;
				Log.v(WordListViewModel.TAG, "Increase words list size to " + viewModel.wordLimit);
				// The category is marked unloaded before any loader starts, so its result counts
				// as pending while the larger query runs.
				viewModel.setLoaded(viewModel.currentCategory, false);

				// Category 1 loads recent words and category 0 loads favorites. Category 2 loads
				// from the GameStore iterator when searchable, otherwise from a text search plus,
				// outside offline mode, a second search.
				boolean listTabActive = viewModel.isCategory(1);
				// The boxed 0 feeds isCategory and getLevel and is never changed.
				Integer tab = 0;

				if (listTabActive)
				{
					new WordsLoaderTask(viewModel, WordRepository.iterateRecentWords(viewModel.wordLimit, viewModel.getSuccessFor(1), !AppPrefs.isOfflineMode()), 1, null)
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
				}
				else if (viewModel.isCategory(tab))
				{
					new WordsLoaderTask(viewModel,
							WordRepository.favoriteWords(viewModel.getCategory(), viewModel.getLevel(tab), viewModel.getIrregularFlag(tab), viewModel.getSuccessFor(tab), viewModel.wordLimit, !AppPrefs.isOfflineMode()), 0,
							null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
				}
				else if (viewModel.isCategory(2) && viewModel.isSearchable())
				{
					new WordsLoaderTask(viewModel, GameStore.createWordIterator(viewModel.getSuccessFor(2), viewModel.getQuery(), viewModel.getLevel(2), viewModel.getIrregularFlag(2), viewModel.wordLimit, !AppPrefs.isOfflineMode()),
							2, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
				}
				else if (viewModel.isCategory(2))
				{
					// both loaders share one counter
					AtomicInteger loaderCounter = new AtomicInteger();
					// Both search tasks get the same AtomicInteger, while single-loader branches
					// pass null.
					new WordsLoaderTask(viewModel, WordRepository.searchWordsByText(viewModel.getQuery(), viewModel.getLevel(2), viewModel.getIrregularFlag(2), viewModel.getSuccessFor(2), viewModel.wordLimit), 2, loaderCounter)
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

					if (!AppPrefs.isOfflineMode())
					{
						new WordsLoaderTask(viewModel, WordRepository.searchWords(viewModel.getQuery(), viewModel.getLevel(2), viewModel.getIrregularFlag(2), viewModel.getSuccessFor(2), viewModel.wordLimit), 2, loaderCounter)
								.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
					}
				}
			}
		});

		return rootView;
	}

	/**
	 * update Word rating (like or dislike)
	 *
	 * @param word current Word
	 * @param score new score
	 */
	public final void updateScore(Word word, Integer score)
	{
		// A null score or word changes nothing.
		if (score == null) return;
		if (word == null) return;

		// These checks skip requests that match the current state: a like when the score is
		// already positive, a clear when it is already null, or a dislike when it is already zero
		// or below.
		if (score == 1 && word.getScore() != null && word.getScore() > 0) return;
		if (score == 0 && word.getScore() == null) return;
		if (score == -1 && word.getScore() != null && word.getScore() <= 0) return;

		// Any score other than 1 or -1 becomes null. For example, 0 on a word scored 1 clears it,
		// and so would 5.
		score = (score == 1) ? Integer.valueOf(1) : ((score == -1) ? Integer.valueOf(-1) : null);

		word.setScore(score);

		// write known scores
		GameStore.setWordScore(word.getId(), score);
		wordListViewModel.updateWord(word);
		wordViewModel.updateWordScore(word);
	}
}
