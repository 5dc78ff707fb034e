/*
 * Shows words in a scrolling grid fed by a list view model and a single-word view model. The list
 * model pushes loaded pages and filter changes into the adapter, and the word model pushes the
 * current selection, which the grid scrolls into view shortly afterwards. Taps on an item, its
 * options button or its favorite button go back into both models, and scrolling near the end asks
 * the list model for more words. A nested layout manager derives the column count from the
 * available width and logs index errors from layout and scrolling instead of throwing them, while
 * a decoration adds thin gaps between cells.
 */
package de.lorlevo.app;

import android.arch.lifecycle.t;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.a.a_2;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.au;
import android.support.v7.widget.ba;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import de.lorlevo.verben.app.pro.R;

public class WordListFragment extends android.support.v4.app.f {
    private static final String TAG_NAME = WordListFragment.class.getName();

    public interface ActionListener {
        void onAction();
    }

    public interface DoneListener {
        void onDone();
    }

    public interface EventListener {
        void onEvent();
    }

    private ViewGroup rootView;
    private SwipeRefreshLayout refreshLayout;
    private WordListAdapter adapter;
    private WrappingGridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private WordViewModel wordViewModel;
    private WordListViewModel wordListViewModel;

    @Override
    public final View a(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both view models are fetched before the adapter is built because the adapter takes its
        // starting word id and list type from them.
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_word_list, container, false);

        refreshLayout = rootView.findViewById(R.id.word_list_refresh);
        refreshLayout.setColorSchemeColors(a_2.c(l(), R.color.colorAccent));

        // The spinner started by this gesture is cleared in onWordsLoaded once a result arrives
        // whose first flag is true.
        refreshLayout.setOnRefreshListener(() -> refreshWords());

        wordListViewModel = t.a(m()).a(WordListViewModel.class);
        wordListViewModel.wordsLiveData.a(this, pair -> onWordsLoaded(pair));
        wordListViewModel.typeLiveData.a(this, ft -> applyFilter(ft));

        wordViewModel = t.a(m()).a(WordViewModel.class);
        wordViewModel.wordLiveData.a(this, word -> setSelectedWord(word));

        adapter = new WordListAdapter(m(), wordViewModel.getWordId(), wordListViewModel.type);
        // The clicked view is passed along so onWordItemClick can tell the item itself from its
        // options and favorite buttons.
        adapter.itemClickListener = (v, word, selected) -> onWordItemClick(v, word, selected);

        layoutManager = new WrappingGridLayoutManager();
        recyclerView = rootView.findViewById(R.id.word_list_recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.a(new WordSpacingDecoration());
        recyclerView.setAdapter(adapter);

        // Load more words when the list is scrolled close to its end
        recyclerView.a(new RecyclerView.m() {
            @Override
            public void a(RecyclerView recyclerView) {
                // Worked example: range 4000, offset 2600, height 800 gives 3400 * 100 / 4000 =
                // 85, above 75, and 4000 - 2600 = 1400 is below 6400, so more words are requested;
                // multiplying before the integer division keeps the percentage exact.
                final int scrollable = recyclerView.computeVerticalScrollRange();
                final int scrolled = recyclerView.computeVerticalScrollOffset();
                final int visible = recyclerView.getHeight();

                // An empty or unmeasured list has no range, and this return also keeps the
                // percentage below from dividing by zero.
                if (scrollable <= 0) return;

                boolean closeToEnd = (scrolled + visible) * 100 / scrollable > 75;
                if (!closeToEnd) return;

                boolean rowsLeft = scrollable - scrolled < visible * 8;
                if (!rowsLeft) return;

                wordListViewModel.loadMore();
            }
        });

        return rootView;
    }

    private void refreshWords() {
        wordListViewModel.reload();
    }

    private void onWordsLoaded(Pair<Boolean, List<Word>> pair) {
        // While pair.first is false the refresh spinner stays on; the adapter receives the same
        // flag.
        adapter.setItems(pair.second, wordListViewModel.query, pair.first);
        refreshLayout.setRefreshing(!pair.first);
        // Posting the scroll 100 ms later gives the grid time to lay out the new items before the
        // selected position is looked up.
        new Handler().postDelayed(() -> scrollToLoaded(), 100);
    }

