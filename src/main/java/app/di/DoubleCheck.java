package app.di;

import com.google.android.datatransport.runtime.dagger.internal.Preconditions;

import javax.inject.Provider;

/** A thread-safe provider that caches the delegate's value using double-checked locking. */
public final class DoubleCheck<T> implements Provider<T> {
  /**
   * Private sentinel, so a null result from the provider is still cached and not fetched again.
   */
  private static final Object UNINITIALIZED = new Object();

  private volatile Provider<T> provider;
  private volatile Object instance = UNINITIALIZED;

  private DoubleCheck(Provider<T> provider) {
    this.provider = provider;
  }

  @SuppressWarnings("unchecked") // cast only happens when result comes from the provider
  @Override
  public T get() {
    // Single volatile read; the lock is taken only while no value is cached.
    Object result = instance;
    if (result == UNINITIALIZED) {
      synchronized (this) {
        result = instance;
        if (result == UNINITIALIZED) {
          result = provider.get();
          // If provider.get() recursively called get() and stored a value, a different result
          // throws here, while the same one is kept.
          instance = checkReentrancy(instance, result);

          // Null out the reference to the provider. We are never going to need it again, so we can
          // make it eligible for GC.
          provider = null;
        }
      }
    }
    return (T) result;
  }

  // This is a cheap reentrancy detection mechanism.
  public static Object checkReentrancy(Object currentInstance, Object newInstance) {
    if (currentInstance != UNINITIALIZED && currentInstance != newInstance) {
      throw new IllegalStateException("Scoped provider was invoked recursively returning "
          + "different results: " + currentInstance + " & " + newInstance + ". This is likely "
          + "due to a circular dependency.");
    }
    return newInstance;
  }

  /** Returns a {@code Provider} that caches the value from the given delegate provider. */
  public static <P extends Provider<T>, T> Provider<T> of(P delegate) {
    Preconditions.checkNotNull(delegate);
    // An existing DoubleCheck is returned as is rather than wrapped twice.
    return (delegate instanceof DoubleCheck) ? delegate : new DoubleCheck<T>(delegate);
  }
}
