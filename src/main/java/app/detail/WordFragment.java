/*
 * Base for the detail pages: it inflates a swipe-refresh layout around a list, binds the list to
 * the adapter from createAdapter, and wires view-model LiveData to showWord and updateStats.
 * Subclasses supply the adapter and shouldShowForms. Each update method calls createAdapter again,
 * so it must return the same adapter every time for updates to reach the shown list.
 * refreshLoadState turns network state into a hint code on that adapter.
 */
package app.detail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.main.AppPrefs;
import app.main.BrowseOpener;
import de.lorlevo.app.tools.WrappedLinearLayoutManager;
import de.lorlevo.app.words.Word;
import de.lorlevo.verben.app.pro.R;

public abstract class WordFragment extends Fragment implements WordDetailAdapter.Listener {

    public static final int INITIAL_STATE = 0;

    public BrowseOpener host;

    public WordViewModel wordViewModel;
    public WordListViewModel wordListViewModel;
    public NavViewModel navViewModel;

    public SwipeRefreshLayout swipeRefresh;
    public RecyclerView recyclerView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // host stays null when the context does not implement BrowseOpener.
        if (context instanceof BrowseOpener) host = (BrowseOpener) context;
    }

    @Override public View onCreateView(
        LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        swipeRefresh = (SwipeRefreshLayout)
            inflater.inflate(R.layout.fragment_detail, container, false);
        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(
            requireContext(), R.color.colorAccent));
        // Pulling to refresh resets forms and texts to (false, null) and reloads both; onRefresh
        // does not read the kind 0.
        swipeRefresh.setOnRefreshListener(new RefreshObserver(this, 0));

        wordViewModel = new ViewModelProvider(requireActivity()).get(WordViewModel.class);
        wordListViewModel = new ViewModelProvider(requireActivity()).get(WordListViewModel.class);
        navViewModel = new ViewModelProvider(requireActivity()).get(NavViewModel.class);

        // A current-word change shows the word and recounts; collection and word-count changes
        // re-show the current word; list results and nav item changes only recount.
        wordViewModel.currentWord.observe(getViewLifecycleOwner(), new DetailObserver(this, 0));
        wordViewModel.collection.observe(getViewLifecycleOwner(), new RefreshObserver(this, 1));
        wordViewModel.wordCounts.observe(getViewLifecycleOwner(), new DetailObserver(this, 1));
        wordListViewModel.wordsResult.observe(getViewLifecycleOwner(), new RefreshObserver(this, 2));
        navViewModel.navItemLiveData.observe(getViewLifecycleOwner(), new DetailObserver(this, 2));

        recyclerView = swipeRefresh.findViewById(R.id.detail_recycler_view);
        recyclerView.setLayoutManager(new WrappedLinearLayoutManager(requireContext()));
        recyclerView.setAdapter(createAdapter());

        return swipeRefresh;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public abstract WordDetailAdapter createAdapter();

    public abstract boolean shouldShowForms();

    public void refreshLoadState() {
        int hintType = -1;
        if (shouldShowForms()) {
            // Mapping: offline gives 1, HTTP 429 gives 6, any other non-200 code gives 7,
            // otherwise -1; e.g. online with code 500 gives 7, and pages that hide forms always
            // get -1.
            if (!AppPrefs.isOnline() || WordRepository.lastResponseCode != 200) {
                hintType = !AppPrefs.isOnline() ? 1 :
                    WordRepository.lastResponseCode == 429 ? 6 :
                        WordRepository.lastResponseCode != 200 ? 7 : -1;
            }
        }
        WordDetailAdapter adapter = createAdapter();
        // Only a changed hint is stored and notifies item 1, with the check and write done while
        // holding the adapter lock.
        synchronized (adapter) {
            if (adapter.hintType != hintType) {
                adapter.hintType = hintType;
                adapter.notifyChanged(1);
            }
        }
    }

    public void showWord(final Word word) {
        WordDetailAdapter adapter = createAdapter();
        // The word is swapped and item 0 notified while holding the adapter lock.
        synchronized (adapter) {
            adapter.word = word;
            adapter.notifyChanged(0);
        }
    }

    public void updateStats() {
        WordDetailAdapter adapter = createAdapter();
        Integer count = wordListViewModel.getWordCount();
        Integer position = wordListViewModel.getWordIndex(wordViewModel.getWordId());
        synchronized (adapter) {
            // Position and total are set under the lock, and no notify call follows here.
            adapter.position = position;
            adapter.totalCount = count;
        }
    }
}