    private void scrollToLoaded() {
        layoutManager.scrollTo(adapter.selectedPosition());
    }

    private void applyFilter(Integer ft) {
        // The filter is set on the adapter before words are requested so the incoming result is
        // shown under the new type.
        adapter.setFilter(ft);
        adapter.e.b();
        wordListViewModel.loadWords();
    }

    private void setSelectedWord(Word word) {
        // A null word clears the selection by passing a null id.
        String id = word == null ? null : word.getId();
        adapter.setSelection(id);
        adapter.e.b();
        new Handler().postDelayed(() -> scrollToSelected(), 100);
    }

    private void scrollToSelected() {
        layoutManager.scrollTo(adapter.selectedPosition());
    }

    private void onWordItemClick(View v, Word word, boolean selected) {
        // The three id checks are independent, and at most one matches a given view.
        if (v.getId() == R.id.word_item_options_button) {
            final android.support.v7.view.d c = new android.support.v7.view.d(l(), R.style.AppTheme_PopupOverlay);
            ba popup = new ba(c, v);
            new android.support.v7.view.g(popup.a_4).inflate(R.menu.word_menu, popup.b);
            MenuItem favorItem = popup.b.findItem(R.id.favor_word_menu_item);
            // The title is reset to the add text every time so a reused menu never keeps a stale
            // remove label.
            favorItem.setTitle(R.string.word_menu_add_favorites);
            if (word.isFavored()) {
                favorItem.setTitle(R.string.word_menu_remove_favorites);
            }
            popup.d = item -> onWordMenuItemClick(word, item);
            popup.c.a();
        }

        if (v.getId() == R.id.item_word) {
            // Tapping the item that is already selected also switches the word model's mode before
            // the word is set again.
            if (selected) {
                wordViewModel.setMode(5);
            }

            wordViewModel.setWord(word);
            wordListViewModel.touchWord(word);
        }

        if (v.getId() == R.id.word_item_favorite_button) {
            // The favorite button passes true for swipe, while the options menu passes false.
            setFavored(word, true);
        }
    }

    private boolean onWordMenuItemClick(Word word, MenuItem item) {
        if (item.getItemId() == R.id.favor_word_menu_item) {
            setFavored(word, false);
        }

        if (item.getItemId() == R.id.download_pdf_word_menu_item) {
            WordStore.downloadPdf(l(), word.getId(), word.getClass());
        }

        if (item.getItemId() == R.id.open_web_word_menu_item) {
            WordStore.openWeb(l(), word.getId(), word.getClass());
        }

        if (item.getItemId() == R.id.worksheets_web_word_menu_item) {
            WordStore.openWorksheets(l(), word.getId(), word.getClass());
        }

        if (item.getItemId() == R.id.refresh_word_menu_item) {
            wordListViewModel.reload();
        }

        // Every menu item counts as handled, including ids none of the checks match.
        return true;
    }

    private void setFavored(Word word, boolean swipe) {
        if (word != null) {
            // When the list model refuses the change, the word model is left alone and a snackbar
            // is shown whose action resets the list type.
            if (wordListViewModel.setFavorite(word, swipe)) {
                wordViewModel.setWord(word.getId(), word.getFavors());
            } else {
                Snackbar snackbar = Snackbar.a(rootView, a(new Object[]{500}));
                snackbar.a(v -> retryLoad(v));
                snackbar.b();
            }
        }
    }

    private void retryLoad(View v) {
        // The clicked view is ignored; type 0 is requested whatever the snackbar was showing.
        wordListViewModel.setType(0);
    }

    final class WrappingGridLayoutManager extends GridLayoutManager {
        private final String tag = WrappingGridLayoutManager.class.getName();
        /**
         * 250 dp in pixels, for example 500 px at a density of 2.
         */
        private int columnWidth = Math.round(250 * WordListFragment.this.l().getResources().getDisplayMetrics().density);

