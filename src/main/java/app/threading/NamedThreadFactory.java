package app.threading;

import androidx.annotation.RecentlyNonNull;

import d3.l_2;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Every thread gets the same fixed name. The runnable is wrapped before the default factory builds
 * the thread.
 */
public class NamedThreadFactory implements ThreadFactory
{
    public final ThreadFactory delegate = Executors.defaultThreadFactory();
    public final String name;

    public NamedThreadFactory(@RecentlyNonNull final String name)
    {
        this.name = name;
    }

    @RecentlyNonNull
    @Override
    public final Thread newThread(@RecentlyNonNull final Runnable r) {
        final Thread result = this.delegate.newThread(new l_2(r));
        result.setName(this.name);
        return result;
    }
}
