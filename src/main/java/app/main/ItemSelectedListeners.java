/*
 * Takes a callback and a dropdown but leaves the dropdown's listener unchanged.
 */
package app.main;

import android.widget.AdapterView;

public final class ItemSelectedListeners {

    // Does nothing
    public static void setOnItemSelectedListener(OnItemSelectedCallback onItemSelected, AdapterView dropdown) {
    }

}
