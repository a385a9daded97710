package app.di;

/**
 * Adds no members to javax.inject.Provider; it only marks scoped providers.
 */
public interface ScopedProvider<T> extends javax.inject.Provider<T> {}
