package app.main;

import android.widget.AdapterView;

/**
 * Alias for AdapterView.OnItemSelectedListener that adds no methods of its own.
 */
@FunctionalInterface
public interface OnItemSelectedCallback extends AdapterView.OnItemSelectedListener {
}
