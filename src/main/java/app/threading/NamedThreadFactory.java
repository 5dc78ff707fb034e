/*
 * Thread factory that lets the platform's default factory create each thread, with its usual
 * group, priority and non-daemon setting, and then renames it.
 */
package app.threading;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Every thread gets the same fixed name.
 */
public class NamedThreadFactory implements ThreadFactory
{
    public final ThreadFactory delegate = Executors.defaultThreadFactory();
    public final String name;

    public NamedThreadFactory(final String name)
    {
        this.name = name;
    }

    @Override
    public final Thread newThread(final Runnable r) {
        final Thread result = this.delegate.newThread(r);
        // Threads from one factory share this name, so they cannot be told apart by name in logs
        // or thread dumps.
        result.setName(this.name);
        return result;
    }
}
