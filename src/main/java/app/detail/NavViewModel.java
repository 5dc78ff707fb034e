/*
 * Keeps the selected navigation item in LiveData, paired with a flag that marks changes made while
 * going back through history. Only changes that are not history changes are saved to preferences,
 * so the item restored on the next start is the last one chosen directly.
 */
package app.detail;

import android.app.Application;

import androidx.core.util.Pair;

import app.main.AppPrefs;

import java.util.Objects;

public class NavViewModel extends androidx.lifecycle.AndroidViewModel {

    public final androidx.lifecycle.MutableLiveData<Pair<Integer,Boolean>> navItemLiveData = new androidx.lifecycle.MutableLiveData<>();

    public NavViewModel(Application application) {
        super(application);
        // With no stored item the default is 40, which toCategoryId in WordListViewModel maps to
        // the browse category 2.
        navItemLiveData.setValue(new Pair<>(AppPrefs.getIntPref("nav_item", 40), false));
    }

    public Integer getNavItem() {
        return navItemLiveData.getValue() == null ? null : navItemLiveData.getValue().first;
    }

    public boolean isNavItem(Integer navItem) {
        return Objects.equals(getNavItem(), navItem);
    }

    public void setNavItem(Integer navItem, boolean isHistory) {
        if (!isHistory) {
            if (navItem == null) {
                // A null item removes the key, so the next start falls back to 40.
                AppPrefs.getPreferences().edit().remove("nav_item").apply();
            } else {
                AppPrefs.getPreferences().edit().putInt("nav_item", navItem).apply();
            }
        }
        navItemLiveData.setValue(new Pair<>(navItem, isHistory));
    }
}
