/*
 * Supplies a spinner's entries as Integer codes and maps each one to a label, icon, selectable
 * state and tint, with mode choosing between two sets. In mode 1 the entries are collection
 * numbers 0 to 9, where 0 stands for all collections. In other modes they are game codes: 0 for a
 * random game, 100 and 101 when verbs are among the selected word types, and 200 when nouns are.
 * The collection answers read names from AppPrefs on each call, so renaming a collection changes
 * labels and states without a new adapter.
 */
package app.games;

import android.content.Context;

import app.main.AppPrefs;
import app.main.TextSpinnerAdapter;
import de.lorlevo.app.words.WordType;
import de.lorlevo.verben.app.pro.R;

/**
 * A configurable adapter for a user's collections together with a "no collection" value.
 * <item>ic_collections_all</item>
 * <item>ic_collection_1</item>
 * <item>ic_collection_2</item>
 * <item>ic_collection_3</item>
 */
public class CollectionFilterAdapter extends TextSpinnerAdapter {
    /**
     * The types of values to come.
     */
    public final int mode;

    /**
     * Fills the adapter with the games or with the collection numbers.
     *
     * @param mode    Flag to decide which type is wanted.
     */
    public CollectionFilterAdapter(final Context context, final int mode) {
        super(context, R.style.ToolbarTitle, new Integer[0]);
        this.mode = mode;

        // Any mode other than 1 builds the game list. The selected word types are read only once
        // here, so word types chosen later appear only in a new adapter. For example, with only
        // nouns selected the entries are 0 and 200.
        switch (mode) {
            case 1:
                addAll(0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
                break;
            default:
                add(0);

                if (AppPrefs.getSelectedWordTypes().contains(WordType.VERB)) {
                    add(100);
                    add(101);
                }
                if (AppPrefs.getSelectedWordTypes().contains(WordType.NOUN)) {
                    add(200);
                }
                break;
        }
    }

    /**
     * In mode 0 an unknown code falls through to an empty label. In any other mode, null and 0
     * give the all-collections text, and any other number is looked up through
     * AppPrefs.getCollectionLabel. The null test comes first because comparing an Integer with an
     * int unboxes it.
     */
    public CharSequence getTitle(final Integer item) {
        switch (mode) {
            case 0:
                if (item == null || item == 0)
                    return AppPrefs.context.getText(R.string.game_random);
                if (item == 100)
                    return AppPrefs.context.getText(R.string.game_verb_shift_tenses);
                if (item == 101)
                    return AppPrefs.context.getText(R.string.game_verb_select_tense);
                if (item == 200)
                    return AppPrefs.context.getText(R.string.game_noun_select_article);
                return "";
            default:
                if (item == null || item == 0)
                    return AppPrefs.context.getText(R.string.filter_all_collection);

                return AppPrefs.getCollectionLabel(item);
        }
    }

    /**
     * Every mode goes through getTitle, which itself tells mode 0 from the others. The cast
     * expects the Integer entries added in the constructor.
     */
    @Override
    public CharSequence getItemLabel(Object item) {
        switch (mode) {
            case 0:
            default:
                return getTitle((Integer) item);
        }
    }

    /**
     * Game entries return 0, meaning no icon. In mode 1 each number from 0 to 9 has its own
     * drawable, and any other number also gets 0.
     */
    @Override
    public int getItemIconRes(Object entry) {
        int icon = 0;
        switch (mode) {
            case 1:
                Integer item = (Integer) entry;
                // Show different icons for different layers.
                if (item == null || item == 0) icon = R.drawable.ic_collections_all;
                else if (item == 1) icon = R.drawable.ic_collection_1;
                else if (item == 2) icon = R.drawable.ic_collection_2;
                else if (item == 3) icon = R.drawable.ic_collection_3;
                else if (item == 4) icon = R.drawable.ic_collection_4;
                else if (item == 5) icon = R.drawable.ic_collection_5;
                else if (item == 6) icon = R.drawable.ic_collection_6;
                else if (item == 7) icon = R.drawable.ic_collection_7;
                else if (item == 8) icon = R.drawable.ic_collection_8;
                else if (item == 9) icon = R.drawable.ic_collection_9;
                break;
            default:
                break;
        }
        return icon;
    }

    @Override
    public int getItemSecondaryIconRes(Object entry) {
        int icon = 0;
        switch (mode) {
            case 1:
                Integer item = (Integer) entry;
                if (item == null || item == 0) icon = 0;
                else
                    icon = 0;
                break;
            default:
                break;
        }
        return icon;
    }

    /**
     * Entry 0 (all collections) stays selectable. A numbered collection is selectable only once
     * AppPrefs has a name for it, so unnamed collections 1 to 9 are listed but cannot be picked.
     * Game entries are always selectable.
     */
    @Override
    public boolean isItemSelectable(Object entry) {
        boolean isSelectable = true;
        switch (mode) {
            case 1:
                Integer item = (Integer) entry;
                if (item != null && item != 0) {
                    isSelectable = AppPrefs.hasCollectionName(item);
                }
                break;
            default:
                break;
        }
        return isSelectable;
    }

    /**
     * In mode 1, entry 5 is tinted only if collection 5 has a name, and entry 0 never is. Other
     * modes tint nothing.
     */
    @Override
    public boolean isItemTinted(Object entry) {
        boolean isTinted = false;
        switch (mode) {
            case 1:
                Integer item = (Integer) entry;
                // The first item is ..all.
                if (item == null || item == 0)
                    isTinted = false;
                // Tint if the item has a collection name.
                else
                    isTinted = AppPrefs.hasCollectionName(item);
                break;
            default:
                break;
        }
        return isTinted;
    }

    /**
     * Mode 0 enables every game row without looking at its entry. Other modes take the entry at
     * that position and defer to isItemSelectable, which in mode 1 disables unnamed collections.
     */
    @Override
    public boolean isEnabled(int position) {
        switch (mode) {
            case 0:
                // All games are enabled.
                return true;
            default:
                Object entry = getItem(position);
                return isItemSelectable(entry);
        }
    }
}
