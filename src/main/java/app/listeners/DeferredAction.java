/*
 * Runnable that performs one of two deferred UI steps, chosen by which constructor built it. It
 * either removes the search view margins on the main activity or scrolls the word list to its
 * selected item.
 */
package app.listeners;

import de.lorlevo.app.MainActivity;

import app.detail.WordListFragment;

public final class DeferredAction implements Runnable {

	/**
	 * 0 when built with an activity, 1 when built with a fragment; run casts target according to
	 * this value.
	 */
	public final int kind;

	public final Object target;

	public DeferredAction(MainActivity activity) {

		this.kind = 0;
		this.target = activity;
	}

	public DeferredAction(WordListFragment fragment) {

		this.kind = 1;
		this.target = fragment;
	}

	@Override
	public final void run() {
		switch(kind) {
			case 0: {
				MainActivity activity = (MainActivity) target;
				activity.removeSearchMargins(activity.searchView);
				break;
			}
			default: {
				WordListFragment fragment = (WordListFragment) target;
				int position = fragment.adapter.findSelectedPosition();
				// Any exception thrown while scrolling is caught and dropped, so this task cannot
				// crash its caller.
				try {
					fragment.recyclerView.scrollToPosition(position);
				} catch(Exception e) {
					// scrolling errors are ignored
				}
				break;
			}
		}
	}
}
