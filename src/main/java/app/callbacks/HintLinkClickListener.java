package app.callbacks;

import androidx.recyclerview.widget.RecyclerView;

import app.detail.WordDetailAdapter;
import app.detail.WordListAdapter;
import app.detail.WordRepository;
import app.main.UiHelper;

/**
 * Acts on the links of a hint row through the activity roles its adapter holds: HINT_ONLINE opens
 * the wireless settings, HINT_SEARCH expands the search field, HINT_BROWSE opens browse and
 * HINT_CAPTCHA the confirmation page.
 */
public final class HintLinkClickListener implements UiHelper.LinkClickListener {
    public final RecyclerView.ViewHolder holder;

    public HintLinkClickListener(RecyclerView.ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onLinkClick(String link) {
        RecyclerView.Adapter<?> adapter = holder.getBindingAdapter();
        if ("HINT_ONLINE".equals(link)) {
            (adapter instanceof WordListAdapter ? ((WordListAdapter) adapter).wirelessSettingsOpener : ((WordDetailAdapter) adapter).hintListener).openWirelessSettings();
        }
        if ("HINT_SEARCH".equals(link)) {
            ((WordListAdapter) adapter).searchExpander.expandSearch();
        }
        if ("HINT_BROWSE".equals(link)) {
            ((WordListAdapter) adapter).browseOpener.openBrowse();
        }
        if ("HINT_CAPTCHA".equals(link)) {
            WordRepository.openUrlWithTimestamp("https://www.conjugator.example/app/", false);
        }
    }
}
