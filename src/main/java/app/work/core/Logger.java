package app.work.core;

import android.util.Log;

/**
 * General-purpose logging class.
 *
 */
public abstract class Logger {

    /**
     * Created lazily by get(); assigning it before the first get() replaces the default.
     */
    public static Logger logger;


    /**
     * Gets the default instance of {@link Logger}, which logs from DEBUG level on.
     *
     * @return The default instance of {@link Logger}
     */
    public static synchronized Logger get() {
        // The method is synchronized, so concurrent first calls create only one default instance.
        if (logger == null) {
            logger = new LogcatLogger(Log.DEBUG);
        }
        return logger;
    }

    /**
     * Logs a message at DEBUG level.
     *
     * @param tag       Used to identify the source of a log message.
     * @param message   The message you would like logged.
     * @param throwable A {@link Throwable} to log.
     */
    public abstract void debug(String tag, String message, Throwable... throwable);

    /**
     * Logs a message at INFO level.
     *
     * @param tag       Used to identify the source of a log message.
     * @param message   The message you would like logged.
     * @param throwable A {@link Throwable} to log.
     */
    public abstract void info(String tag, String message, Throwable... throwable);

    /**
     * Logs a message at WARNING level.
     *
     * @param tag       Used to identify the source of a log message.
     * @param message   The message you would like logged.
     * @param throwable A {@link Throwable} to log.
     */
    public abstract void warning(String tag, String message, Throwable... throwable);

    /**
     * Logs a message at ERROR level.
     *
     * @param tag       Used to identify the source of a log message.
     * @param message   The message you would like logged.
     * @param throwable A {@link Throwable} to log.
     */
    public abstract void error(String tag, String message, Throwable... throwable);

    /**
     * Result is "WM-" plus at most 20 characters of tag, so 23 at most. A 25-character tag keeps
     * its first 20. A null tag throws.
     */
    public static String makeLogTag(String tag) {
        int tagLength = tag.length();
        StringBuilder sb = new StringBuilder(23);
        sb.append("WM-");
        if (tagLength >= 20) {
            sb.append(tag.substring(0, 20));
        } else {
            sb.append(tag);
        }
        return sb.toString();
    }

    /**
     * A {@link Logger} implementation that dumps messages to logcat.
     * The minimum level of message that it can handle may be specified in the constructor.
     */
    public static class LogcatLogger extends Logger {

        /**
         * Minimum android.util.Log priority; messages below it are dropped. Log.INFO, for example,
         * drops debug output.
         */
        public int level;

        public LogcatLogger(int level) {
            this.level = level;
        }

        @Override
        public void debug(String tag, String message, Throwable... throwable) {
            if (level <= Log.DEBUG) {
                // Only the first throwable is logged and any others are ignored; with none, only
                // the message is logged.
                if (throwable.length >= 1) {
                    Log.d(tag, message, throwable[0]);
                } else {
                    Log.d(tag, message);
                }
            }
        }

        @Override
        public void info(String tag, String message, Throwable... throwable) {
            if (level <= Log.INFO) {
                if (throwable.length >= 1) {
                    Log.i(tag, message, throwable[0]);
                } else {
                    Log.i(tag, message);
                }
            }
        }

        @Override
        public void warning(String tag, String message, Throwable... throwable) {
            if (level <= Log.WARN) {
                if (throwable.length >= 1) {
                    Log.w(tag, message, throwable[0]);
                } else {
                    Log.w(tag, message);
                }
            }
        }

        @Override
        public void error(String tag, String message, Throwable... throwable) {
            if (level <= Log.ERROR) {
                if (throwable.length >= 1) {
                    Log.e(tag, message, throwable[0]);
                } else {
                    Log.e(tag, message);
                }
            }
        }
    }
}
