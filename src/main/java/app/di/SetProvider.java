package app.di;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.google.firebase.inject.Provider;

/**
 * Thread-safe, on-demand initializing {@link Provider} that initializes its contained set on first invocation
 * @param <T> set type
 */
public class SetProvider<T> implements Provider {

	public volatile Set<T> items = null;
	public volatile Set<Provider<T>> providers = Collections.newSetFromMap(new ConcurrentHashMap<>());

	/**
	 * Constructs a new, thread-safe, on-demand initializing {@link Provider}
	 * @param providers providers for the elements in the set, called on first invocation of {@link #get()}
	 */
	public SetProvider(Collection<Provider<T>> providers) {
		this.providers.addAll(providers);
	}

	@Override
	public Object get() {
		// The set is built once; later calls skip straight to wrapping it, and providers is null
		// from then on.
		if (items == null) {
			synchronized (this) {
				if (items == null) {
					// Filled before it is published, so no caller sees a partial set, and a throwing
					// provider leaves items null for the next call.
					Set<T> set = Collections.newSetFromMap(new ConcurrentHashMap<>());

					synchronized (this) {
						for (Provider<T> provider : providers) {
							// Equal results collapse into one element, and a null result makes the
							// ConcurrentHashMap-backed set throw.
							set.add(provider.get());
						}
						items = set;
						providers = null;
					}
				}
			}
		}
		// Callers get a read-only view, with a new wrapper on every call.
		return Collections.unmodifiableSet(items);
	}
}
