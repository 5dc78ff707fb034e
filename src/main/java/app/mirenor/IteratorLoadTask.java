/*
 * Runs an iterator on a background thread and hands each non-null entry to accept, stopping early
 * when accept returns false. Subclasses supply currentVersion; if the object it returns changes
 * identity during the loop, the task cancels itself and returns false. Progress is published at
 * growing intervals. A Closeable iterator is closed when the loop stops early and again in
 * onPostExecute after a normal finish.
 */
package app.mirenor;

import android.os.AsyncTask;
import android.util.Log;

import java.io.Closeable;
import java.util.Iterator;

public abstract class IteratorLoadTask<T> extends AsyncTask<Void,Void,Boolean> {

    public static final String TAG = IteratorLoadTask.class.getName();
    public final Iterator<T> iterator;

    /**
     * Compared by reference in doInBackground, so returning a new but equal object still counts as
     * a change.
     */
    public abstract Object currentVersion();

    public IteratorLoadTask(Iterator<T> iterator) {
        this.iterator = iterator;
    }

    @Override
    public void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        try {
            if (iterator instanceof Closeable) {
                ((Closeable) iterator).close();
            }
        } catch (Exception ex) {
            Log.v(TAG, "Error loading " + iterator.getClass());
            Log.e(TAG, ex.getMessage(), ex);
        }
    }

    @Override
    public Boolean doInBackground(Void... params) {
        Log.v(TAG, "Start loading " + iterator.toString());
        Object version = currentVersion();
        long now = System.currentTimeMillis();
        long sleep = 222;
        try {
            while (iterator.hasNext()){
                // cancel once the version object has changed meanwhile
                if (version != currentVersion()) {
                    // Marks the task cancelled, so the isCancelled check just below ends the loop
                    // in this same pass.
                    cancel(true);
                }
                if (isCancelled()) {
                    Log.v(TAG, "Cancel loading " + iterator.toString());
                    if (iterator instanceof Closeable) {
                        ((Closeable) iterator).close();
                    }
                    return false;
                }
                T entry = iterator.next();
                // Null entries are neither passed to accept nor able to stop the loop.
                if (entry != null && !accept(entry)) {
                    Log.v(TAG, "Breaking loading " + iterator.toString());
                    if (iterator instanceof Closeable) {
                        ((Closeable) iterator).close();
                    }
                    break;
                }

                // publish progress in growing intervals
                if (System.currentTimeMillis() - now > sleep) {
                    Log.v(TAG, "Refreshing loading " + iterator.toString());
                    publishProgress();
                    now = System.currentTimeMillis();
                    sleep *= 4;
                }
            }
        } catch (Exception ex) {
            Log.v(TAG, "Error loading " + iterator.toString());
            Log.e(TAG, ex.getMessage(), ex);
        }
        // True after a full run, after accept stopped the loop, and after a logged exception; only
        // cancellation returns false.
        return true;
    }

    public abstract boolean accept(T entry);

}
