package app.di;

/**
 * Adds no members to tf.a_2; it only marks scoped providers.
 */
public interface ScopedProvider<T> extends tf.a_2<T> {}
