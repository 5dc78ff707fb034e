/*
 * Holds the requirements a piece of work needs: a network type, four device-state flags and
 * content URI trigger settings. The Builder carries only the network type and the content trigger
 * values, and the builder path always sets the four flags to false. equals and hashCode cover the
 * same eight fields, so two equal sets hash alike.
 */
package app.work.core;

import android.os.Build;

import androidx.work.NetworkType;

/**
 * Describes a set of requirements that must be met by the device before an item of {@link
 * WorkRequest} can run.
 * To construct a {@code Constraints}, use a {@link Constraints.Builder}.
 */
public final class Constraints {

    /**
     * Built from a fresh Builder, so it has no network requirement, all flags false and both
     * delays at -1.
     */
    public static final Constraints DEFAULT = new Builder().build();

    public NetworkType mRequiredNetworkType = NetworkType.NOT_REQUIRED;
    public boolean mRequiresDeviceIdle;
    public boolean mRequiresCharging;
    public boolean mRequiresBatteryNotLow;
    public boolean mRequiresStorageNotLow;
    public ContentUriTriggers mContentUriTriggers = new ContentUriTriggers();
    /**
     * -1 is the default delay in the fields, the Builder and both non-copy constructors.
     */
    public long mContentTriggerMaxDelayMillis = -1;
    public long mContentTriggerUpdateDelayMillis = -1;

    /**
     * Builds a set of constraints.
     */
    public static final class Builder {

        public NetworkType networkType = NetworkType.NOT_REQUIRED;
        public long contentTriggerUpdateDelayMillis = -1;
        public long contentTriggerMaxDelayMillis = -1;
        public ContentUriTriggers contentUriTriggers = new ContentUriTriggers();


        /**
         * Creates a new set of constraints.
         *
         * @return The new set of constraints.
         */
        public Constraints build() {
            return new Constraints(this);
        }
    }

    /**
     * Constructs a default constraint set.
     */
    public Constraints() {
        // These assignments give the same values as the field initializers above.
        mRequiresBatteryNotLow = false;
        mRequiresCharging = false;
        mRequiredNetworkType = NetworkType.NOT_REQUIRED;
        mRequiresDeviceIdle = false;
        mRequiresStorageNotLow = false;
        mContentTriggerUpdateDelayMillis = -1;
        mContentTriggerMaxDelayMillis = -1;
        mContentUriTriggers = new ContentUriTriggers();
    }

    /**
     * Copy Constructor.
     *
     * @param other The set of {@code Constraints} to copy
     */
    public Constraints(Constraints other) {
        mRequiresBatteryNotLow = other.mRequiresBatteryNotLow;
        mRequiresCharging = other.mRequiresCharging;
        mRequiredNetworkType = other.mRequiredNetworkType;
        mRequiresDeviceIdle = other.mRequiresDeviceIdle;
        mRequiresStorageNotLow = other.mRequiresStorageNotLow;
        // The triggers object is shared by reference, not copied, so changes made through one
        // Constraints show in the other.
        mContentUriTriggers = other.mContentUriTriggers;
        mContentTriggerUpdateDelayMillis = other.mContentTriggerUpdateDelayMillis;
        mContentTriggerMaxDelayMillis = other.mContentTriggerMaxDelayMillis;
    }

    public Constraints(Builder builder) {
        mRequiresBatteryNotLow = false;
        int sdkVersion = Build.VERSION.SDK_INT;
        mRequiresCharging = false;
        mRequiredNetworkType = builder.networkType;
        mRequiresDeviceIdle = false;
        mRequiresStorageNotLow = false;
        // Content trigger settings come from the builder only on API level N (24) and above; on
        // older devices the field initializers keep -1 delays and a new ContentUriTriggers.
        if (sdkVersion >= Build.VERSION_CODES.N) {
            mContentUriTriggers = builder.contentUriTriggers;
            mContentTriggerUpdateDelayMillis = builder.contentTriggerUpdateDelayMillis;
            mContentTriggerMaxDelayMillis = builder.contentTriggerMaxDelayMillis;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Constraints that = (Constraints) o;

        // Booleans, longs and the enum compare with ==, the triggers with equals.
        return mRequiresBatteryNotLow == that.mRequiresBatteryNotLow &&
                mRequiresCharging == that.mRequiresCharging &&
                mRequiresDeviceIdle == that.mRequiresDeviceIdle &&
                mRequiresStorageNotLow == that.mRequiresStorageNotLow &&
                mContentTriggerUpdateDelayMillis == that.mContentTriggerUpdateDelayMillis &&
                mContentTriggerMaxDelayMillis == that.mContentTriggerMaxDelayMillis &&
                mRequiredNetworkType == that.mRequiredNetworkType &&
                mContentUriTriggers.equals(that.mContentUriTriggers);
    }

    @Override
    public int hashCode() {
        // mRequiredNetworkType must be non-null here, or hashCode throws NullPointerException.
        int result = mRequiredNetworkType.hashCode();
        result = 31 * result + (mRequiresBatteryNotLow ? 1 : 0);
        result = 31 * result + (mRequiresCharging ? 1 : 0);
        result = 31 * result + (mRequiresDeviceIdle ? 1 : 0);
        result = 31 * result + (mRequiresStorageNotLow ? 1 : 0);
        // Each long is folded to 32 bits by XOR of its high and low halves; for -1 both halves are
        // all ones, so the term adds 0.
        result = 31 * result +
                (int) (mContentTriggerUpdateDelayMillis ^ (mContentTriggerUpdateDelayMillis >>> 32));
        result = 31 * result +
                (int) (mContentTriggerMaxDelayMillis ^ (mContentTriggerMaxDelayMillis >>> 32));
        result = 31 * result + mContentUriTriggers.hashCode();
        return result;
    }
}
