package app.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.CachedHashCodeArrayMap;

import java.security.MessageDigest;

/**
 * A container for option values, keyed by {@link Option}.
 */
public final class Options implements Key {
    /**
     * The keys are Options, so entries match on the option's key string only.
     */
    public final SimpleArrayMap<Option<?>, Object> values = new CachedHashCodeArrayMap<>();

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        for (int i = 0; i < values.size(); i++) {
            Option<?> option = values.keyAt(i);

            Object value = values.valueAt(i);
            Option.CacheKeyUpdater updater = option.updater;
            // The key bytes are computed once and cached on the option.
            if (option.keyBytes == null) {
                option.keyBytes = option.key.getBytes(Key.CHARSET);
            }
            // The updater decides what reaches the digest. With the empty updater, this option
            // adds nothing.
            updater.update(option.keyBytes, value, messageDigest);
        }
    }

    /**
     * Returns the value set for the given option, or the option's default value if none is set.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T get(@NonNull Option<T> option) {
        return values.indexOfKey(option) >= 0
                ? (T) values.getOrDefault(option, null)
                : option.value;
    }

    /**
     * Copies all values from the given options into this one.
     */
    public void putAll(@NonNull Options from) {
        values.putAll(from.values);
    }

    @Override
    public boolean equals(Object o) {
        // Equal stored values give equal Options and equal hash codes, as updateDiskCacheKey's callers
        // expect of a Key.
        if (o instanceof Options) {
            Options other = (Options) o;
            return values.equals(other.values);
        }

        return false;
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return "Options{" + "values=" + values + '}';
    }
}