        WrappingGridLayoutManager() {
            // Items for which adapter.b returns 1 or 2 take span b, the value the spacing
            // decoration reads as the span count; every other item takes a single cell.
            g = new GridLayoutManager.c() {
                @Override
                public int a(int position) {
                    if (adapter.b(position) == 1) {
                        return WrappingGridLayoutManager.this.b;
                    }

                    if (adapter.b(position) == 2) {
                        return WrappingGridLayoutManager.this.b;
                    }

                    return 1;
                }
            };
        }

        @Override
        public void c(RecyclerView.o recycler, RecyclerView.t state) {
            try {
                // The count is set before the parent lays out so the new value is used: a width of
                // 1080 with 500 px columns gives 2, and anything narrower than one column gives 0,
                // clamped to 1.
                int spanCount = D / columnWidth;
                a(spanCount <= 0 ? 1 : spanCount);
                super.c(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                Log.e(tag, e.getMessage(), e);
            }
        }

        @Override
        public int b(int dx, RecyclerView.o recycler, RecyclerView.t state) {
            try {
                // An index error while scrolling is logged and the method returns 0 instead of
                // throwing.
                return super.b(dx, recycler, state);
            } catch (IndexOutOfBoundsException e) {
                Log.e(tag, e.getMessage(), e);
            }
            return 0;
        }

        @Override
        public int a(int dy, RecyclerView.o recycler, RecyclerView.t state) {
            try {
                return super.a(dy, recycler, state);
            } catch (IndexOutOfBoundsException e) {
                Log.e(tag, e.getMessage(), e);
            }
            return 0;
        }

        void scrollTo(int position) {
            // Negative positions are ignored.
            if (position < 0) return;

            try {
                int firstVisible = k();
                int lastVisible = l();

                // Nothing happens when the target already lies between firstVisible and
                // lastVisible, or when the fragment's l() returns null.
                if (WordListFragment.this.l() == null || (position >= firstVisible
                        && position <= lastVisible)) return;

                // A new scroller targeting position is created on each call.
                RecyclerView.s lss = new au(WordListFragment.this.l());
                lss.f = position;

                try {
                    a(lss);
                } catch (IllegalArgumentException e) {
                    Log.e(tag, e.getMessage(), e);
                }

            } catch (IndexOutOfBoundsException e) {
                Log.e(tag, e.getMessage(), e);
            }
        }
    }

    final class WordSpacingDecoration extends RecyclerView.h {
        /**
         * One dp rounded to whole pixels, for example 3 px at a density of 2.75.
         */
        private final int spacing = (int) (WordListFragment.this.l().getResources().getDisplayMetrics().density * 1 + 0.5f);

        @Override
        public void a(Rect outRect, View view, RecyclerView parent) {
            int position = RecyclerView.d(view);
            int spanCount = 1;

            RecyclerView.i lm = parent.getLayoutManager();
            if (lm instanceof GridLayoutManager) {
                spanCount = ((GridLayoutManager) lm).b;
            }

            // With 3 columns, position 4 gets a top gap, a left half gap because 4 % 3 is 1, and a
            // right half gap because 5 % 3 is 2, so neighbouring cells add up to one full gap; the
            // first row, first column and last column get no outer gap.
            outRect.top = isFirstRow(position, spanCount) ? 0 : spacing;
            outRect.left = isFirstColumn(position, spanCount)? 0 : spacing / 2;
            outRect.right = isFirstColumn(position + 1, spanCount) ? 0 : spacing / 2;
            outRect.bottom = 0;
        }

        private boolean isFirstColumn(int position, int spanCount) {
            return position % spanCount == 0;
        }

        private boolean isFirstRow(int position, int spanCount) {
            return position < spanCount;
        }
    }

    public boolean openSelectedWord() {
        // The selection is opened only for list type 2 with a query present, and the method
        // returns false in every case.
        if (wordListViewModel.isType(2) && wordListViewModel.hasQuery()) {
            if (adapter != null) {
                Word selected = adapter.selectedWord();
                if (selected != null) {
                    wordViewModel.setWord(selected);
                    wordListViewModel.touchWord(selected);
                }
            }
        }

        return false;
    }
}
