package de.lorlevo.app.observers;

import androidx.core.util.Pair;
import androidx.lifecycle.Observer;

import app.detail.FormsDetailAdapter;
import app.detail.ListFormsFragment;
import app.detail.WordDetailsFragment;
import de.lorlevo.app.words.Forms;

/**
 * kind 0 follows the word's collection in the detail toolbar. kind 1 hands the loaded forms to the
 * forms page, drops the group views built from the earlier forms and shows the refresh spinner
 * while they load.
 */
public final class FragmentObserver implements Observer {
    public final int kind;
    public final Object target;

    public FragmentObserver(WordDetailsFragment fragment) {
        this.kind = 0;
        this.target = fragment;
    }

    public FragmentObserver(ListFormsFragment fragment) {
        this.kind = 1;
        this.target = fragment;
    }

    @Override
    public void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                ((WordDetailsFragment) this.target).updateTitleAndIcon();
                return;
            default:
                ListFormsFragment fragment = (ListFormsFragment) this.target;
                FormsDetailAdapter adapter = (FormsDetailAdapter) fragment.createAdapter();
                synchronized (adapter) {
                    adapter.forms = ((Pair<Boolean, Forms>) obj).second;
                    adapter.groupViews.clear();
                    adapter.groupSpans.clear();
                }
                fragment.refreshLoadState();
                fragment.swipeRefresh.setRefreshing(!((Pair<Boolean, Forms>) obj).first);
                adapter.notifyDataSetChanged();
                return;
        }
    }
}
