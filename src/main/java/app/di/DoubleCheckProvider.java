package app.di;

import com.google.firebase.inject.Provider;

/**
 * Provider that is safe to be called by multiple threads simultaneously, using double-checked
 * locking for lazy initialization.
 */
public class DoubleCheckProvider<T> implements Provider<T> {

	/**
	 * A private sentinel, so a provider that returns null still counts as initialized.
	 */
	public static final Object UNINITIALIZED = new Object();

	// provider set to null after initialization
	public volatile Provider<T> provider;
	public volatile Object value = UNINITIALIZED;

	/**
	 * Constructor accepting a provider function
	 *
	 * @param provider provider function
	 */
	public DoubleCheckProvider(Provider<T> provider) {
		this.provider = provider;
	}

	@SuppressWarnings("unchecked")
	@Override
	public T get() {
		// first check without locking
		Object result = value;
		if (result == UNINITIALIZED) {
			synchronized (this) {
				// Read again under the lock, because another thread may have set the value while
				// this one waited.
				result = value;
				if (result == UNINITIALIZED) {
					result = provider.get();
					value = result;
					// Quick release of factory function referred from the provider
					provider = null;
				}
			}
		}
		return (T) result;
	}
}
