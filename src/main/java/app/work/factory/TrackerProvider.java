/*
 * Supplies a new Tracker on every get call; Holder.INSTANCE is one shared provider, built on first
 * use of Holder.
 */
package app.work.factory;

import app.inject.InstanceProvider;

public final class TrackerProvider implements InstanceProvider {

    @Override
    public Object get() {
        return new Tracker();
    }

    public static final class Holder {

        public static final TrackerProvider INSTANCE = new TrackerProvider();
    }
}
