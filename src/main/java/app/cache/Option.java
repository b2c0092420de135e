package app.cache;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.security.MessageDigest;
import java.util.Objects;

/**
 * An immutable key used to look up configurable values in {@link Options}.
 *
 * @param <T> The type of value this option can be used to configure.
 */
public final class Option<T> {

  /**
   * Adds an option's key bytes and value to a digest.
   *
   * @param <T> The type of the value of the option that needs to be inserted into the digest.
   */
  public interface CacheKeyUpdater<T> {
    void update(@NonNull byte[] keyBytes, T value, @NonNull MessageDigest messageDigest);
  }

  /**
   * Shared no-op updater. Options built by forKey or forKeyWithDefault leave a digest unchanged.
   */
  public static final CacheKeyUpdater<Object> EMPTY_UPDATER = new CacheKeyUpdater<Object>() {
    @Override
    public void update(
        @NonNull byte[] keyBytes, Object value, @NonNull MessageDigest messageDigest) {
      // Do nothing.
    }
  };

  public final T value;
  public final CacheKeyUpdater<T> updater;
  public final String key;

  /** Returns a new option without a default value. */
  public static <T> Option<T> forKey(@NonNull String key) {
    return new Option<T>(key, /* defaultValue= */ null, emptyUpdater());
  }

  /**
   * The cast is unchecked. The shared updater ignores its value argument, so one instance serves
   * every T.
   */
  @SuppressWarnings("unchecked")
  private static <T> CacheKeyUpdater<T> emptyUpdater() {
    return (CacheKeyUpdater<T>) EMPTY_UPDATER;
  }

  /** Returns a new option with the given default value. */
  public static <T> Option<T> forKeyWithDefault(@NonNull String key, T defaultValue) {
    return new Option<>(key, defaultValue, Option.<T>emptyUpdater());
  }

  /**
   * Options.updateDiskCacheKey fills this from the key on first use. It is volatile so other threads see
   * the assigned array.
   */
  public volatile byte[] keyBytes;

  public Option(String key, T value, CacheKeyUpdater<T> updater) {
    // Null and empty keys are rejected because the key alone decides equality and hashing.
    if (TextUtils.isEmpty(key)) {
      throw new IllegalArgumentException("Must not be null or empty");
    }
    this.key = key;
    this.value = value;
    Objects.requireNonNull(updater, "Argument must not be null");
    this.updater = updater;
  }

  /**
   * Options with the same key are equal even when their default values or updaters differ.
   */
  @Override
  public boolean equals(Object o) {
    if (o instanceof Option) {
      Option<?> other = (Option<?>) o;
      return key.equals(other.key);
    }

    return false;
  }

  @Override
  public int hashCode() {
    return key.hashCode();
  }

  @Override
  public String toString() {
    return "Option{" + "key='" + key + '\'' + '}';
  }
}
