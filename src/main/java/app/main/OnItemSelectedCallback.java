/*
 * Adds no members; any implementer is simply an AdapterView.OnItemSelectedListener.
 */
package app.main;

import android.widget.AdapterView;

public interface OnItemSelectedCallback extends AdapterView.OnItemSelectedListener {
}
