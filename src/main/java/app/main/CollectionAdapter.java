/*
 * Spinner adapter over the collection numbers 1 to 9. It takes labels from AppPrefs and icons from
 * drawables, and shows unnamed collections untinted and unselectable.
 */
package app.main;

import android.content.Context;

import de.lorlevo.verben.app.pro.R;

public class CollectionAdapter extends TextSpinnerAdapter
{
    public CollectionAdapter(final Context context)
    {
        super(context, 0);
        // The items are fixed; 0, the all-collections entry that the methods below handle, is not
        // added here.
        this.addAll(1, 2, 3, 4, 5, 6, 7, 8, 9);
    }

    @Override
    public CharSequence getItemLabel(final Object item)
    {
        final Integer category = (Integer) item;

        return category != null && category != 0
                ? AppPrefs.getCollectionLabel(category)
                : AppPrefs.context.getText(R.string.filter_all_collection);
    }

    /**
     * Numbers outside 1 to 9 give 0, meaning no icon, and a null item throws on unboxing.
     */
    @Override
    public int getItemIconRes(final Object item)
    {
        final Integer category = (Integer) item;

        if (category == 1) return R.drawable.ic_collection_1;
        else if (category == 2) return R.drawable.ic_collection_2;
        else if (category == 3) return R.drawable.ic_collection_3;
        else if (category == 4) return R.drawable.ic_collection_4;
        else if (category == 5) return R.drawable.ic_collection_5;
        else if (category == 6) return R.drawable.ic_collection_6;
        else if (category == 7) return R.drawable.ic_collection_7;
        else if (category == 8) return R.drawable.ic_collection_8;
        else if (category == 9) return R.drawable.ic_collection_9;

        return 0;
    }

    @Override
    public int getItemSecondaryIconRes(final Object item)
    {
        return 0;
    }

    @Override
    public boolean isItemTinted(final Object item)
    {
        final Integer category = (Integer) item;

        // Only a collection with a user-given name is tinted; null and 0 are never tinted.
        return category == null || category == 0
                ? false
                : category == 0
                    ? true
                    : AppPrefs.hasCollectionName(category);
    }

    @Override
    public boolean isItemSelectable(final Object item)
    {
        final Integer category = (Integer) item;

        // Null and 0 stay selectable, while a numbered collection becomes selectable only once it
        // has a name.
        return category == null || category == 0
                ? true
                : AppPrefs.hasCollectionName(category);
    }
}
