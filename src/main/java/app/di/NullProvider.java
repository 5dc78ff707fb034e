/*
 * A single shared provider whose get always yields null, for use where a provider is required but
 * no value exists.
 */
package app.di;

import com.google.firebase.inject.Provider;

/**
 * Provider that returns {@code null}
 */
public final class NullProvider implements Provider {

	public static final NullProvider INSTANCE = new NullProvider();

	@Override
	public final Object get() {
		return null;
	}
}
