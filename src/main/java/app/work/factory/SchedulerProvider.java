/*
 * Supplies a new Scheduler on every get call; Holder.INSTANCE is one shared provider, built on
 * first use of Holder.
 */
package app.work.factory;

import app.inject.InstanceProvider;

public final class SchedulerProvider implements InstanceProvider {

    @Override
    public Object get() {
        return new Scheduler();
    }

    public static final class Holder {

        public static final SchedulerProvider INSTANCE = new SchedulerProvider();
    }
}
