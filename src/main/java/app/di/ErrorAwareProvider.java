package app.di;

import com.google.firebase.inject.Provider;

/**
 * Provider that delegates to another provider
 * @param <T> output type of the delegate provider
 */
public class ErrorAwareProvider<T> implements Provider<T> {
	/**
	 * Kept with the provider but never consulted by get.
	 */
	public Object errorLogger;
	public volatile Provider<T> delegate;

	/**
	 * Constructor accepting an error logger and a delegate provider
	 * @param errorLogger error logger kept with this provider
	 * @param delegate delegate provider
	 */
	public ErrorAwareProvider(Object errorLogger, Provider<T> delegate) {
		this.errorLogger = errorLogger;
		this.delegate = delegate;
	}

	/**
	 * @return dependency instance of the {@link #delegate}
	 */
	@Override
	public T get() {
		// No caching: every call reaches the delegate again, and its exceptions pass through
		// unchanged.
		return delegate.get();
	}
}
