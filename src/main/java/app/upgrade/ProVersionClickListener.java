package app.upgrade;

import androidx.recyclerview.widget.RecyclerView;

import app.main.UiHelper;

/**
 * Link of a hint row's pro version line: opens the store page of the package the link names.
 */
public final class ProVersionClickListener implements UiHelper.LinkClickListener {
    public ProVersionClickListener(RecyclerView.ViewHolder holder) {
    }

    @Override
    public void onLinkClick(String link) {
        UiHelper.openStore(link);
    }
}
