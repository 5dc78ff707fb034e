package app.work.core;

import androidx.work.Data;

import java.util.List;

/**
 * A strategy for resolving multiple {@link Data}s into a single one.
 *
 */
public abstract class InputMerger {

    /**
     * Resolves to "WM-InputMerger", which is under the 20-character cut made by makeLogTag.
     */
    public static final String TAG = Logger.makeLogTag("InputMerger");


    /**
     * Creates a new {@link Data} by merging multiple of them.
     *
     * @param inputs The list of {@link Data}s to be merged together
     * @return A new {@link Data}
     */
    public abstract Data merge(List<Data> inputs);
}
