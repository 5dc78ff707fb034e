/*
 * Logs analytics events with one typed parameter through Firebase, adding the time passed when
 * start was called for the same event name first. start stores an elapsed-realtime mark per name,
 * and the next logEvent for that name uses it up.
 */
package app.analytics;

import android.os.Bundle;
import android.os.SystemClock;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs the app's events with one parameter through Firebase Analytics.
 */
public class Analytics
{
    public static FirebaseAnalytics firebaseAnalytics;

    private static final Map<String, Long> startTimes = new HashMap<>();

    /**
     * Marks the start of an event; its next log carries the time passed since.
     */
    public static void start(final String event)
    {
        startTimes.put(event, SystemClock.elapsedRealtime());
    }

    public static void log(final String event, final String param, final String value)
    {
        logEvent(event, param, value);
    }

    public static void logEvent(final String event, final String param, final Object value)
    {
        // The mark is removed before the null check, so it is used up even when nothing is sent.
        final Long start = startTimes.remove(event);
        if (firebaseAnalytics == null) {
            return;
        }
        final Bundle bundle = new Bundle();
        if (value instanceof Integer) {
            bundle.putInt(param, (Integer) value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(param, (Boolean) value);
        } else {
            // Any other type, null included, is sent as its string form, e.g. "null".
            bundle.putString(param, String.valueOf(value));
        }
        if (start != null) {
            // Uses the same monotonic clock as start, so changes to the wall clock do not affect
            // it.
            bundle.putLong("duration", SystemClock.elapsedRealtime() - start);
        }
        firebaseAnalytics.logEvent(event, bundle);
    }
}
